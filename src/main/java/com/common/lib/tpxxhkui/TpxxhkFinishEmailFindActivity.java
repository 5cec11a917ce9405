/*
 * Shows the email sent over by the reset step, and its finish button closes the page. If no token
 * is saved, the button first opens the login page.
 */
package com.common.lib.tpxxhkui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

/**
 * 邮箱找回完成
 */
public class TpxxhkFinishEmailFindActivity extends TpxxhkBaseActivity {
    private Context context = this;
    private String email;
    private String token;
    private View finishButton;//完成按钮
    private TextView emailText;

    @Override
    protected void gameGetExtraParams() {
        // Defaults to "", so a missing key counts as empty in onClick.
        token = (String) SharedPreferenceUtil.getPreference(context,"token","");
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_finishemailcodedaddw");
    }

    @Override
    protected void findViewById() {
        finishButton = findViewById("finish_emali_button");
        emailText = (TextView) findViewById("finish_emali_text");
    }

    @Override
    protected void gameProcessLogic() {
        // Read in gameProcessLogic, which uses emailText, so it needs findViewById to have bound
        // the view first.
        email = getIntent().getStringExtra("email");
        LogUtils.e("email  ----  >   "+email);
        emailText.setText(email);
    }

    @Override
    protected void gameSetListener() {
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "finish_emali_button")){//完成
            // With no saved token the login page is opened. FLAG_ACTIVITY_CLEAR_TOP removes
            // activities above an existing login instance in the task. In both cases this page
            // then finishes.
            if (TextUtils.isEmpty(token)){
                Intent intent = new Intent(context, TpxxhkLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }
}
