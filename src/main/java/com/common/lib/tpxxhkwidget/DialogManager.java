package com.common.lib.tpxxhkwidget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.lib.R;
import com.common.lib.tpxxhkui.TpxxhkGiftbagActivity;

/**
 * The gift-bag entry over the game's screen; a tap hides it and opens the gift-bag page, and the
 * page shows it again when it closes.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    private Activity host;
    private View entry;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void showGiftBag(final Activity activity) {
        host = activity;
        if (entry != null) {
            return;
        }
        entry = LayoutInflater.from(activity).inflate(R.layout.tpxxhk_gift_entry, null);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGiftBag(activity);
                TpxxhkGiftbagActivity.start(activity);
            }
        });
        activity.addContentView(entry, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void hideGiftBag(Activity activity) {
        if (entry != null && entry.getParent() != null) {
            ((ViewGroup) entry.getParent()).removeView(entry);
        }
        entry = null;
    }

    /** Shows the entry again over the game's screen (context is the closing gift-bag page). */
    public void show(Context context) {
        if (host != null && !host.isFinishing()) {
            showGiftBag(host);
        }
    }
}
