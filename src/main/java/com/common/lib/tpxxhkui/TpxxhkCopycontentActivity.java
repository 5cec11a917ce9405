/*
 * Shows a copy page opened by the rating prompt when contentType is 1. The constructor copies its
 * images and texts from the data store, and findViewById shows the background and displayText. The
 * first bottom tap opens the URL and copies displayText. On return, onRestart hides the text,
 * loads the second image and sets showingFirst to 1. After that the next tap copies copyContent
 * and closes the page. The other lifecycle overrides only log.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.ImageLoader;
import com.common.lib.utils.ResourceUtils;

public class TpxxhkCopycontentActivity extends TpxxhkBaseActivity {
    private Context context = this;
    private ImageView closeImage;//关闭按钮
    private ImageView bottomImage;//底部按钮
    private ImageView backgroundImage;//背景图片
    private TextView contentText;
    /**
     * Starts at 0. Only onRestart sets it to 1, and onClick reads it to choose between opening the
     * URL and copying.
     */
    private int showingFirst = 0;//是否是显示第一张图片。0是第一张，1是第二张
    private String backgroundUrl;//复制内容页面的背景图片
    private String secondImageUrl;//第二张图片链接
    private String copyContent;//状态为1时的文本内容
    private String displayText;//显示的内容
    private String url;//跳转的网址

    public TpxxhkCopycontentActivity() {
        secondImageUrl = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getSecondImageUrl();
        copyContent = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getCopyContent();
        Integer.valueOf(TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getCommentType()).intValue();
        displayText = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getDisplayText();
        showingFirst = 0;
        backgroundUrl = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getCopyBackgroundUrl();
    }

    /**
     * Finishes the calling activity right after starting this page, so the caller does not stay
     * beneath it. A null activity is ignored.
     */
    public static void start(Activity activity){
        if(activity!=null){
            Intent intent = new Intent(activity , TpxxhkCopycontentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent,1002);
            activity.finish();
        }
    }
    private void copyToClipboard(String content){
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label",content);
        clipboardManager.setPrimaryClip(clipData);
    }
    /**
     * Opens nothing when no app handles ACTION_VIEW for the URI.
     */
    public void openUrl(Context context, String url){
        // Uri.parse does not check the string. A bad URL fails only if no app accepts it, and that
        // case is logged.
        Uri uri = Uri.parse(url);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,uri));
        } catch (ActivityNotFoundException e) {
            Log.e("GameCopycontentActivity", "openUrl: no app for " + url);
        }
    }
    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_copycontentwdjw");
    }

    @Override
    protected void findViewById() {
        closeImage = (ImageView) findViewById("common_close_imageview");
        backgroundImage = (ImageView) findViewById("comment_background");
        bottomImage = (ImageView) findViewById("comment_bottom_imageview");
        contentText = (TextView) findViewById("copy_text");

        ImageLoader.loadImage((Activity) context, backgroundUrl, backgroundImage);
        // The text stays visible until onRestart hides it.
        contentText.setText(displayText);
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        bottomImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "common_close_imageview")) {//关闭按钮
            finish();
        }else if (v.getId() == ResourceUtils.getId(context, "comment_bottom_imageview")) {//底部按钮
            // With an empty URL nothing happens, not even the copy. The URL is opened first, and
            // then displayText is put on the clipboard. The page stays open for the return trip.
            if (showingFirst == 0) {//未点击时 是显示第一张图片
                url = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getUrl();
                Log.e("GameCopycontentActivity", "onClick: openurl" + url);
                if (!TextUtils.isEmpty(url)) {
                    openUrl(context,url);
                    copyToClipboard(displayText);
                }
            } else {//跳转到第二张图片后
                // Second state: copies copyContent and closes the page.
                copyToClipboard(copyContent);
                Toast.makeText(context, R.string.Copy_success, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * onDestroy, onPause, onStop and onResume only call super and log.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("GameCopycontentActivity", "onDestroy: " );
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("GameCopycontentActivity", "onPause: " );
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("GameCopycontentActivity", "onStop: " );
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("GameCopycontentActivity", "onResume: " );
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("GameCopycontentActivity", "onRestart called.");
        // No score check applies here, unlike the rating prompt. Any restart after the views are
        // bound switches to the second state. The null check covers a restart before findViewById
        // has run.
        if (backgroundImage!=null){
            contentText.setVisibility(View.GONE);
            ImageLoader.loadImage((Activity) context, secondImageUrl, backgroundImage);
            showingFirst = 1;
        }
    }
}
