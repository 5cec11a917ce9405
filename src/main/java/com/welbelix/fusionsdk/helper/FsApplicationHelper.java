package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * The application's hooks into the fusion layer: the config and the channel adapter are made
 * ready as soon as the application has its context.
 */
public class FsApplicationHelper {
    private static FsApplicationHelper instance;

    public static synchronized FsApplicationHelper getInstance() {
        if (instance == null) {
            instance = new FsApplicationHelper();
        }
        return instance;
    }

    public void reflectInvokeFsAttachBaseContext(Context application, Context base) {
        FusionSDK.getInstance().attachBaseContext(base);
    }

    /** The channel adapters have no application-level start. */
    public void reflectInvokeFsOnCreate() { MkLog.d("application created"); }

    public void reflectInvokeFsOnTerminate() { MkLog.d("application terminated"); }
}
