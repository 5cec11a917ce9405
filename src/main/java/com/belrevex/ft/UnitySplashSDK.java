/*
 * Overlays a full-screen splash image on the Unity activity and later fades it away. onCreate
 * posts onShowSplash to the UI thread. That method loads the image bytes through MainActivity,
 * builds a white RelativeLayout holding a center-cropped ImageView, fades it in and adds it over
 * the existing content. onHideSplash, also posted to the UI thread, fades the layout out and then
 * sets it GONE. The singleton's bgView, mLayout and isHide fields allow one showing: once the
 * views exist or a hide has run, later show requests do nothing.
 */
package com.belrevex.ft;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class UnitySplashSDK {
    private ImageView bgView = null;
    private UnityPlayer mUnityPlayer = null;
    RelativeLayout mLayout;
    /**
     * Created lazily by getInstance; all callers share this one instance and its splash state.
     */
    private static UnitySplashSDK mInstance;
    /**
     * Set by the first onHideSplash and never reset, so a hide that runs before the show blocks
     * the splash for good.
     */
    Boolean isHide = false;

    public static UnitySplashSDK getInstance() {
        if (mInstance == null) {
            synchronized (UnitySplashSDK.class) {
                if (mInstance == null) {
                    mInstance = new UnitySplashSDK();
                }
            }
        }
        return mInstance;
    }

    public void onCreate(final MainActivity activity, Bundle savedInstanceState) {
        // Needs UnityPlayer.currentActivity to be set; the conditions are checked when the
        // runnable runs on the UI thread, after any hide already queued there.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (UnitySplashSDK.this.bgView == null && UnitySplashSDK.this.mLayout == null && !UnitySplashSDK.this.isHide) {
                    UnitySplashSDK.this.onShowSplash(activity, "texture/splash.png");
                }
            }
        });
    }

    /**
     * Waits 500 ms, then fades from transparent to opaque over 1500 ms while slowing down, so the
     * splash is fully opaque about 2000 ms after it starts.
     */
    private Animation GetFadeInAnimation() {
        Animation objAnimation = new AlphaAnimation(0.0f, 1.0f);
        objAnimation.setInterpolator(new DecelerateInterpolator());
        objAnimation.setDuration(1500L);
        objAnimation.setStartOffset(500L);
        AnimationSet objAnimationSet = new AnimationSet(false);
        objAnimationSet.addAnimation(objAnimation);
        return objAnimationSet;
    }

    /**
     * Starts at once and fades from opaque to transparent over 500 ms while speeding up.
     */
    private Animation GetFadeOutAnimation() {
        Animation objAnimation = new AlphaAnimation(1.0f, 0.0f);
        objAnimation.setInterpolator(new AccelerateInterpolator());
        objAnimation.setStartOffset(0L);
        objAnimation.setDuration(500L);
        AnimationSet objAnimationSet = new AnimationSet(false);
        objAnimationSet.addAnimation(objAnimation);
        return objAnimationSet;
    }

    /**
     * Creates views directly, so it must run on the UI thread; onCreate posts it there.
     */
    public void onShowSplash(MainActivity activity, String szFile) {
        if (this.bgView == null && this.mLayout == null && !this.isHide) {
            try {
                byte[] datas = activity.getFromAssetss(szFile);
                // If datas is null this throws before mLayout is assigned, which leaves the state
                // untouched so a later call can try again; bytes that don't decode give a null
                // bitmap, and the overlay then shows plain white.
                Bitmap objSplashImage = BitmapFactory.decodeByteArray(datas, 0, datas.length);
                this.mLayout = new RelativeLayout(activity);
                // Opaque white, the colour behind the image.
                this.mLayout.setBackgroundColor(Color.WHITE);
                this.bgView = new ImageView(activity);
                ViewGroup.LayoutParams bgLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.mLayout.addView(this.bgView, bgLayoutParams);
                this.bgView.setImageBitmap(objSplashImage);
                Animation objAnimation = GetFadeInAnimation();
                this.mLayout.startAnimation(objAnimation);
                this.mLayout.setVisibility(View.VISIBLE);
                // addContentView places the layout above the activity's existing content, so the
                // splash covers the Unity view.
                activity.addContentView(this.mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onHideSplash() {
        try {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Repeated hides return here, so the fade-out runs at most once.
                    if (UnitySplashSDK.this.isHide) { return; }

                    // Set before the view check, so a hide that runs while no splash exists still
                    // stops onShowSplash from showing one later.
                    UnitySplashSDK.this.isHide = true;
                    if (UnitySplashSDK.this.bgView != null && UnitySplashSDK.this.mLayout != null) {
                        Animation objAnimation = UnitySplashSDK.this.GetFadeOutAnimation();
                        objAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                Log.d("Splash", "自定义闪屏-fadeout-开始");
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Log.d("Splash", "自定义闪屏-fadeout-结束");
                                // The layout stays attached to the activity but no
                                // longer draws or takes touches.
                                UnitySplashSDK.this.mLayout.setVisibility(View.GONE);
                            }
                        });
                        // Stops any fade-in still running, for example when a hide comes one
                        // second after the show, so the fade-out runs from fully opaque.
                        UnitySplashSDK.this.mLayout.clearAnimation();
                        UnitySplashSDK.this.mLayout.startAnimation(objAnimation);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
