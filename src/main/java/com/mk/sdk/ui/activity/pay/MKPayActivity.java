/*
 * Shows the payment screen for one order and starts payment. The order JSON from the "order" extra
 * is parsed with Gson to fill the order id, role, product and price, and the payment methods are
 * listed in a ListView between a header and a footer. Tapping a row moves the single selection
 * there and stores its MKPayTypeMenu in _payType. The pay button disables close and pay, shows a
 * loading view and calls MKPayManager.createOrder. Success opens MKWebActivity with the returned
 * recharge URL and finishes this screen; failure re-enables the buttons and shows the error as a
 * toast. onResume keeps the screen in portrait.
 */
package com.mk.sdk.ui.activity.pay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.ui.views.MKPayAdapter;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MKPayActivity extends MKBaseActivity {

    ImageButton _btnClose, _btnBack;
    Button _btnPay;
    MKLoadingView _loadingView;

    /**
     * The three arrays are parallel: index i in each describes the same payment method, so they
     * must have equal length.
     */
    private MKPayTypeMenu[] _payTypeMenu = null;
    private String[] _payTypeNameList = null;
    private int[] _payTypeIconList =null;
    /**
     * Rows shown by the adapter, in the same order as the arrays; list position p maps to index
     * p-1 because of the header.
     */
    private List<MKPayType> _payList;
    /**
     * The method that will be sent with the order; it starts as the first entry and changes on
     * each row tap.
     */
    private MKPayTypeMenu _payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_list_layout"));

        _loadingView = new MKLoadingView(this);

        // Only one method is listed at present, so the loop below builds a single row.
        _payTypeNameList = new String[] {"微信"};
        _payTypeIconList = new int[] {MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.DRAWABLE,"mk_recharge_wechatpay")};
        _payTypeMenu = new MKPayTypeMenu[] {MKPayTypeMenu.WECHATPAY};
        final ListView listView = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_listview"));
        _payList = new ArrayList<MKPayType>();

        // The first entry is preselected, so _payType already holds a value before any row is
        // tapped whenever the list has at least one entry.
        for (int i = 0; i < _payTypeNameList.length; i++)
        {
            MKPayType payType = new MKPayType();
            payType.setPayTypeMenu(_payTypeMenu[i]);
            payType.setPayName(_payTypeNameList[i]);
            payType.setPayImage(_payTypeIconList[i]);
            if (i == 0) {
                payType.setSelect(true);
                _payType = payType.getPayTypeMenu();
            }else {
                payType.setSelect(false);
            }
            _payList.add(payType);
        }

        // Footer and header are both added before setAdapter, which older Android versions require
        // for header views.
        View footview = getLayoutInflater().inflate(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT,"mk_payfootview_layout"), null);
        listView.addFooterView(footview);
        View headview = getLayoutInflater().inflate(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT,"mk_payheadview_layout"), null);
        listView.addHeaderView(headview);

        final MKPayAdapter adapter = new MKPayAdapter(MKPayActivity.this, _payList);
        listView.setAdapter(adapter);

        TextView tvTitle = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_title"));
        _btnClose = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_close_btn"));
        _btnBack = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_back_btn"));
        // Only the close button is offered on this screen.
        _btnBack.setVisibility(View.GONE);

        TextView tvOrder = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_order_textview"));
        TextView tvRole = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_role_name_textview"));
        TextView tvProduct = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_product_name_textview"));
        TextView tvPrice = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_price_textview"));

        _btnPay = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_pay_btn"));

        MKOrder order = new Gson().fromJson(getIntent().getStringExtra("order"), MKOrder.class);
        tvOrder.setText(order.getOrderId());
        tvRole.setText(order.getRoleName());
        tvProduct.setText(order.getProductName());
        DecimalFormat df = new DecimalFormat("0.00");
        // The fee is divided by 100.0 and formatted to two decimals, so a fee of 600 shows as 6.00
        // and a fee of 5 as 0.05.
        String price = df.format(order.getTotalFee()/100.0);
        _btnPay.setText("确认支付"+price + "元");
        tvPrice.setText("￥" + price + "元");

        tvTitle.setText("支付中心");

        _btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKPayActivity.this.finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view, the one after the pay list the footer view
                if(position>0 && position<=_payList.size()){
                    for (int i = 0; i < _payList.size(); i++)
                    {
                        MKPayType item = _payList.get(i);
                        item.setSelect(false);
                    }
                    // Subtracting one skips the header, so tapping the first payment row (position
                    // 1) selects _payList index 0.
                    MKPayType pay = _payList.get(position-1);
                    pay.setSelect(true);
                    // The adapter is refreshed so the row highlights follow the new single
                    // selection.
                    adapter.notifyDataSetChanged();
                    _payType = pay.getPayTypeMenu();
                }
            }
        });
        _btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKBizUtils.mkPrivateLogE(_payType+"");
                // The order is parsed again from the intent extra, giving a fresh object for the
                // request.
                MKOrder order = new Gson().fromJson(getIntent().getStringExtra("order"), MKOrder.class);
                _loadingView.setText("生成订单");
                _loadingView.show();
                // Close and pay are disabled so neither can be tapped again while the request is
                // outstanding.
                setEnabled(false);

                // The pay way is fixed to PayWayByWFT; only the selected pay type varies.
                MKPayManager.createOrder(order, MKPayWay.PayWayByWFT, _payType, new MKCallback.IMKCreateOrderCallback() {
                    @Override
                    public void createOrderSuccess(String rechargeUrl) {
                        // These callbacks change views directly, so they rely on being invoked on
                        // the main thread.
                        _loadingView.hide();
                        setEnabled(true);
                        Intent intent = new Intent(MKPayActivity.this, MKWebActivity.class);
                        intent.putExtra("orderString", rechargeUrl);
                        // Only WeChat pay sets orderType 1; any other type leaves the extra out
                        // and the web screen reads 0.
                        if(_payType == MKPayTypeMenu.WECHATPAY){
                            intent.putExtra("orderType", 1);
                        }
                        // Passing false makes the web screen hide its back button.
                        intent.putExtra("showback", false);
                        MKPayActivity.this.startActivity(intent);
                        // Finishing after the start means leaving the web page does not return to
                        // this payment screen.
                        MKPayActivity.this.finish();
                        MKUIUtils.pushViewAnim(MKPayActivity.this);
                    }

                    @Override
                    public void managerFail(String errorMessage) {
                        _loadingView.hide();
                        setEnabled(true);
                        MKUIUtils.showToast(MKPayActivity.this, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Only close and pay are toggled; the list rows stay tappable while an order is being created.
     */
    private void setEnabled(boolean isEnabled)
    {
        _btnClose.setEnabled(isEnabled);
        _btnPay.setEnabled(isEnabled);
    }

    @Override
    protected void onResume() {
        // Portrait is requested only when a different orientation is set, and before
        // super.onResume runs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onResume();
    }
}
