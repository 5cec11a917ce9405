/*
 * Base for signed API requests: it reads device and game identifiers from the MKSDK singleton and
 * turns a parameter map into a signed, url-encoded form body. Most getters query MKSDK on every
 * call, so the fields filled by the constructor are snapshots that those getters never read; token
 * is the one exception. getSignWith signs only the map passed in, so fields such as platformId or
 * method are left out unless the caller puts them there.
 */
package com.mk.sdk.models.request;

import com.loopj.android.http.RequestParams;
import com.mk.sdk.MKSDK;
import com.mk.sdk.common.MKMacro;
import com.mk.sdk.utils.biz.MKBizUtils;

import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 用来生产sign
 */
public class MKBaseRequset {

    private int gameId = 0;//游戏ID

    private int subGameId = 0;//子游戏ID
    private int platformId = 2;//平台类型
    private String imei = "";//IMEI

    private String spkgId = "";//渠道号

    private String sdkVersion = MKMacro.MKSDKVERSION;//SDK版本
    private String token;//该用户的token


    private String androidId = "";

    private String method;

    private String devId = "";

    private String mac = "";

    private String randomStr = "";

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    /**
     * Prefers the current user's non-empty token; otherwise it falls back to the token field,
     * which is assigned only in the constructor from this same method and so is still null when
     * read there.
     */
    public String getToken() {
        if (MKSDK.getInstance().getCurrentUser().getToken().isEmpty()) {
            return token;
        } else {
            return MKSDK.getInstance().getCurrentUser().getToken();
        }

    }

    public String getDevId() {
        return MKBizUtils.md5(MKSDK.getInstance().getImei());
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getGameId() {
        return MKSDK.getInstance().getGameId();
    }


    /**
     * The constructor calls overridable getters, so an override in a subclass runs before that
     * subclass's own field initialisers.
     */
    public MKBaseRequset() {
        this.gameId = this.getGameId();
        this.subGameId = this.getSubGameId();
        this.imei = this.getImei();
        this.mac = this.getMac();
        this.spkgId = this.getSpkgId();
        this.token = this.getToken();
        this.devId = this.getDevId();
        this.androidId = this.getAndroidId();
    }


    public String getImei() {
        return MKSDK.getInstance().getImei();
    }


    public String getMac() {
        return MKSDK.getInstance().getMac();
    }

    public int getSubGameId() {
        return MKSDK.getInstance().getSubGameId();
    }

    public String getSpkgId() {
        return MKSDK.getInstance().getSpkgId();
    }

    public String getAndroidId() {
        return MKBizUtils.md5(MKSDK.getInstance().getAndroidId());
    }

    public String getSignWith(Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        Set<String> keys = params.keySet();
        ArrayList<String> sortedKeys = new ArrayList<>();
        for (String k : keys) {
            requestParams.put(k, (Object) params.get(k));
            sortedKeys.add(k);
        }
        // Natural String order is case-sensitive, so a key "B" sorts before "a".
        Collections.sort(sortedKeys);
        String stringA = "";
        for (String k : sortedKeys) {
            String value = params.get(k);
            if (value != null) {
                // Pairs are joined with no separator and null values are skipped: {b=2, a=1} gives
                // "a=1b=2", and the sign is then md5 of that text followed by the API key.
                stringA += k + "=" + value;
            }
        }

        requestParams.put("sign", MKBizUtils.md5(stringA + MKSDK.getInstance().getApiKey()));

        // the url-encoded form body, sign included
        try {
            return EntityUtils.toString(requestParams.getEntity(null));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
