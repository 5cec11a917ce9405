package com.welbelix.fusionsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: hands over to the game at once (onSplashFinish) and closes, so that back does not
 * return to it.
 */
public abstract class FusionSDKLaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSplashFinish();
        finish();
    }

    public abstract void onSplashFinish();
}
