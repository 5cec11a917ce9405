/*
 * Shows customer-service contact details and copies any of them to the clipboard on tap. The
 * details arrive as a JSON string in the "usersResponse" extra, which Gson turns back into an
 * MKUsersResponse. When that yields null, the three text views keep their layout text. Back opens
 * MKUserCenterActivity and then finishes this screen.
 */
package com.mk.sdk.ui.activity.users;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * @Description:客服Activity
 */
public class MKServiceActivity extends MKBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置window显示的View
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_service_layout"));
        final TextView phoneNumberText = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_sdk_servicephone_tv"));
        final TextView serviceQQText = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_sdk_serviceqq_tv"));
        final TextView playerGroupQQText = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_sdk_palyergroupqq_tv"));
        Button back = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_back_btn"));
        String strJson = getIntent().getStringExtra("usersResponse");
        // Gson returns null for a null string, which is the case when the extra is missing.
        // Malformed JSON makes fromJson throw instead.
        MKUsersResponse response = new Gson().fromJson(strJson, MKUsersResponse.class);
        //设置控件显示客服电话，客服QQ群，游戏玩家QQ群
        if (null != response) {
            // The phone, player group and service group views are each filled from their own
            // getter.
            phoneNumberText.setText(response.getServiceMobile());
            playerGroupQQText.setText(response.getQQPlayerGroup());
            serviceQQText.setText(response.getQQServiceGroup());
        }

        //对以上三个控件进行点击监听事件，并且复制到粘贴板
        serviceQQText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied value is whatever the view currently shows, so it is the layout's
                // text when no response was parsed.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(serviceQQText.getText());
                MKUIUtils.showToast(MKServiceActivity.this, "复制成功");
            }
        });
        //对以上三个控件进行点击监听事件，并且复制到粘贴板
        playerGroupQQText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This applies the same copy-and-toast behaviour to the player group text.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(playerGroupQQText.getText());
                MKUIUtils.showToast(MKServiceActivity.this, "复制成功");

            }
        });

        //对以上三个控件进行点击监听事件，并且复制到粘贴板
        phoneNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(phoneNumberText.getText());
                MKUIUtils.showToast(MKServiceActivity.this, "复制成功");
            }
        });

        // 返回按钮点击事件
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new user-center activity is started instead of returning through the back
                // stack, and then this screen is finished.
                Intent localIntent = new Intent(MKServiceActivity.this, MKUserCenterActivity.class);
                MKServiceActivity.this.startActivity(localIntent);
                MKServiceActivity.this.finish();
                MKUIUtils.backViewAnim(MKServiceActivity.this);
            }
        });

    }
}
