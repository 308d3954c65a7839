/*
 * Drives the splash and main screens under Robolectric: page switching, camera denial, the rate
 * prompts, back presses and exit, the settings switches, the theme and language restarts, and
 * filling in history lists that lack some fields. setUp resets singletons and grants camera
 * permission. Tests then set preference values before calling start(), which idles past the
 * one-second rate check so that any rate dialog is already showing. Navigation is read from the
 * application shadow's queue of started intents. getNextStartedActivity consumes one intent, so
 * each call to next, assertNext or assertStorePage uses up one start.
 */
package com.velvenex.qrcodereader.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velvenex.qrcodereader.scanner.activity.ExitActivity;
import com.velvenex.qrcodereader.scanner.activity.MainActivity;
import com.velvenex.qrcodereader.scanner.activity.SplashActivity;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.fragment.HistoryFragment;
import com.velvenex.qrcodereader.scanner.fragment.ScanFragment;
import com.velvenex.qrcodereader.scanner.fragment.SelectGenerationTypeFragment;
import com.velvenex.qrcodereader.scanner.fragment.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Start, main screen, rate prompts, back press and exit, settings and the history upgrade,
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Preferences of the test application, fetched after the reset in setUp.
     */
    private AppPreference pref;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.grantCamera();
        pref = AppPreference.getInstance(TestSupport.app());
    }

    /** A start of MainActivity, past its one-second rate check. */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create, start and resume; the 1100 ms idle passes the one-second delay.
        TestSupport.idle(1100);
        return main;
    }

    private static Intent next() {
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    private static void assertNext(Class<?> type) {
        assertEquals(type.getName(), next().getComponent().getClassName());
    }

    private static void assertStorePage() {
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is a market URI built from the app's own package name.
        assertEquals("market://details?id=" + TestSupport.app().getPackageName(), store.getDataString());
    }

    private static String title(Dialog dialog) {
        // Both rate dialogs put their title in title_customdialog.
        return ((TextView) dialog.findViewById(R.id.title_customdialog)).getText().toString();
    }

    private static void assertOnSettings(MainActivity main) {
        // The settings screen is page 3 of the pager, with nav_setting selected in the bar.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(R.id.nav_setting, ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId());
    }

    @Test
    public void splashTakesTheDarkThemeWhenSet() {
        // The splash reads the "dark" flag before it picks a theme.
        pref.setBoolean("dark", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(R.style.DarkTheme, (int) shadowOf(splash).callGetThemeResId());
    }

    @Test
    public void mainScreenPagesMoveOnlyThroughTheBottomBar() {
        MainActivity main = TestSupport.startFromSplash().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] pages = {ScanFragment.class, SelectGenerationTypeFragment.class, HistoryFragment.class,
                SettingsFragment.class};
        assertEquals(4, adapter.getCount());
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigation);
        // The items are in the order generate, history, setting, scan. Selecting item i must show
        // page (i + 1) % 4, so nav_scan at i = 3 gives page 0. Each pass also checks the fragment
        // class at page i.
        int[] items = {R.id.nav_generate, R.id.nav_history, R.id.nav_setting, R.id.nav_scan};
        for (int i = 0; i < 4; i++) {
            bar.setSelectedItemId(items[i]);
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            assertEquals(pages[i], adapter.getItem(i).getClass());
        }
        // A right-to-left drag, which pages a plain ViewPager, leaves the scan page in place.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int x = 260; x > 0; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 200, 0));
        TestSupport.idle(500);
        // The loop ended on the scan page, and the drag left the pager there.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void deniedCameraShowsTheToastAndNoPages() {
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = TestSupport.startFromSplash().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The test checks the request code that onRequestPermissionsResult is called with below.
        assertEquals(445, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The denial is delivered by hand, as the user's answer would be.
        main.onRequestPermissionsResult(445, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permission_not_granted), ShadowToast.getTextOfLatestToast());
        // A pager with no adapter means no pages were built.
        assertNull(((ViewPager) main.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void askDialogLeadsToTheSecondDialogAndTheStorePage() {
        pref.setBoolean("isRate", false);
        // With "isRate" false and the counter at 7, this start shows the ask dialog at once.
        pref.setInteger("First_Page_Rate", 7);
        start();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(TestSupport.app().getString(R.string.title1), title(ask));
        ask.findViewById(R.id.btn_yes).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(ask.isShowing());
        assertEquals(TestSupport.app().getString(R.string.title2), title(second));
        // A "yes" on the first dialog only moves on to the second and leaves the value at -1. A
        // "yes" on the second stores 1 and opens the store page.
        assertEquals(-1, pref.getInteger("rate_dialog_value"));
        second.findViewById(R.id.btn_yes).performClick();
        assertEquals(1, pref.getInteger("rate_dialog_value"));
        assertStorePage();
    }

    @Test
    public void backPressRatingPanelThanksOrOpensTheStore() {
        // With "BackDialog" false, the first back press shows the rating panel. With the default,
        // it opens ExitActivity first, as the next test shows.
        pref.setBoolean("BackDialog", false);
        MainActivity main = start();
        View panel = main.findViewById(R.id.rateBarLayout2);
        RatingBar stars = main.findViewById(R.id.ratingbar2);
        main.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A rating of 3 shows a thank-you toast, stores 1, hides the panel and starts nothing.
        stars.setRating(3);
        assertEquals("Thank you for submit", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pref.getInteger("rate_dialog_value"));
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(next());

        // Resetting the value to -1 lets the panel show again. With 1 stored, the back press skips
        // it, as withAdsRemovedBackPressOpensExitAtOnce shows.
        pref.setInteger("rate_dialog_value", -1);
        main.onBackPressed();
        // A rating of 4 opens the store page instead.
        stars.setRating(4);
        assertStorePage();
        assertEquals(1, pref.getInteger("rate_dialog_value"));
        assertEquals(View.GONE, panel.getVisibility());

        pref.setInteger("rate_dialog_value", -1);
        main.onBackPressed();
        // The back button hides the panel and keeps the activity. The exit button finishes it.
        main.findViewById(R.id.btn_back_page2).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        main.findViewById(R.id.btn_exit2).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backPressOpensExitThenRatingThenInterstitialThenExit() {
        MainActivity main = start();
        main.onBackPressed();
        // The first back press opens ExitActivity.
        assertNext(ExitActivity.class);
        main.onBackPressed();
        // The second back press shows the rating panel and starts nothing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rateBarLayout2).getVisibility());
        assertNull(next());
        ((RatingBar) main.findViewById(R.id.ratingbar2)).setRating(1);
        main.onBackPressed();
        // After a rating of 1, the third back press starts nothing at once. ExitActivity comes
        // only after a 100 ms idle.
        assertNull(next());
        TestSupport.idle(100);
        ExitActivity exit = TestSupport.startNext(ExitActivity.class);
        exit.findViewById(R.id.no_exit).performClick();
        // Choosing not to exit goes back to MainActivity.
        assertNext(MainActivity.class);
    }

    @Test
    public void withAdsRemovedBackPressOpensExitAtOnce() {
        // With ads off, the dark-flag step skipped and a rating already stored, the first back
        // press opens ExitActivity with no idle.
        pref.setBoolean("ads_visibility", false);
        pref.setBoolean("BackDialog", false);
        pref.setInteger("rate_dialog_value", 1);
        start().onBackPressed();
        assertNext(ExitActivity.class);
    }

    @Test
    public void settingsAreStoredAndThemeOrLanguageReopenOnSettings() {
        MainActivity main = start();
        int[] ids = {R.id.switch_vibrate, R.id.switch_sound, R.id.switch_take_photo, R.id.switch_copy,
                R.id.switch_autofocus, R.id.switch_auto_url};
        String[] keys = {"vibrate", "sound", "take_photo", "copy", "autofocus", "open_url"};
        // Defaults per switch, in the same order as ids and keys.
        boolean[] defaults = {true, false, false, false, true, true};
        for (int i = 0; i < ids.length; i++) {
            Switch item = main.findViewById(ids[i]);
            assertEquals(defaults[i], item.isChecked());
            item.toggle();
            // Each toggle stores the new state at once under its key. The default passed to
            // getBoolean matches, so a missing value would fail.
            assertEquals(!defaults[i], pref.getBoolean(keys[i], defaults[i]));
        }
        // A fresh start shows every switch in its stored, toggled state.
        main = start();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(!defaults[i], ((Switch) main.findViewById(ids[i])).isChecked());
        }

        ((Switch) main.findViewById(R.id.switch_dark_mode)).toggle();
        // Switching dark mode finishes MainActivity. Its replacement has the dark theme and opens
        // on settings.
        assertTrue(main.isFinishing());
        main = TestSupport.startNext(MainActivity.class);
        assertEquals(R.style.DarkTheme, (int) shadowOf(main).callGetThemeResId());
        assertOnSettings(main);

        main.findViewById(R.id.language_layout).performClick();
        // The language dialog's negative button uses colorPrimary.
        assertEquals(main.getColor(R.color.colorPrimary), ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());
        // Item 1 of the list leads, after the restart, to the language "de" and back to settings.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(main.isFinishing());
        main = TestSupport.startNext(MainActivity.class);
        assertEquals("de", main.getResources().getConfiguration().locale.getLanguage());
        assertOnSettings(main);
    }

    @Test
    public void historyWithoutTypeImageOrFavoriteListsGetsThemFilled() {
        // An older history: results, dates and colours only.
        pref.setStringArray("result_list_of_scanned", Arrays.asList("a", "b"));
        pref.setStringArray("date_list_of_scanned", Arrays.asList("01.01.2020 10:00", "02.01.2020 10:00"));
        pref.setStringArray("color_list_of_scanned", Arrays.asList("-16777216", "-16777216"));
        pref.setStringArray("result_list_of_created", Arrays.asList("c"));
        pref.setStringArray("date_list_of_created", Arrays.asList("03.01.2020 10:00"));
        pref.setStringArray("color_list_of_created", Arrays.asList("-16777216"));
        pref.setStringArray("is_favorite_of_created", Arrays.asList("true"));
        // Starting fills every missing list with one value per stored result: "empty" for the type
        // and the image, "false" for the flag. A list that already exists, such as the created
        // flags with "true", is kept.
        start();
        assertEquals(Arrays.asList("empty", "empty"), pref.getStringArray("type_of_code_scanned"));
        assertEquals(Arrays.asList("empty", "empty"), pref.getStringArray("image_data_of_scanned"));
        assertEquals(Arrays.asList("false", "false"), pref.getStringArray("is_favorite_of_scanned"));
        assertEquals(Arrays.asList("empty"), pref.getStringArray("type_of_code_created"));
        assertEquals(Arrays.asList("empty"), pref.getStringArray("image_data_of_created"));
        assertEquals(Arrays.asList("true"), pref.getStringArray("is_favorite_of_created"));
    }

    @Test
    public void askDialogComesOnTheEighthStartOnlyAndNoStoresTheRating() {
        start();
        // The first start here shows no dialog, and the second does.
        assertNull(ShadowDialog.getLatestDialog());
        start();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        start();
        // The third start shows no new dialog; the same one is still the latest.
        assertSame(ask, ShadowDialog.getLatestDialog());
        ask.findViewById(R.id.btn_no).performClick();
        assertFalse(ask.isShowing());
        // "No" closes the dialog and stores 1, as a rating given would.
        assertEquals(1, pref.getInteger("rate_dialog_value"));
    }

    @Test
    public void stringArraysKeepCommasAndNewLinesAndNullClears() {
        // The values hold a newline, a comma and an empty string, which must all survive storing.
        List<String> items = Arrays.asList("BEGIN:VCARD\nN:Doe, John\nEND:VCARD", "a,b", "");
        pref.setStringArray("list", items);
        // getInstance(null) still reads the list once the instance exists.
        assertEquals(items, AppPreference.getInstance(null).getStringArray("list"));
        pref.setStringArray("list", null);
        // Storing null clears the key: the list reads as empty and the raw string as null.
        assertTrue(pref.getStringArray("list").isEmpty());
        assertNull(pref.getString("list"));
    }
}
