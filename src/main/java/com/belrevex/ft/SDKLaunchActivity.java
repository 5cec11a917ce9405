/*
 * Starts MainActivity once the inherited SDK splash flow reports completion through
 * onSplashFinish.
 */
package com.belrevex.ft;

import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDKLaunchActivity;

public class SDKLaunchActivity extends FusionSDKLaunchActivity {
    @Override
    public void onSplashFinish() { startActivity(new Intent(this, MainActivity.class)); }
}
