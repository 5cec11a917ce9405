package com.welbelix.fusionsdk.entity;

/**
 * Options the game hands to FusionSDK.init.
 */
public class FsInitParams {
    /** MkLog level: 0 logs errors only, 1 and above debug messages too. */
    public int logLevel;
    /** Shows a short tip each time the game submits role data. */
    public boolean showSubmitDataTipDialog;
}
