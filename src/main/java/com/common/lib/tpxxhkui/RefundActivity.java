/*
 * Shows a refund notice whose title, content, service link, visibility flags and countdown come
 * from the refund info of the data store's SdkrpcgBean. findViewById reads fields that
 * gameGetExtraParams fills, so it relies on that hook running first. While a countdown runs, a
 * worker thread ticks once a second and the close button stays disabled; the first back key press
 * is swallowed. The service button opens the configured URL in a browser. Close finishes the
 * screen and, when the auto-close settings allow, schedules a refund check for the current user on
 * a Timer.
 */
package com.common.lib.tpxxhkui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.BrowserUtils;
import com.common.lib.utils.RefundCheckUtils;
import com.common.lib.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RefundActivity extends TpxxhkBaseActivity {
    {
        TpxxhkDataStore.getInstance().getSdkrpcgBean();
    }

    /**
     * Only the value 1 enables scheduling the refund check on close.
     */
    private int autoCloseEnabled;
    /**
     * Delay in seconds before the refund check runs; 0 or less schedules nothing.
     */
    private int closeDelaySeconds;
    /**
     * Only compared against zero here: the check is scheduled only when this is positive.
     */
    private int retryCount;
    /**
     * 1 shows the service button; any other value hides it.
     */
    private int serviceVisible;
    private TextView contentText, titleText;
    private Button closeButton, serviceButton;
    private String contentString = "";
    private String serviceUrl = "";
    /**
     * Decremented on the worker thread and read on the UI thread to label the button. A value of 0
     * or less skips the countdown entirely.
     */
    private int countdownSeconds;
    /**
     * The countdown loop keeps running while this is true; the UI thread sets it false once the
     * count drops below zero.
     */
    private boolean countingDown = true;
    private Context activityContext = this;
    private String titleString = "";
    private int closeHidden;
    /**
     * Either this or closeHidden being 1 hides the close button.
     */
    private int hideClose;
    /**
     * One Timer per activity; every scheduleClose call adds a one-shot task to it.
     */
    private final Timer timer = new Timer();

    private TimerTask closeTimerTask;

    /**
     * Launches with a plain startActivity, with no flags and no result request.
     */
    public static void start2(Context context) {
        Intent intent = new Intent(context, RefundActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_refund");
    }

    @Override
    protected void findViewById() {
        contentText = (TextView) findViewById("refund_ll_content");
        titleText = (TextView) findViewById("refund_title");
        closeButton = (Button) findViewById("refund_close_btn");
        serviceButton = (Button) findViewById("refund_to_service");
        // An empty title or content keeps the text the layout already has.
        if (!TextUtils.isEmpty(titleString)) {
            titleText.setText(titleString);
        }
        if (!TextUtils.isEmpty(contentString)) {
            contentText.setText(contentString);
        }

        if (1 == serviceVisible) {
            serviceButton.setVisibility(View.VISIBLE);
        } else {
            serviceButton.setVisibility(View.GONE);
        }
        if (1 == hideClose || 1 == closeHidden) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        // A positive count starts the ticking. Otherwise the button is enabled immediately with
        // the Back label.
        if (countdownSeconds > 0) {
            startCountdown();
        } else {
            closeButton.setEnabled(true);
            closeButton.setText(R.string.Back);
        }
    }

    @Override
    protected void gameSetListener() {
        serviceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void gameGetExtraParams() {
        // When the bean is null, every field keeps its default: empty strings and zero flags. The
        // zero countdown then enables the close button at once, and the service button stays
        // hidden.
        if (TpxxhkDataStore.getInstance().getSdkrpcgBean() != null) {
            titleString = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getTitle();
            contentString = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getContent();
            serviceUrl = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getServiceUrl();
            hideClose = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getHideClose();
            serviceVisible = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getServiceVisible();
            closeHidden = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getCloseHidden();
            countdownSeconds = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getCountdownSeconds();
            int refundSite = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getRefundSite();
            autoCloseEnabled = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getAutoCloseEnabled();
            closeDelaySeconds = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getCloseDelaySeconds();
            retryCount = TpxxhkDataStore.getInstance().getSdkrpcgBean().getRefundInfo().getRetryCount();

        }
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(mContext, "refund_close_btn")) {
            finish();
            // Scheduling needs all three settings at once. For example, autoCloseEnabled 1,
            // retryCount 2 and closeDelaySeconds 5 schedule a check; a delay of 0 schedules
            // nothing.
            if (1 == autoCloseEnabled && retryCount > 0) {
                if (closeDelaySeconds > 0) {
                    scheduleClose();
                }
            }

        } else if (v.getId() == ResourceUtils.getId(mContext, "refund_to_service")) {
            BrowserUtils.openUrl(mContext, serviceUrl);
        }
    }

    public void scheduleClose() {
        closeTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own thread, so the check is posted back to the UI
                // thread. It reads the user id from the data store at the moment it fires.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("RefundActivity", "run: 执行定时器--- 》 ");
                        Log.e("RefundActivity", "HandlerAndTimer:定时器 " + closeTimerTask.toString());
                        RefundCheckUtils.checkRefund(activityContext, TpxxhkDataStore.getInstance().getUserInfo().getUserId());
                    }
                });

            }
        };
        // Seconds are converted to milliseconds, so 5 becomes 5000 ms. The task runs once.
        timer.schedule(closeTimerTask, closeDelaySeconds * 1000);
        WeakReference<TimerTask> timerTaskWeakReference = new WeakReference<>(closeTimerTask);
        timerTaskWeakReference.clear();
    }

    /**
     * Disables the close button and starts a worker thread. Each pass decrements first, sleeps one
     * second, then posts a label update. Starting at 3, the button reads "2S…", "1S…" and "0S…" at
     * one-second steps. Once the value goes below zero, the UI runnable stops the loop, re-enables
     * the button and shows Back.
     */
    public void startCountdown() {
        // 倒计时结束后显示返回按钮
        countingDown = true;
        closeButton.setEnabled(false);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (countingDown) {
                    countdownSeconds--;
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The worker may decrement once more before this runnable clears the
                            // flag. The next pass then also sees a negative value and simply
                            // repeats the same enable step.
                            if (countdownSeconds < 0) {
                                countingDown = false;
                                closeButton.setEnabled(true);
                                closeButton.setText(R.string.Back);
                            } else {
                                closeButton.setText(countdownSeconds + "S" + activityContext.getString(R.string.Can_be_closed_after));
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("HandlerAndTimer", "HandlerAndTimer");
        }
    };


    /**
     * Only the first back press (repeat count 0) is consumed; key repeats and every other key go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁用返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("RefundActivity", "onRestart: 重新启动");
    }
}
