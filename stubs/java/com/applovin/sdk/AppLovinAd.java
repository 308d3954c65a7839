/*
 * A plain stand-in for the AppLovin SDK (an ad service), written from this app's callers.
 * It fetches nothing.
 */
package com.applovin.sdk;

/**
 * A blank ad; it has nothing to show.
 */
public class AppLovinAd {

    AppLovinAd() {
    }
}
