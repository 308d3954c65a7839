/*
 * Wraps the Google Mobile Ads SDK for one interstitial and for banners placed into a FrameLayout.
 * loadInterstitial requests an ad asynchronously, and its callback fills mInterstitialAd, which
 * isInterstitialLoaded tests. showInterstitial attaches a content callback and shows the ad, and
 * the field is cleared once the ad is on screen. After the ad is dismissed or fails to show, the
 * caller's AdManager.AdClosedListener runs and a new load starts, so each show is followed by one
 * load. Banners take their unit id and size from the target frame.
 */
package com.velvenex.qrcodereader.scanner.utility.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velvenex.qrcodereader.scanner.R;

class AdMobAdapter {

    /**
     * Null until a load succeeds, and set back to null when a load fails or the ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    private final Activity activity;

    public AdMobAdapter(Activity activity) {
        this.activity = activity;
    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this.activity, this.activity.getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.i("Admob_TAG", "onAdLoaded");
                        // Runs after loadInterstitial has returned, so isInterstitialLoaded stays
                        // false until this point.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("Admob_TAG", "onAdFailedToLoad: " + loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Needs a loaded ad: the callback is attached to mInterstitialAd before the check below. When
     * the check fails, nothing is shown and adClosedListener is not called.
     */
    public void showInterstitial(AdManager.AdClosedListener adClosedListener) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("Admob_TAG", "The ad was dismissed.");
                if (adClosedListener != null) {
                    adClosedListener.onInterstitialAdClosed();
                }
                // Starts the next load so a later show has an ad; the same happens after a failed
                // show.
                loadInterstitial();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("Admob_TAG", "The ad failed to show.");
                if (adClosedListener != null) {
                    adClosedListener.onInterstitialAdClosed();
                }
                loadInterstitial();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown; the same ad can't be shown twice.
                mInterstitialAd = null;
                Log.d("Admob_TAG", "The ad was shown.");
            }
        });
        if (isInterstitialLoaded()) {
            mInterstitialAd.show(activity);
        }
    }

    public boolean isInterstitialLoaded() {
        return mInterstitialAd != null;
    }

    /**
     * The frame's identity picks the ad. The view with id adViewResult gets the result unit id and
     * a medium rectangle, and any other frame gets the regular unit id and an adaptive size from
     * getAdsSize. The activity parameter is used here, not the field.
     */
    public void tryToShowAdMobBanner(final Activity activity, final FrameLayout frameLayout, final AdManager.FailedToShowBannerListener failedToShowBannerListener) {

        final AdView adMobView = new AdView(activity.getApplicationContext());

        final String BANNER_ID_RESULT;
        final String BANNER_ID;

        BANNER_ID = activity.getResources().getString(R.string.banner_ad_unit_id);
        BANNER_ID_RESULT = activity.getResources().getString(R.string.banner_result_ad_unit_id);


        if (frameLayout == activity.findViewById(R.id.adViewResult)) {
            adMobView.setAdUnitId(BANNER_ID_RESULT);
        } else {
            adMobView.setAdUnitId(BANNER_ID);
        }


        if (frameLayout == activity.findViewById(R.id.adViewResult)) {
            adMobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else {
            adMobView.setAdSize(getAdsSize(activity));
        }


        AdRequest adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
        adMobView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clearing the frame first keeps a single banner in it when this method runs again
                // for the same frame.
                frameLayout.removeAllViews();
                frameLayout.addView(adMobView);
                adMobView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                adMobView.setVisibility(View.GONE);
                // Ads are not loaded.
                Log.d("ADDSSS1", "onAdFailedToLoad");
                // On failure the frame is left as it was; this listener is called without a null
                // check, so callers must pass one.
                failedToShowBannerListener.failedToShowBanner();

            }
        });

    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner; for example,
     * 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdsSize(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(), adWidth);
    }
}
