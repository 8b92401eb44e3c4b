/*
 * Chooses among eight one-argument actions by an integer set at construction, applying each to a
 * captured target. Branches report view detachment and audio volume through static helpers, or
 * signal an impression to an interstitial listener. Others append received text to a StringBuilder
 * through a helper, merge lists, set sizes or ratios on VAST builders, or collect a
 * JavaScript-resource parse error.
 */
package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidAudioVolumeLevel;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.util.RichMediaHtmlUtils;
import com.smaato.sdk.video.vast.model.Companion;
import com.smaato.sdk.video.vast.model.Icon;
import com.smaato.sdk.video.vast.parser.JavaScriptResourceParser;

import java.util.ArrayList;
import java.util.List;

public final class ViewAdapterConsumer implements Consumer {
    // Selects which action accept() performs on the captured object.
    public final int switching_field;
    public final Object captured;

    /**
     * Example: new ViewAdapterConsumer(all, 4).accept(part) appends the elements of part to the
     * captured list all, in part's order.
     */
    public ViewAdapterConsumer(Object obj, int i) {
        this.switching_field = i;
        this.captured = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.switching_field;
        Object captured = this.captured;
        switch (i) {
            case 0:
                ViewLifecycle.notifyDetached((ViewLifecycle) captured, (Lifecycle.Observer) obj);
                return;
            case 1:
                ((EventListener) captured).onAdImpression((InterstitialAd) obj);
                return;
            case 2:
                MraidInteractor.notifyAudioVolumeLevel((MraidAudioVolumeLevel) captured, (MraidInteractor.Callback) obj);
                return;
            case 3:
                RichMediaHtmlUtils.appendContent((StringBuilder) captured, (String) obj);
                return;
            case 4:
                ((List) captured).addAll((List) obj);
                return;
            case 5:
                ((Companion.Builder) captured).setAssetWidth((Float) obj);
                return;
            case 6:
                ((Icon.Builder) captured).setPxRatio((Float) obj);
                return;
            // Selectors outside 0 to 6 treat captured as an ArrayList that collects the received
            // exception.
            default:
                JavaScriptResourceParser.collectError((ArrayList) captured, (Exception) obj);
                return;
        }
    }
}
