package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the AdMob SDK's start status, handed to OnInitializationCompleteListener once the
 * start is complete. It shows no real ads.
 */
public class InitializationStatus {
}
