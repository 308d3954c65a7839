/*
 * Starts the app at its splash screen with the camera granted, checks that the main screen
 * launches only after about a second and that the splash then finishes, and builds that main
 * screen from the launched intent to check its four-page pager. The pager must open on its first
 * page. The screenshot helper renders each stage to a PNG file.
 */
package com.velvenex.qrcodereader.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.viewpager.widget.ViewPager;

import com.velvenex.qrcodereader.scanner.activity.MainActivity;
import com.velvenex.qrcodereader.scanner.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app starts from its launcher, SplashActivity, and MainActivity follows. Also the
 * README's start command: it leaves screenshots of both screens in target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Before
    public void setUp() {
        // Runs before each test so that the singleton state shared through TestSupport starts
        // afresh each time.
        TestSupport.resetSingletons();
    }

    @Test
    public void splashHandsOverToMainActivityAfterOneSecond() throws IOException {
        // Set up before any activity is built, so that the process-wide lifecycle owner is
        // initialized first.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        TestSupport.grantCamera();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        screenshot(splash.get(), "1-splash.png");

        // Nothing may start at 900 ms, and the main screen must have started by 1100 ms, so the
        // hand-over delay falls between those two marks.
        TestSupport.idle(900);
        assertEquals(null, shadowOf(TestSupport.app()).peekNextStartedActivity());
        TestSupport.idle(200);
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Built from the captured intent so that MainActivity receives whatever extras the splash
        // sent. The extra 1500 ms lets delayed work finish before the pager is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idle(1500);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertNotNull(pager.getAdapter());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        screenshot(main, "2-main.png");
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw. The qualifiers give a 360 by 640 dp xhdpi screen, which is 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File folder = new File("target/screenshots");
        // The result of mkdirs is not checked, so an existing folder is reused and a file with the
        // same name is overwritten.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
