package unnamed;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialShowListener extends FullScreenContentCallback {


    public final InterstitialLoadListener loadListener;

    public InterstitialShowListener(InterstitialLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when the ad is dismissed.
        Log.d("TAG", "The ad was dismissed.");

        // In rotation mode the id list restarts at slot 0 before the reload.
        if (AdManager.adLoadIdsType == 2) {
            loadListener.adManager.setLastInterstitialId(loadListener.adManager.rotateAdId(AdManager.admobName, "I", "First"));
        }

        // The reload starts before the caller is released, so a replacement is already loading.
        loadListener.adManager.launchAppnextInterstitial(loadListener.activity, loadListener.adManager.getLastInterstitialId());

        loadListener.adManager.notifyAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show. The failed ad is dropped, and as on a dismissal a new one
        // loads and the caller is released.
        Log.d("TAG", "The ad failed to show.");
        loadListener.adManager.setInterstitialAd(null);
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        loadListener.adManager.setInterstitialAd(null);
        Log.d("TAG", "The ad was shown.");

    }
}
