/*
 * A plain stand-in for the Unity Ads SDK (an ad service), written from this app's callers.
 * It fetches nothing.
 */
package com.unity3d.services.banners;

public class BannerErrorInfo {

    public final String errorMessage;
    public final BannerErrorCode errorCode;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
