package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Startapp SDK's banner. It shows no real ads: it is a blank view that reports an
 * ad received, posted to the main looper as the SDK's report comes later.
 */
public class Banner extends FrameLayout {
    public Banner(Context context, final BannerListener listener) {
        super(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAd(Banner.this);
            }
        });
    }
}
