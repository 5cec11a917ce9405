/*
 * Shows an update guide screen with a background image, an update button and a close button. The
 * background comes from the guide image URL in the stored user info, and the button opens the
 * update URL through BrowserUtils. Close only finishes the page when doUpdate is "0"; otherwise it
 * shows a toast asking for the latest version. The first back key press is consumed, so a forced
 * update cannot be dismissed with back.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbase.TpxxhkBaseCommonApi;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.BrowserUtils;
import com.common.lib.utils.ImageLoader;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

/**
 * 更新页面
 */

public class TpxxhkGuideActivity extends TpxxhkBaseActivity {
    private ImageView backgroundImage;
    private Button guideButton;
    private Context context = this;
    private ImageView closeImage;


    public TpxxhkGuideActivity() {
        new TpxxhkBaseCommonApi();
    }

    /**
     * A null activity is ignored; otherwise the page opens with FLAG_ACTIVITY_CLEAR_TOP and
     * request code 1002 for the caller's onActivityResult.
     */
    public static void start(final Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, TpxxhkGuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_guidejwfs");
    }

    @Override
    protected void gameGetExtraParams() {
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
    }

    @Override
    protected void findViewById() {
        backgroundImage = (ImageView) findViewById("guide_background");
        guideButton = (Button) findViewById("guide_btn");
        closeImage = (ImageView) findViewById("guide_closeimage");
        // Without a guide image URL, the layout's own background is left as it is.
        if (!TextUtils.isEmpty(TpxxhkDataStore.getInstance().getUserInfo().getGuideImageUrl()))
            ImageLoader.load((Activity) context, TpxxhkDataStore.getInstance().getUserInfo().getGuideImageUrl(), backgroundImage);
    }

    @Override
    protected void gameSetListener() {
        closeImage.setOnClickListener(this);
        guideButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name when the click happens, matching how findViewById
        // looked the views up.
        if (v.getId() == ResourceUtils.getId(context,"guide_closeimage")) {
            String doUpdate = TpxxhkDataStore.getInstance().getUserInfo().getDoUpdate();
            Log.e("GuideActivity", "onClick:  --- > " + doUpdate);
            // Any value other than the string "0", including null, counts as a forced update and
            // keeps the page open.
            if ("0".equals(doUpdate)) {//非强制更新可以关闭，否则不可以关闭
                finish();
            } else {
                Toast.makeText(context, R.string.Please_download_the_latest_version, Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == ResourceUtils.getId(context, "guide_btn")) {
            BrowserUtils.openUrl((Activity) context, TpxxhkDataStore.getInstance().getUserInfo().getUpdateUrl());
        }
    }


    @Override
    protected void gameProcessLogic() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event (repeat count 0) is consumed; repeated events and all
        // other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
