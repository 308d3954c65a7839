package com.velvenex.qrcodereader.scanner.utility.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;

/**
 * The app's one entry to ads: interstitials through the first loaded of the adapters, banners
 * through AdMob with Unity as the fallback, and nothing at all once "ads_visibility" is false.
 */
public class AdManager {

    private static AdManager instance;

    private final Context context;

    private AdMobAdapter adMobAdapter;
    private ApplovinAdapter applovinAdapter;
    private MoPubAdapter moPubAdapter;
    private UnityAdsAdapter unityAdsAdapter;
    private AdMobAdapterBackPress adMobAdapterBackPress;

    /**
     * The older AdMob interstitial the other version's MainActivity listens to.
     */
    private InterstitialAd interstitialAd;

    public interface AdClosedListener {
        void onInterstitialAdClosed();
    }

    public interface FailedToShowBannerListener {
        void failedToShowBanner();
    }

    private AdManager(Context context) {
        this.context = context;
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    private boolean adsRemoved() {
        return !AppPreference.getInstance(context).getBoolean("ads_visibility", true);
    }

    private static void closed(AdClosedListener adClosedListener) {
        if (adClosedListener != null) {
            adClosedListener.onInterstitialAdClosed();
        }
    }

    /**
     * Builds the interstitial adapters for this activity and starts their loads; each one is ready
     * only once its SDK answers.
     */
    public void loadFullScreenAd(Activity activity) {
        if (adsRemoved()) {
            return;
        }
        adMobAdapter = new AdMobAdapter(activity);
        applovinAdapter = new ApplovinAdapter(activity);
        moPubAdapter = new MoPubAdapter(activity);
        unityAdsAdapter = new UnityAdsAdapter(activity);
        adMobAdapter.loadInterstitial();
        applovinAdapter.loadInterstitial();
        moPubAdapter.loadInterstitial();
        unityAdsAdapter.loadInterstitial();

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The first loaded of AdMob, AppLovin, MoPub and Unity shows and reports its close; with ads
     * removed or nothing loaded the listener runs at once.
     */
    public void showInterstitialAd(AdClosedListener adClosedListener) {
        if (!adsRemoved() && adMobAdapter != null) {
            if (adMobAdapter.isInterstitialLoaded()) {
                adMobAdapter.showInterstitial(adClosedListener);
                return;
            }
            if (applovinAdapter.isInterstitialLoaded()) {
                applovinAdapter.showInterstitial(adClosedListener);
                return;
            }
            if (moPubAdapter.isInterstitialLoaded()) {
                moPubAdapter.showInterstitial(adClosedListener);
                return;
            }
            if (unityAdsAdapter.isInterstitialLoaded()) {
                unityAdsAdapter.showInterstitial(adClosedListener);
                return;
            }
        }
        closed(adClosedListener);
    }

    public void loadFullScreenAdBackPress(Activity activity) {
        if (adsRemoved()) {
            return;
        }
        adMobAdapterBackPress = new AdMobAdapterBackPress(activity);
        adMobAdapterBackPress.loadInterstitialBackPress();
    }

    /**
     * Same rules as showInterstitialAd, over the back-press unit only.
     */
    public void showInterstitialAdBackPress(AdClosedListener adClosedListener) {
        if (!adsRemoved() && adMobAdapterBackPress != null
                && adMobAdapterBackPress.isInterstitialLoadedBackPress()) {
            adMobAdapterBackPress.showInterstitialBackpress(adClosedListener);
        } else {
            closed(adClosedListener);
        }
    }

    /**
     * Shows the frame and fills it with an AdMob banner, or the Unity one when AdMob fails; with
     * ads removed the frame is emptied and hidden.
     */
    public void showBannerAd(final FrameLayout frameLayout, final Activity activity) {
        if (adsRemoved()) {
            closeBannerAd(frameLayout);
            return;
        }
        frameLayout.setVisibility(View.VISIBLE);
        final AdMobAdapter bannerAdapter = new AdMobAdapter(activity);
        bannerAdapter.tryToShowAdMobBanner(activity, frameLayout, new FailedToShowBannerListener() {
            @Override
            public void failedToShowBanner() {
                new UnityAdsAdapter(activity).tryToShowUnityBanner(activity, frameLayout);
            }
        });
    }

    public void closeBannerAd(FrameLayout frameLayout) {
        frameLayout.removeAllViews();
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * The older interstitial of the last loadFullScreenAd; null before any load or with ads removed.
     */
    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void showFullScreenAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
