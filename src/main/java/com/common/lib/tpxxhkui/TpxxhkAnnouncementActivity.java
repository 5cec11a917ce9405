/*
 * Opens the notice page in a WebView. The URL is built from the data store's notice URL plus the
 * stored token, the language, the package name of the stored context and the current time in
 * milliseconds. The WebView runs JavaScript with DOM storage and zoom enabled and keeps every link
 * inside itself. After each page loads, a script sends the page's HTML to a bridge object that
 * ignores it. Tapping the close image or its surrounding layout finishes the screen.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.LanguageUtils;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

/**
 * 公告
 */
public class TpxxhkAnnouncementActivity extends TpxxhkBaseActivity {

    private Context activityContext = this;
    private ImageView closeImage;
    private String noticeUrl = "http://test-www.sdk-host.example/notice?token=YOUR_TOKEN_HERE&language=en_US";
    private String token;
    private String language;
    private String appId;
    private long loadTime;
    private RelativeLayout closeLayout;
    private WebView webView;

    /**
     * Started for result with request code 1005.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TpxxhkAnnouncementActivity.class);
        activity.startActivityForResult(intent, 1005);
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_announcemteaadd");
    }

    @Override
    protected void findViewById() {
        closeImage = (ImageView) findViewById("announcemt_clone");
        webView = (WebView) findViewById("announcemt_webview");
        closeLayout = (RelativeLayout) findViewById("announcemt_clone_rl");
        token = (String) SharedPreferenceUtil.getPreference(activityContext,"token","");
        // Sent as the time parameter, so each opening of the screen builds a different URL.
        loadTime = System.currentTimeMillis();
        // The app id is the package name of the context held in TpxxhkDataStore, not of this
        // activity.
        appId = TpxxhkDataStore.getInstance().getContext().getPackageName();

        // An empty stored language falls back to the device's language. A stored "en" is sent as
        // "en_US", and other codes pass unchanged.
        if (TextUtils.isEmpty(LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext()))) {
            language = LanguageUtils.getSystemLanguage();
        } else {
            language = LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext());
            if (language.equals("en")){
                language = "en_US";
            }
            LogUtils.e("EightdRoughtAnnouncementActivity","post:language "+language);
        }
        // Replaces the field's initial value before any load. Values are concatenated as they are.
        // For example, token "t", language "en_US", package "com.x" and time 123 give "<notice
        // url>?token=t&language=en_US&app_id=com.x&time=123".
        noticeUrl= TpxxhkDataStore.getInstance().getUrlData().getNoticeUrl()+"?token="+token+"&language="+language+"&app_id="+appId+"&time="+loadTime;
        // 日志中隐藏 token
        LogUtils.e("EightdRoughtAnnouncementActivity","findViewById: 公告 URL ----  >    "+noticeUrl.replace("token="+token, "token=***"));
        configureWebView(webView, noticeUrl);
    }

    @Override
    protected void gameSetListener() {
        closeImage.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(activityContext, "announcemt_clone") || v.getId() == ResourceUtils.getId(activityContext, "announcemt_clone_rl")) {
            finish();
        }
    }

    /**
     * Settings, the bridge and the client are all applied before loadUrl, so the first page load
     * already uses them.
     */
    private void configureWebView(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        //开启 DOM Storage
        webSettings.setDomStorageEnabled(true);
        //开启 JavaScript 支持
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBlockNetworkImage(true); // 先阻止加载网络图片

        webView.getSettings().setBlockNetworkImage(false); //设置页面加载网络图片
        //设置 WebView 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        // 设置是否使用内置缩放机制
        webSettings.setBuiltInZoomControls(false);
        // 设置是否使用wideViewport meta标签
        webSettings.setUseWideViewPort(true);
        // 设置当页面内容的大小大于WebView控件的大小时，使页面内容能完整的显示
        webSettings.setLoadWithOverviewMode(true);
        //设置使用缓存
        webSettings.setAppCacheEnabled(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        //允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting is applied only on API 21 and above, where the method
            // exists.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Registered under "local_obj", the name that the script injected in onPageFinished calls.
        webView.addJavascriptInterface(new WebSourceBridge(), "local_obj");
        //在当前 WebView 内打开链接
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including pages reached by following links. It
                // wraps the html element's inner HTML in head tags and passes it to showSource.
                view.loadUrl("javascript:" +
                        "window.local_obj.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same WebView. Returning true stops the
                // default handling from taking the URL elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    //接收页面 HTML 源码的 JS 接口
    final class WebSourceBridge {

        /**
         * Called from JavaScript with the page HTML. The body is empty, so the content is
         * discarded.
         */
        @JavascriptInterface
        public void showSource(String html) {

        }
    }

    /**
     * The JSON argument is ignored; the method logs and finishes the screen.
     */
    @JavascriptInterface
    public void sdkBack(String jsonString) {
        LogUtils.e("sdkBack--->", "sdkBack");
        finish();
    }
}
