/*
 * A plain stand-in for the Unity Ads SDK (an ad service), written from this app's callers.
 * It fetches nothing.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide state, as in the SDK: the ready placements and the added listeners (kept until
 * removed, for the life of the process, Robolectric sandbox included). load() makes a placement
 * ready on the main looper and tells all listeners; show() of a ready placement reports start
 * then a completed finish and uses it up.
 */
public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static final Set<String> READY = new HashSet<>();
    private static final List<IUnityAdsListener> LISTENERS = new ArrayList<>();

    private UnityAds() {
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        LISTENERS.remove(listener);
    }

    public static synchronized boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    public static void load(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (UnityAds.class) {
                    READY.add(placementId);
                }
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        final boolean wasReady;
        synchronized (UnityAds.class) {
            wasReady = READY.remove(placementId);
        }
        if (!wasReady) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (IUnityAdsListener listener : listeners()) {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }

    private static synchronized List<IUnityAdsListener> listeners() {
        return new ArrayList<>(LISTENERS);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
