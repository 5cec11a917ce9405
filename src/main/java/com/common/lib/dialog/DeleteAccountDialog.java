/*
 * Confirmation dialog for deleting an account. It shows the layout's prompt text with the account
 * name appended and reports a confirm tap through an OnConfirmListener. Cancel only dismisses the
 * dialog, while confirm dismisses it and then calls the listener.
 */
package com.common.lib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.lib.callback.OnConfirmListener;
import com.common.lib.tpxxhkbase.TpxxhkBaseDialog;
import com.common.lib.utils.ResourceUtils;

public  class DeleteAccountDialog extends TpxxhkBaseDialog implements View.OnClickListener{

    private Context context;
    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    private TextView  contentText ;
    private String accountName;
    private OnConfirmListener listener;
    public DeleteAccountDialog(Context context , String accountName , OnConfirmListener listener) {
        super(context);
        this.context = context ;
        this.accountName = accountName;
        this.listener=listener;
    }

    @Override
    protected void dialogGetExtraParams() {
    }

    @Override
    protected void dialoggameLoadViewLayout() {
        setContentView("deleteaccount_dialogcacajk");
    }

    @Override
    protected void dialoggameSetListener() {
        cancelLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
    }

    @Override
    protected void dialoginitview() {
        // Appends to whatever text the layout already set: prompt "Delete account" and name "abc"
        // give "Delete account[abc]"; running this again would append a second bracket.
        contentText.setText(contentText.getText()+"["+accountName+"]");

    }

    @Override
    protected void findViewById() {
        cancelLayout=(RelativeLayout)findViewById("deleteaccount_cancel");
        confirmLayout=(RelativeLayout)findViewById("deleteaccount_confirm");
        contentText=(TextView) findViewById("deleteaccount_text");
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==ResourceUtils.getId(context,"deleteaccount_cancel")){
        dismiss();
        }else if (v.getId()==ResourceUtils.getId(context,"deleteaccount_confirm")){
            // Dismissed before the callback, so the listener runs with the dialog already closing;
            // the listener must be non-null or this tap throws.
            dismiss();
            listener.onConfirm();
        }
    }
}
