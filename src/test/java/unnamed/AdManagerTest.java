/*
 * Checks the ad manager's choices through the home screen and direct calls, reading and resetting
 * state that the ad SDK classes keep in public fields (UnityAds.listener, readyPlacements,
 * AdView.adSize, BannerView.size). setUp clears the static AdManager fields and the UnityAds
 * state, grants storage and camera permissions, and builds a settings JSON with APP_SETTINGS,
 * PLACEMENT and EXTRA_DATA sections; set() changes one key, and store() writes the whole JSON
 * under "response" in the app's preferences, where the home screen reads it when it starts. Most
 * tests tap my_creation and check whether the creation screen starts during the click (no ad) or
 * only after the looper idles (an ad shown and closed first). Log counts under #onUnityAdsFinish
 * and #adhidden show whether Unity or Startapp showed.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ObroLia.JanuaryPhotoEditor26.J26_Activity.J26_CreationActivity;
import com.ObroLia.JanuaryPhotoEditor26.J26_Activity.J26_HomeActivity;
import com.ObroLia.JanuaryPhotoEditor26.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.startapp.sdk.ads.banner.Banner;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    Application app;
    /**
     * Rebuilt in setUp for each test; the tests change it only through set().
     */
    JSONObject settings;

    @Before
    public void setUp() throws Exception {
        // All these statics keep their values between tests, so they are reset to the starting
        // state the manager expects: counters at -1, ads on, each platform's show status 0, and
        // five empty id slots per ad kind.
        AdManager.instance = null;
        AdManager.adCompletionCallback = null;
        AdManager.bannerCount = AdManager.interstitialCount = AdManager.interstitialRound = -1;
        AdManager.adShowStatus = 1;
        AdManager.admobShowStatus = AdManager.unityShowStatus = AdManager.startappShowStatus = 0;
        AdManager.adLoadIdsType = AdManager.innerClickCntSwAd = 0;
        AdManager.admobBannerIds = new String[]{"", "", "", "", ""};
        AdManager.admobInterstitialIds = new String[]{"", "", "", "", ""};
        UnityAds.listener = null;
        UnityAds.listeners.clear();
        UnityAds.readyPlacements.clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // One single-quoted list reused as the interstitial sequence, the interstitial alternate
        // list and the banner sequence, so Admob, Unity, Startapp is the order everywhere.
        String seq = "'Admob,Unity,Startapp'";
        // org.json accepts unquoted keys and single-quoted strings, which keeps this settings
        // literal short; the version list '12,13' matters in fetchSettingsAtStart.
        settings = new JSONObject("{APP_SETTINGS:{app_accountLink:'',app_privacyPolicyLink:'',app_updateAppDialogStatus:0,"
                + "app_redirectOtherAppStatus:0,app_dialogBeforeAdShow:0,app_adShowStatus:1,app_mainClickCntSwAd:0,"
                + "app_innerClickCntSwAd:0,app_AppOpenAdStatus:0,app_name:'',app_logo:'',app_versionCode:'12,13',"
                + "app_newPackageName:'com.example.next',app_howShowAdInterstitial:0,app_adPlatformSequenceInterstitial:" + seq
                + ",app_alernateAdShowInterstitial:" + seq + ",app_howShowAdNative:0,app_adPlatformSequenceNative:'',"
                + "app_alernateAdShowNative:'',app_howShowAdBanner:0,app_adPlatformSequenceBanner:" + seq + ",app_alernateAdShowBanner:''},"
                + "PLACEMENT:{Admob:{ad_showAdStatus:1,ad_loadAdIdsType:0,AppID:'',Banner1:'ab',Interstitial1:'ai',Native1:'',AppOpen1:''},"
                + "Unity:{ad_showAdStatus:1,AppID:'ua',Banner1:'ub',Interstitial1:'ui'},Startapp:{ad_showAdStatus:1,AppID:'sa'}},"
                + "EXTRA_DATA:{url:'https://example.com/more'}}");
    }

    /**
     * APP_SETTINGS is a top-level section, while platform names live under PLACEMENT; each change
     * is stored at once, so the next home() reads it.
     */
    void set(String part, String key, Object value) throws Exception {
        (part.equals("APP_SETTINGS") ? settings : settings.getJSONObject("PLACEMENT")).getJSONObject(part).put(key, value);
        store();
    }

    void store() {
        // commit() writes synchronously, so the preference is in place before the next activity is
        // built.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("response", settings.toString()).commit();
    }

    J26_HomeActivity home() {
        // Idling after setup runs the work the home screen posts at start, such as reading
        // settings and loading banners.
        J26_HomeActivity home = Robolectric.buildActivity(J26_HomeActivity.class).setup().get();
        idle();
        return home;
    }

    Activity plain() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * True only when the creation screen starts during the click itself, meaning no ad came
     * between.
     */
    boolean clickOpens(J26_HomeActivity home) {
        home.findViewById(R.id.my_creation).performClick();
        return opened(home);
    }

    /**
     * Consumes one recorded start, so a second check after the same click returns false.
     */
    boolean opened(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(J26_CreationActivity.class.getName());
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    int logs(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    ViewGroup banner(Activity home) {
        return home.findViewById(R.id.banner_container);
    }

    // No stored settings: the callback completes at once, no banner.
    @Test
    public void noSettingsCompletesAtOnce() {
        J26_HomeActivity home = home();
        // With nothing stored the click opens the creation screen at once and no banner is added.
        assertTrue(clickOpens(home));
        assertEquals(0, banner(home).getChildCount());
    }

    // Ads off: completes at once, nothing loaded.
    @Test
    public void adsOffLoadsNothing() throws Exception {
        set("APP_SETTINGS", "app_adShowStatus", 0);
        J26_HomeActivity home = home();
        assertTrue(clickOpens(home));
        // With ads off no interstitial loads, Unity has no ready placement, and the banner
        // container stays empty.
        assertNull(AdManager.instance.interstitial);
        assertTrue(UnityAds.readyPlacements.isEmpty());
        assertEquals(0, banner(home).getChildCount());
    }

    // Partition 2: requests 0 and 2 show an ad, request 1 completes at once.
    @Test
    public void partitionShowsEveryNth() throws Exception {
        set("APP_SETTINGS", "app_innerClickCntSwAd", 2);
        J26_HomeActivity home = home();
        // With innerClickCntSwAd 2, click 0 waits for an ad and opens only after idling, click 1
        // opens at once, and click 2 waits again.
        assertFalse(clickOpens(home));
        idle();
        assertTrue(opened(home));
        assertTrue(clickOpens(home));
        assertFalse(clickOpens(home));
    }

    // A loaded Admob ad shows first; the completion fires once, after dismissal.
    @Test
    public void admobShowsFirst() {
        // The unchanged settings put Admob first with interstitial id 'ai'.
        store();
        J26_HomeActivity home = home();
        assertFalse(clickOpens(home));
        idle();
        assertTrue(opened(home));
        // A second start would mean the completion fired twice.
        assertNull(shadowOf(home).getNextStartedActivity());
        // No Unity or Startapp log, so the ad that showed was Admob's.
        assertEquals(0, logs("#onUnityAdsFinish") + logs("#adhidden"));
    }

    // An Admob ad that fails to show is dropped, a new one loads and the completion fires.
    @Test
    public void admobFailedShowReleases() {
        store();
        J26_HomeActivity home = home();
        // An ad whose show reports failure through the callback field it inherits, as the SDK does
        // with an ad that was already shown.
        InterstitialAd failing = new InterstitialAd() {
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
            }
        };
        // Handed to the load listener as if the SDK had just loaded it, so the manager holds it as
        // its interstitial.
        new InterstitialLoadListener(AdManager.instance, home).onAdLoaded(failing);
        assertTrue(clickOpens(home));
        idle();
        // After the failure a new ad is loaded in its place, so the field is not null and is not
        // the failing one.
        assertNotNull(AdManager.instance.interstitial);
        assertNotSame(failing, AdManager.instance.interstitial);
    }

    // Admob unloaded passes to Unity, Unity not ready to Startapp; none left still completes.
    @Test
    public void unloadedPlatformsPassOn() throws Exception {
        set("Admob", "Interstitial1", "");
        J26_HomeActivity home = home();
        // With Admob's id empty, Unity shows and logs one finish before the creation screen opens.
        assertFalse(clickOpens(home));
        idle();
        assertTrue(opened(home));
        assertEquals(1, logs("#onUnityAdsFinish"));
        // With no Unity placement ready, the turn passes to Startapp, which logs adhidden.
        UnityAds.readyPlacements.clear();
        assertFalse(clickOpens(home));
        idle();
        assertTrue(opened(home));
        assertEquals(1, logs("#adhidden"));
        // With Startapp off as well, no platform is left, yet the click still completes at once.
        AdManager.startappShowStatus = 0;
        assertTrue(clickOpens(home));
    }

    // With the wait dialog, Startapp's turn opens the next screen once, after the ad is hidden.
    @Test
    public void startappAfterWaitDialog() throws Exception {
        set("APP_SETTINGS", "app_dialogBeforeAdShow", 1);
        set("Admob", "ad_showAdStatus", 0);
        set("Unity", "ad_showAdStatus", 0);
        J26_HomeActivity home = home();
        assertFalse(clickOpens(home));
        // With the wait dialog on, nothing opens during the click; after 3 s of looper time
        // Startapp's ad has been shown and hidden, and the creation screen has opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(opened(home));
        // A second start would mean the completion fired twice.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(1, logs("#adhidden"));
    }

    // Alternate rotation: the round's pick first, then the sequence without it.
    @Test
    public void alternateRotation() throws Exception {
        set("APP_SETTINGS", "app_howShowAdInterstitial", 1);
        J26_HomeActivity home = home();
        List<List<String>> queues = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            clickOpens(home);
            // The queue is copied at click time, before idling, so each entry records that round's
            // order.
            queues.add(new ArrayList<>(AdManager.instance.interstitialQueue));
            idle();
        }
        // Round i moves the i-th platform of the sequence to the front and keeps the rest in
        // order.
        assertEquals("[[Admob, Unity, Startapp], [Unity, Admob, Startapp], [Startapp, Admob, Unity]]", queues.toString());
        // Admob showed in round 0 without a log; Unity and Startapp logged once each in rounds 1
        // and 2.
        assertEquals(2, logs("#onUnityAdsFinish") + logs("#adhidden"));
    }

    // Type 2: a failed Admob load moves to the next stored id until the list is empty.
    @Test
    public void type2RetriesNextStoredId() {
        Activity activity = plain();
        AdManager.adLoadIdsType = 2;
        // Load type 2 with ids at slots 1 and 3 only: each failed load moves on to the next stored
        // id, skipping empty slots.
        AdManager.admobInterstitialIds = new String[]{"", "b", "", "c", ""};
        AdManager adManager = AdManager.getInstance(activity);
        adManager.showInterstitial(activity);
        String loaded = "";
        for (int i = 0; i < 3; i++) {
            adManager.launchAppnextInterstitial(activity, "");
            idle();
            loaded += adManager.getLastInterstitialId() + (adManager.interstitial != null) + " ";
        }
        // Trace: the first load uses "b", the second "c", and the third has no id left, so the id
        // is empty and no interstitial is held.
        assertEquals("btrue ctrue false ", loaded);
    }

    // Banners: large on home, small elsewhere; an empty platform passes to the next.
    @Test
    public void bannersFillContainer() {
        store();
        // The home screen gets Admob's large banner.
        assertEquals(AdSize.LARGE_BANNER, ((AdView) banner(home()).getChildAt(0)).adSize);
        Activity activity = plain();
        ViewGroup[] groups = {new FrameLayout(activity), new FrameLayout(activity), new FrameLayout(activity)};
        // The id sets shrink from the front: with an Admob id an Admob banner goes in, without one
        // a Unity banner, and with only Startapp's id a Startapp banner.
        AdManager.getInstance(activity).showBanner(groups[0], "ab", "ub", "sa");
        AdManager.getInstance(activity).showBanner(groups[1], "", "ub", "sa");
        AdManager.getInstance(activity).showBanner(groups[2], "", "", "sa");
        idle();
        assertEquals(AdSize.BANNER, ((AdView) groups[0].getChildAt(0)).adSize);
        // The Unity banner is expected to be 50 px high.
        assertEquals(50, ((BannerView) groups[1].getChildAt(0)).size.height);
        assertTrue(groups[2].getChildAt(0) instanceof Banner);
    }

    // No banner platform on: Home opens with an empty banner_container.
    @Test
    public void noBannerPlatformOn() throws Exception {
        set("Admob", "ad_showAdStatus", 0);
        set("Unity", "ad_showAdStatus", 0);
        set("Startapp", "ad_showAdStatus", 0);
        // With every platform off, Home opens with an empty banner_container.
        assertEquals(0, banner(home()).getChildCount());
    }

    // fetchSettings at Home's start: redirect, update required, or success starting the SDKs and releasing a waiting completion.
    @Test
    public void fetchSettingsAtStart() throws Exception {
        set("APP_SETTINGS", "app_redirectOtherAppStatus", 1);
        // Redirect status 1 sends the user to the store page of app_newPackageName, and the
        // EXTRA_DATA section is kept as extraData.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.next", shadowOf(home()).getNextStartedActivity().getDataString());
        assertEquals("https://example.com/more", new JSONObject(AdManager.extraData).getString("url"));
        set("APP_SETTINGS", "app_redirectOtherAppStatus", 0);
        set("APP_SETTINGS", "app_updateAppDialogStatus", 1);
        set("APP_SETTINGS", "app_versionCode", "1");
        // With updates required and the version list set to "1", Home opens the store page for its
        // own package, and Unity's listener stays unset, so the SDKs were not started.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(home()).getNextStartedActivity().getDataString());
        assertNull(UnityAds.listener);
        set("APP_SETTINGS", "app_versionCode", "12,13");
        // With the list back to 12,13, a successful start must release the waiting callback
        // exactly once and start Unity.
        final List<String> calls = new ArrayList<>();
        AdManager.adCompletionCallback = new AdManager.AdCompletionCallback() {
            public void onComplete() { calls.add("released"); }
        };
        home();
        assertEquals(Arrays.asList("released"), calls);
        assertNotNull(UnityAds.listener);
    }

    // getMoreApps keeps the entries before a bad one.
    @Test
    public void moreAppsStopAtBadEntry() {
        Activity activity = plain();
        String one = "{app_id:'1',app_name:'One',app_packageName:'com.example.one',app_logo:'',app_status:'1'}";
        // The middle entry lacks the other fields, so parsing stops there and only the first valid
        // entry is returned.
        activity.getSharedPreferences("ad_pref", 0).edit().putString("MORE_APP_EXIT", "[" + one + ",{app_id:'2'}," + one + "]").commit();
        List<MoreAppInfo> apps = AdManager.getInstance(activity).getMoreApps();
        assertEquals(1, apps.size());
        assertEquals("com.example.one", apps.get(0).getPackageName());
    }

    // pickAdId rotation, rotateAdId First/Next, joinNonEmpty, isVersionListed exact match.
    @Test
    public void idAndVersionRules() {
        AdManager m = AdManager.getInstance(plain());
        AdManager.admobBannerIds = new String[]{"x", "", "y", "", ""};
        // With banner ids x, empty, y, three picks give y, x, y, skipping the empty slot; the
        // interstitial ids are all empty, so the fourth pick adds nothing, giving "yxy".
        assertEquals("yxy", m.pickAdId("Admob", "B") + m.pickAdId("Admob", "B") + m.pickAdId("Admob", "B") + m.pickAdId("Admob", "I"));
        AdManager.admobInterstitialIds = new String[]{"a", "b", "", "c", ""};
        // First gives a, and Next gives b and then c, skipping the empty slot; a further Next
        // after the last id gives empty, and First on the banner ids also gives empty here.
        assertEquals("a,b,c,,", m.rotateAdId("Admob", "I", "First") + "," + m.rotateAdId("Admob", "I", "Next") + ","
                + m.rotateAdId("Admob", "I", "Next") + "," + m.rotateAdId("Admob", "I", "Next") + "," + m.rotateAdId("Admob", "B", "First"));
        // In both cases the first entry is left out: {a, "", b} gives "b" and {a} gives "".
        assertEquals("b", m.joinNonEmpty(new String[]{"a", "", "b"}));
        assertEquals("", m.joinNonEmpty(new String[]{"a"}));
        // The list "12, 13" is matched entry by entry without trimming, so " 13" does not equal
        // 13; with the update status set to 0, even 12 counts as not listed.
        AdManager.prefs.edit().putInt("app_updateAppDialogStatus", 1).putString("app_versionCode", "12, 13").commit();
        assertTrue(AdManager.isVersionListed(12) && !AdManager.isVersionListed(13));
        AdManager.prefs.edit().putInt("app_updateAppDialogStatus", 0).commit();
        assertFalse(AdManager.isVersionListed(12));
    }
}
