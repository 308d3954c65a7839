package com.velvenex.qrcodereader.scanner.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;

/**
 * Shows a full-screen ad on each start of the app (the process lifecycle's ON_START, delivered
 * through AppOpenManager_LifecycleAdapter) over the activity in front, unless ads are removed.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private Activity currentActivity;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * The ad loaded after one start is the one shown on the next; when none is loaded, or ads are
     * removed, AdManager runs the listener at once, and that load does nothing without ads.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        final Activity activity = currentActivity;
        if (activity == null) {
            return;
        }
        AdManager.getInstance(activity).showInterstitialAd(new AdManager.AdClosedListener() {
            @Override
            public void onInterstitialAdClosed() {
                AdManager.getInstance(activity).loadFullScreenAd(activity);
            }
        });
    }

    // The process ON_START can come before onActivityStarted, so the activity is taken as soon as
    // it is created.
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
