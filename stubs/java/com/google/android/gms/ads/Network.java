/*
 * A plain stand-in for the Google Mobile Ads SDK (an ad service; no served version has both the
 * older and the newer calls this app makes), written from this app's callers. It fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in helper (not part of the SDK): a request fails, as the real one does, when the device
 * reports no connected network.
 */
public final class Network {

    public static final String NO_NETWORK = "No network connection.";

    private Network() {
    }

    public static boolean isOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state is unknown; the request goes ahead.
            return false;
        }
    }
}
