package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's full-screen content callback. It shows no real ads; the bodies are
 * empty for callers to override.
 */
public class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
