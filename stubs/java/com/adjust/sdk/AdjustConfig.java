/* Stand-in for the Adjust SDK's AdjustConfig (an AAR). */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;

    /**
     * This stub drops the context, which the Adjust SDK's config keeps.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    @Override
    public String toString() {
        return "app token " + appToken + ", environment " + environment;
    }
}
