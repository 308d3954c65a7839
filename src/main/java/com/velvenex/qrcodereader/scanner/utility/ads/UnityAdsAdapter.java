/*
 * Drives Unity Ads for one interstitial placement and one banner, both read from string resources
 * at construction. loadInterstitial asks the SDK to load the placement. isInterstitialLoaded asks
 * the SDK whether the placement is ready rather than keeping its own state. showInterstitial
 * registers a listener for that show only, and its finish callback notifies the caller and loads
 * again. tryToShowUnityBanner builds a banner view and puts it into the given frame once it has
 * loaded.
 */
package com.velvenex.qrcodereader.scanner.utility.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.velvenex.qrcodereader.scanner.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

class UnityAdsAdapter {

    private final Activity activity;

    private final String interstitialID;

    private final String bannerID;

    /**
     * Both ids are read once here and reused for every load, show and banner.
     */
    UnityAdsAdapter(Activity activity) {
        this.activity = activity;
        this.interstitialID = activity.getString(R.string.unity_interstitial_id);
        this.bannerID = activity.getString(R.string.unity_banner_id);
    }

    public void loadInterstitial() {
        UnityAds.load(interstitialID);
    }

    public void showInterstitial(final AdManager.AdClosedListener adClosedListener) {

        // The listener is added only for a show, and removes itself when that ad finishes, so
        // each close callback runs once.
        IUnityAdsListener listener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                Log.d("UnityAds_TAG", "onUnityAdsReady");
            }

            @Override
            public void onUnityAdsStart(String s) {
                Log.d("UnityAds_TAG", "onUnityAdsStart");
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Log.d("UnityAds_TAG", "onUnityAdsFinish");
                // Removed first so this listener does not fire again for a later ad.
                UnityAds.removeListener(this);
                if (adClosedListener != null) {
                    adClosedListener.onInterstitialAdClosed();
                }
                // Loads the next ad after each finish, whatever the finish state.
                loadInterstitial();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.d("UnityAds_TAG", "onUnityAdsError, " + s);
            }
        };

        // The listener is only registered when an ad is ready; otherwise nothing is shown and
        // adClosedListener is not called.
        if (isInterstitialLoaded()) {
            UnityAds.addListener(listener);
            UnityAds.show(activity, interstitialID);
        }
    }

    public boolean isInterstitialLoaded() {
        return UnityAds.isReady(interstitialID);
    }

    /**
     * The frame is made visible only when the banner loads; a failed load only logs and leaves the
     * frame unchanged.
     */
    public void tryToShowUnityBanner(final Activity activity, final FrameLayout frameLayout) {

        // Uses a fixed 320 by 50 size, unlike the adaptive AdMob banner.
        final BannerView unityBannerView = new BannerView(activity, bannerID, new UnityBannerSize(320, 50));
        unityBannerView.setListener(new BannerView.Listener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                Log.d("ADS_BANNER_UNITY", "onBannerLoaded");
                frameLayout.removeAllViews();
                frameLayout.addView(bannerView);
                bannerView.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                Log.d("ADS_BANNER_UNITY", "onBannerClick");
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                Log.d("ADS_BANNER_UNITY", "onBannerFailedToLoad, " + bannerErrorInfo.errorMessage + ", code: " + bannerErrorInfo.errorCode);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                Log.d("ADS_BANNER_UNITY", "onBannerLeftApplication");
            }
        });
        // The listener is set before load, so no callback is missed.
        unityBannerView.load();
    }

}
