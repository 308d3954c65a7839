/*
 * A plain stand-in for the AppLovin SDK (an ad service), written from this app's callers.
 * It fetches nothing.
 */
package com.applovin.sdk;

import android.content.Context;

/**
 * One SDK per process, holding the ad service.
 */
public class AppLovinSdk {

    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
