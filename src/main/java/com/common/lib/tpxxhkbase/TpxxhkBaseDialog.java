/*
 * Base dialog with a transparent window and no title that builds its content through five subclass
 * hooks, called in a fixed order from onCreate. The String overloads of findViewById and
 * setContentView resolve resource names against the constructor's context.
 */
package com.common.lib.tpxxhkbase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.common.lib.utils.ResourceUtils;

public abstract class TpxxhkBaseDialog extends Dialog {

    private Context mContext;

    public TpxxhkBaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The no-title feature must be requested before content is set, which is why initView,
        // where the layout hook runs, comes afterwards.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    /***
     * 加载布局前初始化数据
     *
     */
    protected abstract void dialogGetExtraParams();

    /***
     *加载布局文件
     *
     */
    protected abstract void dialoggameLoadViewLayout();

    /***
     * 初始化控件
     *
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void dialoggameSetListener();


    /***
     * 执行顺序
     *
     *
     */
    private void initView(){
        // The layout hook runs before the view-lookup and listener hooks, which need the content
        // to be set; dialoginitview runs last, with everything wired.
        dialogGetExtraParams();
        dialoggameLoadViewLayout();
        findViewById();
        dialoggameSetListener();
        dialoginitview();
    }

    protected abstract void dialoginitview();

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View findViewById(String name) {
        // Resolves the id from a resource name through ResourceUtils, using the constructor's
        // context.
        return super.findViewById(ResourceUtils.getId(mContext,name));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
    /**
     * Looks up the layout id by name and sets that layout as the content.
     */
    public void setContentView(String resName){
        super.setContentView(ResourceUtils.getLayoutId(mContext,resName));

    }



}
