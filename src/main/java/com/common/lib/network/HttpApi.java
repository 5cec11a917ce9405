/*
 * Builds signed requests and hands them to HttpTask. post, postSigned and sendGet all send to the
 * fixed address UrlConfig.baseUrl, while the real path travels in the x-request header and the
 * verb in x-method. Each of them adds vtimestamp, vrand, vsign and sys_type to the caller's map,
 * and adds language when TpxxhkDataStore holds a context. The POST variants also add app_id. GET
 * requests carry the map as a query string, and POST requests go through sendPost, which sends the
 * map form-encoded as the body. post and sendGet store a fresh 8-character value through setJks_Wq
 * before sending; postSigned leaves the stored value untouched.
 */
package com.common.lib.network;

import android.text.TextUtils;
import android.util.Log;

import com.common.lib.config.UrlConfig;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.LanguageUtils;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.SignUtils;
import com.common.lib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 分发请求
 */
public class HttpApi {

    /**
     * 以 POST 方式请求，不带额外参数
     *
     * @param path 请求路径
     */
    public static void post(String path, HttpCallbacks callbacks) {
        // Passing null makes the overload below create a new map, so only the common parameters
        // are sent.
        post(path, null, callbacks);
    }

    /**
     * GET 带参数
     * <p>
     * (验签 + vtimestamp + vrand + vsign + sys_type + language)
     *
     * @param path      请求地址
     * @param params    请求参数
     * @param callbacks 请求回调
     */
    public static void getWithParams(String path, Map<String, String> params, HttpCallbacks callbacks) {
        // The null header map does not matter, because sendGet ignores its headers argument and
        // builds its own.
        sendGet(path, params, null, callbacks);
    }

