package unnamed;

import android.app.Activity;
import android.util.Log;

public class InterstitialLoadListener extends kc0 {
    public final AdManager adManager;
    public final Activity activity;


    public InterstitialLoadListener(AdManager adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;

    }

    @Override
    public void b(jc0 interstitialAdd) {
        // Storing the object lets the next Admob turn in showPlatformInterstitial use it.
        adManager.setInterstitialAd(interstitialAdd);
        Log.i("ContentValues", "onAdLoaded");

        adManager.getInterstitialAd().b(new InterstitialShowListener(this));
    }

    @Override
    public void a(q50 loadAdError) {
        // Handle the error.
        Log.e("#TAG", loadAdError.c());

        // Clearing it makes Admob's turn start a new load and pass on. In type 2 each failure
        // moves to the next stored id until the list is empty.
        adManager.setInterstitialAd(null);


        // in rotation mode, try the next interstitial id
        if(AdManager.adLoadIdsType ==2){
            adManager.setLastInterstitialId(adManager.rotateAdId(AdManager.admobName, "I","Next"));
            if(!adManager.getLastInterstitialId().isEmpty()){
                adManager.launchAppnextInterstitial(activity,adManager.getLastInterstitialId());
            }
        }
    }
}
