package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

/**
 * Stand-in for the Startapp SDK's interstitial. It shows no real ads: a show reports displayed,
 * then hidden, posted to the main looper as the SDK's come later.
 */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public boolean showAd(final AdDisplayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
                listener.adHidden(StartAppAd.this);
            }
        });
        return true;
    }
}
