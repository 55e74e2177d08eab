/*
 * Drives ad display across the Admob, Unity and Startapp SDKs using settings cached as JSON in
 * SharedPreferences. loadSettings or fetchSettings copies those settings into static fields and
 * preference keys, and getInstance must run first because it sets prefs and activity. Each
 * interstitial or banner request builds a queue of platform names from a comma-separated sequence
 * or an alternating list, then tries the head. Each platform method either shows an ad or calls
 * showNextInterstitial or showNextBanner, which drop the head and try the next entry. The static
 * adCompletionCallback is fired once, by notifyAdClosed, when an interstitial closes or the queue
 * runs out.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.banners.BannerAdRequest;
import com.appnext.sdk.adapters.admob.ads.AppnextAdMobCustomEventInterstitial;
import com.appnext.sdk.adapters.admob.banners.AppnextAdMobBannerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ObroLia.JanuaryPhotoEditor26.R;

public class AdManager {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    public static AdManager instance;

    /**
     * Assigned only in the constructor, so the static methods loadSettings and isVersionListed
     * throw a NullPointerException if they run before getInstance has built the instance.
     */
    public static SharedPreferences prefs;
    /**
     * Admob unit id most recently passed to InterstitialAd.load by launchAppnextInterstitial;
     * preloadAds skips a load when asked for this same id again.
     */
    public String lastInterstitialId = "";
    /**
     * Overwritten on every getInstance call, so banner views, SDK initialisation and Unity shows
     * use the most recently supplied activity.
     */
    public static Activity activity;
    /**
     * Holds at most one pending caller: requestInterstitial replaces it without firing the old
     * one, and every release point fires it and then sets it to null so it runs once.
     */
    public static AdManager.AdCompletionCallback adCompletionCallback;
    /**
     * Raw text of the EXTRA_DATA object, filled only by fetchSettings after a complete parse.
     */
    public static String extraData;

    /**
     * Platform names are matched with case-sensitive equals against the entries of the sequence
     * strings, so a setting such as "Admob,Unity" must spell them exactly like this.
     */
    public static String admobName = "Admob";
    public static String startappName = "Startapp";
    public static String unityName = "Unity";
    /**
     * Starts at -1 so the first banner load increments it to 0 and, in alternate mode, picks the
     * first alternate entry.
     */
    public static int bannerCount = -1;
    /**
     * Starts at -1 so the first request counts as 0, and 0 % adsPartition is 0, so the first
     * request of any partition shows an ad.
     */
    public static int interstitialCount = -1;
    /**
     * Unlike interstitialCount, this only advances for requests that pass the partition gate, and
     * it selects the alternate platform in requestInterstitial.
     */
    public static int interstitialRound = -1;

    // APP_SETTINGS
    public static String accountLink = "";
    public static String privacyPolicyLink = "";
    public static String appId = "";
    public static int updateAppDialogStatus = 0;
    public static int redirectOtherAppStatus = 0;
    /**
     * When 1, the interstitial paths show waitDialog for countdownSeconds and only then show the
     * ad.
     */
    public static int dialogBeforeAdShow = 0;
    /**
     * A value of 0 turns off every path: requests complete at once and banner and preload calls
     * return without loading.
     */
    public static int adShowStatus = 1;
    public static int mainClickCntSwAd = 0;
    public static int innerClickCntSwAd = 0;

    /**
     * Forced to false by initSdks before it is passed to UnityAds.initialize.
     */
    public static boolean testMode = false;

    /**
     * Five slots each, but the settings parsers only ever fill slot 0; pickAdId and joinNonEmpty
     * skip empty slots, so the extra slots add nothing unless filled elsewhere.
     */
    public static String[] admobBannerIds = new String[]{"", "", "", "", ""};
    public static String[] admobInterstitialIds = new String[]{"", "", "", "", ""};
    public static String[] admobNativeIds = new String[]{"", "", "", "", ""};

    public static String unityAppId = "";
    public static String unityBannerId = "";
    public static String unityInterstitialId = "";

    public static String startappAppId = "";

    /**
     * A value of 1 enables a platform; showPlatformInterstitial and showPlatformBanner require
     * exactly 1, while the Admob banner methods only reject 0.
     */
    public static int admobShowStatus = 0;
    public static int startappShowStatus = 0;
    public static int unityShowStatus = 0;
    /**
     * Multiplied by 1000 for the CountDownTimer, so 2 gives a 2000 ms wait before the ad.
     */
    public static int countdownSeconds = 2;
    /**
     * Selects how Admob unit ids are chosen: 0 rotates through pickAdId on every load, 2 walks the
     * rotateAdId list and retries on load failure, and other values use the id as passed.
     */
    public static int adLoadIdsType = 0;

    /**
     * Replaced with a new Bundle on each Admob banner load to carry the Appnext network extras.
     */
    public Bundle bundle;
    /**
     * Set by loadBannerSequence or loadBannerSequenceAlt; the value "random" makes
     * showPlatformBanner substitute a picked or configured id.
     */
    public String bannerAdId;
    public String unityBannerPlacement;
    public String bannerExtra;
    public static int pendingCount = 0;

    /**
     * The head is the platform currently being tried; showNextBanner removes it and moves on.
     */
    public ArrayList<String> bannerQueue = new ArrayList<>();
    public ArrayList<String> interstitialQueue = new ArrayList<>();
    public ArrayList<String> bannerQueueAlt = new ArrayList<>();

    /**
     * A new dialog is built on every showPlatformInterstitial call, and the countdown callbacks
     * read it back through getWaitDialog.
     */
    public Dialog waitDialog;

    /**
     * Set by InterstitialLoadListener when a load succeeds and cleared on load failure, on show
     * and on show failure, so non-null means a loaded ad that has not been shown yet.
     */
    public InterstitialAd interstitial;

    public Banner startAppBanner;


    /**
     * Starts only the SDKs whose status is 1, and for Unity and Startapp only when an app id is
     * configured; it uses the static activity, so getInstance must have run. fetchSettings calls
     * it on its success path.
     */
    public static void initSdks() {
        if (admobShowStatus == 1) {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }
        Log.e("#release", "release");
        // Forces release mode so the Unity SDK is initialised with test mode off.
        testMode = false;

        if (unityShowStatus == 1) {
            if (!unityAppId.isEmpty()) {
                UnityAds.initialize(activity, unityAppId, testMode);
                // This global Unity listener only logs errors; interstitial flow is driven by the
                // listeners added in loadUnityAd and showPlatformInterstitial.
                UnityAds.setListener(new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String s) {

                    }

                    @Override
                    public void onUnityAdsStart(String s) {

                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        Log.e("#maimnerr", s);
                    }
                });
            }
        }

        if (startappShowStatus == 1) {
            if (!startappAppId.isEmpty()) {
                StartAppSDK.init(activity, startappAppId, false);
            }
        }
    }


    /**
     * Updates the static activity on every call even when the instance already exists, while the
     * constructor runs only once, so prefs and startAppAd stay bound to the first activity passed
     * in.
     */
    public static AdManager getInstance(Activity mActivity) {
        activity = mActivity;
        if (instance == null) instance = new AdManager(mActivity);
        return instance;
    }

    public AdManager(Activity activity) {
        this.activity = activity;
        // The preference file is named after the app package, and every settings, counter and
        // sequence key in this class lives there.
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // loadSettings reads prefs, so it must follow the assignment above.
        loadSettings();
        // Created once per instance and reused by every Startapp interstitial show.
        startAppAd = new StartAppAd(activity);
    }

    /**
     * Resets the id-rotation counters, then parses the cached "response" JSON into the static
     * fields and mirrors settings into preference keys. Fields are assigned in order and any
     * missing key throws into the empty catch, so fields before the missing key take new values
     * while later ones keep their old ones. An empty response only resets the counters.
     */
    public static void loadSettings() {
        String appSettings = prefs.getString("response", "");

        // Zeroing these counters restarts the pickAdId rotation, so the first pick after startup
        // uses count 1.
        SharedPreferences.Editor editor = prefs.edit();
        // reset the rotation counters

        editor.putInt("count_admob_B", 0);
        editor.putInt("count_admob_I", 0);
        editor.putInt("count_admob_N", 0);
        editor.putInt("count_facebook_B", 0);
        editor.putInt("count_facebook_NB", 0);
        editor.putInt("count_facebook_I", 0);
        editor.putInt("count_facebook_N", 0);
        // commit writes synchronously, so the zeroed counters are in place before any pickAdId
        // call that follows.
        editor.commit();


        if (!appSettings.isEmpty()) {
            try {
                JSONObject object = new JSONObject(appSettings);
                // APP_SETTINGS
                JSONObject appSettingsObject = object.getJSONObject("APP_SETTINGS");
                accountLink = appSettingsObject.getString("app_accountLink");
                privacyPolicyLink = appSettingsObject.getString("app_privacyPolicyLink");
                updateAppDialogStatus = appSettingsObject.getInt("app_updateAppDialogStatus");
                Log.e("#appupdate", String.valueOf(updateAppDialogStatus));
                redirectOtherAppStatus = appSettingsObject.getInt("app_redirectOtherAppStatus");
                Log.e("#redirectotherapp", String.valueOf(redirectOtherAppStatus));
                dialogBeforeAdShow = appSettingsObject.getInt("app_dialogBeforeAdShow");
                adShowStatus = appSettingsObject.getInt("app_adShowStatus");

                mainClickCntSwAd = appSettingsObject.getInt("app_mainClickCntSwAd");
                Log.e("#mainClickCntSwAd", String.valueOf(mainClickCntSwAd));

                innerClickCntSwAd = appSettingsObject.getInt("app_innerClickCntSwAd");
                Log.e("#mainClickCntSwAd", String.valueOf(mainClickCntSwAd));

                boolean appOpenAdStatus = appSettingsObject.getInt("app_AppOpenAdStatus") == 1;

                // The sequence and mode keys written here are read back from prefs by
                // requestInterstitial and loadBannerSequence, not from fields, so these writes are
                // what configure queue building.
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putString("app_name", appSettingsObject.getString("app_name"));
                editor2.putString("app_logo", appSettingsObject.getString("app_logo"));
                editor2.putString("app_privacyPolicyLink", privacyPolicyLink);
                editor2.putInt("app_updateAppDialogStatus", updateAppDialogStatus);
                editor2.putString("app_versionCode", appSettingsObject.getString("app_versionCode"));
                editor2.putInt("app_redirectOtherAppStatus", redirectOtherAppStatus);
                editor2.putString("app_newPackageName", appSettingsObject.getString("app_newPackageName"));
                editor2.putInt("app_adShowStatus", adShowStatus);
                editor2.putInt("app_howShowAdInterstitial", appSettingsObject.getInt("app_howShowAdInterstitial"));
                editor2.putString("app_adPlatformSequenceInterstitial", appSettingsObject.getString("app_adPlatformSequenceInterstitial"));
                editor2.putString("app_alernateAdShowInterstitial", appSettingsObject.getString("app_alernateAdShowInterstitial"));
                editor2.putInt("app_howShowAdNative", appSettingsObject.getInt("app_howShowAdNative"));
                editor2.putString("app_adPlatformSequenceNative", appSettingsObject.getString("app_adPlatformSequenceNative"));
                editor2.putString("app_alernateAdShowNative", appSettingsObject.getString("app_alernateAdShowNative"));
                editor2.putInt("app_howShowAdBanner", appSettingsObject.getInt("app_howShowAdBanner"));
                editor2.putString("app_adPlatformSequenceBanner", appSettingsObject.getString("app_adPlatformSequenceBanner"));
                editor2.putString("app_alernateAdShowBanner", appSettingsObject.getString("app_alernateAdShowBanner"));
                editor2.putInt("app_mainClickCntSwAd", mainClickCntSwAd);
                editor2.putInt("app_innerClickCntSwAd", innerClickCntSwAd);
                editor2.putBoolean("app_AppOpenAdStatus", appOpenAdStatus);
                editor2.commit();

                // ADMOB

                JSONObject admobObject = object.getJSONObject("PLACEMENT").getJSONObject("Admob");
                admobShowStatus = admobObject.getInt("ad_showAdStatus");
                Log.e("#admob_AdStatus", admobShowStatus + "");
                adLoadIdsType = admobObject.getInt("ad_loadAdIdsType");

                appId = admobObject.getString("AppID");
                admobBannerIds[0] = admobObject.getString("Banner1");

                admobInterstitialIds[0] = admobObject.getString("Interstitial1");

                admobNativeIds[0] = admobObject.getString("Native1");
                Log.e("#ADMOB_N", admobNativeIds[0] + "");


                // The app-open unit id is stored only in preferences under AppOpenID; no field
                // holds it.
                SharedPreferences.Editor editorr = prefs.edit();
                editorr.putString("AppOpenID", admobObject.getString("AppOpen1"));
                editorr.commit();


                // UNITY
                JSONObject unityObject = object.getJSONObject("PLACEMENT").getJSONObject("Unity");
                unityShowStatus = unityObject.getInt("ad_showAdStatus");
                Log.e("#unity_AdStatus", unityShowStatus + "");
                unityAppId = unityObject.getString("AppID");
                unityBannerId = unityObject.getString("Banner1");
                unityInterstitialId = unityObject.getString("Interstitial1");

                Log.println(Log.ERROR, "#banner1", unityBannerId);


                Log.println(Log.ERROR, "#interstial", unityInterstitialId);

                // STARTAPP
                JSONObject startappObject = object.getJSONObject("PLACEMENT").getJSONObject("Startapp");
                startappShowStatus = startappObject.getInt("ad_showAdStatus");
                Log.e("#startup_AdStatus", startappShowStatus + "");
                startappAppId = startappObject.getString("AppID");

            } catch (Exception e) {
            }
        }
    }


    /**
     * Preloads rather than shows: in mode 2 it starts the rotation at the first interstitial id,
     * which also stores the remaining ids, and otherwise it advances the pickAdId counter. In mode
     * 0, launchAppnextInterstitial picks again, so count_admob_I advances twice per call. It then
     * hands the id and the configured Unity interstitial placement to preloadAds.
     */
    public void showInterstitial(Activity activity) {

        String adId = adLoadIdsType == 2 ? rotateAdId(admobName, "I", "First") : pickAdId(admobName, "I");

        preloadAds(activity, adId, unityInterstitialId, "");
    }

    /**
     * Placement id last passed to loadUnityAd; preloadAds skips reloading it and
     * showPlatformInterstitial checks readiness against it.
     */
    public String lastUnityId = "";
    public String lastStartappId = "";

    /**
     * Records the placement and asks Unity to load it, then registers a listener. Every call adds
     * another listener, so after several calls one finish event runs each listener's reload and
     * notifyAdClosed; only the first notify fires the callback because it clears it.
     */
    public final void loadUnityAd(Activity activity, String unityAdPlacementId) {
        Log.e("#load_unity", unityAdPlacementId);
        lastUnityId = unityAdPlacementId;

        UnityAds.load(unityAdPlacementId);
        // listen for UnityAds callbacks

        UnityAds.addListener(new IUnityAdsExtendedListener() {

            @Override
            public void onUnityAdsReady(String placementId) {

            }

            @Override
            public void onUnityAdsStart(String placementId) {
                Log.e("#onUnityAdsStart11", "message");

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                Log.e("#onUnityAdsFinish111", "message");

                // Reloading the same placement after it finishes keeps an ad ready for the next
                // showPlatformInterstitial call.
                loadUnityAd(activity, getUnityId());
                AdManager.this.notifyAdClosed();
            }


            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Log.e("#onUnityAdsError1111", message);
                // A Unity error advances the interstitial queue so the next platform is tried, and
                // the SDK is then initialised again.
                showNextInterstitial(activity);

                UnityAds.initialize(activity, unityAppId);
            }

            @Override
            public void onUnityAdsClick(String placementId) {

            }

            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

            }
        });
    }

    private String getUnityId() {
        return lastUnityId;
    }

    /**
     * Example: with queue [Admob, Unity], a missing Admob ad removes Admob and shows Unity; if
     * Unity also fails the queue is empty and notifyAdClosed releases the caller. An already empty
     * queue releases the caller at once.
     */
    public final void showNextInterstitial(Context context) {

        if(interstitialQueue.size()!=0){
            interstitialQueue.remove(0);
            if(interstitialQueue.size()!=0){
                showPlatformInterstitial(interstitialQueue.get(0),context);
                Log.e("#displayinterstial","sccs");
            }else{
                notifyAdClosed();
            }
        }else{
            notifyAdClosed();
        }

    }

    /**
     * Same walk as showNextInterstitial, but when the queue runs out the group is simply left
     * empty and no callback fires.
     */
    public final void showNextBanner(ViewGroup group) {

        if(bannerQueue.size()!=0){
            bannerQueue.remove(0);
            if(bannerQueue.size()!=0){
                Log.e("#banneer--",bannerQueue.get(0));
                showPlatformBanner(bannerQueue.get(0),group);

            }
        }
    }


    /**
     * adId reaches requestInterstitial as adPosition; when it is non-empty it is used as the
     * comma-separated platform list in place of the configured sequence.
     */
    public void showInterstitialWithCallback(Context context, AdManager.AdCompletionCallback completionCallback, String adId, int adsPartition) {
        requestInterstitial(context, completionCallback, adsPartition, adId);
    }

    /**
     * Requires a non-empty bannerAdId and Admob not set to 0, otherwise it moves straight to the
     * next platform. The AdView is created on the static activity and loads with Appnext network
     * extras attached; the listener either puts the loaded banner in the group or clears the group
     * and advances the banner queue.
     */
    public final void showAdmobBanner(ViewGroup group) {
        if (!bannerAdId.isEmpty() && admobShowStatus != 0) {
            final AdView banner = new AdView(activity);

            banner.setAdSize(AdSize.BANNER);
            banner.setAdUnitId(bannerAdId);
            bundle = new Bundle();

            BannerAdRequest bannerAdRequest = new BannerAdRequest();
            // This Appnext request reaches the adapter class named in addNetworkExtrasBundle,
            // carried in the bundle.
            bannerAdRequest.setCategories("Photography, Puzzle,Tools,Lifestyle,Weather,Action,Adventure");
            bannerAdRequest.setPostback("Postback string");
            bundle.putSerializable("AppNextBannerAdRequestKey", bannerAdRequest);
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AppnextAdMobBannerAdapter.class, bundle).build();
            banner.loadAd(adRequest);

            banner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError bannerAdError) {
                    super.onAdFailedToLoad(bannerAdError);
                    Log.e("#admob_fail", bannerAdError.getMessage());

                    // ADMOB not available, try the next platform
                    group.removeAllViews();
                    showNextBanner(group);


                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("#admob_load", "load");
                    // Clearing first keeps a single banner in the group when a fallback or an
                    // earlier banner is already there.
                    group.removeAllViews();
                    group.addView(banner);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        } else {
            showNextBanner(group);
        }


    }

    /**
     * Small-banner entry point. Unity gets the 320x50 size and Admob the AdSize.BANNER size.
     */
    public void showBanner(ViewGroup group, String admobId, String unityId, String starappId) {

        // Builds the banner queue and shows its first platform at small size: Admob BANNER, Unity
        // 320x50.
        loadBannerSequence(group,admobId,unityId,starappId);
    }


    /**
     * Large-size Unity banner used by showPlatformBannerAlt: an empty placement or disabled Unity
     * skips to the next platform, and otherwise a 320x90 BannerView loads and replaces the group
     * contents on success or advances the queue on failure.
     */
    public final void showUnityBanner(ViewGroup group) {

        Log.e("#sho0wunii",unityBannerPlacement.isEmpty()+"-"+unityShowStatus);

        if (unityBannerPlacement.isEmpty() || unityShowStatus == 0) {
            showNextBanner(group);
            Log.e("#unityempty", unityBannerPlacement);

        } else {
            // 320x90 here against 320x50 in showUnitySmallBanner is the only difference between
            // the two Unity banner methods.
            BannerView bannerUnity = new BannerView(activity, unityBannerPlacement, new UnityBannerSize(320, 90));
            Log.e("#unityload1", unityBannerPlacement);
            bannerUnity.removeAllViews();
            bannerUnity.load();


            bannerUnity.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView bannerAdView) {
                    Log.e("#load",bannerAdView+"");
                    group.removeAllViews();
                    group.addView(bannerUnity);
                }

                @Override
                public void onBannerClick(BannerView bannerAdView) {

                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo bannerErrorInfo) {
                    Log.e("#fail",bannerErrorInfo.errorMessage);
                    group.removeAllViews();
                    showNextBanner(group);
                }

                @Override
                public void onBannerLeftApplication(com.unity3d.services.banners.BannerView bannerAdView) {
                }

            });
        }
    }

    /**
     * Small-size counterpart of showUnityBanner, reached from showPlatformBanner.
     */
    public final void showUnitySmallBanner(ViewGroup group) {
        Log.e("#sho0wunii",unityBannerPlacement.isEmpty()+"-"+unityShowStatus);

        if (unityBannerPlacement.isEmpty() || unityShowStatus == 0) {
            showNextBanner(group);
            Log.e("#unityempty", unityBannerPlacement);

        } else {


            BannerView bannerUnity = new BannerView(activity, unityBannerPlacement, new UnityBannerSize(320, 50));
            Log.e("#unityload1", unityBannerPlacement);
            bannerUnity.removeAllViews();
            bannerUnity.load();


            bannerUnity.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView bannerAdView) {
                    Log.e("#load",bannerAdView+"");
                    group.removeAllViews();
                    group.addView(bannerUnity);
                }

                @Override
                public void onBannerClick(BannerView bannerAdView) {

                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo bannerErrorInfo) {
                    Log.e("#fail",bannerErrorInfo.errorMessage);
                    group.removeAllViews();
                    showNextBanner(group);
                }

                @Override
                public void onBannerLeftApplication(com.unity3d.services.banners.BannerView bannerAdView) {
                }

            });

        }
    }

    /**
     * Same flow as showAdmobBanner, but with the AdSize.LARGE_BANNER size.
     */
    public final void showAdmobLargeBanner(ViewGroup group) {
        if (!bannerAdId.isEmpty() && admobShowStatus != 0) {
            final AdView banner = new AdView(activity);

            banner.setAdSize(AdSize.LARGE_BANNER);
            banner.setAdUnitId(bannerAdId);
            bundle = new Bundle();

            BannerAdRequest bannerAdRequest = new BannerAdRequest();
            bannerAdRequest.setCategories("Photography, Puzzle,Tools,Lifestyle,Weather,Action,Adventure");
            bannerAdRequest.setPostback("Postback string");
            bundle.putSerializable("AppNextBannerAdRequestKey", bannerAdRequest);
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AppnextAdMobBannerAdapter.class, bundle).build();
            banner.loadAd(adRequest);

            banner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError bannerAdError) {
                    super.onAdFailedToLoad(bannerAdError);
                    Log.e("#admob_fail", bannerAdError.getMessage());

                    // ADMOB not available, try the next platform
                    group.removeAllViews();
                    showNextBanner(group);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("#admob_load", "load");
                    group.removeAllViews();
                    group.addView(banner);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        } else {
            showNextBanner(group);
        }
    }

    /**
     * Same as showBanner but the first platform is shown at the larger size through
     * loadBannerSequenceAlt.
     */
    public void showBannerAlt(ViewGroup group, String admobId, String unityId, String starappId) {

        loadBannerSequenceAlt(group,admobId,unityId,starappId);
    }

    /**
     * A disabled Startapp skips to the next platform. Otherwise the banner view is added to the
     * group at once, centred at the bottom, while it loads; on receipt it is removed and added
     * again on its own, and on failure the group is cleared and the queue advances.
     */
    public final void showStartappBanner(ViewGroup group) {
        Log.e("#showstarapp","gjnv");
        if (startappShowStatus == 0) {
            Log.e("#nextNative","hhhhhfgv");

            showNextBanner(group);
        } else {
            Log.e("#elseNative","gfhbg");

            // The listener refers to the field, not a local, because the view is still being
            // constructed when the listener object is created.
            startAppBanner = new Banner(activity, new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    group.removeAllViews();
                    group.addView(startAppBanner);
                    Log.e("#startonReceiveAd", "onReceiveAd");


                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    group.removeAllViews();
                    showNextBanner(group);
                    Log.e("#starAdfail", "onFailedToReceiveAd");
                }

                @Override
                public void onImpression(View view) {
                    Log.e("#sonImpression", "23q");
                }

                @Override
                public void onClick(View view) {
                    Log.e("#onClick", "564");
                }
            }); // initialize ad view

            // create layout params
            RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL); // center horizontally

            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // align to bottom of layout

            // RelativeLayout rules only take effect when the group lays children out as a
            // RelativeLayout; onReceiveAd later re-adds the view without these params.
            group.addView(startAppBanner, bannerParameters);
        }
    }


    /**
     * Gates, then builds the interstitial queue. Example with adsPartition 3: interstitialCount
     * runs 0,1,2,3, so calls 0 and 3 show ads and calls 1 and 2 complete at once. In alternate
     * mode, with alternates "Admob,Unity", sequence "Admob,Unity,Startapp" and round 1, the queue
     * becomes [Unity, Admob, Startapp]. An unknown mode or empty lists completes the caller and
     * leaves the queue empty.
     */
    public void requestInterstitial(Context context, AdManager.AdCompletionCallback callback, int adsPartition, String adPosition) {
        // The previous pending callback, if any, is replaced here without being fired.
        adCompletionCallback = callback;
        // Counted before the adShowStatus check, so every call advances the partition count, even
        // while ads are off.
        interstitialCount++;


        if (adShowStatus == 0) {
            if (adCompletionCallback != null) {
                adCompletionCallback.onComplete();
                adCompletionCallback = null;
            }
            return;
        }

        if (adsPartition != 0) {
            // Only calls whose count is a multiple of adsPartition go on to show; an adsPartition
            // of 0 skips the gate and every call shows.
            if (interstitialCount % (adsPartition) == 0) {

            } else {
                if (adCompletionCallback != null) {
                    adCompletionCallback.onComplete();
                    adCompletionCallback = null;
                }
                return;
            }
        }
        interstitialRound++;


        int adSequ = prefs.getInt("app_howShowAdInterstitial", 0);
        final String adSequence = prefs.getString("app_adPlatformSequenceInterstitial", "");
        String adAlten = prefs.getString("app_alernateAdShowInterstitial", "");
        String ids = adPosition;

        // A caller-supplied list forces plain sequence mode, so the alternate setting is ignored
        // for that request.
        if (!ids.isEmpty())
            adSequ = 0;
        else
            ids = adSequence;

        // A fresh queue per request discards any leftover entries from an earlier, unfinished
        // request.
        interstitialQueue = new ArrayList<>();


        if (adSequ == 0 && !ids.isEmpty()) {
            String[] arrs = ids.split(",");
            for (int i = 0; i < arrs.length; i++) {
                interstitialQueue.add(arrs[i]);
            }
        } else if (adSequ == 1 && !adAlten.isEmpty()) {
            String[] arrr = adAlten.split(",");
            // Adds only the alternate entry whose index equals interstitialRound modulo the number
            // of alternates, which rotates the first platform from one request to the next.
            for (int i = 0; i <= 10; i++) {
                if (interstitialRound % arrr.length == i) {
                    interstitialQueue.add(arrr[i]);
                }
            }
            String[] arrs = ids.split(",");
            for (int i = 0; i < arrs.length; i++) {
                // Entries are compared only against the head, so the chosen alternate is not
                // repeated, while other duplicates in the sequence are kept.
                if (interstitialQueue.size() != 0) {
                    if (!interstitialQueue.get(0).equals(arrs[i])) {
                        interstitialQueue.add(arrs[i]);
                    }
                }
            }
        } else {
            if (adCompletionCallback != null) {
                adCompletionCallback.onComplete();
                adCompletionCallback = null;
            }
        }

        // Only the head is shown here; later entries are reached through showNextInterstitial when
        // a platform cannot show.
        if (interstitialQueue.size() != 0) {
            showPlatformInterstitial(interstitialQueue.get(0), context);
        }
    }

    /**
     * Starts loads without showing anything. Admob loads when enabled, the id is non-empty and it
     * differs from lastInterstitialId, so repeated calls with one id load once. Unity does the
     * same against lastUnityId. The Startapp branch only logs, because startAppAd is shown
     * directly by showPlatformInterstitial.
     */
    public void preloadAds(Activity activity, String admobId, String unityId, String starappId) {

        if (adShowStatus == 0) return;


        if (admobShowStatus == 1) {
            if (!admobId.isEmpty() && !this.lastInterstitialId.equals(admobId)) {
                launchAppnextInterstitial(activity, admobId);
            }
        }

        if (unityShowStatus == 1) {

            if (!unityId.isEmpty() && !lastUnityId.equals(unityId)) {
                Log.e("#unity_AdStatus", unityId + "=");

                loadUnityAd(activity, unityId);

            }
        }

        if (startappShowStatus == 1) {

            if (!starappId.isEmpty() && !lastStartappId.equals(starappId)) {
                Log.e("#startup_AdStatus", startappShowStatus + "=");
            }
        }
    }


    // builds the banner platform queue and shows the first platform as a small banner
    public void loadBannerSequence(ViewGroup group, String admobId, String unityId, String starappId) {
        // Ids are stored even when ads are off, because the show methods read them from these
        // fields rather than from parameters.
        this.bannerAdId = admobId;
        this.unityBannerPlacement = unityId;
        this.bannerExtra = starappId;


        if (adShowStatus == 0) {
            return;
        }

        int adSequ = prefs.getInt("app_howShowAdBanner", 0);
        String adSequence = prefs.getString("app_adPlatformSequenceBanner", "");
        String adAlten = prefs.getString("app_alernateAdShowBanner", "");


        // Advances on every enabled call and picks the alternate banner platform; banners have no
        // partition gate.
        bannerCount++;


        bannerQueue = new ArrayList<>();


        // Same queue rules as requestInterstitial; an unknown mode or empty lists leave the queue
        // empty, so no banner shows and no callback fires.
        if (adSequ == 0 && !adSequence.isEmpty()) {
            String[] arrs = adSequence.split(",");
            for (int i = 0; i < arrs.length; i++) {
                bannerQueue.add(arrs[i]);
            }
        } else if (adSequ == 1 && !adAlten.isEmpty()) {
            String[] arrr = adAlten.split(",");
            for (int i = 0; i <= 10; i++) {
                if (bannerCount % arrr.length == i) {
                    bannerQueue.add(arrr[i]);
                }
            }
            String[] arrs = adSequence.split(",");
            for (int i = 0; i < arrs.length; i++) {
                if (bannerQueue.size() != 0) {
                    if (!bannerQueue.get(0).equals(arrs[i])) {
                        bannerQueue.add(arrs[i]);
                    }
                }
            }
        }


        Log.println(Log.ERROR, "#BANNERSEQ", bannerQueue.size() + "--" + bannerQueue);

        // Small-size dispatch: showPlatformBanner picks the small Admob and 320x50 Unity views.
        if (bannerQueue.size() != 0) {
            showPlatformBanner(bannerQueue.get(0), group);
        }
    }

    // same as loadBannerSequence, but shows the first platform as a large banner
    public void loadBannerSequenceAlt(ViewGroup group, String admobId, String unityId, String starappId) {
        // Identical queue building to loadBannerSequence; only the final dispatch to
        // showPlatformBannerAlt differs.
        this.bannerAdId = admobId;
        this.unityBannerPlacement = unityId;
        this.bannerExtra = starappId;


        if (adShowStatus == 0) {
            return;
        }

        int adSequ = prefs.getInt("app_howShowAdBanner", 0);
        String adSequence = prefs.getString("app_adPlatformSequenceBanner", "");
        String adAlten = prefs.getString("app_alernateAdShowBanner", "");


        bannerCount++;


        bannerQueue = new ArrayList<>();


        if (adSequ == 0 && !adSequence.isEmpty()) {
            String[] arrs = adSequence.split(",");
            for (int i = 0; i < arrs.length; i++) {
                bannerQueue.add(arrs[i]);
            }
        } else if (adSequ == 1 && !adAlten.isEmpty()) {
            String[] arrr = adAlten.split(",");
            for (int i = 0; i <= 10; i++) {
                if (bannerCount % arrr.length == i) {
                    bannerQueue.add(arrr[i]);
                }
            }
            String[] arrs = adSequence.split(",");
            for (int i = 0; i < arrs.length; i++) {
                if (bannerQueue.size() != 0) {
                    if (!bannerQueue.get(0).equals(arrs[i])) {
                        bannerQueue.add(arrs[i]);
                    }
                }
            }
        }


        Log.println(Log.ERROR, "#BANNERSEQ", bannerQueue.size() + "--" + bannerQueue);

        if (bannerQueue.size() != 0) {
            showPlatformBannerAlt(bannerQueue.get(0), group);
        }
    }


    /**
     * Shows the interstitial for one platform name or advances the queue. Admob shows a loaded ad,
     * or else starts a new load and moves on at once without waiting. Unity shows when the last
     * loaded placement is ready. Startapp shows through startAppAd. A disabled platform or an
     * unknown name advances the queue.
     */
    public final void showPlatformInterstitial(String appname,Context context) {

        // The wait dialog is built for every call but shown only when dialogBeforeAdShow is 1.
        waitDialog = new Dialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_wait, null);


        waitDialog.setContentView(dialogView);
        waitDialog.setCancelable(false);

        // The window size is set after setContentView so the dialog spans the screen width.
        waitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Log.e("#platform",appname+"");

        if (appname.equals(admobName) && admobShowStatus == 1) {
            if (interstitial != null) {
                if (dialogBeforeAdShow == 1) {
                    waitDialog.show();
                    // Use CountDownTimer to dismiss the dialog before showing the ad
                    new CountDownTimer(countdownSeconds * 1000, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Dismiss the dialog and show the ad after the countdown
                            getWaitDialog().dismiss();
                            // The ad is read again when the timer ends; InterstitialShowListener
                            // clears it once shown and then reloads and releases the caller after
                            // dismissal.
                            getInterstitialAd().show((Activity)context);
                        }
                    }.start();

                } else {
                    interstitial.show((Activity) context);

                }

            } else {
                // In rotation mode the reload restarts from the first interstitial id; otherwise
                // it reuses the id of the last load.
                if (adLoadIdsType == 2) {
                    lastInterstitialId = rotateAdId(admobName, "I", "First");
                }

                if (!lastInterstitialId.isEmpty()) {
                    launchAppnextInterstitial((Activity) context, lastInterstitialId);
                }

                // The queue advances right away, so the reload started above only serves a later
                // request.
                showNextInterstitial(context);
            }

        } else if (appname.equals(unityName) && unityShowStatus == 1) {
            Log.e("#aaaa", appname.equals(unityName) + "");
            // Readiness is checked for lastUnityId, the placement passed to the most recent
            // loadUnityAd call.
            if (UnityAds.isReady(lastUnityId)) {
                Log.e("#isReady", UnityAds.isReady() + "");
                if (dialogBeforeAdShow == 1) {
                    waitDialog.show();
                    // Use CountDownTimer to dismiss the dialog before showing the ad
                    new CountDownTimer(countdownSeconds * 1000, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Dismiss the dialog and show the ad after the countdown
                            getWaitDialog().dismiss();
                            UnityAds.show(activity);
                        }
                    }.start();
                } else {
                    UnityAds.show(activity);
                }

                // A new listener is added on every Unity show; finishing releases the caller and
                // initialises again, while an error advances the queue.
                UnityAds.addListener(new IUnityAdsExtendedListener() {

                    @Override
                    public void onUnityAdsReady(String placementId) {
                        Log.e("#onUnityAdsReady", "onUnityAdsReady");
                    }

                    @Override
                    public void onUnityAdsStart(String placementId) {
                        Log.e("#onUnityAdsStart", "onUnityAdsStart");
                    }

                    @Override
                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                        Log.e("#onUnityAdsFinish", "onUnityAdsFinish");
                        AdManager.this.notifyAdClosed();
                        UnityAds.initialize(activity, unityAppId);

                    }


                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                        Log.e("#onUnityAdsError", "onUnityAdsError");
                        showNextInterstitial(context);
                        UnityAds.initialize(activity, unityAppId);


                    }

                    @Override
                    public void onUnityAdsClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

                    }
                });


            } else {
                showNextInterstitial(context);
            }
        } else if (appname.equals(startappName) && startappShowStatus == 1) {

            Log.e("#startinter", "fdgvcvcxv");

            if (startAppAd != null) {
                // A hidden ad releases the callback, and an undisplayed one tries the next platform.
                final AdDisplayListener displayListener = new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        AdManager.this.notifyAdClosed();
                        Log.println(Log.ASSERT, "#adhidden", "adhidden");
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                        Log.println(Log.ASSERT, "#adDisplayed", "adDisplayed");
                    }

                    @Override
                    public void adClicked(Ad ad) {
                        Log.println(Log.ASSERT, "#adClicked", "adClicked");
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        showNextInterstitial(context);
                        Log.println(Log.ASSERT, "#adNotDisplayed", "adNotDisplayed");
                    }
                };
                // Same countdown flow as the Admob branch, with the display listener deciding
                // between releasing the caller and trying the next platform.
                if (dialogBeforeAdShow == 1) {
                    waitDialog.show();
                    new CountDownTimer(countdownSeconds * 1000, 10) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            // Dismiss the dialog and show the ad after the countdown
                            getWaitDialog().dismiss();
                            getStartAppAd().showAd(displayListener);
                        }
                    }.start();

                } else {
                    startAppAd.showAd(displayListener);
                }


            } else {
                showNextInterstitial(context);
            }

        } else {
            showNextInterstitial(context);
        }
    }

    /**
     * Small-size banner dispatch. For Admob in modes 0 or 2, or with the id "random", a non-empty
     * id is replaced by pickAdId; with only slot 0 filled that always yields admobBannerIds[0],
     * and an empty result makes showAdmobBanner skip ahead. For Unity, "random" becomes the
     * configured unityBannerId.
     */
    public void showPlatformBanner(String adPlatform, ViewGroup group) {
        Log.e("#admob1222", (adPlatform.equals(admobName) )+ "jhgh"+admobShowStatus);
        Log.e("#STARTAPPdsffs1", (adPlatform.equals(startappName))+ "jhk"+startappShowStatus);

        Log.e("#dccd", adPlatform.equals(startappName) + "");

        if (adPlatform.equals(admobName) && admobShowStatus == 1) {
            Log.e("#admob", admobShowStatus + "");
            if ((adLoadIdsType == 0 || adLoadIdsType == 2 || bannerAdId.equals("random")) && !bannerAdId.isEmpty()) {
                bannerAdId = pickAdId(admobName, "B");
            }

            showAdmobBanner(group);
        } else if (adPlatform.equals(unityName) && unityShowStatus == 1) {
            Log.e("#unity", unityShowStatus + "");
            if (unityBannerPlacement.equals("random") && !unityBannerPlacement.isEmpty()) {
                unityBannerPlacement = unityBannerId;
                Log.e("#unitybanner", unityBannerPlacement + "");
            }
            showUnitySmallBanner(group);
        } else if (adPlatform.equals(startappName) && startappShowStatus == 1) {
            Log.e("#STARTAPP1", startappShowStatus + "");
            showStartappBanner(group);
            Log.e("#startappshowbanner", "dsfa");
        } else {
            showNextBanner(group);
        }
    }

    /**
     * Large-size twin of showPlatformBanner: the same id substitution, but showAdmobLargeBanner
     * and the 320x90 showUnityBanner.
     */
    public void showPlatformBannerAlt(String adPlatform, ViewGroup group) {
        Log.e("#admob1222", (adPlatform.equals(admobName) )+ "jhgh"+admobShowStatus);
        Log.e("#STARTAPPdsffs1", (adPlatform.equals(startappName))+ "jhk"+startappShowStatus);

        Log.e("#dccd", adPlatform.equals(startappName) + "");

        if (adPlatform.equals(admobName) && admobShowStatus == 1) {
            Log.e("#admob", admobShowStatus + "");
            if ((adLoadIdsType == 0 || adLoadIdsType == 2 || bannerAdId.equals("random")) && !bannerAdId.isEmpty()) {
                bannerAdId = pickAdId(admobName, "B");
            }

            showAdmobLargeBanner(group);
        } else if (adPlatform.equals(unityName) && unityShowStatus == 1) {
            Log.e("#unity", unityShowStatus + "");
            if (unityBannerPlacement.equals("random") && !unityBannerPlacement.isEmpty()) {
                unityBannerPlacement = unityBannerId;
                Log.e("#unitybanner", unityBannerPlacement + "");
            }
            showUnityBanner(group);
        } else if (adPlatform.equals(startappName) && startappShowStatus == 1) {
            Log.e("#STARTAPP1", startappShowStatus + "");
            showStartappBanner(group);
            Log.e("#startappshowbanner", "dsfa");
        } else {
            showNextBanner(group);
        }
    }


    /**
     * Walks Admob interstitial ids as a list stored in ADMOB_I. "First" returns slot 0 and stores
     * the other non-empty slots; "Next" returns the stored head and stores the rest. Example:
     * slots [a,"",b,"",""] give a and store "b"; Next gives b and stores ""; the next Next gives
     * "", which stops the retries in InterstitialLoadListener. Any other platform or type returns
     * "".
     */
    public final String rotateAdId(String adType, String adRequestType, String AdsCount) {
        String adId = "";
        SharedPreferences.Editor editor = prefs.edit();
        if (AdsCount.equals("First")) {
            // first ad
            if (adType.equals(admobName) && adRequestType.equals("I")) {
                adId = admobInterstitialIds[0];
                editor.putString("ADMOB_I", joinNonEmpty(admobInterstitialIds));
            }
        } else if (AdsCount.equals("Next")) {

            if (adType.equals(admobName) && adRequestType.equals("I")) {
                String adsIds = prefs.getString("ADMOB_I", "");
                if (!adsIds.isEmpty()) {
                    String[] ids = adsIds.split(",");
                    // The head is returned, and joinNonEmpty below drops it from the stored list
                    // because it starts at index 1.
                    adId = ids[0];
                    // keep the non-empty ids from index 1 to the end
                    String newId = joinNonEmpty(ids);

                    editor.putString("ADMOB_I", newId);
                }
            }
        }
        editor.commit();
        return adId;
    }

    /**
     * Joins the non-empty elements after index 0 with commas; example ["a","","b","c"] gives
     * "b,c", and arrays of length 0 or 1 give "".
     */
    public final String joinNonEmpty(String[] arr) {
        StringBuilder newIdBuilder = new StringBuilder();
        for (int x = 1; x < arr.length; x++) {
            if (!arr[x].isEmpty()) {
                if (newIdBuilder.length() > 0) newIdBuilder.append(",");
                newIdBuilder.append(arr[x]);
            }
        }
        return newIdBuilder.toString();
    }


    /**
     * Advances a persisted per-type counter and returns the non-empty id at counter % count.
     * Example: non-empty ids [a,b] with the counter reset to 0 give b on the first call (count 1)
     * and a on the second (count 2). Unknown types leave the all-empty default, so they return "".
     */
    public final String pickAdId(String adType, String adRequestType) {
        String picked = "";
        int pickedIndex = 0;
        SharedPreferences.Editor editor = prefs.edit();
        String[] adIds = new String[]{"", "", "", "", ""};

        if (adType.equals(admobName)) {
            if (adRequestType.equals("B")) {
                adIds = admobBannerIds;
                pickedIndex = prefs.getInt("count_admob_B", 0) + 1;
                editor.putInt("count_admob_B", pickedIndex);
            } else if (adRequestType.equals("I")) {
                adIds = admobInterstitialIds;
                pickedIndex = prefs.getInt("count_admob_I", 0) + 1;
                editor.putInt("count_admob_I", pickedIndex);
            } else if (adRequestType.equals("N")) {
                adIds = admobNativeIds;
                pickedIndex = prefs.getInt("count_admob_N", 0) + 1;
                editor.putInt("count_admob_N", pickedIndex);

            }
        }
        // The counter is saved even when no non-empty id exists, so the rotation keeps advancing.
        editor.commit();
        ArrayList<String> list = new ArrayList<>();
        for (int x = 0; x < adIds.length; x++) {
            if (!adIds[x].isEmpty()) list.add(adIds[x]);
        }

        if (list.size() != 0) {
            // Remainders 0 to 4 cover every case because the id arrays have five slots, so the
            // list never holds more than five ids.
            if (pickedIndex % list.size() == 0) {
                picked = list.get(0);
            } else if (pickedIndex % list.size() == 1) {
                picked = list.get(1);
            } else if (pickedIndex % list.size() == 2) {
                picked = list.get(2);
            } else if (pickedIndex % list.size() == 3) {
                picked = list.get(3);
            } else if (pickedIndex % list.size() == 4) {
                picked = list.get(4);
            }

        }

        return picked;
    }

    /**
     * Same parsing as loadSettings, then routes the outcome to the callback. With no cached
     * response no callback method is called at all. Otherwise redirect takes priority over the
     * update prompt, which takes priority over success; these checks use the static fields even
     * when parsing failed, so earlier values decide then. Success also starts the SDKs and
     * releases any pending completion callback.
     */
    public void fetchSettings(SettingsCallback callback, int pkgVersionCode) {

        String appSettings = prefs.getString("response", "");

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("count_admob_B", 0);
        editor.putInt("count_admob_I", 0);
        editor.putInt("count_admob_N", 0);
        editor.putInt("count_facebook_B", 0);
        editor.putInt("count_facebook_NB", 0);
        editor.putInt("count_facebook_I", 0);
        editor.putInt("count_facebook_N", 0);
        editor.commit();


        if (!appSettings.isEmpty()) {
            JSONObject object = null;
            // Set only after the last key is read, so it guarantees that object is non-null and
            // that every setting above was parsed before EXTRA_DATA is read.
            boolean settingsParsed = false;
            try {
                object = new JSONObject(appSettings);
                // APP_SETTINGS
                JSONObject appSettingsObject = object.getJSONObject("APP_SETTINGS");
                accountLink = appSettingsObject.getString("app_accountLink");
                privacyPolicyLink = appSettingsObject.getString("app_privacyPolicyLink");
                updateAppDialogStatus = appSettingsObject.getInt("app_updateAppDialogStatus");
                redirectOtherAppStatus = appSettingsObject.getInt("app_redirectOtherAppStatus");
                dialogBeforeAdShow = appSettingsObject.getInt("app_dialogBeforeAdShow");
                adShowStatus = appSettingsObject.getInt("app_adShowStatus");

                mainClickCntSwAd = appSettingsObject.getInt("app_mainClickCntSwAd");
                Log.e("#mainClickCntSwAd", String.valueOf(mainClickCntSwAd));

                innerClickCntSwAd = appSettingsObject.getInt("app_innerClickCntSwAd");
                Log.e("#innerClickCntSwAd", String.valueOf(innerClickCntSwAd));

                boolean appOpenAdStatus = appSettingsObject.getInt("app_AppOpenAdStatus") == 1;

                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putString("app_name", appSettingsObject.getString("app_name"));
                editor2.putString("app_logo", appSettingsObject.getString("app_logo"));
                editor2.putString("app_privacyPolicyLink", privacyPolicyLink);
                editor2.putInt("app_updateAppDialogStatus", updateAppDialogStatus);
                editor2.putString("app_versionCode", appSettingsObject.getString("app_versionCode"));
                editor2.putInt("app_redirectOtherAppStatus", redirectOtherAppStatus);
                editor2.putString("app_newPackageName", appSettingsObject.getString("app_newPackageName"));
                editor2.putInt("app_adShowStatus", adShowStatus);
                editor2.putInt("app_howShowAdInterstitial", appSettingsObject.getInt("app_howShowAdInterstitial"));
                editor2.putString("app_adPlatformSequenceInterstitial", appSettingsObject.getString("app_adPlatformSequenceInterstitial"));
                editor2.putString("app_alernateAdShowInterstitial", appSettingsObject.getString("app_alernateAdShowInterstitial"));
                editor2.putInt("app_howShowAdNative", appSettingsObject.getInt("app_howShowAdNative"));
                editor2.putString("app_adPlatformSequenceNative", appSettingsObject.getString("app_adPlatformSequenceNative"));
                editor2.putString("app_alernateAdShowNative", appSettingsObject.getString("app_alernateAdShowNative"));
                editor2.putInt("app_howShowAdBanner", appSettingsObject.getInt("app_howShowAdBanner"));
                editor2.putString("app_adPlatformSequenceBanner", appSettingsObject.getString("app_adPlatformSequenceBanner"));
                editor2.putString("app_alernateAdShowBanner", appSettingsObject.getString("app_alernateAdShowBanner"));
                editor2.putInt("app_mainClickCntSwAd", mainClickCntSwAd);
                editor2.putInt("app_innerClickCntSwAd", innerClickCntSwAd);
                editor2.putBoolean("app_AppOpenAdStatus", appOpenAdStatus);
                editor2.commit();

                // ADMOB
                JSONObject admobObject = object.getJSONObject("PLACEMENT").getJSONObject("Admob");
                admobShowStatus = admobObject.getInt("ad_showAdStatus");
                adLoadIdsType = admobObject.getInt("ad_loadAdIdsType");

                appId = admobObject.getString("AppID");
                admobBannerIds[0] = admobObject.getString("Banner1");

                admobInterstitialIds[0] = admobObject.getString("Interstitial1");

                admobNativeIds[0] = admobObject.getString("Native1");

                SharedPreferences.Editor editorr = prefs.edit();
                editorr.putString("AppOpenID", admobObject.getString("AppOpen1"));
                editorr.commit();


                // UNITY
                JSONObject unityObject = object.getJSONObject("PLACEMENT").getJSONObject("Unity");
                unityShowStatus = unityObject.getInt("ad_showAdStatus");
                unityAppId = unityObject.getString("AppID");
                Log.e("#unii", unityAppId);
                unityBannerId = unityObject.getString("Banner1");
                unityInterstitialId = unityObject.getString("Interstitial1");


                Log.println(Log.ERROR, "#banner111", unityBannerId);


                Log.println(Log.ERROR, "#interstia211l", unityInterstitialId);

                // STARTAPP
                JSONObject startappObject = object.getJSONObject("PLACEMENT").getJSONObject("Startapp");
                startappShowStatus = startappObject.getInt("ad_showAdStatus");
                startappAppId = startappObject.getString("AppID");

                Log.e("#startapp", startappAppId);

                settingsParsed = true;
            } catch (Exception ignored) {
            }
            // extra data is read only when the settings were parsed completely
            if (settingsParsed) {
                try {
                    // The text form is kept in the static field and the parsed object is passed to
                    // the callback; a missing or non-object EXTRA_DATA skips the callback and is
                    // only logged.
                    AdManager.extraData = object.getString("EXTRA_DATA");
                    callback.onExtraData(object.getJSONObject("EXTRA_DATA"));
                    Log.e("EXTRA_DATA", object.getJSONObject("EXTRA_DATA").toString());
                } catch (Exception e) {
                    try {
                        // getMessage can be null, and the inner catch keeps a failure of this log
                        // call from escaping fetchSettings.
                        Log.e("extradata_error", e.getMessage());
                    } catch (Exception ignored) {
                    }
                }
            }

            if (redirectOtherAppStatus == 1) {
                callback.onRedirect(prefs.getString("app_newPackageName", ""));
            } else if (updateAppDialogStatus == 1 && isVersionListed(pkgVersionCode)) {
                callback.onUpdateRequired("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            } else {
                callback.onSuccess();
                // SDKs start only on the success path, after the callback has been told, so
                // redirect and update outcomes never initialise them.
                initSdks();
                if (adCompletionCallback != null) {
                    adCompletionCallback.onComplete();
                    adCompletionCallback = null;
                }
            }
        }

    }


    /**
     * True only when the stored update flag is 1 and the code appears in the comma-separated
     * app_versionCode list. Example: "5,6" with 6 gives true, but "5, 6" gives false because the
     * entry " 6" keeps its space.
     */
    public static boolean isVersionListed(int pkgVersionCode) {
        if (prefs.getInt("app_updateAppDialogStatus", 0) == 1) {
            String versions = prefs.getString("app_versionCode", "");
            String[] arr;
            arr = versions.split(",");
            try {
                return Arrays.asList(arr).contains(pkgVersionCode + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public interface AdCompletionCallback {
        void onComplete();
    }


    /**
     * Reads MORE_APP_EXIT from the separate ad_pref preferences file. An empty or malformed value
     * throws JSONException and yields an empty list, and a bad entry stops parsing and returns the
     * apps read up to that point.
     */
    public List<MoreAppInfo> getMoreApps() {
        List<MoreAppInfo> appsList = new ArrayList<>();

        SharedPreferences prfs = activity.getSharedPreferences("ad_pref", Context.MODE_PRIVATE);
        String appSettings = prfs.getString("MORE_APP_EXIT", "");

        try {
            JSONArray jsonArray = new JSONArray(appSettings);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String appId = jsonObject.getString("app_id");
                String appName = jsonObject.getString("app_name");
                String appPackageName = jsonObject.getString("app_packageName");
                String appLogo = jsonObject.getString("app_logo");
                String appStatus = jsonObject.getString("app_status");

                MoreAppInfo appInfo = new MoreAppInfo(appId, appName, appPackageName, appLogo, appStatus);
                appsList.add(appInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return appsList;
    }

    /**
     * Each path that ends an interstitial flow calls this; clearing after the call makes sure the
     * caller is released only once.
     */
    public void notifyAdClosed() {
        if (adCompletionCallback != null) {
            adCompletionCallback.onComplete();
            adCompletionCallback = null;
        }
    }

    public InterstitialAd getInterstitialAd() {
        return interstitial;
    }

    /**
     * InterstitialLoadListener sets the loaded ad here and clears it on load failure.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        interstitial = interstitialAd;
    }

    public String getLastInterstitialId() {
        return lastInterstitialId;
    }

    public void setLastInterstitialId(String adId) {
        lastInterstitialId = adId;
    }

    public Dialog getWaitDialog() {
        return waitDialog;
    }


    /**
     * Assigned once in the constructor, so it is never null after construction.
     */
    public final StartAppAd startAppAd;

    public StartAppAd getStartAppAd() {
        return startAppAd;
    }

    /**
     * Starts an Admob interstitial load with Appnext custom-event extras; it never shows. In mode
     * 0 the passed id is ignored and pickAdId chooses one. The chosen id is recorded before
     * loading so preloadAds and the retry and reload paths can reuse it. The result reaches
     * InterstitialLoadListener.
     */
    public final void launchAppnextInterstitial(Activity activity, String adMobId) {

        if (adLoadIdsType == 0) {
            adMobId = pickAdId(admobName, "I");
        }
        lastInterstitialId = adMobId;

        final InterstitialConfig config = new InterstitialConfig();

        // button color
        config.setButtonColor("#6AB344");

        // postback parameters of the ad request
        config.setPostback("Your_Postback_Params");

        // categories
        config.setCategories("Photography, Puzzle,Tools,Lifestyle,Weather,Action,Adventure,Music,Productivity");

        // text of the skip button
        config.setSkipText("Skip");

        // initial mute state of the video
        config.setMute(false);

        // auto play the video
        config.setAutoPlay(true);

        // creative type of the video
        config.setCreativeType("managed");

        Bundle bundle = new Bundle();
        bundle.putSerializable("AppnextConfiguration", config);

        // The listener gets this manager and the activity so it can store the ad and, in rotation
        // mode, start a retry with the next id.
        InterstitialAd.load(
                activity,
                adMobId,
                new AdRequest.Builder().addNetworkExtrasBundle(AppnextAdMobCustomEventInterstitial.class, bundle).build(),
                new InterstitialLoadListener(this, activity));


    }

}
