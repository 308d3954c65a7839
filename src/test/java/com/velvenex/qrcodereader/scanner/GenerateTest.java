/*
 * Drives the generate screen end to end: each test starts GenerateActivity with a type extra,
 * fills its numbered inputs, taps generate and decodes the shown image with ZXing to compare the
 * payload. The created lists kept in AppPreference are read back to check that each generation was
 * recorded. Services the form relies on are faked through Robolectric: Geocoder answers come from
 * the shared Geo.ADDRESSES list, contacts from a registered provider, apps from the shadow package
 * manager and positions from the shadow location manager. The await helper polls the main looper,
 * because creating and saving an image can finish after the click returns.
 */
package com.velvenex.qrcodereader.scanner;

import static com.velvenex.qrcodereader.scanner.data.constant.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.velvenex.qrcodereader.scanner.activity.GenerateActivity;
import com.velvenex.qrcodereader.scanner.activity.MainActivity;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Code generation: the generate page's cards, payloads, image and created lists, save and share,
 * and the form filled from contacts, apps, Geocoder, map, location, pickers and clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GenerateTest.Geo.class)
public class GenerateTest {

    /**
     * Preference keys of the parallel created lists. Index 0 holds payloads and index 1 the type
     * label, and assertPayload expects all six lists to grow by one for each generated code.
     */
    private static final String[] LISTS = {"result_list_of_created", "type_of_code_created", "date_list_of_created",
            "color_list_of_created", "is_favorite_of_created", "image_data_of_created"};

