package com.appnext.ads.interstitial;

import java.io.Serializable;

/**
 * Stand-in for Appnext's interstitial settings, handed to AdMob through its adapter. It shows no
 * real ads; it only keeps the settings.
 */
public class InterstitialConfig implements Serializable {
    public String buttonColor;
    public String postback;
    public String categories;
    public String skipText;
    public boolean mute;
    public boolean autoPlay;
    public String creativeType;

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setPostback(String postback) {
        this.postback = postback;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setSkipText(String skipText) {
        this.skipText = skipText;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }
}
