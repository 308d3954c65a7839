/*
 * Wraps one MoPub interstitial for an activity, using the ad unit id from the app's string
 * resources. Callers load it first, then call showInterstitial, which installs a listener before
 * showing. When the ad is dismissed, that listener notifies the caller and starts the next load,
 * so the wrapper refills itself after every show.
 */
package com.velvenex.qrcodereader.scanner.utility.ads;

import android.app.Activity;
import android.util.Log;

import com.velvenex.qrcodereader.scanner.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

class MoPubAdapter {
    private final Activity activity;
    private final MoPubInterstitial interstitialAd;

    public MoPubAdapter(Activity activity) {
        this.activity = activity;
        interstitialAd = new MoPubInterstitial(activity, activity.getString(R.string.mopub_interstitial_unit_id));
    }

    public void loadInterstitial() {
        interstitialAd.load();
    }

    /**
     * Each call replaces the previous listener, so only the latest adClosedListener hears a
     * dismissal. If the ad is not ready, nothing is shown and adClosedListener is not called now.
     */
    public void showInterstitial(AdManager.AdClosedListener adClosedListener) {
        interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitialAd) {
                Log.d("MoPub_TAG", "onInterstitialLoaded");
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                Log.d("MoPub_TAG", "failed to load MoPub interstitial: " + errorCode.getIntCode());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Log.d("MoPub_TAG", "onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                Log.d("MoPub_TAG", "onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                Log.d("MoPub_TAG", "onInterstitialDismissed");
                // A null listener is allowed; dismissal then only triggers the reload.
                if (adClosedListener != null) {
                    adClosedListener.onInterstitialAdClosed();
                }
                // Reloading here prepares the next interstitial, so a later showInterstitial can
                // find it ready without an explicit loadInterstitial call.
                loadInterstitial();
            }
        });

        if (isInterstitialLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Callers can check this before showing, or use it to fall back when no ad is available.
     */
    public boolean isInterstitialLoaded() {
        return interstitialAd.isReady();
    }
}
