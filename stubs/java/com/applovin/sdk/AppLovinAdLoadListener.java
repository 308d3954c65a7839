/*
 * A plain stand-in for the AppLovin SDK (an ad service), written from this app's callers.
 * It fetches nothing.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
