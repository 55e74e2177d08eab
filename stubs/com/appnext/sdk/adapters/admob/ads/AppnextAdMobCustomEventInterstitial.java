package com.appnext.sdk.adapters.admob.ads;

/**
 * Stand-in for Appnext's AdMob interstitial adapter; AdMob requests name it for their extras. It
 * shows no real ads.
 */
public class AppnextAdMobCustomEventInterstitial {
}
