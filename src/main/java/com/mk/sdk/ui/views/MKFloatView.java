/*
 * Shows a draggable logo window, a RelativeLayout holding a 35x47dp image, placed at the left edge
 * and vertically centred. Dragging moves the window with the finger. Releasing snaps it to the
 * nearer side and restarts a 5s CountDownTimer, whose finish posts IDLE_ANIMATION to play a left
 * or right edge animation. A release while the window's left sits at 0 or at screen width minus
 * view width removes the window and opens the SDK user center. Window manager, layout params and
 * instance are static, and removeFloatView clears them.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mk.sdk.MKSDK;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKDimensionUtils;
import com.mk.sdk.utils.ui.MKScreenUtils;

public class MKFloatView extends RelativeLayout {
    /**
     * Static and reassigned by initView on every construction, so the newest view's settings win.
     */
    private static WindowManager.LayoutParams mLayoutParams;
    private static WindowManager mWindowManager;
    private static MKFloatView instance;
    private static final int IDLE_ANIMATION = 257;
    private TimeCount mTimeCount;
    private Activity mActivity;
    private ImageView mImageView;
    /**
     * In-view touch point and screen touch point, with the status bar height taken off the y
     * value. Screen minus in-view gives the window's top-left.
     */
    private float xInView,yInView,xInScreen,yInScreen;
    /**
     * Own flag returned by the isShown override. showFloatView sets it and removeFloatView clears
     * it.
     */
    private boolean isShown;

    public MKFloatView(Activity c) {
        this(c,null);
    }

    public MKFloatView(Activity context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MKFloatView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = context;
        initView(context);
    }

    /**
     * After removeFloatView sets instance to null, the next call builds a new view, which sets the
     * statics again.
     */
    public static synchronized  MKFloatView getInstance(Activity context){
        if(instance==null){
            instance = new MKFloatView(context);
        }
        return instance;
    }

    private void initView(Activity context ) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fires onFinish after 5s, which posts IDLE_ANIMATION. The 1s ticks only mark the timer as
        // running.
        mTimeCount = new TimeCount(5000,1000);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type=WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format=PixelFormat.RGBA_8888;
        mLayoutParams.flags= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                ;
        mLayoutParams.gravity= Gravity.LEFT|Gravity.TOP;
        mLayoutParams.width= MKDimensionUtils.dp2px(context,35);
        mLayoutParams.height=MKDimensionUtils.dp2px(context,47);
        mLayoutParams.x=0;
        // Centres vertically. A 1920px screen with a 141px height gives y = 960 - 70 = 890.
        mLayoutParams.y=MKScreenUtils.getScreenHeight(context)/2 - mLayoutParams.height/2 ;
        mImageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mLayoutParams.width,mLayoutParams.height);

        mImageView.setLayoutParams(params);
        mImageView.setImageResource(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.DRAWABLE,"mk_floatlogo_icon"));
        mImageView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        addView(mImageView);
    }

  @SuppressLint("ClickableViewAccessibility")
