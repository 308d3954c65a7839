package com.velvenex.qrcodereader.scanner;

import static com.velvenex.qrcodereader.scanner.TestSupport.app;
import static com.velvenex.qrcodereader.scanner.TestSupport.idle;
import static com.velvenex.qrcodereader.scanner.TestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.google.android.gms.ads.AdView;
import com.unity3d.services.banners.BannerView;
import com.velvenex.qrcodereader.scanner.activity.ExitActivity;
import com.velvenex.qrcodereader.scanner.activity.FavoritesActivity;
import com.velvenex.qrcodereader.scanner.activity.GenerateActivity;
import com.velvenex.qrcodereader.scanner.activity.MainActivity;
import com.velvenex.qrcodereader.scanner.activity.ResultActivity;
import com.velvenex.qrcodereader.scanner.activity.SplashActivity;
import com.velvenex.qrcodereader.scanner.data.constant.Constants;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.fragment.HistoryFragment;
import com.velvenex.qrcodereader.scanner.fragment.SelectGenerationTypeFragment;
import com.velvenex.qrcodereader.scanner.fragment.SettingsFragment;
import com.velvenex.qrcodereader.scanner.utility.InAppPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Remove ads / restore, ads and analytics, through the app's screens and the ad
 * stand-ins; an AdMob interstitial shown logs "The ad was shown." under Admob_TAG.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.grantCamera();
    }

    @Test
    public void bannersAndInterstitialsLeadWhereTheirCallersGo() {
        AppPreference pref = AppPreference.getInstance(app());
        pref.setStringArray("result_list_of_scanned", Arrays.asList("hello"));
        pref.setStringArray("date_list_of_scanned", Arrays.asList("01.01.2026 10:00"));
        pref.setStringArray("color_list_of_scanned", Arrays.asList("-16777216"));
        backPressGoesToInterstitial(pref);
        MainActivity main = startMain();
        View generate = page(main, SelectGenerationTypeFragment.class);
        assertAdMob(generate.findViewById(R.id.adViewMainGeneral));
        assertAdMob(page(main, SettingsFragment.class).findViewById(R.id.adViewMainGeneral));

        generate.findViewById(R.id.card_text).performClick();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        idle(10);
        assertEquals(1, shown());
        GenerateActivity generateActivity = startNext(GenerateActivity.class);
        assertEquals(Constants.TYPE_TEXT, generateActivity.getIntent().getIntExtra("type", -1));
        assertAdMob(generateActivity.findViewById(R.id.adViewMainGeneral));

        View history = page(main, HistoryFragment.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        idle(10);
        assertEquals(2, shown());
        ResultActivity result = startNext(ResultActivity.class);
        assertEquals("hello", result.getIntent().getStringExtra("result"));
        AdView rectangle = assertAdMob(result.findViewById(R.id.adViewResult));
        rectangle.measure(0, 0);
        float density = result.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(250 * density), rectangle.getMeasuredHeight());
        assertEquals(Math.round(300 * density), rectangle.getMeasuredWidth());

        history.findViewById(R.id.btn_favorites).performClick();
        assertAdMob(startNext(FavoritesActivity.class).findViewById(R.id.adViewFavorites));

        main.onBackPressed();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        idle(10);
        assertEquals(3, shown());
        assertStarted(ExitActivity.class);
    }

    /** The ad loaded after one start of the app is shown on the next one, unless ads are removed. */
    @Test
    @Config(instrumentedPackages = "com.velvenex.qrcodereader.scanner.app")
    public void appOpenAdShowsOnEachStartOfTheApp() {
        // This sandbox is this test's alone, so ProcessLifecycleOwner starts with no started
        // activities from other tests.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1100);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        splash.pause().stop().destroy();
        idle(1000);
        assertEquals(0, shown());

        restart(main);
        assertEquals(1, shown());
        restart(main);
        assertEquals(2, shown());

        InAppPurchase.getInstance(app()).onProductPurchased("remove_ads", null);
        restart(main);
        assertEquals(2, shown());
    }

    @Test
    public void unityBannerTakesTheFrameWhenAdMobFails() {
        offline();
        MainActivity main = startMain();
        FrameLayout frame = page(main, SelectGenerationTypeFragment.class).findViewById(R.id.adViewMainGeneral);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof BannerView);
    }

    @Test
    public void listenerRunsAtOnceWhenAdsAreRemovedOrNothingIsLoaded() {
        AppPreference pref = AppPreference.getInstance(app());
        MainActivity main = startMain();
        // Bought during the session: the loaded interstitial must not show any more.
        InAppPurchase.getInstance(app()).onProductPurchased("remove_ads", null);
        page(main, SelectGenerationTypeFragment.class).findViewById(R.id.card_url).performClick();
        assertStarted(GenerateActivity.class);

        // No network: the back-press unit (AdMob only) loads nothing.
        pref.setBoolean("ads_visibility", true);
        backPressGoesToInterstitial(pref);
        offline();
        shadowOf(app()).clearNextStartedActivities();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        main.onBackPressed();
        assertStarted(ExitActivity.class);
        assertEquals(0, shown());
    }

    @Test
    public void removeAndRestoreLeaveTheAppUnpaid() {
        MainActivity main = startMain();
        View settings = page(main, SettingsFragment.class);
        settings.findViewById(R.id.restore_ads_btn).performClick();
        assertEquals("Product can not be restored", ShadowToast.getTextOfLatestToast());
        shadowOf(app()).clearNextStartedActivities();
        settings.findViewById(R.id.remove_ads_btn).performClick();
        idle(100);
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // Nothing was removed, now or on the next start of the app.
        assertTrue(AppPreference.getInstance(app()).getBoolean("ads_visibility", true));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.remove_ads_btn).getVisibility());
        settings = page(startMain(), SettingsFragment.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.restore_ads_btn).getVisibility());
        assertAdMob(settings.findViewById(R.id.adViewMainGeneral));
    }

    @Test
    public void paidAppHasNoAdButtonsAndNoAds() {
        InAppPurchase.getInstance(app()).onProductPurchased("remove_ads", null);
        backPressGoesToInterstitial(AppPreference.getInstance(app()));
        MainActivity main = startMain();
        View settings = page(main, SettingsFragment.class);
        assertEquals(View.GONE, settings.findViewById(R.id.remove_ads_btn).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.restore_ads_btn).getVisibility());
        assertNoAd(settings.findViewById(R.id.adViewMainGeneral));
        assertNoAd(main.findViewById(R.id.adViewMain));
        View generate = page(main, SelectGenerationTypeFragment.class);
        assertNoAd(generate.findViewById(R.id.adViewMainGeneral));

        generate.findViewById(R.id.card_text).performClick();
        GenerateActivity generateActivity = startNext(GenerateActivity.class);
        idle(100);
        assertNoAd(generateActivity.findViewById(R.id.adViewMainGeneral));
        main.onBackPressed();
        assertStarted(ExitActivity.class);
        assertEquals(0, shown());
    }

    @Test
    public void flurryIsSetUpAtTheStartAndRecordsEvents() {
        startMain();
        idle(1000); // MainActivity's first event, posted from onStart
        for (int i = 0; i < 300 && !FlurryAgent.isSessionActive(); i++) {
            sleepAndIdle();
        }
        assertTrue(FlurryAgent.isSessionActive());
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryAgent.logEvent("No show Rate Menu"));
    }

    private static MainActivity startMain() {
        MainActivity main = TestSupport.startFromSplash().get();
        idle(100);
        return main;
    }

    private static void backPressGoesToInterstitial(AppPreference pref) {
        pref.setBoolean("BackDialog", false);
        pref.setInteger("rate_dialog_value", 1);
    }

    private static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Stops every activity, lets ProcessLifecycleOwner's 700 ms pass, and starts one again. */
    private static void restart(ActivityController<?> controller) {
        controller.pause().stop();
        idle(800);
        controller.restart().resume();
        idle(100);
    }

    private static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static AdView assertAdMob(FrameLayout frame) {
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(1, frame.getChildCount());
        return (AdView) frame.getChildAt(0);
    }

    private static void assertNoAd(FrameLayout frame) {
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, frame.getChildCount());
    }

    private static void assertStarted(Class<?> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(type + " not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    private static int shown() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Admob_TAG")) {
            if ("The ad was shown.".equals(item.msg)) {
                count++;
            }
        }
        return count;
    }

    private static void sleepAndIdle() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(10);
    }
}
