/*
 * Shows the signed-in user's account page and routes to password change, phone binding, customer
 * service or account switching. onCreate binds views and click handlers. onResume fetches user
 * info every time the screen resumes, stores it in _usersResponse and fills the username and phone
 * rows. The bind-phone and service handlers read _usersResponse, so they see whatever the latest
 * successful fetch left there, or the empty default before any fetch succeeds. Each handler that
 * opens another screen finishes this activity, as do the back and logout buttons.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.MKSDK;
import com.mk.sdk.common.MKMacro;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKUserCenterActivity extends MKBaseActivity {
    /**
     * Starts as an empty response so click handlers have an object to read before the first fetch
     * succeeds; it is replaced on each successful fetch and left unchanged on failure.
     */
    MKUsersResponse _usersResponse = new MKUsersResponse();

    TextView _usernameTV;
    TextView _phoneTV;
    TextView _phonedescTV;
    View _usernameLL;
    View _phoneLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.LAYOUT, "mk_usercenter_layout"));
        RelativeLayout updatePasswordRL = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_updatepasswordbutton_rl"));
        RelativeLayout bindPhoneRL = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_bindphonebutton_rl"));
        RelativeLayout serviceRL = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_servicebutton_rl"));
        RelativeLayout logoutRL = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_logoutbutton_rl"));
        Button backBtn = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_back_btn"));

        _usernameTV = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_username_tv"));
        _phoneTV = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phone_tv"));
        _phonedescTV = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phonedesc_tv"));

        _phoneLL = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phone_ll"));
        _usernameLL = findViewById(MKResourceHelper
                .getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_username_ll"));

        //返回按钮
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKUserCenterActivity.this.finish();
            }
        });

        //修改密码按钮
        updatePasswordRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the password screen and finishes this one; that screen's back button
                // starts a fresh MKUserCenterActivity instead of returning to this instance.
                Intent intent = new Intent(MKUserCenterActivity.this, MKUpdatePasswordActivity.class);
                startActivity(intent);
                MKUserCenterActivity.this.finish();

                MKUIUtils.pushViewAnim(MKUserCenterActivity.this);
            }
        });
        //绑定手机按钮
        bindPhoneRL.setOnClickListener(new View.OnClickListener() {
            // A phone counts as already bound only when its number has exactly 11 characters, and
            // then a toast replaces navigation. Otherwise MKPhoneLoginActivity opens with
            // MK_CodeType set to 3, and this screen finishes.
            @Override
            public void onClick(View v) {
                //如果已经有手机了，蹭掉绑定的功能
                if (_usersResponse.getPhoneNumber().length() == 11) {
                    MKUIUtils.showToast(MKUserCenterActivity.this, "已绑定手机");
                } else {
                    Intent intent = new Intent(MKUserCenterActivity.this, MKPhoneLoginActivity.class);
                    intent.putExtra(MKMacro.MK_CodeType, 3);
                    startActivity(intent);
                    MKUserCenterActivity.this.finish();
                    MKUIUtils.pushViewAnim(MKUserCenterActivity.this);
                }
            }
        });
        //客服按钮
        serviceRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKUserCenterActivity.this, MKServiceActivity.class);
                // Passes the current _usersResponse as a Gson JSON string under the usersResponse
                // key; before the first fetch succeeds, this is the serialized default instance.
                intent.putExtra("usersResponse", new Gson().toJson(_usersResponse));
                startActivity(intent);
                MKUserCenterActivity.this.finish();
                MKUIUtils.pushViewAnim(MKUserCenterActivity.this);
            }
        });
        //切换账号
        logoutRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the current user and stores false under isAutoLogin before invoking the
                // logout callback, so the callback runs after session state is reset; the callback
                // is optional and skipped when none is registered.
                MKSDK.getInstance().setCurrentUser(null);
                MKSharedPreferencesUtils.setParam(MKSDK.getInstance().getContext(), "isAutoLogin", false);
                if (MKSDK.getInstance().getSdkLogoutCallback() != null) {
                    MKSDK.getInstance().getSdkLogoutCallback().logout();
                }
                MKUserCenterActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another activity, so the displayed info is
        // fetched again each time rather than once in onCreate.
        MKUsersManager.getUserCenterInfo(new MKCallback.IMKGetUserCenterInfoCallback() {
            @Override
            public void getUserCenterInfoSuccess(MKUsersResponse usersResponse) {
                _usersResponse = usersResponse;
                _usernameTV.setText(usersResponse.getUsername());
                _usernameLL.setVisibility(View.VISIBLE);
                // The phone row is shown only when the number has exactly 11 characters, the same
                // test the bind-phone handler uses; any other length hides it.
                if (usersResponse.getPhoneNumber().length() == 11) {
                    MKBizUtils.mkPrivateLogE(usersResponse.getPhoneNumber());
                    _phoneTV.setText(usersResponse.getPhoneNumber());
                    _phoneLL.setVisibility(View.VISIBLE);
                } else {
                    _phoneLL.setVisibility(View.GONE);
                }
            }

            // Failure is ignored: views keep their previous contents, and the username row is made
            // visible only by a success.
            @Override
            public void managerFail(String msg) {

            }
        });
    }
}
