/*
 * Wraps a loading block made of a container, a text and a progress bar, looked up by resource name
 * at run time, and shows or hides them as one. The two constructors look up the same three ids,
 * either in the activity's views or under a given view. Both hide the text and bar but leave the
 * container's visibility as the layout set it. The layout must define these ids, because the
 * constructors immediately call setVisibility on the text and bar.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;

public class MKLoadingView {

    private TextView textView;
    private ProgressBar progressBar;
    private LinearLayout contentLinearLayout;

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    // 从Activity的布局中查找加载视图
    public MKLoadingView(Activity activity) {
        // Ids are resolved by name through MKResourceHelper rather than by generated R constants.
        contentLinearLayout = activity.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_progress_ll"));
        textView = activity.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_textview"));
        progressBar = activity.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_pregressbar"));
        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    // 从指定View中查找加载视图
    public MKLoadingView(Activity activity, View view) {
        // The activity is still needed to resolve resource ids, while the search is limited to the
        // given view's subtree.
        contentLinearLayout = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_progress_ll"));
        textView = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_textview"));
        progressBar = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_loading_pregressbar"));
        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The container is set visible as well, since the constructors never touched it.
     */
    public void show() {
        contentLinearLayout.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        contentLinearLayout.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
