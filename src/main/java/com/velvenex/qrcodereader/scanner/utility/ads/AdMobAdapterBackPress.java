/*
 * Keeps a second Google Mobile Ads interstitial, loaded from the interstitial_ad_backpress unit
 * and held apart from the one in AdMobAdapter, so the two slots load and show on their own.
 * loadInterstitialBackPress fills mInterstitialAd_BackPress when the SDK delivers an ad,
 * isInterstitialLoadedBackPress tests it, and showInterstitialBackpress shows it. Showing clears
 * the field. A dismissal or a failed show calls the caller's listener and starts a new load.
 */
package com.velvenex.qrcodereader.scanner.utility.ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velvenex.qrcodereader.scanner.R;

class AdMobAdapterBackPress {

    /**
     * Null before the first successful load, after a failed load, and once the ad is shown.
     */
    private InterstitialAd mInterstitialAd_BackPress;

    private final Activity activity;

    public AdMobAdapterBackPress(Activity activity) {
        this.activity = activity;
    }

    public void loadInterstitialBackPress() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this.activity, this.activity.getString(R.string.interstitial_ad_backpress), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAdBackPress) {
                        Log.i("Admob_TAG", "onAdLoaded");
                        mInterstitialAd_BackPress = interstitialAdBackPress;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("Admob_TAG", "onAdFailedToLoad: " + loadAdError.getMessage());
                        mInterstitialAd_BackPress = null;
                    }
                });
    }

    /**
     * Needs a loaded ad, as the callback is attached before the check; if none is loaded, nothing
     * is shown and the listener is not called.
     */
    public void showInterstitialBackpress(AdManager.AdClosedListener adClosedListenerBackPress) {
        mInterstitialAd_BackPress.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("Admob_TAG", "The ad was dismissed.");
                if (adClosedListenerBackPress != null) {
                    adClosedListenerBackPress.onInterstitialAdClosed();
                }
                // Reloading here refills the slot for the next show.
                loadInterstitialBackPress();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("Admob_TAG", "The ad failed to show.");
                if (adClosedListenerBackPress != null) {
                    adClosedListenerBackPress.onInterstitialAdClosed();
                }
                loadInterstitialBackPress();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown; the same ad can't be shown twice.
                mInterstitialAd_BackPress = null;
                Log.d("Admob_TAG", "The ad was shown.");

            }
        });
        if (isInterstitialLoadedBackPress()) {
            mInterstitialAd_BackPress.show(activity);
        }
    }

    public boolean isInterstitialLoadedBackPress() {
        return mInterstitialAd_BackPress != null;
    }
}
