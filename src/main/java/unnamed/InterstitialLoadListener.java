/*
 * Receives the result of each Admob interstitial load started by
 * AdManager.launchAppnextInterstitial. A loaded ad is stored in the manager and given an
 * InterstitialShowListener, which reloads after dismissal. A failure clears the stored ad and, in
 * mode 2, retries with the next id from rotateAdId.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final AdManager adManager;
    public final Activity activity;


    public InterstitialLoadListener(AdManager adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;

    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        adManager.setInterstitialAd(interstitialAd);
        Log.i("ContentValues", "onAdLoaded");

        adManager.getInterstitialAd().setFullScreenContentCallback(new InterstitialShowListener(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error.
        Log.e("#TAG", loadAdError.getMessage());

        adManager.setInterstitialAd(null);


        // in rotation mode, try the next interstitial id
        if(AdManager.adLoadIdsType ==2){
            // Example: with "b" stored, a failure on a loads b; a failure on b returns "" and
            // stops retrying.
            adManager.setLastInterstitialId(adManager.rotateAdId(AdManager.admobName, "I","Next"));
            if(!adManager.getLastInterstitialId().isEmpty()){
                adManager.launchAppnextInterstitial(activity,adManager.getLastInterstitialId());
            }
        }
    }
}
