/*
 * WebChromeClient for an in-app WebView that handles file uploads through a system image picker,
 * asks the user before granting web permission requests, and mirrors page progress and title into
 * the given views. An upload runs in two steps. onShowFileChooser stores the page's callback and
 * starts the picker with request code 0x9001. The host Activity must then forward its
 * onActivityResult here, so the stored callback receives the picked Uri or null. The stored
 * callback is cleared once it has been answered.
 */
package com.common.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FileChooserChromeClient extends WebChromeClient {
    /**
     * Starts the picker and hosts the permission dialog; it must forward its activity results to
     * onActivityResult.
     */
    private Activity activity;
    /**
     * May be null, in which case progress updates are ignored.
     */
    private ProgressBar progressBar;
    /**
     * Set on every title change without a null check, so it must not be null.
     */
    private TextView titleView;

    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, held until the picker result arrives.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public FileChooserChromeClient(Activity activity, ProgressBar progressBar, TextView titleView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.titleView = titleView;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        openFileChooser();
        // Returning true tells the WebView that the chooser is handled and the callback will be
        // answered later.
        return true;
    }

    /*
     * 打开图集
     */
    private void openFileChooser() {
        // Opens only openable images; the page's chooser params, such as accept types or multiple
        // selection, are not consulted.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "Choose"), 0x9001);
        return;
    }
    /*
     * 获取连接中的文件
     */
    @SuppressWarnings("null")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.e("requestCode===",requestCode+"====");
        // Only RESULT_OK and RESULT_CANCELED answer the callback; any other result code leaves it
        // pending.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x9001:
                    if (null != uploadMessage) {
                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                        LogUtils.e("result--->",String.valueOf(result));
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }

                    if (null != uploadMessageAboveL) {
                        // A successful result without intent data gives the page an array holding
                        // one null Uri.
                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                        LogUtils.e("result--->",String.valueOf(result));
                        uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                        uploadMessageAboveL = null;
                    }
                    break;
            }
        }else if (resultCode == Activity.RESULT_CANCELED) {
            if (null != uploadMessage) {
                LogUtils.e("result--->","result:null");
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            // On cancel the callback is answered with null rather than left pending, which lets
            // the page open the chooser again.
            if (null != uploadMessageAboveL) {
                LogUtils.e("result--->","result:null");
                uploadMessageAboveL.onReceiveValue(null);
            }
            uploadMessageAboveL = null;
        }
    }
    /*
     * 授权
     */
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // The dialog shows the origin and the requested resources; OK grants them all, while
        // Cancel or dismissing the dialog denies, so each request gets an answer.
        final String[] resources = request.getResources();
        new AlertDialog.Builder(activity)
                .setTitle(String.valueOf(request.getOrigin()))
                .setMessage(TextUtils.join("\n", resources))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(resources);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.deny();
                    }
                })
                .show();
    }
    /*
     * 进度
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar == null) {
            return;
        }
        // At 100 the bar is hidden, and any lower value shows it again, so a new load after
        // completion brings it back.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE)
                progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
    /*
     * 标题
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        titleView.setText(title);
    }
}
