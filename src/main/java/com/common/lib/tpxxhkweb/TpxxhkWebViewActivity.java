/*
 * Shows one page of the SDK in a WebView. The base activity's hooks read the "url" extra, set the
 * layout, look up the views by resource name and bind the close button. Then gameProcessLogic
 * loads the page with JavaScript and DOM storage on. FileChooserChromeClient takes the title,
 * progress bar and picker result. Back goes through the page history before closing.
 * WebViewBuilder starts the activity with the url; subclasses such as the work order page reuse
 * all of this.
 */
package com.common.lib.tpxxhkweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.utils.FileChooserChromeClient;
import com.common.lib.utils.ResourceUtils;

/**
 * A web page of the SDK (terms, privacy, user-center pages): the page of extra "url", with its
 * title, load progress and file upload; links stay in the page.
 */
public class TpxxhkWebViewActivity extends TpxxhkBaseActivity {
    /**
     * Null when the extra is missing; nothing here checks it before loadUrl.
     */
    private String url;
    private View closeButton;
    private TextView titleText;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Created in gameProcessLogic; onActivityResult uses it, so a picker result assumes that hook
     * has run.
     */
    private FileChooserChromeClient chromeClient;

    @Override
    protected void gameGetExtraParams() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("tpxxhk_web_page");
    }

    @Override
    protected void findViewById() {
        // Views are found by resource name, so the layout must keep these ids or the casts and
        // calls below fail.
        closeButton = findViewById("tpxxhk_web_close");
        titleText = (TextView) findViewById("tpxxhk_web_title");
        progressBar = (ProgressBar) findViewById("tpxxhk_web_progress");
        webView = (WebView) findViewById("tpxxhk_web_view");
    }

    @Override
    protected void gameSetListener() {
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void gameProcessLogic() {
        // JavaScript and DOM storage are on because the pages are script-driven web pages that may
        // keep local state.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        chromeClient = new FileChooserChromeClient(this, progressBar, titleText);
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name at run time and compared with the clicked view's id; only the
        // close button is handled.
        if (v.getId() == ResourceUtils.getId(this, "tpxxhk_web_close")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first; only on the first page does back close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result; the chrome client decides whether it belongs to its file picker.
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collects a context and a url, then start() builds the intent; with and url are other names
     * for the two setters.
     */
    public static class WebViewBuilder {
        private Context context;
        private String url;

        public WebViewBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public WebViewBuilder with(Context context) {
            return setContext(context);
        }

        public WebViewBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewBuilder url(String url) {
            return setUrl(url);
        }

        /**
         * Needs a context set first, since startActivity is called on it.
         */
        public void start() {
            Intent intent = new Intent(context, TpxxhkWebViewActivity.class);
            intent.putExtra("url", url);
            // A context that is not an Activity has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
