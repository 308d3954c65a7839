/*
 * A plain stand-in for the Unity Ads SDK (an ad service), written from this app's callers.
 * It fetches nothing.
 */
package com.unity3d.services.banners;

/**
 * Banner failure reasons; the stand-in never fails a load.
 */
public enum BannerErrorCode {
    NO_FILL,
    UNKNOWN
}
