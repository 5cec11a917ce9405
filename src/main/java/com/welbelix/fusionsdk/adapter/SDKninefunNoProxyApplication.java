/*
 * Application subclass that keeps KdjhApplication's lifecycle behaviour. After each superclass
 * call it forwards attachBaseContext, onCreate and onTerminate to FsApplicationHelper's
 * reflection-based hooks. onConfigurationChanged only defers to the superclass.
 */
package com.welbelix.fusionsdk.adapter;

import android.content.Context;
import android.content.res.Configuration;

import com.common.lib.KdjhApplication;
import com.welbelix.fusionsdk.helper.FsApplicationHelper;

public class SDKninefunNoProxyApplication extends KdjhApplication {

    public void onCreate() {
        super.onCreate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnCreate();
    }
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public void onTerminate() {
        super.onTerminate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnTerminate();
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        FsApplicationHelper.getInstance().reflectInvokeFsAttachBaseContext(this, context);
    }
}
