/*
 * Offline-payment popup built from three image URLs passed by the caller plus an optional
 * work-order link. The close image dismisses it. The pay button opens the given link through
 * BrowserUtils. When that link is null or empty, it instead builds a work-order URL from
 * TpxxhkDataStore and the saved login token and starts TpxxhkServiceWorkorderActivity with it.
 * Both paths close the dialog.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.tpxxhkbase.TpxxhkBaseDialog;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkweb.TpxxhkServiceWorkorderActivity;
import com.common.lib.utils.BrowserUtils;
import com.common.lib.utils.ImageLoader;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

public class OfflinePayDialog extends TpxxhkBaseDialog implements View.OnClickListener {
    private Context context;
    private String backgroundUrl;
    private String buttonUrl;
    private String closeUrl;
    private ImageView closeImage;
    private ImageView backgroundImage;
    private ImageView payButton;
    private String token;
    /**
     * May be null or empty; in either case the pay button switches to the in-app work-order page.
     */
    private String workorderUrl;

    public OfflinePayDialog(Context context, String backgroundUrl, String buttonUrl, String closeUrl, String workorderUrl) {
        super(context);
        this.context = context;
        this.backgroundUrl = backgroundUrl;
        this.buttonUrl = buttonUrl;
        this.closeUrl = closeUrl;
        this.workorderUrl = workorderUrl;
    }

    @Override
    protected void dialogGetExtraParams() {
        // Saved login token, or an empty string when nothing is stored under "token".
        token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
    }

    @Override
    protected void dialoggameLoadViewLayout() {
        setContentView("dialog_offinepayjsjhw");
    }

    @Override
    protected void dialoggameSetListener() {
        payButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    protected void dialoginitview() {
        // The context is cast to Activity here and in onClick, so this dialog needs an Activity
        // context.
        ImageLoader.load((Activity) context, closeUrl, closeImage);
        ImageLoader.load((Activity) context, backgroundUrl, backgroundImage);
        ImageLoader.load((Activity) context, buttonUrl, payButton);
    }

    @Override
    protected void findViewById() {
        closeImage = (ImageView) findViewById(ResourceUtils.getId(context, "offinepay_closeimage"));
        backgroundImage = (ImageView) findViewById(ResourceUtils.getId(context, "offinepay_background"));
        payButton = (ImageView) findViewById(ResourceUtils.getId(context, "offinepay_btn"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "offinepay_closeimage")) {
            dismiss();
        } else if (v.getId() == ResourceUtils.getId(context, "offinepay_btn")) {
            if (!TextUtils.isEmpty(workorderUrl)) {
                dismiss();
                BrowserUtils.openUrl((Activity) context, workorderUrl);
            } else {
                // Without a given link, open the in-app work order page
                String url = TpxxhkDataStore.getInstance().getUrlData().getWorkorderUrl() + "&token=" + token;
                LogUtils.e("FantasyOfflinepaymentDialog", "onClick:workorderUrl   " + url);
                // The URL travels to the activity as the "url" extra, and the dialog closes only
                // after the start call.
                Intent intent = new Intent(context, TpxxhkServiceWorkorderActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                dismiss();
            }
        }
    }
}
