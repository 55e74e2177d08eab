package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's banner listener. It shows no real ads; the bodies are empty for
 * callers to override.
 */
public class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
