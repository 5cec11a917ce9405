/*
 * Asks the user to confirm leaving the app. Confirming finishes the given activity and then ends
 * the whole process, and cancelling only dismisses the dialog.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.common.lib.tpxxhkbase.TpxxhkBaseDialog;
import com.common.lib.utils.ResourceUtils;

public class ExitDialog extends TpxxhkBaseDialog implements View.OnClickListener {
    private Button confirmButton;
    private Button cancelButton;
    private Activity activity;

    /**
     * The same activity serves as the dialog's context and as the one finished on confirm.
     */
    public ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void dialogGetExtraParams() {
    }

    @Override
    protected void dialoggameLoadViewLayout() {
        setContentView("dialog_exitaahhsw");
    }

    @Override
    protected void dialoggameSetListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void dialoginitview() {

    }

    @Override
    protected void findViewById() {
        confirmButton = (Button) findViewById("exit_confirm_btn");
        cancelButton = (Button) findViewById("exit_cancel_btn");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(activity, "exit_confirm_btn")) { // 确定退出
            // Finishes the activity, then calls System.exit and killProcess to end the process;
            // the dialog is not dismissed first, and any exception raised here is only logged.
            try {
                activity.finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                Log.i("error", e.getMessage());
            }
        } else if (v.getId() == ResourceUtils.getId(activity, "exit_cancel_btn")) { // 取消退出
            dismiss();
        }
    }
}
