/*
 * Shows a coin-payment confirmation popup whose five images all come from the coin-confirm pop
 * bean in TpxxhkDataStore. Tapping the left icon posts the current order's details to
 * PlatformCoin/coinConfirmPay. A response with code 1 closes the dialog and reports the product
 * price to the stored pay listener; a failed request is logged and passed to ErrorHandler. The
 * right icon opens its configured link and the close icon dismisses the dialog. The view fields
 * are filled by findViewById and then used by the listener and image-loading hooks, so those hooks
 * depend on it having run first.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.network.HttpApi;
import com.common.lib.network.HttpCallbacks;
import com.common.lib.tpxxhkbase.TpxxhkBaseDialog;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.BrowserUtils;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.ImageLoader;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.RequestParams;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinConfirmDialog extends TpxxhkBaseDialog implements View.OnClickListener {
    private Context context;
    private ImageView bgImage;
    private ImageView iconImage;
    private ImageView closeImage;
    private ImageView rightIcon;
    private ImageView leftIcon;
    private String token;

    public CoinConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the request entirely from TpxxhkDataStore state plus the saved token, so the order
     * id, payload, product id and user info must already be set there before the left icon is
     * tapped.
     */
    public void confirmPay() {
        Map<String, String> params = RequestParams.create();
        params.put("ver2", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxhkDataStore.getInstance().getOrderId());
        params.put("order_token",TpxxhkDataStore.getInstance().getDeveloperPayload());
        params.put("product_id", TpxxhkDataStore.getInstance().getProduct_id());
        params.put("user_id", TpxxhkDataStore.getInstance().getUserInfo().getUserId());
        params.put("token",token);

        HttpApi.post("PlatformCoin/coinConfirmPay",params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String data) {
                LogUtils.e("请求结果",data);
                ErrorHandler.handle(context);
            }

            @Override
            public void onResponseData(String data) {
                LogUtils.e("FlattaffirmDialogsdkPay coinConfirmPay--  >  ", data);
                // A body that is not valid JSON is only printed; the dialog stays open and no
                // listener is told.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Only code 1 closes the dialog and reports the payment. optInt gives 0 when
                    // "code" is missing, so the dialog stays open then.
                    if (code==1) {
                        dismiss();
                        TpxxhkDataStore.getInstance().getPayListener().paysuccess(Double.valueOf(TpxxhkDataStore.getInstance().getProduct_price()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void dialogGetExtraParams() {
        // Saved login token, or an empty string when nothing is stored under "token".
        token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
    }


    @Override
    protected void dialoggameLoadViewLayout() {
        setContentView("dialog_flattaffirmjshw");
    }

    @Override
    protected void dialoggameSetListener() {
        iconImage.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    protected void dialoginitview() {
        // Each load casts the context to Activity, so this dialog must be created with an
        // Activity.
        ImageLoader.load((Activity) context, TpxxhkDataStore.getInstance().getCoinFirmPopBean().getData().getBackgroundUrl(), bgImage);
        ImageLoader.load((Activity) context, TpxxhkDataStore.getInstance().getCoinFirmPopBean().getData().getIconUrl(), iconImage);
        ImageLoader.load((Activity) context, TpxxhkDataStore.getInstance().getCoinFirmPopBean().getData().getCloseIconUrl(), closeImage);
        ImageLoader.load((Activity) context, TpxxhkDataStore.getInstance().getCoinFirmPopBean().getData().getRightIconUrl(), rightIcon);
        ImageLoader.load((Activity) context, TpxxhkDataStore.getInstance().getCoinFirmPopBean().getData().getLeftIconUrl(), leftIcon);
    }

    @Override
    protected void findViewById() {
        bgImage = (ImageView) findViewById(ResourceUtils.getId(context, "flattaffirm_bg"));
        iconImage = (ImageView) findViewById(ResourceUtils.getId(context, "icon_img"));
        closeImage = (ImageView) findViewById(ResourceUtils.getId(context, "close_icon_image"));
        rightIcon = (ImageView) findViewById(ResourceUtils.getId(context, "r_icon_image"));
        leftIcon = (ImageView) findViewById(ResourceUtils.getId(context, "l_icon_image"));
    }

    /**
     * View ids are resolved by resource name on every click, so these names must match the ones
     * used in findViewById and the layout.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "l_icon_image")) {
            confirmPay();
        } else if (v.getId() == ResourceUtils.getId(context, "r_icon_image")) {
            BrowserUtils.openUrl((Activity) context, TpxxhkDataStore.getInstance().getCoinFirmPopBean().getData().getRightIconLink());
        } else if (v.getId() == ResourceUtils.getId(context, "close_icon_image")) {
            dismiss();
        } else if (v.getId() == ResourceUtils.getId(context, "flattaffirm_bg")) {

        }
    }

}
