package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Unity Ads. It shows no real ads: a load for a non-empty placement makes it ready,
 * an empty one fails; a show of a ready placement reports start, then finish. Results reach
 * every listener, posted to the main looper, because callers add their listener after the call.
 */
public class UnityAds {
    public static IUnityAdsListener listener;
    public static List<IUnityAdsListener> listeners = new ArrayList<>();
    public static Set<String> readyPlacements = new HashSet<>();

    public enum FinishState {COMPLETED}

    public enum UnityAdsError {INVALID_ARGUMENT, SHOW_ERROR}

    public enum PlacementState {READY}

    public static void initialize(Context context, String gameId, boolean testMode) {
    }

    public static void initialize(Context context, String gameId) {
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static void addListener(IUnityAdsListener unityAdsListener) {
        listeners.add(unityAdsListener);
    }

    public static boolean isReady() {
        return !readyPlacements.isEmpty();
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void load(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (placementId.isEmpty()) {
                    for (IUnityAdsListener l : all()) l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "No placement id");
                } else {
                    readyPlacements.add(placementId);
                    for (IUnityAdsListener l : all()) l.onUnityAdsReady(placementId);
                }
            }
        });
    }

    /**
     * Shows one ready placement, which then needs a new load.
     */
    public static void show(Activity activity) {
        Iterator<String> ready = readyPlacements.iterator();
        final String placementId = ready.hasNext() ? ready.next() : null;
        readyPlacements.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                // A copy, since listeners may add listeners while they are told.
                List<IUnityAdsListener> told = all();
                if (placementId == null) {
                    for (IUnityAdsListener l : told) l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "No placement ready");
                    return;
                }
                for (IUnityAdsListener l : told) l.onUnityAdsStart(placementId);
                for (IUnityAdsListener l : told) l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    public static List<IUnityAdsListener> all() {
        List<IUnityAdsListener> all = new ArrayList<>(listeners);
        if (listener != null) all.add(listener);
        return all;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
