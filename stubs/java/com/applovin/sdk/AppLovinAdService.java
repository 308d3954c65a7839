/*
 * A plain stand-in for the AppLovin SDK (an ad service), written from this app's callers.
 * It fetches nothing.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Every load receives a blank ad on the main looper.
 */
public class AppLovinAdService {

    AppLovinAdService() {
    }

    public void loadNextAd(final AppLovinAdSize adSize, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adReceived(new AppLovinAd());
                }
            }
        });
    }
}
