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
    private Button exit_cancel_btn, exit_btn;
    private ImageButton cancelBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MkActivityCollector.addActivity(this);
        MKUIUtils.setWindowSize(this);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_exitdialog_layout"));

        cancelBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,MKResourceHelper.ResourceType.ID, "mk_exit_cancel_img"));
        exit_cancel_btn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,MKResourceHelper.ResourceType.ID, "mk_exit_cancel_btn"));
        exit_btn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,MKResourceHelper.ResourceType.ID, "mk_exit_btn"));

        getIntent();

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGame();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (MKSDK.getInstance().getSdkExitCallback() != null)
                {
                    MKSDK.getInstance().getSdkExitCallback().exit(false);
                }
            }
        });
        exit_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (MKSDK.getInstance().getSdkExitCallback() != null)
                {
                    MKSDK.getInstance().getSdkExitCallback().exit(false);
                }
            }
        });
    }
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