@Override
    public boolean onTouchEvent(MotionEvent event) {

      int action = event.getAction();
      switch (action){
          case MotionEvent.ACTION_DOWN:
              // A press stops any running idle animation and pending timer so neither fires during
              // a drag.
              mImageView.clearAnimation();
              if(mTimeCount.isStart){
                  mTimeCount.cancel();
              }
              xInView = event.getX();
              yInView = event.getY();
              xInScreen = event.getRawX();
              // The status bar height is taken off here and on MOVE alike, so every y that
              // updateViewPosition receives has the same offset.
              yInScreen = event.getRawY() - MKScreenUtils.getStatusHeight(mActivity);
              break;
          case MotionEvent.ACTION_MOVE:
              xInScreen = event.getRawX();
              yInScreen = event.getRawY() - MKScreenUtils.getStatusHeight(mActivity);
              updateViewPosition();
              break;
          case MotionEvent.ACTION_UP:
              // With no movement this equals the window's current left edge. For example, rawX 20
              // with getX 20 gives 0, which counts as a tap at the left edge.
              float xDistance = xInScreen - xInView;
              if(xDistance == 0 || xDistance ==  MKScreenUtils.getScreenWidth(mActivity)-mLayoutParams.width){
                  removeFloatView();
                  MKSDK.getInstance().mkCenter();
                  break;
              }
              // The left half sets x to 0, and the right half sets x to the full screen width.
              if(xDistance <= MKScreenUtils.getScreenWidth(mActivity)/2){
                  xInScreen = 0;
                  xInView = 0;
              }else{
                  xInScreen = MKScreenUtils.getScreenWidth(mActivity);
                  xInView = 0;
              }
              updateViewPosition();
              if (mTimeCount.isStart) {
                  mTimeCount.cancel();
              }
              // Each drag release restarts the 5s timer, so the idle animation plays 5s after the
              // last move.
              mTimeCount.start();
              break;
          default:
              break;
      }

        return false;
    }

  public void showFloatView(){
      MKBizUtils.mkPrivateLogE("显示悬浮窗");
     // Nothing is shown while the current user's token is empty.
     if(MKSDK.getInstance().getCurrentUser().getToken().isEmpty()){
         return;
     }
      // Adds the window the first time and only repositions it after that, so repeated calls never
      // add it twice.
      if(getParent() == null){
          mWindowManager.addView(this, mLayoutParams);
      }else{
          mWindowManager.updateViewLayout(this,mLayoutParams);
      }

      isShown = true;

      if (mTimeCount.isStart) {
          mTimeCount.cancel();
      }

      mTimeCount.start();
  }

  /**
   * Detaches the window and clears the shared statics and the image. The timer is cancelled so no
   * idle animation is posted afterwards.
   */
  public  void removeFloatView(){
      MKBizUtils.mkPrivateLogE("移除悬浮窗");
      if(getParent()!=null) {
          mWindowManager.removeViewImmediate(this);
      }
        mWindowManager = null;
        mLayoutParams = null;
        instance = null;
        if(mImageView != null){
            removeView(mImageView);
            mImageView = null;
        }
      isShown = false;
      if(mTimeCount.isStart)
          mTimeCount.cancel();
  }

   private void updateViewPosition(){
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(this,mLayoutParams);
    }

    @Override
    public boolean isShown() {
        MKBizUtils.mkPrivateLogE("isShown = "+isShown);
        return isShown;
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructed the
     * view.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IDLE_ANIMATION) {
                if(instance!=null){
                    if(instance.getParent()!=null){
                        if(mImageView!=null){
                            Animation animation = null;
                            // A window whose left lies past half the screen width plays the
                            // right-side animation, and any other plays the left-side one.
                            if(xInScreen-xInView > MKScreenUtils.getScreenWidth(mActivity)/2){
                                 animation = AnimationUtils.loadAnimation(mActivity, MKResourceHelper.getResourcesByIdentifier(mActivity, MKResourceHelper.ResourceType.ANIM,"mk_float_right_anim"));
                            }else {
                                 animation = AnimationUtils.loadAnimation(mActivity, MKResourceHelper.getResourcesByIdentifier(mActivity, MKResourceHelper.ResourceType.ANIM,"mk_float_left_anim"));
                            }
                            mImageView.setAnimation(animation);
                            mImageView.startAnimation(animation);
                        }else{
                            MKBizUtils.mkPrivateLogE("mImageView == null");
                        }
                    }else{
                        MKBizUtils.mkPrivateLogE("instance.getParent() == null");
                    }
                }else{
                    MKBizUtils.mkPrivateLogE("instance == null");
                }
            }
        }
    };
    /**
     * isStart becomes true on the first tick and false again in onFinish, when IDLE_ANIMATION is
     * posted.
     */
    private class TimeCount extends CountDownTimer{
        boolean isStart = false;
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mHandler.sendEmptyMessage(IDLE_ANIMATION);
            isStart = false;
        }

        @Override
        public void onTick(long l) {
            isStart = true;
        }
    }

}
