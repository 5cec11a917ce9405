/*
 * Shows an entry screen with three image buttons, each leading to a different account screen:
 * one-key registration, phone registration, or login with an existing account. Each button starts
 * its target activity, finishes this one so it does not stay on the back stack, and then plays the
 * push transition. The layout and every view ID are looked up by resource name at runtime through
 * MKResourceHelper instead of through generated R constants.
 */
package com.mk.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mk.sdk.common.MKMacro;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKMainActivity extends MKBaseActivity {

    ImageView _onekeyRegisterButton, _phoneRegisterButton, _userLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout name and the three ID names below must match resources in the host package,
        // because they are resolved as strings.
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_main_layout"));

        _onekeyRegisterButton = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_onekeyregister_button"));
        _phoneRegisterButton = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phoneregister_button"));
        _userLoginButton = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_userlogin_button"));

        _onekeyRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKMainActivity.this, MKRegisterActivity.class);
                // MK_RegisterType carries 2 to the register screen as its mode value.
                intent.putExtra(MKMacro.MK_RegisterType, 2);//一键注册
                MKMainActivity.this.startActivity(intent);
                // Finishing here means pressing back on the register screen does not return to
                // this menu.
                MKMainActivity.this.finish();
                // The transition call comes last, after both the new activity is started and this
                // one is finished.
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });

        _phoneRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKMainActivity.this, MKPhoneLoginActivity.class);
                // Phone registration reuses the phone login screen and tells it apart by passing
                // MK_CodeType 1.
                intent.putExtra(MKMacro.MK_CodeType, 1); //手机注册
                MKMainActivity.this.startActivity(intent);
                MKMainActivity.this.finish();
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });

        _userLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login passes no extras, unlike the two register buttons.
                Intent intent = new Intent(MKMainActivity.this, MKLoginActivity.class);
                MKMainActivity.this.startActivity(intent);
                MKMainActivity.this.finish();
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });

    }

}
