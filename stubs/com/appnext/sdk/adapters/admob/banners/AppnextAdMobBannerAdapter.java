package com.appnext.sdk.adapters.admob.banners;

/**
 * Stand-in for Appnext's AdMob banner adapter; AdMob requests name it for their extras. It shows
 * no real ads.
 */
public class AppnextAdMobBannerAdapter {
}
