/*
 * Runs the scan page against Robolectric's camera shadow. setUp registers a back camera. start
 * waits for the barcode library's CameraPreview and shows it. scan builds an NV21 preview frame
 * holding a ZXing-drawn QR code and delivers it through the preview callback. ShadowYuvImage gives
 * YuvImage a JPEG compression, so the photo switch can save the framed part. The tests then read
 * the six scanned lists, the next started intent, the clipboard, the vibrator, the tone generator
 * and private fields of the view finder to see what each switch changes.
 */
package com.velvenex.qrcodereader.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvenex.qrcodereader.scanner.activity.MainActivity;
import com.velvenex.qrcodereader.scanner.activity.ResultActivity;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.CustomScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import me.dm7.barcodescanner.core.CameraPreview;

/** Page 0 decodes a camera frame, stores it in the scanned lists and opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ScanTest.ShadowYuvImage.class)
public class ScanTest {

    /** The host's part that Robolectric lacks: NV21 to JPEG, as the camera's YuvImage does. */
    @Implements(YuvImage.class)
    public static class ShadowYuvImage {
        /**
         * The real YuvImage behind this shadow, which supplies the size and the bytes.
         */
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int w = image.getWidth(), h = image.getHeight();
            byte[] data = image.getYuvData();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // NV21 holds w*h luma bytes, followed by interleaved V,U pairs at half
                    // resolution. Each 2×2 block shares one pair at w*h + (y/2)*w + (x & ~1).
                    // Example: w = 8, x = 5, y = 3 gives 64 + 8 + 4 = 76, with V at 76 and U at
                    // 77.
                    int luma = data[y * w + x] & 0xFF, uv = w * h + (y / 2) * w + (x & ~1);
                    int v = (data[uv] & 0xFF) - 128, u = (data[uv + 1] & 0xFF) - 128;
                    // When the chroma bytes are 128, u and v are 0, so R, G and B all equal the
                    // luma. The frames from scan are therefore grey.
                    pixels[y * w + x] = Color.rgb(clamp(luma + 1.402f * v),
                            clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            // Bitmap.createBitmap throws IllegalArgumentException if rect reaches outside the
            // frame.
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(float value) {
            // Rounds to the nearest integer, then limits the value to 0..255.
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }

    /**
     * The same six lists as in HistoryTest, for the scanned kind.
     */
    private static final String[] LISTS = {"result_list_of_scanned", "date_list_of_scanned",
            "color_list_of_scanned", "type_of_code_scanned", "is_favorite_of_scanned", "image_data_of_scanned"};
    private MainActivity main;
    private Camera camera;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // Camera 0 is registered as a back camera with orientation 90 before the app opens it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        TestSupport.grantCamera();
    }

    /** Default switches: vibrate and autofocus on, the rest off; text opens the result screen. */
    @Test
    public void scannedTextIsFramedStoredAndOpenedOnTheResultScreen() throws Exception {
        start();
        scan("Hello scanner");

        // The date is left null here because it depends on the clock. The next line checks only
        // its shape, dd.dd.dddd dd:dd.
        assertEquals(Arrays.asList("Hello scanner", null, Integer.toString(Color.BLACK), "QR CODE", "false", "empty"),
                entries());
        assertTrue(pref().getStringArray(LISTS[1]).get(0).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Hello scanner", next.getStringExtra("result"));
        assertEquals("empty", next.getStringExtra("image"));
        assertEquals("QR CODE", next.getStringExtra("type"));
        assertEquals(Integer.toString(Color.BLACK), next.getStringExtra("color"));
        // A scan sends fragment_type 0, for position 0, the newest entry.
        assertEquals(0, next.getIntExtra("fragment_type", -1));
        assertEquals(0, next.getIntExtra("position", -1));

        Object finder = ((CustomScannerView) main.findViewById(R.id.scanner_view)).getCustomViewFinderView();
        // After the decode, the view finder is set to draw a rectangle around the code it found.
        assertTrue((Boolean) field(finder, "isDrawRectangle"));
        assertFalse(((Rect) field(finder, "scannedCodeRect")).isEmpty());
        // With the defaults, the phone vibrates for 200 ms and autofocus is requested. No tone
        // plays and nothing is copied.
        assertEquals(200, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(clipboard().hasPrimaryClip());
    }

    /** Every switch on: beep, copy, photo saved, and a web address goes to the browser. */
    @Test
    public void everySwitchOnSavesThePhotoCopiesBeepsAndOpensTheBrowser() throws Exception {
        // Turns on all six switches before start, so the scan page reads them when it opens.
        for (String key : new String[]{"vibrate", "sound", "take_photo", "copy", "autofocus", "open_url"}) {
            pref().setBoolean(key, true);
        }
        start();
        scan("https://example.com/a");

        // With take_photo on, the image list holds the path of the saved JPEG instead of "empty".
        String image = pref().getStringArray(LISTS[5]).get(0);
        // The photo is the framed part of the camera frame, and the whole code in it decodes.
        byte[] jpeg = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(image));
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int[] pixels = new int[photo.getWidth() * photo.getHeight()];
        photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
        assertEquals("https://example.com/a", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(photo.getWidth(), photo.getHeight(), pixels)))).getText());
        assertEquals("https://example.com/a", pref().getStringArray(LISTS[0]).get(0));
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        // With open_url on, a web address goes straight to an ACTION_VIEW intent rather than to
        // ResultActivity.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://example.com/a", next.getDataString());
        assertEquals("https://example.com/a", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        // One beep plays for the one scan.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(200, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Taking the photo leaves the scanner's framing rect as it was: the next code still decodes.
        scan("second");
        assertEquals(2, pref().getStringArray(LISTS[0]).size());
    }

    /** Switches off: a frame with no code changes nothing; then a web address opens the result screen. */
    @Test
    public void blankFrameChangesNothingAndOpenUrlOffSendsAddressToResultScreen() throws Exception {
        // Turns off vibrate, autofocus and open_url. sound, take_photo and copy keep their
        // defaults, which are off.
        for (String key : new String[]{"vibrate", "autofocus", "open_url"}) {
            pref().setBoolean(key, false);
        }
        start();
        // A frame with no code adds to no list and starts nothing.
        scan(null);
        for (String key : LISTS) {
            assertTrue(key, pref().getStringArray(key).isEmpty());
        }
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());

        scan("http://example.com");
        assertEquals(Arrays.asList("http://example.com", null, Integer.toString(Color.BLACK), "QR CODE", "false", "empty"),
                entries());
        // With open_url off, even a web address opens ResultActivity.
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://example.com", next.getStringExtra("result"));
        // A vibration time of 0 means no vibration.
        assertEquals(0, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
    }

    private AppPreference pref() {
        return AppPreference.getInstance(TestSupport.app());
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** The one entry of each list, the date left out (null). */
    private java.util.List<String> entries() {
        String[] values = new String[LISTS.length];
        for (int k = 0; k < LISTS.length; k++) {
            // Each list must hold exactly one entry, so this only fits right after the first
            // stored scan.
            assertEquals(LISTS[k], 1, pref().getStringArray(LISTS[k]).size());
            values[k] = k == 1 ? null : pref().getStringArray(LISTS[k]).get(0);
        }
        return Arrays.asList(values);
    }

    /** Starts the app on page 0 and waits for the library to open the camera and show the preview. */
    private void start() throws Exception {
        main = TestSupport.startFromSplash().get();
        View scanner = main.findViewById(R.id.scanner_view);
        CameraPreview preview = null;
        // The preview appears only after some real time and looper time have passed, so the loop
        // polls for up to 500 rounds of 10 ms each.
        for (int i = 0; i < 500 && preview == null; i++) {
            Thread.sleep(10);
            TestSupport.idle(10);
            preview = find(scanner);
        }
        assertNotNull(preview);
        // The surface callback and showCameraPreview are called by hand to start the preview,
        // which the shadow surface does not do by itself.
        preview.surfaceCreated(preview.getHolder());
        preview.showCameraPreview();
        // The Camera is taken from the library's private wrapper field so that its shadow can feed
        // frames.
        camera = ((me.dm7.barcodescanner.core.CameraWrapper) field(scanner, "mCameraWrapper")).mCamera;
        // The 1100 ms idle passes the main screen's one-second delayed start work.
        TestSupport.idle(1100);
        // Drains every queued start, so later checks see only what the scan started.
        while (shadowOf(TestSupport.app()).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    /** Feeds one NV21 preview frame, white with the QR code of text in the middle (none if null). */
    private void scan(String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // An NV21 frame needs w*h luma bytes plus w*h/2 chroma bytes. For example, 640×480 gives
        // 307200 + 153600 = 460800.
        byte[] frame = new byte[w * h * 3 / 2];
        // Luma 0xFF is white, and chroma 128 adds no colour.
        Arrays.fill(frame, 0, w * h, (byte) 0xFF);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        if (text != null) {
            // The code is h/3 pixels square and centred by ox and oy. For h = 480, that is 160
            // pixels at an offset of (w - 160)/2, 160.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h / 3, h / 3);
            int ox = (w - m.getWidth()) / 2, oy = (h - m.getHeight()) / 2;
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) {
                        // Each dark module sets its luma byte to 0; the chroma bytes stay neutral.
                        frame[(oy + y) * w + ox + x] = 0;
                    }
                }
            }
        }
        // Delivers the frame to the preview callback the scanner registered, as the camera would.
        shadowOf(camera).invokePreviewCallback(frame);
        TestSupport.idle(10);
    }

    private static CameraPreview find(View view) {
        // A depth-first search returning the first CameraPreview found, or null if there is none.
        if (view instanceof CameraPreview) {
            return (CameraPreview) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CameraPreview found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object field(Object target, String name) throws Exception {
        // Walks up from the runtime class until a class declares the field. When a class has no
        // superclass left, it rethrows NoSuchFieldException.
        for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
