package com.startapp.sdk.adsbase;

/**
 * Stand-in for the Startapp SDK's ad, handed to the display listener. It shows no real ads.
 */
public class Ad {
}
