/*
 * Shows a form built from the mk_realname_layout resource and sends the trimmed name and ID number
 * to MKUsersManager.realNameVerify. Its end is decided by its two buttons, and the submit button
 * stays disabled while a request is pending. The layout and view ids are looked up by name, so
 * they must exist in the app's resources under those names.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * Asks for the real name and ID number and has the server verify them. A verified user is
 * remembered in UsLocalSaveHelper and onSuccess follows; the cancel button gives onCancel. A
 * refused entry shows the server's message and the dialog stays.
 */
public class RealNameDialog extends Dialog {

    public interface IRealNameDialogOnClickListener {
        void onSuccess();

        void onCancel();
    }

    private final Activity activity;
    private final IRealNameDialogOnClickListener listener;

    public RealNameDialog(Activity activity, IRealNameDialogOnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        // Back presses and outside touches do not close it, so the only ways out are the submit
        // and cancel buttons with their listener calls.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("实名认证");
        setContentView(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, "mk_realname_layout"));
        // The views are looked up only after setContentView has installed the layout; before it,
        // findViewById would find nothing.
        final EditText nameEt = findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_idname_et"));
        final EditText idNoEt = findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_idno_et"));
        final Button submitBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        Button cancelBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_back_btn"));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener can open its next screen with this dialog
                // already closed.
                dismiss();
                listener.onCancel();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while a request is pending so repeated taps send one verification;
                // managerFail turns it back on for another try.
                submitBtn.setEnabled(false);
                // Both fields are trimmed, so a field holding only spaces reaches the server as an
                // empty string.
                MKUsersManager.realNameVerify(activity, nameEt.getText().toString().trim(), idNoEt.getText().toString().trim(),
                        new MKCallback.IMKRealNameVerifyCallback() {
                            @Override
                            public void verifySuccess(String msg) {
                                // The flag is set before the listener runs, so code in onSuccess
                                // already reads isRealNameState as true.
                                UsLocalSaveHelper.getInstance().setRealNameState(true);
                                MKUIUtils.showToast(activity, msg);
                                dismiss();
                                listener.onSuccess();
                            }

                            @Override
                            public void managerFail(String msg) {
                                submitBtn.setEnabled(true);
                                MKUIUtils.showToast(activity, msg);
                            }
                        });
            }
        });
    }
}
