/*
 * A plain stand-in for the Google Mobile Ads SDK (an ad service; no served version has both the
 * older and the newer calls this app makes), written from this app's callers. It fetches nothing.
 */
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, since no ad is fetched.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
