/*
 * Shows a gift-bag screen whose image, link, text to copy, hint and auto-close delay all come from
 * the gift info in TpxxhkDataStore. It works in two steps tracked by state. In state 0, tapping
 * the remark image opens the configured url in a browser chooser and sets linkOpened, so the first
 * delayed close is skipped. When the activity restarts, for example on return from the browser,
 * onRestart swaps in the after image, sets state 1 and schedules another close. In state 1 a tap
 * copies copyText to the clipboard, shows the hint and posts sdk/getCommentGiftAct; a response
 * code of 1 shows the DialogManager dialog and finishes the page.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.comment.CommentConfig;
import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.ImageLoader;
import com.common.lib.utils.LanguageUtils;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.RequestParams;
import com.common.lib.utils.SharedPreferenceUtil;
import com.common.lib.tpxxhkwidget.DialogManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励礼包页面
 */

public class TpxxhkGiftbagActivity extends TpxxhkBaseActivity {
    private ImageView remarkImage;
    private TextView remarkText;
    private Context context = this;
    private ImageView closeImage;
    private ImageView giftImage;
    /**
     * Read in findViewById but only shown in giftImage by onRestart, after the user comes back to
     * this screen.
     */
    private String afterImageUrl;
    private String language;

    /**
     * Seconds from the gift info's after-hide value; both timers multiply it by 1000, so "5" gives
     * a 5000 ms delay.
     */
    private int delaySeconds;

    /**
     * 操作状态
     */
    private int state = 0;

    /**
     * 要复制的文字
     */
    private String copyText = TpxxhkDataStore.getInstance().getGiftInfo().getData().getCopyText();
    /**
     * Read from the data store at tap time, not when the page is created.
     */
    private String url;
    /**
     * 如果打开了链接，就不在延时后关闭页面了
     */
    private boolean linkOpened = false;

    /**
     * Request code 1009 is what the caller's onActivityResult receives when this page finishes.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TpxxhkGiftbagActivity.class);
        activity.startActivityForResult(intent, 1009);
    }


    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_giftbagwwuasd");
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void findViewById() {
        remarkImage = (ImageView) findViewById("leave_for_imagebtn");
        TextView giftText = (TextView) findViewById("giftbag_text");
        remarkText = (TextView) findViewById("comment_remarktext");
        closeImage = (ImageView) findViewById("giftbag_closeimage");

        remarkText.setText(CommentConfig.getInstance().getRemarkText());
        giftImage = (ImageView) findViewById("giftbag_image");

        String imageUrl = TpxxhkDataStore.getInstance().getGiftInfo().getData().getImageUrl();
        afterImageUrl = TpxxhkDataStore.getInstance().getGiftInfo().getData().getAfterImageUrl();
        TpxxhkDataStore.getInstance().getGiftInfo().getData().getHintText();
        ImageLoader.load(mContext, imageUrl, giftImage);
        // Integer.valueOf throws NumberFormatException if the after-hide text is not a whole
        // number, so setup stops here in that case.
        delaySeconds = Integer.valueOf(TpxxhkDataStore.getInstance().getGiftInfo().getData().getAfterHide());
        Log.e("GiftbagActivity", "findViewById: after_hide " + delaySeconds);

        // Uses the language saved for the app context and falls back to the system language when
        // that is empty; here the result is only logged.
        language = TextUtils.isEmpty(LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext())) ? LanguageUtils.getSystemLanguage() : LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext());
        LogUtils.e("GiftbagActivity", "findViewById: language  --- >" + language);

        remarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state is 0 until onRestart sets it to 1, so the first tap opens the link and
                // later taps claim the gift.
                if (state == 0) {
                    url = TpxxhkDataStore.getInstance().getGiftInfo().getData().getUrl();
                    // With an empty url nothing happens and linkOpened stays false, so the first
                    // timer still closes the page.
                    if (!TextUtils.isEmpty(url)) {
                        linkOpened = true;
                        openBrowser(context, url);
                    }
                } else {
                    //设置系统剪切板内容
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("Label", copyText));
                    String hintText = TpxxhkDataStore.getInstance().getGiftInfo().getData().getHintText();
                    Toast.makeText(mContext, hintText, Toast.LENGTH_SHORT).show();
                    // 调用服务器接口告知服务器
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network request is started from a new background thread, not the
                            // UI thread.
                            requestCommentGift();
                        }
                    }).start();
                }

            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // First auto-close: after delaySeconds it shows the dialog and finishes, unless the link
        // was opened before it fired.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!linkOpened) {
                    DialogManager.getInstance().show(mContext);
                    finish();
                }
            }
        }, delaySeconds * 1000);
    }

    @Override
    protected void gameSetListener() {

    }


    @Override
    public void onClick(View v) {

    }

    public void requestCommentGift() {
        String token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
        Map<String, String> params = RequestParams.create();
        params.put("token", token);
        params.put("code", CommentConfig.getInstance().getCode());
        // Sends the saved token and the comment code; the page closes only when the JSON code is
        // 1, and other codes leave it open.
        HttpApi.post("sdk/getCommentGiftAct", params, new ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("请求结果getCommentGiftAct response--  >  ", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        DialogManager.getInstance().show(context);
                        finish();
                    }
                } catch (JSONException e) {
                    // Malformed response text is only printed; the page stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureData(int errorCode, String errorMsg) {
                LogUtils.e("请求结果", errorMsg);
                // On request failure the error handling is passed to ErrorHandler, and the page is
                // not closed here.
                ErrorHandler.handleError(mContext);
            }
        });
    }

    public void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // The chooser is started only if some installed activity can handle the VIEW intent for
        // this URI.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("GiftbagActivity", "onRestart called.");
        // remarkImage is non-null only after findViewById has run, so a restart before setup does
        // nothing.
        if (remarkImage != null) {
            ImageLoader.load(mContext, afterImageUrl, giftImage);
            state = 1;
            // This timer does not check linkOpened, and each restart posts another one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().show(mContext);
                    finish();
                }
            }, delaySeconds * 1000);

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i("GiftbagActivity", "onStart called.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("GiftbagActivity", "onResume called.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("GiftbagActivity", "onPause called.");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("GiftbagActivity", "onStop called.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("GiftbagActivity", "onDestroy called.");
    }
}
