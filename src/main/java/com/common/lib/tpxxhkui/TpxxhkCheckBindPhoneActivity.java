/*
 * Prompts the user to bind a phone. The "don't remind again" row is hidden when the stored
 * bind-mobile status equals 1 and shown for any other status. The save-and-start control just
 * closes the screen, and the account-security control opens CheckBindSucceeActivity and then
 * closes it.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.ResourceUtils;

/**
 * 提示绑定手机的界面
 */
public class TpxxhkCheckBindPhoneActivity extends TpxxhkBaseActivity implements View.OnClickListener {

    /**
     * 账户安全
     */
    private AppCompatTextView accountSecurityText;

    /**
     * 不再提示
     */
    private View notRemindLayout;
    /**
     * 保存并开始游戏
     */
    private AppCompatTextView saveStartGameText;

    /**
     * Saves the caller in TpxxhkDataStore and opens this screen with CLEAR_TOP and request code
     * 1002. Unlike the platform screen, the caller is not finished.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, TpxxhkCheckBindPhoneActivity.class);
            TpxxhkDataStore.getInstance().setContext(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        // 设置布局
        setContentView("activity_checkbindphoneakwjjw");
    }

    @Override
    protected void findViewById() {
        accountSecurityText = (AppCompatTextView) findViewById("account_security");
        saveStartGameText = (AppCompatTextView) findViewById("view_save_start_game");
        notRemindLayout = findViewById("textnotremind_rl");
        // When no bind-mobile bean is stored, the row keeps whatever visibility the layout gives
        // it.
        if (TpxxhkDataStore.getInstance().getBindMobileBean() != null) {
            if (1 == TpxxhkDataStore.getInstance().getBindMobileBean().getData().getStatus()) {
                notRemindLayout.setVisibility(View.GONE);
            } else {
                notRemindLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        accountSecurityText.setOnClickListener(this);
        saveStartGameText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(mContext, "view_save_start_game")) {
            finish();
        } else if (v.getId() == ResourceUtils.getId(mContext, "account_security")) {
            // The next screen is started before this one finishes, so the user moves straight to
            // it.
            CheckBindSucceeActivity.start(mContext);
            finish();
        }
    }
}
