/*
 * Loads and shows AppLovin interstitials through the SDK instance for the stored Context.
 * loadInterstitial asks the ad service for the next interstitial and keeps it in interstitialAd.
 * showInterstitial builds a dialog with display, click and video listeners and renders that stored
 * ad. When the ad is hidden, the caller's AdManager.AdClosedListener runs and the next ad is
 * requested.
 */
package com.velvenex.qrcodereader.scanner.utility.ads;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class ApplovinAdapter {

    /**
     * Set by each received ad and not cleared in this class, so after a first load
     * isInterstitialLoaded stays true and a failed reload leaves the earlier ad in place.
     */
    private AppLovinAd interstitialAd;

    private Context context;

    public ApplovinAdapter(Context context) {
        this.context = context;
    }

    public void loadInterstitial() {
        AppLovinAdService appLovinAdService = AppLovinSdk.getInstance(context).getAdService();
        // The ad arrives asynchronously through adReceived, after this method has returned.
        appLovinAdService.loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.d("Applovin_TAG", "failed to load applovin interstitial: " + errorCode);
            }
        });

    }

    /**
     * If no ad has been received, nothing is shown and adClosedListener is not called.
     */
    public void showInterstitial(final AdManager.AdClosedListener adClosedListener) {

        // A new dialog is made for every show call.
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Log.d("Applovin_TAG", "adDisplayed");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Log.d("Applovin_TAG", "adHidden");
                if (adClosedListener != null) {
                    adClosedListener.onInterstitialAdClosed();
                }
                // Requests a replacement after every close, so each show is followed by one load.
                loadInterstitial();
            }
        });
        interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                Log.d("Applovin_TAG", "adClicked");
            }
        });
        interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                Log.d("Applovin_TAG", "videoPlaybackBegan");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                Log.d("Applovin_TAG", "videoPlaybackEnded");
            }
        });
        if (isInterstitialLoaded()) {
            interstitialAdDialog.showAndRender(interstitialAd);
        }

    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null;
    }
}