    /**
     * @param url     请求路径
     * @param options 请求参数
     * @param headers 请求头（未使用，始终使用内部生成的请求头）
     */
    public static void sendGet(String url, Map<String, String> options, Map<String, String> headers, HttpCallbacks callbacks) {


        // The millisecond time as a decimal string is both sent as vtimestamp and fed into the
        // signature.
        String vtimestamp = System.currentTimeMillis() + "";
        // This gives a random six-digit number. Math.random() lies in [0, 1), so the factor runs
        // from 1 up to just below 10 and the cast gives 100000 to 999999; for example, 0.5 gives
        // 5.5 * 100000 = 550000.
        String randStr = (int) ((Math.random() * 9 + 1) * 100000) + "";
        // The signature covers only the timestamp and random strings joined together, not the
        // other parameters, so changing the query does not change vsign.
        String vsign = SignUtils.sign(vtimestamp + randStr);
        // A caller's map is filled in place, so the caller sees the added keys afterwards; a null
        // map is replaced by a fresh one.
        if (options == null) {
            options = new HashMap<>();
        }
        // These puts overwrite any keys of the same name that the caller supplied.
        options.put("vtimestamp", vtimestamp);
        options.put("vrand", randStr);
        options.put("vsign", vsign);
        options.put("sys_type", "android");

        // Without a context, no language key is sent at all.
        if (TpxxhkDataStore.getInstance().getContext() != null) {
            LogUtils.e("EightdRoughtUrlHttpUtil", "get:当前语言  --- >" + LanguageUtils.getSystemLanguage());
            // 如果没有的话使用当前默认语言
            String jks_language;
            // A saved, non-empty language wins; an empty or null saved language falls back to the
            // system language.
            if (TextUtils.isEmpty(LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext()))) {      //为空  就使用当前默认 ，语言
                jks_language = LanguageUtils.getSystemLanguage();
            } else {
                //不为空   就使用保存的语言
                jks_language = LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext());
                LogUtils.e("EightdRoughtUrlHttpUtil", "post:language " + jks_language);
            }
            options.put("language", jks_language);
        }

        String jks_wq = StringUtils.randomAlphanumeric(8);
        StringUtils.randomAlphanumeric(8);
        // Every GET replaces the stored value with a new 8-character alphanumeric string.
        TpxxhkDataStore.getInstance().setJks_Wq(jks_wq);


        Map<String, String> headerMap = new HashMap<>();
        // The endpoint is not in the request URL: x-method and x-request tell the server at
        // baseUrl what to call.
        headerMap.put("x-method", "get");
        headerMap.put("x-request", url);

        LogUtils.e("请求链接", url);
        LogUtils.e("请求参数", options.toString());

        // Every GET goes to this fixed address whatever the url argument is, because url only
        // travels in the x-request header.
        String JKS_ConfigUrl = UrlConfig.baseUrl;
        Log.e("EightdRoughtUrlHttpUtil", "get:中转服地址 " + JKS_ConfigUrl);

        LogUtils.e("请求域名转发 URL --- > " + JKS_ConfigUrl);
        LogUtils.e("请求头参数headerMap  --- > " + headerMap);
        //通过中转地址发起请求
        HttpTask request = new HttpTask("GET", JKS_ConfigUrl, options, headerMap, callbacks);
        // This returns at once; the request and both callbacks run later on HttpTask's worker
        // thread.
        request.start();
    }

    //----------------------  POST  -----------------------------

    public static void post(String path, Map<String, String> options, HttpCallbacks callbacks) {
        //默认的 加签 and 时间戳



        final String vtimestamp = System.currentTimeMillis() + "";
        final String randStr = (int) ((Math.random() * 9 + 1) * 100000) + "";
        final String vsign = SignUtils.sign(vtimestamp + randStr);

        if (options == null) {
            options = new HashMap<>();
        }
        // As in sendGet, the common keys overwrite caller keys of the same name, and a
        // caller-supplied map keeps them afterwards.
        options.put("vtimestamp", vtimestamp);
        options.put("vrand", randStr);
        options.put("vsign", vsign);
        options.put("sys_type", "android");

        if (TpxxhkDataStore.getInstance().getContext() != null) {
            Log.e("EightdRoughtUrlHttpUtil", "post:  当前语言  --- >" + LanguageUtils.getSystemLanguage());
            // 如果没有的话使用当前默认语言
            String jks_language;
            if (TextUtils.isEmpty(LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext()))) {      //为空  就使用当前默认 ，语言
                jks_language = LanguageUtils.getSystemLanguage();
            } else {
                //不为空   就使用保存的语言
                jks_language = LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext());
                LogUtils.e("EightdRoughtUrlHttpUtil", "post:language " + jks_language);
            }
            options.put("language", jks_language);
        }

        if (TpxxhkDataStore.getInstance().getContext() != null) {
            if (TpxxhkDataStore.getInstance().getContext().getPackageName() != null) {
                // The package name is sent as app_id only by the POST variants; sendGet never adds
                // it.
                options.put("app_id", TpxxhkDataStore.getInstance().getContext().getPackageName());
            }
        }

        String jks_wq = StringUtils.randomAlphanumeric(8);
        StringUtils.randomAlphanumeric(8);
        // Every call to post replaces the stored value.
        TpxxhkDataStore.getInstance().setJks_Wq(jks_wq);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-method", "post");
        headerMap.put("x-request", path);
        Log.e("EightdRoughtUrlHttpUtil", "请求地址 url---> " + path);
        Log.e("EightdRoughtUrlHttpUtil", "请求参数" + options.toString());

        String JKS_ConfigUrl = UrlConfig.baseUrl;
        Log.e("EightdRoughtUrlHttpUtil", "post:中转服地址 " + JKS_ConfigUrl);
        LogUtils.e("请求域名转发 URL --- > " + JKS_ConfigUrl);
        LogUtils.e("请求头参数headerMap  --- > " + headerMap);
        // The path is already in the x-request header, so the request itself goes to baseUrl.
        sendPost(JKS_ConfigUrl, options, headerMap, callbacks);
    }


    /**
     * This public entry does no signing: it hits url directly, sends options as a form-encoded
     * body and passes the headers as given.
     */
    public static void sendPost(String url, Map<String, String> options, Map<String, String> headers, HttpCallbacks callbacks) {
        // The POST branch of HttpTask always passes a null body, so a null options map ends in a
        // POST with no body written.
        new HttpTask("POST", url, options, headers, callbacks).start();
    }


    //---------------------------------------------------  POST（不更新 Jks_Wq） -----------------------------------
    public static void postSigned(String path, Map<String, String> options, HttpCallbacks callbacks) {
        //默认的 加签 and 时间戳
        final String vtimestamp = System.currentTimeMillis() + "";
        final String randStr = (int) ((Math.random() * 9 + 1) * 100000) + "";
        final String vsign = SignUtils.sign(vtimestamp + randStr);
        /**
         * 参数  --- 公共参数
         */
        if (options == null) {
            options = new HashMap<>();
        }
        // The signing and common parameters match post, but there is no setJks_Wq call, so the
        // value stored by an earlier request stays in place.
        options.put("vtimestamp", vtimestamp);
        options.put("vrand", randStr);
        options.put("vsign", vsign);
        options.put("sys_type", "android");

        /**
         * 请求头参数
         */
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-method", "post");
        headerMap.put("x-request", path);

        //包名称
        if (TpxxhkDataStore.getInstance().getContext() != null) {
            if (TpxxhkDataStore.getInstance().getContext().getPackageName() != null) {
                // app_id is added only when a context exists and reports a package name.
                options.put("app_id", TpxxhkDataStore.getInstance().getContext().getPackageName());
            }
        }


        if (TpxxhkDataStore.getInstance().getContext() != null) {
            Log.e("EightdRoughtUrlHttpUtil", "post:  当前语言  --- >" + LanguageUtils.getSystemLanguage());
            // 如果没有的话使用当前默认语言
            String jks_language;
            if (TextUtils.isEmpty(LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext()))) {      //为空  就使用当前默认 ，语言
                jks_language = LanguageUtils.getSystemLanguage();
            } else {
                //不为空   就使用保存的语言
                jks_language = LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext());
                LogUtils.e("EightdRoughtUrlHttpUtil", "post:language " + jks_language);
            }
            options.put("language", jks_language);
        }

        LogUtils.e("请求链接", path);
        LogUtils.e("请求参数", options.toString());

        String JKS_ConfigUrl = UrlConfig.baseUrl;
        Log.e("EightdRoughtUrlHttpUtil", "post:中转服地址 " + JKS_ConfigUrl);
        LogUtils.e("请求域名转发 URL --- > " + JKS_ConfigUrl);
        LogUtils.e("请求头参数headerMap  --- > " + headerMap);
        // As in post, the real path is carried only by the x-request header set above.
        sendPost(JKS_ConfigUrl, options, headerMap, callbacks);
    }
}
