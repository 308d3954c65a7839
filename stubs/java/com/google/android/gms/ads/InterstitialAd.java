/*
 * A plain stand-in for the Google Mobile Ads SDK (an ad service; no served version has both the
 * older and the newer calls this app makes), written from this app's callers. It fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The older interstitial API. A load reports onAdLoaded (or onAdFailedToLoad(2) when offline) on
 * the main looper; show() of a loaded ad reports onAdOpened then onAdClosed and uses the ad up.
 * Each event goes to the listener set at the time it is delivered.
 */
public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final boolean offline = Network.isOffline(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = !offline;
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (offline) {
                    // 2 is the network error code.
                    listener.onAdFailedToLoad(2);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
