/*
 * Keeps one shared floating button in the activity's window: a 45dp square that is added hidden,
 * shown at a chosen edge and height, dragged by touch, and opens the SDK user center on a tap. The
 * touch listener and a background idle thread share floatViewIdleTime. A release sets it to 1, the
 * thread raises it every 1.5s, and after ten ticks a main-looper handler tucks the button partly
 * off-screen. Call createGameSDKFloatView first, then showGameSDKFloatView to display it, and
 * destroyFloatView to remove it.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mk.sdk.MKSDK;
import com.mk.sdk.utils.MKResourceHelper;

public class GameSDKFloatView {
    private static GameSDKFloatView instance;
    private Activity activity;
    private WindowManager.LayoutParams wmParams;
    private WindowManager floatWindowManager;
    private ViewGroup floatLayout;

    /**
     * Press point inside the button, in view coordinates, used only to measure how far a touch has
     * moved.
     */
    private float downx = 0;
    private float downy = 0;
    /**
     * Set once a touch moves more than 20px, so the release is handled as a drag end rather than a
     * tap.
     */
    private boolean isMoveEvent = false;

    private Handler floatViewIdleHandler;
    private Thread idleThread;
    /**
     * Positive values count idle ticks, and -2 pauses counting until the next touch release sets
     * it back to 1.
     */
    private int floatViewIdleTime = 1;
    /**
     * Read by the idle thread on each tick, so setting it ends that thread within about 1.5s.
     */
    private boolean isExitSDK = false;

    private GameSDKFloatView() {
    }

    public static GameSDKFloatView getInstance() {
        if (instance == null) {
            instance = new GameSDKFloatView();
        }
        return instance;
    }

    /**
     * Gravity LEFT|TOP makes x and y offsets from the display's top-left corner. The side is 45dp
     * in pixels, so a density of 3.0 gives 135px.
     */
    private WindowManager.LayoutParams createWMParams() {
        WindowManager.LayoutParams wmparams = new WindowManager.LayoutParams();
        wmparams.format = PixelFormat.TRANSLUCENT; // 设置图片格式，效果为背景透明
        // 设置Window flag
        wmparams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 左上角
        wmparams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        DisplayMetrics densityMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(densityMetrics);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        wmparams.width = wmparams.height = (int) (45 * density);
        wmparams.x = 0;
        wmparams.y = 0;
        return wmparams;
    }

    /**
     * Stores the activity, replaces any button still attached, inflates the layout and adds it to
     * the window as GONE. The inflated layout must contain a view tagged float_ib for the listener
     * to attach.
     */
    public void createGameSDKFloatView(Activity activity) {

        this.activity = activity;

        // 避免重复创建浮点view
        if (floatLayout != null && floatWindowManager != null && floatLayout.getParent() != null) {
            floatWindowManager.removeView(floatLayout);
            floatLayout = null;
        }

        floatWindowManager = activity.getWindowManager();

        int floatViewId = MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, "mk_float_view");

        floatLayout = (ViewGroup) LayoutInflater.from(activity).inflate(floatViewId, null);
        ImageButton floatButton = floatLayout.findViewWithTag("float_ib");

        int logoId = MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.DRAWABLE, "mk_floatlogo_icon");
        floatButton.setBackgroundResource(logoId);
        wmParams = createWMParams();
        // 显示myFloatView图像
        floatWindowManager.addView(floatLayout, wmParams);
        DisplayMetrics densityMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(densityMetrics);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        final float density = dm.density;
        // Same 45dp size as wmParams.width, captured as a final value for the handler and touch
        // listener below.
        final int floatIgSize = (int) (45 * density);
        final Display mDisplay = floatWindowManager.getDefaultDisplay();
        // Added but hidden. Only showGameSDKFloatView makes it visible and starts idle counting.
        floatLayout.setVisibility(View.GONE);
        // Bound to the main looper so the idle thread's message leads to a layout update on the
        // main thread rather than on the idle thread.
        floatViewIdleHandler = new Handler(activity.getApplicationContext().getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int width = mDisplay.getWidth();
                // Matches the sendEmptyMessage(10) posted by the idle thread.
                if (msg.what == 10) {
                    // Bails out after destroyFloatView or while hidden. isShowFloatView also sets
                    // the counter to -2 in the hidden case.
                    if (wmParams == null || floatWindowManager == null || !isShowFloatView()) {
                        return;
                    }
                    // Tucks toward the nearer side, leaving a third visible. With width 1080 and
                    // size 135, the left side gives x = -90 and the right side gives x = 1080 - 45
                    // = 1035.
                    if (wmParams.x < width / 2) {
                        wmParams.x = -floatIgSize * 2 / 3;
                    } else {
                        wmParams.x = width - floatIgSize / 3;
                    }
                    floatWindowManager.updateViewLayout(floatLayout, wmParams);
                    setFloatMenuDismiss();
                }
            }
        };
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // -2 keeps the idle thread from counting while the finger is down.
                        floatViewIdleTime = -2;
                        isMoveEvent = false;
                        downx = event.getX();
                        downy = event.getY();
                        // 按下时停止空闲计时
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves under 20px on both axes still count as a tap. Past that, the
                        // button is centred under the finger using raw screen coordinates.
                        if (Math.abs(event.getX() - downx) > 20 || Math.abs(event.getY() - downy) > 20) {
                            isMoveEvent = true;
                            wmParams.x = (int) event.getRawX() - floatIgSize / 2;
                            wmParams.y = (int) event.getRawY() - floatIgSize / 2;
                            floatWindowManager.updateViewLayout(floatLayout, wmParams);
                            setFloatMenuDismiss();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // Restarts idle counting. Ten more 1.5s ticks, about 15s, raise it past 10
                        // and trigger the tuck.
                        floatViewIdleTime = 1;
                        int width = mDisplay.getWidth();
                        int height = mDisplay.getHeight();
                        if (!isMoveEvent) {

                            // On a tap, a tucked button is pulled fully back on screen first. With
                            // width 1080 and size 135, x = 1035 becomes 945, and on the left, x =
                            // -90 becomes 0.
                            if (event.getRawX() > width / 2) {
                                if (wmParams.x > width - floatIgSize) {
                                    wmParams.x = width - floatIgSize;
                                    floatWindowManager.updateViewLayout(floatLayout, wmParams);
                                }
                                showUserCenter();
                            } else {
                                if (wmParams.x < 0) {
                                    wmParams.x = 0;
                                    floatWindowManager.updateViewLayout(floatLayout, wmParams);
                                }
                                showUserCenter();
                            }
                        } else {
                            wmParams.x = (int) event.getRawX() - floatIgSize / 2;
                            wmParams.y = (int) event.getRawY() - floatIgSize / 2;

                            // Keeps a drop near the bottom on screen. With height 1920 and size
                            // 135, release within 135px of the bottom sets y = 1920 - 202 = 1718.
                            // x then snaps flush to the side holding the finger.
                            if (height - wmParams.y < floatIgSize) {
                                wmParams.y = height - floatIgSize * 3 / 2;
                            }
                            if (event.getRawX() > width / 2) {
                                wmParams.x = width - floatIgSize;
                            } else {
                                wmParams.x = 0;
                            }
                            floatWindowManager.updateViewLayout(floatLayout, wmParams);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isMoveEvent = false;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });

    }

    private void showUserCenter() {
        MKSDK.getInstance().mkCenter();

    }

    /**
     * leftOrRight 0 docks left, and any other value docks right, flush with the right edge.
     * topPercent is a fraction of the display height, so 0.3 on 1920 gives y = 576. This does
     * nothing but log if createGameSDKFloatView has not added the view.
     */
    public void showGameSDKFloatView(int leftOrRight, double topPercent, boolean isShow) {
        if (floatWindowManager == null || floatLayout == null || floatLayout.getParent() == null) {
            Log.e("showFloatView", "show_floatviwe_before_create");
            return;
        }
        if (isShow) {
            // Visibility is set before startFloatViewIdleTime because that method returns without
            // starting a thread unless the button is shown.
            floatLayout.setVisibility(View.VISIBLE);
            Display mDisplay = floatWindowManager.getDefaultDisplay();
            int width = mDisplay.getWidth();
            int height = mDisplay.getHeight();
            if (leftOrRight == 0) {
                wmParams.x = leftOrRight;
            } else {
                wmParams.x = width - wmParams.width;
            }
            startFloatViewIdleTime();
            wmParams.y = (int) (height * topPercent);
            floatWindowManager.updateViewLayout(floatLayout, wmParams);
        } else {
            floatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates at most one polling thread per shown button. It ticks every 1.5s and ends once
     * destroyFloatView sets isExitSDK or drops it.
     */
    private void startFloatViewIdleTime() {
        if (!isShowFloatView()) {
            return;
        }
        if (idleThread == null) {
            isExitSDK = false;
            idleThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.e("floatViewIdelTime", floatViewIdleTime + "");
                    while (true) {
                        try {
                            Thread.sleep(1500);
                            if (isExitSDK || idleThread != Thread.currentThread()) {
                                break;
                            } else if (floatViewIdleTime > 0 && isShowFloatView()) {
                                floatViewIdleTime++;
                                if (floatViewIdleTime > 10) {
                                    floatViewIdleHandler.sendEmptyMessage(10);
                                    // Setting -2 right after posting gives one tuck per idle
                                    // period. The next touch release restarts counting.
                                    floatViewIdleTime = -2;
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            idleThread.start();
        }
    }

    /**
     * Besides answering, a hidden or missing button resets the counter to -2, so hiding pauses
     * idle counting.
     */
    private boolean isShowFloatView() {
        if (floatLayout != null && floatLayout.isShown()) {
            return true;
        } else {
            floatViewIdleTime = -2;
            return false;
        }
    }

    /**
     * Removes the window and lets the idle thread exit on its next tick. The fields are nulled, so
     * the button must be created again before showing, which starts a new idle thread.
     */
    public void destroyFloatView() {
        if (floatLayout != null && floatWindowManager != null && floatLayout.getParent() != null) {
            floatWindowManager.removeView(floatLayout);
        }
        // The flag is set before idleThread is cleared, and either one alone stops the old thread
        // on its next tick.
        isExitSDK = true;
        idleThread = null;
        floatLayout = null;
        floatWindowManager = null;
        wmParams = null;
    }

    private void setFloatMenuDismiss() {
    }
}
