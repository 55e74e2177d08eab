package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the AdMob SDK's start listener. It shows no real ads.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
