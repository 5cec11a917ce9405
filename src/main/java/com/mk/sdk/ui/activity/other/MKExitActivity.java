/*
 * Shows an exit confirmation dialog for the game. The activity registers itself with
 * MkActivityCollector, sizes its window, and wires three buttons. The exit button finishes this
 * dialog, removes the floating view, finishes every collected activity and reports exit(true) to
 * the SDK exit callback. The close icon and the cancel button only dismiss the dialog and report
 * exit(false). The callback is fetched from the MKSDK singleton on each click and skipped when
 * none is set.
 */
package com.mk.sdk.ui.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.mk.sdk.MKSDK;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

public class MKExitActivity extends MKBaseActivity {
    private Button exitCancelBtn, exitBtn;
    private ImageButton cancelBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding itself to the collector puts this dialog among the activities that finishAll in
        // exitGame closes.
        MkActivityCollector.addActivity(this);
        // The window is sized before the layout is set.
        MKUIUtils.setWindowSize(this);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_exitdialog_layout"));

        cancelBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,MKResourceHelper.ResourceType.ID, "mk_exit_cancel_img"));
        exitCancelBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,MKResourceHelper.ResourceType.ID, "mk_exit_cancel_btn"));
        exitBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,MKResourceHelper.ResourceType.ID, "mk_exit_btn"));

        getIntent();

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGame();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is finished before the host is told, so it is already closing when
                // exit(false) arrives.
                finish();
                if (MKSDK.getInstance().getSdkExitCallback() != null)
                {
                    MKSDK.getInstance().getSdkExitCallback().exit(false);
                }
            }
        });
        exitCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the close icon: dismiss, then report that the player chose not to
                // exit.
                finish();
                if (MKSDK.getInstance().getSdkExitCallback() != null)
                {
                    MKSDK.getInstance().getSdkExitCallback().exit(false);
                }
            }
        });
    }
    /**
     * Order: close this dialog, remove the floating view, finish all collected activities, and
     * only then report exit(true).
     */
    private void exitGame() {
        finish();
        GameSDKFloatView.getInstance().destroyFloatView();

        MkActivityCollector.finishAll();
        if (MKSDK.getInstance().getSdkExitCallback() != null)
        {
            MKSDK.getInstance().getSdkExitCallback().exit(true);
        }
    }
}
