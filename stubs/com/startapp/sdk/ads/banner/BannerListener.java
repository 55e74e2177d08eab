package com.startapp.sdk.ads.banner;

import android.view.View;

/**
 * Stand-in for the Startapp SDK's banner listener. It shows no real ads.
 */
public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onImpression(View view);

    void onClick(View view);
}
