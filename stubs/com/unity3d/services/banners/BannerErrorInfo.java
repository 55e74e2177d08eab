package com.unity3d.services.banners;

/**
 * Stand-in for Unity Ads' banner error. It shows no real ads.
 */
public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
