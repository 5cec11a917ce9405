/*
 * Application subclass that keeps the application context in a static field for global lookup and
 * starts Adjust attribution at launch. In onCreate it reads an app token and an integer config
 * code from the manifest meta-data and maps the code to an Adjust environment. It then starts
 * Adjust and registers lifecycle callbacks that forward each activity's resume and pause to
 * Adjust. These callbacks are registered only if the meta-data lookup succeeds, because
 * registration sits inside the same try block.
 */
package com.common.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.common.lib.utils.LogUtils;

public class KdjhApplication extends Application {
    private final static String TAG = "GlobalApplication";
    /**
     * Set in onCreate, so getContext returns null until the application has been created.
     */
    private static Context instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {

        // Assigned first, so getContext already works for anything that runs during the rest of
        // onCreate.
        instance = getApplicationContext();
        super.onCreate();
        try {
            PackageManager  packageManager=getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
            String appToken= applicationInfo.metaData.getString("ADJUST_APPTOKEN");
            // Bundle.getInt returns 0 when the key is absent, so a missing ADJUST_CONFIG_CODE
            // reads as "0" and selects production; the number becomes a string only for the equals
            // checks below.
            String adjustConfigCode= applicationInfo.metaData.getInt("ADJUST_CONFIG_CODE")+"";

            LogUtils.e(TAG, "onCreate:  appToken  --->  " + appToken+ "   adjustConfigcode  ---  > " + adjustConfigCode);
            String environment =null;
            if (adjustConfigCode.equals("0")){
               environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            }else  if (adjustConfigCode.equals("1")){
               environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            }
            AdjustConfig config = new AdjustConfig(this,appToken , environment);
            Adjust.onCreate(config);
            registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only resume and pause do work here, and each one is forwarded to Adjust for every activity.
     */
    private static final class LifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
