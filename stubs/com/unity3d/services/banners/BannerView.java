package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity Ads' banner view. It shows no real ads: a loaded banner is a blank view. A
 * load for a non-empty placement succeeds, an empty one fails; the result is posted to the main
 * looper, because the caller sets its listener after it calls load.
 */
public class BannerView extends FrameLayout {
    public final String placementId;
    public final UnityBannerSize size;
    public IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId.isEmpty()) {
                    listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo("No placement id"));
                } else {
                    listener.onBannerLoaded(BannerView.this);
                }
            }
        });
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }
}
