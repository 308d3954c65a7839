/*
 * Exercises the history page, the favorites screen and the result screen under Robolectric, with
 * the stored lists written straight into AppPreference before the app starts. seed writes six
 * parallel lists for a kind ("scanned", "created" or "favorites"), entry builds the values at one
 * position, and stored reads a list back after checking that all six still have one length.
 * history starts the app from the splash and selects the history tab. row, rows, click, confirm
 * and tap then drive the RecyclerView and the dialogs of whichever activity is passed in. Every
 * test begins with TestSupport.resetSingletons.
 */
package com.velvenex.qrcodereader.scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velvenex.qrcodereader.scanner.activity.FavoritesActivity;
import com.velvenex.qrcodereader.scanner.activity.MainActivity;
import com.velvenex.qrcodereader.scanner.activity.ResultActivity;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The history page, favorites and the result screen, started from the app and seeded through
 * the stored lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryTest {

    /**
     * Six key prefixes, each joined with a kind suffix. Index k here matches index k of the array
     * entry returns, so seed and stored line up by position. Index 0 is read as the results and
     * index 4 as the favorite flags.
     */
    static final String[] KEYS = {"result_list_of_", "date_list_of_", "color_list_of_",
            "type_of_code_", "is_favorite_of_", "image_data_of_"};

    /**
     * Controller of the MainActivity that history() starts, kept so a test can pause, stop and
     * restart it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** Entry i of a seeded list: its own date, colour, type and image. */
    static String[] entry(String result, int i, String favorite) {
        // Example: entry("b", 1, "false") gives the date "02.01.2026 10:01", the colour
        // Integer.toString(0xFFC80000 + 1), the type "BARCODE" (odd i), the flag "false" and the
        // image "img1". The date pattern holds for i from 0 to 8; from 9 on, the day and the
        // minute gain a third digit.
        return new String[]{result, "0" + (i + 1) + ".01.2026 10:0" + i, Integer.toString(0xFFC80000 + i),
                i % 2 == 0 ? "QR CODE" : "BARCODE", favorite, "img" + i};
    }

    /**
     * The order of results is the stored order. The pages show the last one first, as
     * historyShowsEachListNewestFirst checks.
     */
    static void seed(String kind, String favorite, String... results) {
        for (int k = 0; k < KEYS.length; k++) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < results.length; i++) {
                list.add(entry(results[i], i, favorite)[k]);
            }
            pref().setStringArray(KEYS[k] + kind, list);
        }
    }

    static AppPreference pref() {
        return AppPreference.getInstance(TestSupport.app());
    }

    /** Asserts the six lists of a kind have one length and returns list k. */
    static List<String> stored(String kind, int k) {
        // The results list sets the expected length. Any list that differs fails with its full key
        // as the message.
        int n = pref().getStringArray(KEYS[0] + kind).size();
        for (String key : KEYS) {
            assertEquals(key + kind, n, pref().getStringArray(key + kind).size());
        }
        return pref().getStringArray(KEYS[k] + kind);
    }

    private Activity history() {
        // Camera permission is granted first; deniedCameraShowsTheToastAndNoPages shows the main
        // screen builds no pages without it.
        TestSupport.grantCamera();
        main = TestSupport.startFromSplash();
        // The 1.5 s idle lets the splash hand over and lets delayed start work, such as the
        // one-second rate check, run before the tab changes.
        TestSupport.idle(1500);
        ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_history);
        TestSupport.idle(500);
        return main.get();
    }

    static View row(Activity a, int i) {
        TestSupport.idle(100);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the idle
        // comes first. The fixed screen size in @Config leaves room for the few seeded rows.
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(i).itemView;
    }

    static List<String> rows(Activity a) {
        TestSupport.idle(100);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        // Reads every adapter position, so all rows must be laid out at once.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(a, i).findViewById(R.id.result_text)).getText().toString());
        }
        return texts;
    }

    static boolean starred(Activity a, int i) {
        ImageView star = row(a, i).findViewById(R.id.star_btn);
        // The star state is read from the resource its drawable was made from: ic_star means
        // starred, anything else means not.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_star;
    }

    static void click(Activity a, int i, int id) {
        row(a, i).findViewById(id).performClick();
        TestSupport.idle(100);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
    }

    /** Taps row 0 and returns the result screen's intent, which comes only after the interstitial. */
    static Intent tap(Activity a) {
        row(a, 0).performClick();
        // Nothing may start during the click itself; the start comes only once the looper runs.
        assertNull(shadowOf(TestSupport.app()).peekNextStartedActivity());
        TestSupport.idle(100);
        // getNextStartedActivity consumes the intent, unlike peek, so later checks see only newer
        // starts.
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private Activity favorites(Activity page) {
        page.findViewById(R.id.btn_favorites).performClick();
        // peek leaves the intent queued so that startNext can launch it.
        assertEquals(FavoritesActivity.class.getName(),
                shadowOf(TestSupport.app()).peekNextStartedActivity().getComponent().getClassName());
        return TestSupport.startNext(FavoritesActivity.class);
    }

    @Test
    public void historyShowsEachListNewestFirst() {
        seed("scanned", "false", "a", "b");
        seed("created", "false", "c", "d", "e");
        Activity page = history();
        // "b" was seeded last and shows first.
        assertEquals(Arrays.asList("b", "a"), rows(page));
        // btn_created switches the same list to the created entries, and btn_scanned switches it
        // back.
        page.findViewById(R.id.btn_created).performClick();
        assertEquals(Arrays.asList("e", "d", "c"), rows(page));
        page.findViewById(R.id.btn_scanned).performClick();
        assertEquals(Arrays.asList("b", "a"), rows(page));
    }

    @Test
    public void historyTapOpensResultScreenForThatEntry() {
        seed("created", "false", "a", "b");
        Activity page = history();
        page.findViewById(R.id.btn_created).performClick();
        Intent next = tap(page);
        // Row 0 is the newest entry, "b" at stored index 1, so its values are rebuilt with i = 1.
        // The date (index 1) and the flag (index 4) are not checked.
        String[] b = entry("b", 1, "false");
        assertEquals(b[0], next.getStringExtra("result"));
        assertEquals(b[2], next.getStringExtra("color"));
        assertEquals(b[3], next.getStringExtra("type"));
        assertEquals(b[5], next.getStringExtra("image"));
        // The created list sends fragment_type 2; the favorites screen sends 3 and a scan sends 0.
        assertEquals(2, next.getIntExtra("fragment_type", -1));
    }

    @Test
    public void historyStarAddsAndRemovesFavorite() {
        seed("created", "false", "a", "b");
        Activity page = history();
        page.findViewById(R.id.btn_created).performClick();
        // Row 1 is the oldest entry, "a". Starring it copies all six of its fields into the
        // favorites lists with the flag "true", and flips only its own flag in the created lists.
        click(page, 1, R.id.star_btn);
        String[] a = entry("a", 0, "true");
        for (int k = 0; k < KEYS.length; k++) {
            assertEquals(Arrays.asList(a[k]), stored("favorites", k));
        }
        assertEquals(Arrays.asList("true", "false"), stored("created", 4));
        assertTrue(starred(page, 1));
        assertFalse(starred(page, 0));

        // A second tap removes it from the favorites and clears the flag again, with no dialog.
        click(page, 1, R.id.star_btn);
        assertEquals(0, stored("favorites", 0).size());
        assertEquals(Arrays.asList("false", "false"), stored("created", 4));
        assertFalse(starred(page, 1));
    }

    @Test
    public void historyDeleteAsksThenRemovesEntry() {
        seed("scanned", "false", "a", "b", "c");
        Activity page = history();
        click(page, 0, R.id.delete_btn);
        // Row 0 is "c". Nothing is removed until the dialog is confirmed.
        assertEquals(3, stored("scanned", 0).size());
        confirm();
        assertEquals(Arrays.asList("a", "b"), stored("scanned", 0));
        // The matching dates go too, so the entry leaves every list at the same index.
        assertEquals(Arrays.asList(entry("a", 0, "")[1], entry("b", 1, "")[1]), stored("scanned", 1));
        assertEquals(Arrays.asList("b", "a"), rows(page));
        click(page, 0, R.id.delete_btn);
        confirm();
        click(page, 0, R.id.delete_btn);
        confirm();
        assertEquals(0, stored("scanned", 0).size());
        // The empty view appears once the last entry is deleted.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noResultView).getVisibility());
    }

    @Test
    public void favoritesListNewestFirstAndTapOpensResultScreen() {
        seed("scanned", "true", "a", "b");
        // The favorites hold the same entries as the scanned list, so both agree on order and
        // values.
        seed("favorites", "true", "a", "b");
        Activity fav = favorites(history());
        assertEquals(Arrays.asList("b", "a"), rows(fav));
        Intent next = tap(fav);
        assertEquals("b", next.getStringExtra("result"));
        // The colour comes from the favorite entry at index 1.
        assertEquals(entry("b", 1, "")[2], next.getStringExtra("color"));
        assertEquals(3, next.getIntExtra("fragment_type", -1));
    }

    @Test
    public void favoritesStarAndDeleteAllAskThenRemoveAndUnmark() {
        seed("scanned", "true", "a", "b", "c");
        seed("created", "true", "x");
        seed("favorites", "true", "a", "b");
        Activity fav = favorites(history());
        // Unstarring on the favorites screen asks first. It then removes "b" (row 0) and clears
        // only the flag of the matching scanned entry at index 1, so "c" stays flagged.
        click(fav, 0, R.id.star_btn);
        confirm();
        assertEquals(Arrays.asList("a"), stored("favorites", 0));
        assertEquals(Arrays.asList("true", "false", "true"), stored("scanned", 4));
        assertEquals(Arrays.asList("a"), rows(fav));

        // Delete-all also asks first. It then empties the favorites and sets every flag in the
        // scanned and created lists to "false", including "c" and "x", which were flagged but
        // never in the favorites.
        fav.findViewById(R.id.deleteAllFavoritesBtn).performClick();
        assertEquals(1, stored("favorites", 0).size());
        confirm();
        assertEquals(0, stored("favorites", 0).size());
        assertEquals(Arrays.asList("false", "false", "false"), stored("scanned", 4));
        assertEquals(Arrays.asList("false"), stored("created", 4));
        assertEquals(View.VISIBLE, fav.findViewById(R.id.noFavoriteItems).getVisibility());
    }

    @Test
    public void favoriteRoundTripUnstarsHistory() {
        seed("scanned", "false", "a", "b");
        Activity page = history();
        click(page, 0, R.id.star_btn);
        assertTrue(starred(page, 0));
        // The main activity is paused and stopped, as it is when another screen covers it.
        main.pause().stop();
        Activity fav = favorites(page);
        assertEquals(Arrays.asList("b"), rows(fav));
        click(fav, 0, R.id.star_btn);
        confirm();
        assertEquals(0, stored("favorites", 0).size());
        // After the restart, row 0 shows unstarred, so the history page picks up the change made
        // on the favorites screen.
        main.restart().start().resume();
        assertFalse(starred(page, 0));
        assertEquals(Arrays.asList("false", "false"), stored("scanned", 4));
    }

    /** The result screen's image once it is the given width (generated off the UI thread); at most ~5 s. */
    static Bitmap image(Activity r, int width) throws InterruptedException {
        ImageView view = r.findViewById(R.id.result_image);
        // Polls up to 500 times, sleeping 10 ms of real time and idling 10 ms of looper time,
        // because the bitmap is made on another thread. A drawable of another width is skipped.
        for (int i = 0; i < 500; i++) {
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
                if (b.getWidth() == width) {
                    return b;
                }
            }
            Thread.sleep(10);
            TestSupport.idle(10);
        }
        throw new AssertionError("no image");
    }

    static String decode(Bitmap b) throws Exception {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // ZXing reads the ARGB pixels and throws NotFoundException when no code is found, which
        // fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    static Activity result(String text, String image, String type) {
        // Builds ResultActivity straight from an intent with a fixed colour string, so the text,
        // image path and type can be chosen freely.
        return Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("result", text)
                .putExtra("image", image).putExtra("type", type).putExtra("color", "-16777216")).setup().get();
    }

    @Test
    public void resultScreenShowsEntryCopiesOpensAndShowsBanner() throws Exception {
        seed("scanned", "false", "http://example.org");
        // The image is set to "empty" so that the result screen generates the code itself.
        pref().setStringArray("image_data_of_scanned", Arrays.asList("empty"));
        Activity r = Robolectric.buildActivity(ResultActivity.class, tap(history())).setup().get();
        assertEquals("http://example.org", ((TextView) r.findViewById(R.id.result_text)).getText().toString());
        assertEquals("QR CODE", ((TextView) r.findViewById(R.id.result_type)).getText().toString());
        Bitmap code = image(r, 500);
        assertEquals("http://example.org", decode(code));
        int[] px = new int[500 * 500];
        code.getPixels(px, 0, 500, 0, 0, 500, 500);
        // The code is drawn in the colour of entry 0, Integer.toString(0xFFC80000).
        assertTrue(Arrays.stream(px).anyMatch(p -> p == 0xFFC80000));
        // Every pixel is either that colour or 0xFFFFFFFF.
        assertTrue(Arrays.stream(px).allMatch(p -> p == 0xFFC80000 || p == 0xFFFFFFFF));
        // The banner container has at least one child.
        assertTrue(((ViewGroup) r.findViewById(R.id.adViewResult)).getChildCount() > 0);

        r.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clip = (ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The open button sends ACTION_VIEW with the result text as its data.
        r.findViewById(R.id.open_btn).performClick();
        Intent view = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org", view.getDataString());
    }

    @Test
    public void resultScreenPrefersPhotoAndOpensOnlyWebAddresses() throws Exception {
        File photo = new File(TestSupport.app().getCacheDir(), "photo.png");
        // A 30×20 PNG is written where the result screen can load it.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", photo);
        Activity r = result("www.example.com", photo.getPath(), "QR CODE");
        // A 30-wide bitmap with a height of 20 means the photo was loaded rather than a code
        // generated.
        assertEquals(20, image(r, 30).getHeight());
        r.findViewById(R.id.open_btn).performClick();
        assertEquals("http://www.example.com", shadowOf(TestSupport.app()).getNextStartedActivity().getDataString());

        r = result("12345678", "empty", "BARCODE");
        // With no photo and the type "BARCODE", a 600-wide image is generated that decodes back to
        // the digits.
        assertEquals("12345678", decode(image(r, 600)));
        // The open button is hidden for this plain number.
        assertEquals(View.GONE, r.findViewById(R.id.open_btn).getVisibility());
    }
}
