package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's load error. It shows no real ads.
 */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
