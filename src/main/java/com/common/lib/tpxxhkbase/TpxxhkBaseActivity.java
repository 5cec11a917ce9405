/*
 * Base activity for full-screen screens without a title bar that applies a stored app language and
 * builds its UI through five ordered subclass hooks. onCreate sets the window features and
 * registers the activity with ActivityCollector and a broadcast receiver. It then applies the
 * saved locale and runs initView; onDestroy undoes both registrations. A language-refresh
 * broadcast re-applies the locale and recreates the activity, so the views are inflated again.
 * Overloads of findViewById and setContentView accept resource names, resolved at runtime against
 * mContext.
 */
package com.common.lib.tpxxhkbase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.common.lib.utils.ActivityCollector;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.LanguageUtils;

import java.util.Locale;

public abstract class TpxxhkBaseActivity extends FragmentActivity implements View.OnClickListener{

    private static final String TAG = "GameBaseActivity";


    /***
     * 上下文引用
     */
    protected Activity mContext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs first, ahead
        // of super.onCreate and the layout hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // mContext is assigned before initView, so the name-based findViewById and setContentView
        // overloads can resolve ids inside the subclass hooks.
        mContext = this;
        LanguageUtils.init(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActivityCollector.getInstance().addActivity(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.action");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver throws for an unknown receiver. From Android 13 the receiver is kept to
        // the app's own broadcasts; from Android 14 an app broadcast receiver without that flag throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(languageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(languageReceiver, intentFilter);
        }


        // The locale is applied before initView, so the layout hook inflates strings in the chosen
        // language.
        changeAppLanguage();

        initView();

    }


    /***
     * 加载布局前初始化数据
     *
     */
    protected abstract void gameGetExtraParams();

    /***
     *加载布局文件
     *
     */
    protected abstract void gameLoadViewLayout();

    /***
     * 初始化控件
     *
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void gameSetListener();

    /**
     * 数据的逻辑操作
     */
    protected abstract void gameProcessLogic();

    /***
     * 执行顺序
     *
     *
     */
    private void initView(){
        // Views are looked up only after the layout hook has set the content; if findViewById ran
        // earlier, the activity's lookups would return null.
        gameGetExtraParams();
        gameLoadViewLayout();
        findViewById();
        gameSetListener();
        gameProcessLogic();
    }

    BroadcastReceiver languageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getStringExtra("msg");
            // Only this message triggers a change; recreate rebuilds the activity and runs
            // onCreate again, which re-registers the receiver and re-reads the language.
            if ("EVENT_REFRESH_LANGUAGE".equals(actionName)) {
                changeAppLanguage();
                recreate();
            }
        }
    };

    public void changeAppLanguage() {
            String language = LanguageUtils.getLanguage(this);
            Log.e(TAG, "changeAppLanguage: sta  ---  >  "+language );
            // A null or empty stored value leaves the resources untouched.
            if (language!=null&&!"".equals(language)) {
            // For example, zh_TW maps to Locale.TRADITIONAL_CHINESE, and en and en_US both give an
            // English locale; a value such as fr leaves myLocale null.
            Locale myLocale = null;
            if (language.equals("zh_CN")) {
                myLocale = Locale.SIMPLIFIED_CHINESE;
            } else if (language.equals("zh_TW")) {
                Log.e(TAG, "changeAppLanguage: 繁体中文" );
                myLocale = Locale.TRADITIONAL_CHINESE;
            } else if (language.equals("en")||language.equals("en_US")) {
                myLocale = new Locale("en", Locale.ENGLISH.getCountry());
            }

            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Log.e(TAG, "changeAppLanguage: dm   --- > "+dm );

            Configuration conf = res.getConfiguration();
            Log.e(TAG, "changeAppLanguage: conf   --- >"+conf );

                // Any other code leaves the configuration as it is.
                if (myLocale != null) {
                conf.locale = myLocale;
                // The activity's Resources change in place, so strings loaded afterwards use the
                // new locale; views already inflated keep their old text until the activity is
                // recreated.
                res.updateConfiguration(conf, dm);
                }
            }
    }






    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(languageReceiver);
        // Pairs with the addActivity call in onCreate.
        ActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View findViewById(String name) {
        // Resolves the id from a resource name at runtime through ResourceUtils.
        return super.findViewById(ResourceUtils.getId(mContext,name));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
    /**
     * Works like the int overload, with the layout id looked up from its resource name through
     * mContext.
     */
    public void setContentView(String resName){
        super.setContentView(ResourceUtils.getLayoutId(mContext,resName));
    }



}
