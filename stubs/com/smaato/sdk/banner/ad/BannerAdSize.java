/*
 * Stand-in for com.smaato.sdk.banner.ad.BannerAdSize (Smaato SDK), which no registry here serves.
 * Only the size the app asks for.
 */
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50
}
