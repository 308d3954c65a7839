/*
 * Helpers for Robolectric tests that reset app singletons, grant camera permission, advance the
 * main looper and follow activity hand-overs. resetSingletons should run before each test builds
 * anything, so every test gets fresh singleton instances. startFromSplash and startNext take the
 * intent the previous activity recorded as started, so that activity must already have called
 * startActivity.
 */
package com.velvenex.qrcodereader.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.velvenex.qrcodereader.scanner.activity.MainActivity;
import com.velvenex.qrcodereader.scanner.activity.SplashActivity;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.ActivityUtils;
import com.velvenex.qrcodereader.scanner.utility.InAppPurchase;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as Android would and clears the app's singletons, which Robolectric keeps across
 * tests while giving each test a new Application.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() {
        for (Class<?> type : new Class<?>[]{AppPreference.class, AdManager.class, InAppPurchase.class, ActivityUtils.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static fields whose declared type is exactly the class itself are cleared;
                // other static state and fields of a subtype are left as they are.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        // A field that cannot be written fails the test at once, rather than
                        // leaving the previous instance in place.
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantCamera() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    public static void idle(long millis) {
        // Runs every main-looper task that falls due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches SplashActivity and returns the MainActivity it hands over to, set up. */
    public static ActivityController<MainActivity> startFromSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs 1100 ms of main-looper time, so work the splash scheduled within that span has run
        // before its intent is read.
        idle(1100);
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    public static <T extends Activity> T startNext(Class<T> type) {
        // Takes and removes the oldest recorded started intent; the given type is not checked
        // against the intent's target.
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
