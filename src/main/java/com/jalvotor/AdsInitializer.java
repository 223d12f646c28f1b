/*
 * Initializes the Audience Network ads SDK only if it is not initialized yet, registering an
 * instance of this class as the init listener, whose callback ignores the result.
 */
package com.jalvotor;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

public class AdsInitializer implements AudienceNetworkAds.InitListener {
    static void initializeAds(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(new AdsInitializer())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
    }
}
