/*
 * Talks to the SDK server for payment and keeps a local record of created orders. getPayWay,
 * createOrder and getOrderStatus each fill an MKPayRequest, turn it into a string map through
 * Gson, sign it with getSignWith and post it asynchronously to MKAPI_URL. The reply comes back
 * through a callback, where errorCode 0 means success and any other code forwards errorMsg. A
 * successful createOrder writes a row through saveOrderStatus into the table MKSQLiteOpenHelper
 * creates; getOrderStatusArray reads those rows back and deleteOrderStatus removes them. Each
 * database method opens and closes its own helper, so no connection is shared between calls.
 */
package com.mk.sdk.manager.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mk.sdk.MKSDK;
import com.mk.sdk.common.MKMacro;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.request.MKPayRequest;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class declares no fields, so the order table is the only state
 * these methods share.
 */
public class MKPayManager extends MKBaseManager {

    /**
     * Server payWay code 2 maps to PayWayByWFT and 3 to PayWayByIAPPPAY; any other code is
     * reported as the data-error message.
     */
    public static void getPayWay(final MKCallback.IMKGetPayWayCallback getPayWayCallback) {

        MKBizUtils.mkPrivateLogE("MKPayManager getPayWay");

        MKPayRequest request = new MKPayRequest();
        // POST - 必填
        request.setMethod(MKMacro.MK_GETPAYWAY_METHOD);
        // A fresh 10-character random string is put in each request, so it is part of the map that
        // gets signed.
        request.setRandomStr(MKBizUtils.getRandomString(10));

        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();

        // Gson writes the request to JSON and reads it back as a string map. Numbers therefore
        // arrive as text (a totalFee of 600 becomes "600"), and fields left null are dropped,
        // since Gson omits nulls by default.
        String _params = gson.toJson(request);
        Map<String, String> map = gson.fromJson(_params, type);
        String fullurl = MKMacro.MKAPI_URL;
        // Only the string returned by getSignWith is handed to the HTTP call; the map itself is
        // not posted separately.
        String identify = request.getSignWith(map);
        MKHttp.asyncHttpPost(fullurl, identify, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject data) {
                try {
                    if (data.getInt("errorCode") == 0) {
                        int payWayInt = data.getJSONObject("data").getInt("payWay");
                        if (payWayInt == 2) {
                            getPayWayCallback.getPayWaySuccess(MKPayWay.PayWayByWFT);
                        } else if (payWayInt == 3){
                            getPayWayCallback.getPayWaySuccess(MKPayWay.PayWayByIAPPPAY);
                        } else {
                            getPayWayCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                        }

                    } else {
                        String failMessage = data.getString("errorMsg");
                        getPayWayCallback.managerFail(failMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    getPayWayCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }
            }

            @Override
            public void httpFailed(int httpStatusCode, JSONObject data) {
                // The status code and any body are ignored; each transport failure is reported as
                // the network-error message.
                getPayWayCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });
    }

    /**
     * Reports the payment start to the tracking libraries, sends the order to the server and, on
     * success, stores it locally before passing the server's payInfo to the callback. orderinfo
     * must not be null, since its getters are called at once.
     */
    public static void createOrder(final MKOrder orderinfo, final MKPayWay payway, final MKPayTypeMenu payTypeMenu, final MKCallback.IMKCreateOrderCallback createOrderCallback){

        MKBizUtils.mkPrivateLogE("MKPayManager createOrder");

        /* 数据上报 */
        ReYunGame.setPaymentStart(orderinfo.getOrderId(), "", "CNY", orderinfo.getTotalFee() / 100f, 0f, "", 0);
        // Both tracking calls take the amount in whole CNY units: totalFee is divided by 100f, so
        // 600 is reported as 6.0. They run before the request is sent, so a start is recorded even
        // when order creation later fails.
        TrackingIO.setPaymentStart(orderinfo.getOrderId(), "", "CNY", orderinfo.getTotalFee() / 100f);
        /* End */

        final MKPayRequest request = new MKPayRequest();
        // POST - 必填
        request.setMethod(MKMacro.MK_CREATEORDER_METHOD);
        request.setTotalFee(orderinfo.getTotalFee());
        request.setServerId(orderinfo.getServerId());
        request.setServerName(orderinfo.getServerName());
        request.setProductId(orderinfo.getProductId());
        request.setRoleId(orderinfo.getRoleId());
        request.setRoleName(orderinfo.getRoleName());
        request.setProductName(orderinfo.getProductName());
        request.setProductDescription(orderinfo.getProductDescription());
        request.setCpOrderId(orderinfo.getOrderId());
        request.setCustomInfo(orderinfo.getCustomInfo());
        request.setRandomStr(MKBizUtils.getRandomString(10));

        // POST - 选填
        request.setRandomStr(MKBizUtils.getRandomString(10));
        // Inverse of the mapping in getPayWay: PayWayByWFT is sent as 2 and PayWayByIAPPPAY as 3.
        // Any other value leaves payWay at whatever MKPayRequest holds by default.
        if (payway == MKPayWay.PayWayByWFT) {
            request.setPayWay(2);
        } else if (payway == MKPayWay.PayWayByIAPPPAY){
            request.setPayWay(3);
        }
        // WECHATPAY is sent as payType 1 and PayTypeByUnknow as 0; other menu values leave payType
        // unset here.
        if (payTypeMenu == MKPayTypeMenu.WECHATPAY) {
            request.setPayType(1);
        } else if (payTypeMenu == MKPayTypeMenu.PayTypeByUnknow) {
            request.setPayType(0);
        }
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        String _params = gson.toJson(request);
        Map<String, String> map = gson.fromJson(_params, type);
        String fullurl = MKMacro.MKAPI_URL;
        String identify = request.getSignWith(map);

        MKHttp.asyncHttpPost(fullurl, identify, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject data) {
                try {
                    if (data.getInt("errorCode") == 0) {
                        // The local row is keyed by the orderId the server returns, not by the
                        // caller's cpOrderId.
                        String orderId = data.getJSONObject("data").getString("orderId");
                        MKOrderIdStatusModel model = new MKOrderIdStatusModel();
                        // Time is kept in whole seconds because integer division drops the
                        // milliseconds; for example, 12,345,678 ms becomes 12,345.
                        model.setTime(System.currentTimeMillis() / 1000);
                        model.setOrderId(orderId);
                        model.setCount(1);
                        model.setTotalFee(request.getTotalFee());
                        model.setProductName(request.getProductName());
                        // The row is written before the callback fires, so a caller reacting to
                        // success can already find the order through getOrderStatusArray.
                        saveOrderStatus(model);

                        // 创建订单成功，返回 payInfo
                        if(payTypeMenu == MKPayTypeMenu.WECHATPAY){
                            String payInfo = data.getJSONObject("data").getString("payInfo");
                            createOrderCallback.createOrderSuccess(payInfo);
                        } else {
                            String payInfo = data.getJSONObject("data").getString("payInfo");
                            createOrderCallback.createOrderSuccess(payInfo);
                        }
                    } else {
                        String failMessage = data.getString("errorMsg");
                        createOrderCallback.managerFail(failMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    createOrderCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }
            }

            @Override
            public void httpFailed(int httpStatusCode, JSONObject data) {
                createOrderCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });
    }

    /**
     * orderIds is sent as a single string in whatever form the server expects. On success, the
     * reply's data array is passed on unchanged.
     */
    public static void getOrderStatus(String orderIds, final MKCallback.IMKgetOrderStatus getOrderStatusCallback) {

        MKBizUtils.mkPrivateLogE("MKPayManager getOrderStatus");

        MKPayRequest request = new MKPayRequest();
        // POST - 必填
        request.setOrderIds(orderIds);
        request.setMethod(MKMacro.MK_GETORDERSTATUS_METHOD);
        request.setRandomStr(MKBizUtils.getRandomString(10));

        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();

        String _params = gson.toJson(request);
        Map<String, String> map = gson.fromJson(_params, type);
        String fullurl = MKMacro.MKAPI_URL;
        String identify = request.getSignWith(map);
        MKHttp.asyncHttpPost(fullurl, identify, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject data) {
                try {
                    if (data.getInt("errorCode") == 0) {
                        // If data is not a JSON array, getJSONArray throws and the caller gets the
                        // data-error message instead.
                        JSONArray jsonArray = data.getJSONArray("data");
                        getOrderStatusCallback.getOrderStatusSuccess(jsonArray);
                    } else {
                        String failMessage = data.getString("errorMsg");
                        getOrderStatusCallback.managerFail(failMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    getOrderStatusCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }
            }

            @Override
            public void httpFailed(int httpStatusCode, JSONObject data) {
                getOrderStatusCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });
    }

    // 保存方法
    public static void saveOrderStatus(MKOrderIdStatusModel model) {

        // Each call builds a new helper with version 3. SQLiteOpenHelper runs onCreate when the
        // file is absent and onUpgrade when the stored version is lower, and onUpgrade here
        // changes no schema.
        SQLiteOpenHelper dbHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(), MKSQLiteOpenHelper.DB_NAME, null, 3);

        // All six values are bound as strings, and the integer columns' type affinity turns
        // numeric text such as "600" back into integers. Every new row starts with status 0.
        String sql = "insert into MKOrderStatus(orderId , productName, time, count, totalFee, status) values(?, ? ,? ,? ,? ,? )";
        dbHelper.getWritableDatabase().execSQL(sql, new String[]{model.getOrderId(), model.getProductName(), model.getTime()+"", model.getCount()+"", model.getTotalFee()+"", "0"});
        dbHelper.close();

    }

    public static void deleteOrderStatus(String orderId) {

        SQLiteOpenHelper dbHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(), MKSQLiteOpenHelper.DB_NAME, null, 3);

        // orderId is not unique in the table, so every row with this orderId is removed.
        String sql = "delete from MKOrderStatus where orderId=?";
        dbHelper.getWritableDatabase().execSQL(sql, new Object[]{orderId});
        dbHelper.close();
    }

    /**
     * Reads every row of MKOrderStatus into models in cursor order, returning an empty list when
     * the table is empty.
     */
    public static List<MKOrderIdStatusModel> getOrderStatusArray() {
        SQLiteOpenHelper dbHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(), MKSQLiteOpenHelper.DB_NAME, null, 3);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String querySql = "select * from MKOrderStatus";
        Cursor c = db.rawQuery(querySql, null);
        List<MKOrderIdStatusModel> models = new ArrayList<>();
        while (c.moveToNext()){

            String orderId = c.getString(c.getColumnIndex("orderId"));
            String productName = c.getString(c.getColumnIndex("productName"));
            long time = c.getInt(c.getColumnIndex("time"));
            int count = c.getInt(c.getColumnIndex("count"));
            int totalFee = c.getInt(c.getColumnIndex("totalFee"));
            // status is read back as stored; saveOrderStatus always writes 0, and nothing in this
            // class changes it.
            int status = c.getInt(c.getColumnIndex("status"));

            MKOrderIdStatusModel model = new MKOrderIdStatusModel();
            model.setStatus(status);
            model.setTime(time);
            model.setOrderId(orderId);
            model.setCount(count);
            model.setTotalFee(totalFee);
            model.setProductName(productName);

            models.add(model);
        }

        c.close();
        dbHelper.close();
        return models;
    }
}
