/*
 * Shows a guide image and a confirm image, both loaded from the guide bean in TpxxhkDataStore.
 * Tapping the confirm image opens the bean's link through BrowserUtils.openUrl.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.tpxxhkbase.TpxxhkBaseDialog;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.BrowserUtils;
import com.common.lib.utils.ImageLoader;
import com.common.lib.utils.ResourceUtils;

public class GuideDialog extends TpxxhkBaseDialog implements View.OnClickListener {
    private ImageView guideImage;
    private ImageView sureImage;
    private Context context;
    public GuideDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void dialogGetExtraParams() {

    }

    @Override
    protected void dialoggameLoadViewLayout() {
        setContentView("dialog_guidesafa");
    }

    @Override
    protected void dialoggameSetListener() {
        // Only the confirm image listens for clicks; the guide image is display-only.
        sureImage.setOnClickListener(this);
    }

    @Override
    protected void dialoginitview() {
        // Casts the context to Activity, so the dialog must be built from an Activity, and the
        // guide bean with its data must be loaded before the dialog is shown.
        ImageLoader.load((Activity) context, TpxxhkDataStore.getInstance().getGuideBean().getData().getConfirmImageUrl(),sureImage);
        ImageLoader.load((Activity) context, TpxxhkDataStore.getInstance().getGuideBean().getData().getGuideImageUrl(),guideImage);
    }

    @Override
    protected void findViewById() {
        guideImage = (ImageView) findViewById(ResourceUtils.getId(context, "guide_url_image"));
        sureImage = (ImageView) findViewById(ResourceUtils.getId(context, "make_sure_image"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "make_sure_image")) {
         // The dialog stays open after the link is opened, because nothing here dismisses it.
         BrowserUtils.openUrl((Activity) context,TpxxhkDataStore.getInstance().getGuideBean().getData().getLinkUrl());
        }
    }
}
