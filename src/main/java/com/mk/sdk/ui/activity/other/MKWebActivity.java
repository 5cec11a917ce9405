/*
 * Hosts a WebView that loads the URL passed in the "orderString" extra, under a title bar whose
 * close button finishes the activity and whose title follows the page title. JavaScript, DOM
 * storage and script-opened windows are enabled. A WebChromeClient drives the progress bar and the
 * title, and a WebViewClient hands any link that is not http or https to the system as an
 * ACTION_VIEW intent instead of loading it. The back key walks the WebView history first and falls
 * back to the normal back behaviour when there is none.
 */
package com.mk.sdk.ui.activity.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.biz.MKBizUtils;

public class MKWebActivity extends MKBaseActivity {

    private WebView _webView;
    private ProgressBar _progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_webview_layout"));

        TextView tvTitle = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_title"));
        ImageButton btnClose = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_close_btn"));
        ImageButton btnBack = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_back_btn"));

        // The title starts blank and is filled in later by onReceivedTitle.
        tvTitle.setText("");

        final String url = getIntent().getStringExtra("orderString");
        int urlType = getIntent().getIntExtra("orderType",0);
        boolean showBack = getIntent().getBooleanExtra("showback",false);
        String editData = getIntent().getStringExtra("top");
        // The back button is shown only when "showback" is true and the "top" extra is a non-empty
        // string; every other combination hides it.
        if (showBack)
        {
            if (!editData.isEmpty())
            {
                btnBack.setVisibility(View.VISIBLE);
            }
            else
            {
                btnBack.setVisibility(View.GONE);
            }
        }
        else
        {
            btnBack.setVisibility(View.GONE);
        }

        _webView = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_webview_contentview"));
        _progressBar = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_web_progress"));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKWebActivity.this.finish();
            }
        });

        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setDomStorageEnabled(true);
        _webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // NARROW_COLUMNS lets the WebView fit text columns to the screen width.
        _webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        WebChromeClient webchromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and no code here shows it again, so later page loads
                // in this activity run without a visible bar.
                if (newProgress == 100) {
                    _progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    _progressBar.setProgress(newProgress);//更新进度
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is read from the view rather than the callback argument, and any title
                // containing the lowercase substring "data" anywhere leaves the previous title in
                // place.
                if(!view.getTitle().contains("data")){
                    tvTitle.setText(view.getTitle());
                }
                super.onReceivedTitle(view, title);
            }
        };
        _webView.setWebChromeClient(webchromeClient);

        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MKBizUtils.mkPrivateLogE("url - " + url);
                // 如果链接不是"http"开头的，我们认为该链接是想唤起其他应用，于是做唤起其他应用处理
                if (!(url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://"))) {
                    toLoadInnerApp(url);
                    return true;
                }
                return false;
            }
        });

        // Each urlType value, including the default 0 when the extra is missing, ends in the same
        // loadUrl call.
        if(urlType == 1){
            _webView.loadUrl(url);
        } else if(urlType == 2){
            _webView.loadUrl(url);
        } else{
            _webView.loadUrl(url);
        }
    }

    /**
     * Any exception while launching, such as no installed app handling the scheme, is caught and
     * dropped, so the link just does nothing.
     */
    private void toLoadInnerApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates inside the page history while there is any; true consumes the key so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && _webView.canGoBack()) {
            _webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
