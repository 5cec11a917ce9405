/*
 * The MK SDK example: a plain game activity that calls MKSDK as a game would. It sets the
 * callbacks (each prints what it gets and keeps it in events), initialises the SDK in onCreate,
 * and offers login, role, pay, user center, logout and exit as public methods for the runner.
 */
package com.belrevex.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mk.sdk.MKSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MkGameActivity extends Activity {
    /** The game's ids and api key from the MK console. */
    static final int CP_ID = 1001;
    static final int GAME_ID = 1;
    static final String API_KEY = "mk-example-api-key";

    /** What the SDK's callbacks said, in order, e.g. "loginSuccess demo01 10001". */
    public final List<String> events = new CopyOnWriteArrayList<>();

    private int orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("MK example game");
        setContentView(view);

        MKSDK sdk = MKSDK.getInstance();
        sdk.setSdkLoginCallback(new MKSDK.IMKSDKLoginCallback() {
            @Override
            public void loginSuccess(MKUser user) {
                event("loginSuccess " + user.getUsername() + " " + user.getUserId());
            }

            @Override
            public void loginFail(String msg) {
                event("loginFail " + msg);
            }
        });
        sdk.setSdkLogoutCallback(new MKSDK.IMKSDKLogoutCallback() {
            @Override
            public void logout() {
                event("logout");
            }
        });
        sdk.setIMKSDKPayResultCallback(new MKSDK.IMKSDKPayResultCallback() {
            @Override
            public void onPaySuccess(MKOrderIdStatusModel model) {
                event("paySuccess " + model.getOrderId() + " " + model.getTotalFee());
            }

            @Override
            public void onPayFailed() {
                event("payFailed");
            }
        });
        sdk.mkInit(this, CP_ID, GAME_ID, API_KEY, "reyun-app-key", "tracking-app-key", "example", new MKSDK.IMKSDKInitCallback() {
            @Override
            public void initSuccess() {
                event("initSuccess");
            }

            @Override
            public void initFail(String msg) {
                event("initFail " + msg);
            }
        });
    }

    public void login() {
        MKSDK.getInstance().mkLogin();
    }

    public void role() {
        MKRole role = new MKRole();
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(10);
        role.setLoginTime(System.currentTimeMillis() / 1000);
        MKSDK.getInstance().mkSaveRole(role);
    }

    public void pay() {
        MKOrder order = new MKOrder();
        order.setOrderId("game-order-" + (++orderNumber));
        order.setTotalFee(600);
        order.setServerId("s1");
        order.setServerName("Server 1");
        order.setRoleId("r1");
        order.setRoleName("Hero");
        order.setProductId("gems60");
        order.setProductName("60 gems");
        order.setProductDescription("60 gems");
        order.setCustomInfo("example");
        MKSDK.getInstance().mkPay(order);
    }

    public void center() {
        MKSDK.getInstance().mkCenter();
    }

    public void logout() {
        MKSDK.getInstance().mkLogout();
    }

    public void exit() {
        MKSDK.getInstance().mkExit(new MKSDK.IMKSDKExitCallback() {
            @Override
            public void exit(boolean isExit) {
                event("exit " + isExit);
            }
        });
    }

    private void event(String text) {
        System.out.println("MK " + text);
        events.add(text);
    }
}
