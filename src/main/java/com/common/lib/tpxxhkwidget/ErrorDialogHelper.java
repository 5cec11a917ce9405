/*
 * Keeps one overlay in static fields, so every caller in the process shares the same dialog and
 * pending listener. show(context) replaces any open overlay. A later state call swaps its text and
 * posts a close on the main looper. Closing clears both fields before the listener runs. Calls are
 * meant for the main thread, since they touch the dialog's views and the timer is posted there.
 */
package com.common.lib.tpxxhkwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.common.lib.R;

/**
 * The SDK's one loading / result overlay over the current screen. show(context) opens it loading;
 * a state (2 success, 3 failure) shows that result for STATE_MILLIS, then closes the overlay and
 * calls the listener given with it. With no overlay open, a state only calls its listener.
 */
public class ErrorDialogHelper {
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILURE = 3;
    /**
     * The result stays on screen for 1000 ms before close(true) runs.
     */
    public static final long STATE_MILLIS = 1000;

    /**
     * At most one overlay; null when none is open or after close.
     */
    private static Dialog dialog;
    /**
     * The listener of the last result state given; close takes and clears it.
     */
    private static DismissListener pendingListener;

    public interface DismissListener {
        void dismiss();
    }

    /**
     * Adds nothing, so showResult(state, callback) acts exactly as showState(state, listener).
     */
    public interface DismissCallback extends DismissListener {
    }

    public static void show(Context context) {
        // Drops any open overlay without calling its pending listener, since a new loading phase
        // begins.
        close(false);
        // With a non-Activity or finishing context nothing opens and dialog stays null, so later
        // state calls only call their listener.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tpxxhk_state_dialog);
        // Not cancelable, so back and outside touches cannot close it; only a state timer or
        // dismiss/hide does.
        dialog.setCancelable(false);
        setState(STATE_LOADING);
        dialog.show();
    }

    public static void showLoading(Context context) {
        show(context);
    }

    /** Shows the failure on the open overlay, then closes it. */
    public static void show() {
        // With no overlay open this does nothing, since no listener is given.
        showState(STATE_FAILURE, null);
    }

    public static void show(int state) {
        showState(state, null);
    }

    public static void showState(int state) {
        showState(state, null);
    }

    public static void showResult(int state) {
        showState(state, null);
    }

    public static void showResult(int state, DismissCallback callback) {
        showState(state, callback);
    }

    public static void showState(int state, DismissListener listener) {
        // No overlay showing: the listener, if any, runs right away and nothing is stored.
        if (dialog == null || !dialog.isShowing()) {
            if (listener != null) {
                listener.dismiss();
            }
            return;
        }
        setState(state);
        // Loading keeps the overlay open with no timer, and the given listener is not kept.
        if (state == STATE_LOADING) {
            return;
        }
        // A later state replaces this listener. If success then failure come within 1000 ms, the
        // first timer closes the overlay and calls the failure listener; the second finds dialog
        // null and does nothing.
        pendingListener = listener;
        // Captures this overlay so a timer from an earlier one cannot close a newer overlay opened
        // by show(context).
        final Dialog shown = dialog;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == shown) {
                    close(true);
                }
            }
        }, STATE_MILLIS);
    }

    /**
     * dismiss and hide close at once and call the pending listener, without waiting for the timer.
     */
    public static void dismiss() {
        close(true);
    }

    public static void hide() {
        close(true);
    }

    /**
     * Same as showState with no listener; it shows the state rather than closing at once.
     */
    public static void dismissByType(int state) {
        showState(state, null);
    }

    private static void setState(int state) {
        // Needs dialog to be non-null; both callers check or have just created it.
        TextView text = dialog.findViewById(R.id.tpxxhk_state_text);
        // The spinner shows only while loading.
        dialog.findViewById(R.id.tpxxhk_state_progress).setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_SUCCESS) {
            text.setText(R.string.tpxxhk_state_success);
        } else if (state == STATE_FAILURE) {
            text.setText(R.string.tpxxhk_state_failure);
        } else {
            text.setText(R.string.tpxxhk_state_loading);
        }
    }

    /** Closes the overlay; with callListener, calls the listener of its state. */
    private static void close(boolean callListener) {
        // Taken and cleared first, so each listener runs at most once even if close is called
        // twice.
        DismissListener listener = pendingListener;
        pendingListener = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // its screen is already gone
            }
            // Cleared so any pending timer sees a different dialog and leaves it alone.
            dialog = null;
        }
        // The listener runs after the overlay is gone, so it may open a new overlay through
        // show(context).
        if (callListener && listener != null) {
            listener.dismiss();
        }
    }
}
