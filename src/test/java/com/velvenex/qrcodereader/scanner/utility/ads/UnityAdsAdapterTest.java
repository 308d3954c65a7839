package com.velvenex.qrcodereader.scanner.utility.ads;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import com.velvenex.qrcodereader.scanner.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Unity interstitial, the last one AdManager falls back to. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest {

    @Test
    public void eachShownInterstitialReportsItsOwnCloseOnce() {
        UnityAdsAdapter adapter = new UnityAdsAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        final int[] closes = new int[2];
        adapter.loadInterstitial();
        TestSupport.idle(10);
        adapter.showInterstitial(() -> closes[0]++);
        TestSupport.idle(10);
        // The finish loaded the next ad, which is shown in turn.
        adapter.showInterstitial(() -> closes[1]++);
        TestSupport.idle(10);
        assertArrayEquals(new int[]{1, 1}, closes);
    }
}
