/*
 * A plain stand-in for the MoPub SDK (an ad service), written from this app's callers.
 * It fetches nothing.
 */
package com.mopub.mobileads;

/**
 * Load failure reasons; the stand-in never fails a load.
 */
public enum MoPubErrorCode {
    NO_FILL(1),
    NO_CONNECTION(2),
    UNSPECIFIED(3);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
