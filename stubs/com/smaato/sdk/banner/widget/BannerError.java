/*
 * Stand-in for com.smaato.sdk.banner.widget.BannerError (Smaato SDK), which no registry here
 * serves. The app only uses it as a parameter type of BannerView.EventListener.onAdFailedToLoad;
 * the stand-in banner never fails, so no value is needed.
 */
package com.smaato.sdk.banner.widget;

public enum BannerError {
}
