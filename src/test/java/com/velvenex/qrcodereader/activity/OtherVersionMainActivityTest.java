package com.velvenex.qrcodereader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.TestSupport;
import com.velvenex.qrcodereader.scanner.activity.ExitActivity;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The other version's MainActivity, started directly, pages with its own tabs and runs its
 * back-press order: exit screen, the rating panel while unrated, then the older interstitial and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionMainActivityTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static Intent next() {
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void ownTabsPageAndBackPressReachesExit() {
        TestSupport.grantCamera();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(1100);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.bottomNavigation).getVisibility());
        int[] tabs = {R.id.history_bottom_btn, R.id.generate_bottom_btn, R.id.settings_bottom_btn, R.id.scan_bottom_btn};
        for (int k = 0; k < tabs.length; k++) {
            assertTrue(main.findViewById(tabs[k]).isShown());
            main.findViewById(tabs[k]).performClick();
            assertEquals(new int[]{2, 1, 3, 0}[k], pager.getCurrentItem());
        }
        main.findViewById(R.id.rate_bottom_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next().getComponent().getClassName());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rateBarLayout).getVisibility());
        assertNull(next());
        ((RatingBar) main.findViewById(R.id.ratingbar)).setRating(5);
        Intent store = next();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertEquals(1, AppPreference.getInstance(main).getInteger("rate_dialog_value"));
        assertEquals(View.GONE, main.findViewById(R.id.rateBarLayout).getVisibility());

        main.onBackPressed();
        assertNull(next());
        TestSupport.idle(100);
        assertEquals(ExitActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(AdManager.getInstance(main).getInterstitialAd().isLoaded());
    }

    /** The same panel's other ends: 1 to 3 stars thank, and close hides it. */
    @Test
    public void backPressPanelThanksOrCloses() {
        TestSupport.grantCamera();
        AppPreference.getInstance(TestSupport.app()).setBoolean("BackDialog", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = main.findViewById(R.id.rateBarLayout);
        main.onBackPressed();
        ((RatingBar) main.findViewById(R.id.ratingbar)).setRating(3);
        assertEquals("Thank you for submit", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppPreference.getInstance(main).getInteger("rate_dialog_value"));
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(next());

        AppPreference.getInstance(main).setInteger("rate_dialog_value", -1);
        main.onBackPressed();
        main.findViewById(R.id.closeRatingBar).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(-1, AppPreference.getInstance(main).getInteger("rate_dialog_value"));
    }
}
