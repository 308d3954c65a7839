package com.velvenex.qrcodereader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

/**
 * Issue 8 (J18): the other version's MainActivity, started directly, shows the pages and runs its
 * back-press order: exit screen, rate prompt while unrated, then the older interstitial and exit.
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
    public void startsWithPagesAndBackPressReachesExit() {
        TestSupport.grantCamera();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(1100);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());

        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next().getComponent().getClassName());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rateBarLayout).getVisibility());
        assertNull(next());

        AppPreference.getInstance(main).setInteger("rate_dialog_value", 1);
        main.onBackPressed();
        assertNull(next());
        TestSupport.idle(100);
        assertEquals(ExitActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(AdManager.getInstance(main).getInterstitialAd().isLoaded());
    }
}
