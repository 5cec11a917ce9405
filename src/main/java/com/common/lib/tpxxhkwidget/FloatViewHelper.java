/*
 * Shows one float ball on top of an Activity's content and removes it again. show builds the ball
 * and makes a tap open TpxxhkMenuActivity; hide takes it off its parent. The static ball is the
 * shared state: while it is set, show does nothing, so hide must run before a ball can appear on
 * another screen.
 */
package com.common.lib.tpxxhkwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.lib.R;
import com.common.lib.tpxxhkui.TpxxhkMenuActivity;

/**
 * The float ball over the game's screen; a tap opens the user center.
 */
public class FloatViewHelper {
    /**
     * Set by show and cleared by hide; it is also the flag that stops a second ball.
     */
    private static View ball;

    public static void show(Context context) {
        // Only an Activity can take a content view, so any other context is ignored.
        if (ball != null || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        ball = LayoutInflater.from(activity).inflate(R.layout.tpxxhk_float_ball, null);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, TpxxhkMenuActivity.class));
            }
        });
        activity.addContentView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public static void hide(Context context) {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        // Cleared even when the ball had no parent, so the next show builds a new one.
        ball = null;
    }
}