    /** Every Geocoder answers with ADDRESSES (Robolectric's ShadowGeocoder keeps a list per instance). */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Static, so every shadowed Geocoder in the process shares this list, and it outlives a
         * single test. A test that relies on it clears or replaces its entries first.
         */
        static final List<Address> ADDRESSES = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return ADDRESSES;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return ADDRESSES;
        }
    }

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void j6_eachCardOpensGenerateActivityWithItsTypeAfterTheAd() {
        TestSupport.grantCamera();
        MainActivity main = TestSupport.startFromSplash().get();
        TestSupport.idle(1500);
        while (app().getNextStartedActivity() != null) ;
        main.findViewById(R.id.nav_generate).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // In the order of their types: TYPE_TEXT is 0, TYPE_CLIPBOARD 1 ... TYPE_EVENT 11.
        int[] cards = {R.id.card_text, R.id.card_clipboard, R.id.card_url, R.id.card_phone, R.id.card_contact,
                R.id.card_sms, R.id.card_email, R.id.card_barcode, R.id.card_location, R.id.card_app, R.id.card_wifi,
                R.id.card_event};
        // Card i must launch GenerateActivity with type extra i. The null check right after the
        // click shows that the launch only happens once the looper has run for 100 ms.
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertNull(app().peekNextStartedActivity());
            TestSupport.idle(100);
            Intent next = app().getNextStartedActivity();
            assertEquals(GenerateActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i, next.getIntExtra("type", -1));
        }
    }

    @Test
    public void j7_eachFormEncodesItsPayloadShownAndAddedToTheCreatedLists() {
        // The default spinner choice gives a WPA network. Selecting item 2 instead drops the T
        // field and leaves P empty, as the second Wi-Fi payload shows.
        assertPayload(start(TYPE_WIFI), "WIFI:S:Home;T:WPA;P:abc123;;", "Home", "abc123");
        GenerateActivity wifi = start(TYPE_WIFI);
        ((Spinner) wifi.findViewById(R.id.wifi_type)).setSelection(2);
        assertPayload(wifi, "WIFI:S:Cafe;P:;;", "Cafe");
        assertPayload(start(TYPE_WEB), "http://example.com", "example.com");
        assertPayload(start(TYPE_PHONE), "TEL:+4312345", "+4312345");
        assertPayload(start(TYPE_SMS), "SMSTO:+4312345:Hi there", "+4312345", "Hi there");
        assertPayload(start(TYPE_EMAIL), "MATMSG:TO:ann@x.org;SUB:Hello;BODY:See you;;", "ann@x.org", "Hello", "See you");
        assertPayload(start(TYPE_VCARD), "BEGIN:VCARD\nVERSION:3.0\nN:Ann Lee\nTEL:12345\nEMAIL:ann@x.org\nADR:Main St 1\nEND:VCARD",
                "Ann Lee", "12345", "Main St 1", "ann@x.org");
        // The empty first field leaves the address blank, so only the two coordinates enter the
        // payload.
        assertPayload(start(TYPE_GEO), "GEO:48.2,16.37", "", "48.2", "16.37");
        assertPayload(start(TYPE_BARCODE), "barcode:12345", "12345");
    }

    @Test
    public void noCodeWhileARequiredFieldIsEmptyOrTheVcardEmailLacksAt() throws InterruptedException {
        GenerateActivity email = start(TYPE_EMAIL);
        // The third field stays empty, so this click must not create a code.
        fill(email, "ann@x.org", "Hello", "");
        email.findViewById(R.id.generate_btn).performClick();
        GenerateActivity vcard = start(TYPE_VCARD);
        // The email value has no at sign, and the vCard form answers it with a toast instead of a
        // code.
        fill(vcard, "Ann Lee", "12345", "Main St 1", "ann.x.org");
        vcard.findViewById(R.id.generate_btn).performClick();
        assertEquals(vcard.getString(R.string.not_correct_wifi), ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling gives any delayed or background generation time to land before
        // the lists are checked to be still empty.
        Thread.sleep(300);
        TestSupport.idle(600);
        assertTrue(list(LISTS[0]).isEmpty());
    }

    @Test
    public void emailFieldsTakeTextWithTheEmailKeyboardAndCoordinatesTakeASign() {
        int email = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        assertEquals(email, inputType(start(TYPE_EMAIL), R.id.inputText));
        assertEquals(email, inputType(start(TYPE_VCARD), R.id.inputText4));
        GenerateActivity geo = start(TYPE_GEO);
        for (int id : new int[]{R.id.inputText2, R.id.inputText3}) {
            // Latitude and longitude fields must accept a minus sign, which is checked through the
            // signed-number flag.
            assertNotEquals(0, inputType(geo, id) & InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }

    @Test
    public void j8_saveAndShareAskForStorageThenWriteAndShareTheImage() throws Exception {
        GenerateActivity a = start(TYPE_TEXT);
        generate(a, "save me");
        View save = a.findViewById(R.id.save_layout_btn);
        View share = a.findViewById(R.id.shareqr_layout_btn);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = null;
        for (View button : new View[]{save, share}) {
            button.performClick();
            // The first argument is read before the assignment, so this asserts that each click
            // produced a new permission request rather than leaving the previous one in place.
            assertNotSame(asked, asked = shadowOf(a).getLastRequestedPermission());
            assertArrayEquals(storage, asked.requestedPermissions);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), SAVE_TO);
        // Without the permission, nothing may have been written yet.
        assertTrue(!folder.exists() || folder.list().length == 0);

        app().grantPermissions(storage);
        while (app().getNextStartedActivity() != null) ;
        save.performClick();
        await(() -> "Saved to 'QR Code Reader' directory".equals(ShadowToast.getTextOfLatestToast()));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        byte[] png = Files.readAllBytes(files[0].toPath());
        // The saved file is decoded as a PNG and must carry the same text as the code shown on
        // screen.
        assertEquals("save me", decode(BitmapFactory.decodeByteArray(png, 0, png.length)).getText());

        share.performClick();
        await(() -> app().peekNextStartedActivity() != null);
        Intent chooser = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(a.getPackageName() + ".fileprovider", uri.getAuthority());
        // Sharing writes its own image into the same folder, so the folder now holds the saved
        // file and the shared one.
        assertEquals(2, folder.list().length);
    }

    @Test
    public void j9_contactPickerFillsNameAndNumberOrTheNumber() {
        GenerateActivity a = start(TYPE_VCARD);
        a.findViewById(R.id.contact_choose_btn).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        app().grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] p, String selection, String[] args, String order) {
                // One row for the contact, and for its phones when asked for contact 7.
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "has_phone_number", "display_name", "data1"});
                // A row is added when both tests agree. That happens for a phone query with the
                // selection for contact 7, or for any other query whose selection is not that
                // string, such as the contact lookup by URI. A phone query for any other contact
                // gets an empty cursor.
                if (uri.equals(Phone.CONTENT_URI) == (Phone.CONTACT_ID + " = 7").equals(selection)) {
                    c.addRow(new Object[]{"7", "1", "Ann Lee", "+43 1 234"});
                }
                return c;
            }

            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String s, String[] args) { return 0; }
        });
        // The same picked contact fills the form differently for each type.
        for (int type : new int[]{TYPE_VCARD, TYPE_SMS}) {
            a = start(type);
            a.findViewById(R.id.contact_choose_btn).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(Contacts.CONTENT_URI, pick.intent.getData());
            assertEquals(1, pick.requestCode);
            // Hands back contact 7 as the picked result, which drives the queries the provider
            // above answers.
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")));
            boolean vcard = type == TYPE_VCARD;
            // The vCard form takes the name and then the number, while SMS puts the number in the
            // first field and leaves the second empty.
            assertEquals(vcard ? "Ann Lee" : "+43 1 234", text(a, R.id.inputText));
            assertEquals(vcard ? "+43 1 234" : "", text(a, R.id.inputText2));
        }
    }

    @Test
    public void j9_appListShowsLaunchableAppsByNameAndFillsTheStoreLink() {
        ShadowPackageManager pm = shadowOf(TestSupport.app().getPackageManager());
        // Three packages are installed, but only two get a launcher intent filter, so Hidden must
        // stay out of the list.
        for (String name : new String[]{"Zeta", "Alpha", "Hidden"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "org." + name.toLowerCase(Locale.ROOT);
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            pm.installPackage(info);
            if (!name.equals("Hidden")) {
                ComponentName launcher = new ComponentName(info.packageName, "Main");
                IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                filter.addCategory(Intent.CATEGORY_LAUNCHER);
                pm.addActivityIfNotPresent(launcher);
                pm.addIntentFilterForActivity(launcher, filter);
            }
        }
        GenerateActivity a = start(TYPE_APP);
        a.findViewById(R.id.contact_choose_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(a.getColor(R.color.colorPrimary), ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        assertTrue(names.toString(), names.contains("Alpha") && names.contains("Zeta") && !names.contains("Hidden"));
        // The dialog must list the names already sorted, with Alpha before Zeta.
        List<String> sorted = new ArrayList<>(names);
        Collections.sort(sorted);
        assertEquals(sorted, names);
        // Tapping Zeta fills the first field with its store link, and that link is encoded
        // unchanged.
        list.performItemClick(null, names.indexOf("Zeta"), 0);
        String link = "https://play.google.com/store/apps/details?id=org.zeta";
        assertEquals(link, text(a, R.id.inputText));
        assertEquals(link, generate(a).getText());
    }

    @Test
    public void j9_addressLookupMapTapAndMyLocationFillTheLocationForm() {
        // The shared Geo list is reset so that a single known address answers every lookup.
        Geo.ADDRESSES.clear();
        Geo.ADDRESSES.add(address(48.2, 16.37, "Karlsplatz 1, Vienna"));
        GenerateActivity a = start(TYPE_GEO);
        GoogleMap[] map = new GoogleMap[1];
        MapView mapView = a.findViewById(R.id.mapView);
        // The map is captured through an array because the lambda can only write to an effectively
        // final variable. Idling afterwards lets the callback run.
        mapView.getMapAsync(m -> map[0] = m);
        TestSupport.idle(10);
        fill(a, "Karlsplatz");
        // With a name filled in, this button looks the address up and fills both the form and the
        // marker from the first result.
        a.findViewById(R.id.contact_choose_btn).performClick();
        assertForm(a, "Karlsplatz", 48.2, 16.37);
        LatLng marked = map[0].getMarkers().get(0).getPosition();
        assertEquals(48.2, marked.latitude, 0);
        assertEquals(16.37, marked.longitude, 0);

        // The tap lands 40 px right of and 20 px below the map centre, so the marker moves. The
        // form then shows the first Geo entry's line together with the tapped coordinates.
        float x = mapView.getWidth() / 2f + 40, y = mapView.getHeight() / 2f + 20;
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        LatLng tapped = map[0].getMarkers().get(0).getPosition();
        assertForm(a, "Karlsplatz 1, Vienna", tapped.latitude, tapped.longitude);

        // Replacing the entry makes the location answer distinguishable from the earlier tap.
        Geo.ADDRESSES.set(0, address(47.07, 15.44, "Hauptplatz, Graz"));
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = a.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        a.findViewById(R.id.myLocation).performClick();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(47.07);
        here.setLongitude(15.44);
        // The simulated network fix reaches the listener that the myLocation click registered, and
        // idling delivers it.
        shadowOf(locations).simulateLocation(here);
        TestSupport.idle(10);
        assertForm(a, "Hauptplatz, Graz", 47.07, 15.44);
    }

    @Test
    public void j9_dateAndTimePickersFillTheEventDatesWrittenInUtc() {
        TimeZone zone = TimeZone.getDefault();
        // A fixed offset of two hours makes the UTC conversion exact. A time picked as 14:30 is
        // written as 12:30Z and 09:05 as 07:05Z, while the shown fields keep the local times.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            GenerateActivity a = start(TYPE_EVENT);
            pick(a, R.id.choose_start_date, 5, 14, 30);
            pick(a, R.id.choose_end_date, 6, 9, 5);
            assertEquals("05 Mar, 2024 14:30", text(a, R.id.inputText4));
            assertEquals("06 Mar, 2024 09:05", text(a, R.id.inputText5));
            assertEquals("BEGIN:VCALENDAR\nVERSION:2.0\nBEGIN:VEVENT\nSUMMARY:Party\nLOCATION:Hall\n"
                            + "DESCRIPTION:Bring cake\nDTSTART:20240305T123000Z\nDTEND:20240306T070500Z\n"
                            + "END:VEVENT\nEND:VCALENDAR",
                    generate(a, "Party", "Hall", "Bring cake").getText());
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void j9_clipboardTypeEncodesTheClipboardOrToastsWhenEmpty() {
        GenerateActivity a = start(TYPE_CLIPBOARD);
        // Cleared so that the toast checked next can only come from the focus change.
        ShadowToast.reset();
        // Gaining window focus makes the clipboard type read the clipboard, and while the
        // clipboard is empty only a toast appears.
        a.onWindowFocusChanged(true);
        assertEquals(a.getString(R.string.clipboard_is_empty), ShadowToast.getTextOfLatestToast());
        a.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("t", "copied text"));
        a.onWindowFocusChanged(true);
        assertEquals("copied text", text(a, R.id.inputText));
        assertEquals("copied text", shown(a).getText());
        // The clipboard path records the code in the created lists, just as the generate button
        // does.
        assertEquals(1, list(LISTS[0]).size());
    }

    /** Generates from the form; the image decodes to the payload and each created list gets it. */
    private static void assertPayload(Activity a, String payload, String... form) {
        // The list size before generating; the new entry must land at index n in every list.
        int n = list(LISTS[0]).size();
        Result result = generate(a, form);
        assertEquals(payload, result.getText());
        // Payloads that carry the barcode prefix must decode as CODE_128, and every other payload
        // as a QR code.
        boolean bar = payload.startsWith("barcode:");
        assertEquals(bar ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE, result.getBarcodeFormat());
        for (String key : LISTS) {
            assertEquals(key, n + 1, list(key).size());
        }
        assertEquals(payload, list(LISTS[0]).get(n));
        assertEquals(bar ? "BARCODE" : "QR CODE", list(LISTS[1]).get(n));
    }

    private static ShadowApplication app() {
        return shadowOf(TestSupport.app());
    }

    private static GenerateActivity start(int type) {
        Intent intent = new Intent(TestSupport.app(), GenerateActivity.class).putExtra("type", type);
        GenerateActivity a = Robolectric.buildActivity(GenerateActivity.class, intent).setup().get();
        TestSupport.idle(100);
        return a;
    }

    private static void fill(Activity a, String... texts) {
        // Texts map in order onto the first five inputs. Fewer texts leave the remaining fields
        // untouched, and more than five would run past the ids array.
        int[] ids = {R.id.inputText, R.id.inputText2, R.id.inputText3, R.id.inputText4, R.id.inputText5};
        for (int i = 0; i < texts.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
    }

    private static int inputType(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getInputType();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Fills the form, taps generate, waits for the image and decodes it. */
    private static Result generate(Activity a, String... texts) {
        fill(a, texts);
        a.findViewById(R.id.generate_btn).performClick();
        return shown(a);
    }

    private static Result shown(Activity a) {
        ImageView image = a.findViewById(R.id.outputBitmap);
        await(() -> image.getDrawable() != null);
        return decode(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    private static Result decode(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies the ARGB pixels row by row, with stride w, for the luminance source.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // TRY_HARDER makes ZXing search longer. Any decode failure is rethrown as an
            // AssertionError with a readable message.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (Exception e) {
            throw new AssertionError("no code in the image", e);
        }
    }

    private static List<String> list(String key) {
        return AppPreference.getInstance(TestSupport.app()).getStringArray(key);
    }

    private static void await(BooleanSupplier condition) {
        // Up to 500 rounds of 10 ms, about five seconds in all, each idling the main looper so
        // that posted work can run. The condition is checked once more to give the final verdict.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Address address(double lat, double lng, String line) {
        Address address = new Address(Locale.US);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setAddressLine(0, line);
        return address;
    }

    private static void assertForm(Activity a, String address, double lat, double lng) {
        assertEquals(address, text(a, R.id.inputText));
        // The coordinates are compared as String.valueOf renders them, so 48.2 must appear as
        // 48.2.
        assertEquals(String.valueOf(lat), text(a, R.id.inputText2));
        assertEquals(String.valueOf(lng), text(a, R.id.inputText3));
    }

    /** Taps a date button and picks March {day}, 2024 and the time in the dialogs it opens. */
    private static void pick(Activity a, int button, int day, int hour, int minute) {
        a.findViewById(button).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2 is March.
        date.updateDate(2024, 2, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the time dialog open after the date is confirmed, so that getLatestDialog
        // returns it.
        TestSupport.idle(10);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
    }
}
