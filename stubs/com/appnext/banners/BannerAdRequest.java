package com.appnext.banners;

import java.io.Serializable;

/**
 * Stand-in for Appnext's banner request settings, handed to AdMob through its adapter. It shows
 * no real ads; it only keeps the settings.
 */
public class BannerAdRequest implements Serializable {
    public String categories;
    public String postback;

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setPostback(String postback) {
        this.postback = postback;
    }
}
