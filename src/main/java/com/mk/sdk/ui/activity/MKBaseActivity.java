package com.mk.sdk.ui.activity;

import android.app.Activity;

/**
 * Base of every MK screen.
 */
public class MKBaseActivity extends Activity {
}
