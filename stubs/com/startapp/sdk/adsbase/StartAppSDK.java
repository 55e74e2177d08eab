package com.startapp.sdk.adsbase;

import android.content.Context;

/**
 * Stand-in for the Startapp SDK's entry point. It shows no real ads, so starting needs nothing.
 */
public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
