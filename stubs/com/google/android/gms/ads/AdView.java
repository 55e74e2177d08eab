package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob SDK's banner view. It shows no real ads: a loaded banner is a blank
 * view. A load for a non-empty unit id succeeds, an empty one fails; the result is posted to the
 * main looper, because the caller sets its listener after it calls loadAd.
 */
public class AdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId = "";
    public AdListener listener = new AdListener();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.isEmpty()) {
                    listener.onAdFailedToLoad(new LoadAdError("No ad unit id"));
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
