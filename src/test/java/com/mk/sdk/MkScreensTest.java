package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.host.BackendServer;
import com.google.gson.Gson;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.activity.pay.MKPayActivity;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKCodeLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.ui.activity.users.MKResetPasswordActivity;
import com.mk.sdk.ui.activity.users.MKServiceActivity;
import com.mk.sdk.ui.activity.users.MKUpdatePasswordActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MkScreensTest {

    @Test
    public void everyScreenOpensWithItsLayout() throws Exception {
        BackendServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MKSDK.getInstance().mkInit(game, 1, 1, "key", "", "", "", new MKSDK.IMKSDKInitCallback() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail(String msg) {
            }
        });

        MKOrder order = new MKOrder();
        order.setOrderId("cp-1");
        order.setTotalFee(600);
        Object[][] screens = {
                {MKMainActivity.class, "mk_main_layout", null},
                {MKLoginActivity.class, "mk_login_layout", null},
                {MKAutoLoginActivity.class, "mk_autologin_layout", null},
                {MKRegisterActivity.class, "mk_userregister_layout", null},
                {MKPhoneLoginActivity.class, "mk_phonelogin_layout", null},
                {MKCodeLoginActivity.class, "mk_codelogin_layout", null},
                {MKResetPasswordActivity.class, "mk_resetpassword_layout", null},
                {MKUpdatePasswordActivity.class, "mk_userupdate_layout", null},
                {MKUserCenterActivity.class, "mk_usercenter_layout", null},
                {MKServiceActivity.class, "mk_service_layout", null},
                {MKPayActivity.class, "mk_list_layout", new Gson().toJson(order)},
                {MKWebActivity.class, "mk_webview_layout", null},
                {MKExitActivity.class, "mk_exitdialog_layout", null},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("order", (String) screen[2])
                    .putExtra("orderString", "http://127.0.0.1:" + BackendServer.PORT + "/pay/1");
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertNotNull(type.getSimpleName(), content);
            int layout = activity.getResources().getIdentifier((String) screen[1], "layout", activity.getPackageName());
            // the root view of the inflated layout is the one the layout file declares
            View expected = activity.getLayoutInflater().inflate(layout, null);
            assertEquals(type.getSimpleName(), expected.getClass(), content.getClass());
        }
    }
}
