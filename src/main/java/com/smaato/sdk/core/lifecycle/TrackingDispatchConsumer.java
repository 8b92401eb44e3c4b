/*
 * Dispatches eleven different one-argument actions through the Consumer interface, choosing among
 * them by an integer stored with a captured target. Branches post a stop event, pass a countdown
 * value with a text view to a helper, or report a clicked URL. Others register a video module,
 * hand a tracking entry and a linked list to a helper, notify MRAID callbacks, set a builder
 * ratio, or collect parse errors into lists. The last tells a skip-button manager that playback
 * completed. Each call re-reads the same final fields, so behaviour never changes for a given
 * instance.
 */
package com.smaato.sdk.core.lifecycle;

import android.os.Handler;
import android.widget.TextView;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.Whatever;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.view.InterstitialAdActivity;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.model.Companion;
import com.smaato.sdk.video.vast.model.Tracking;
import com.smaato.sdk.video.vast.parser.IconClicksParser;
import com.smaato.sdk.video.vast.parser.VerificationParser;
import com.smaato.sdk.video.vast.tracking.VastEventTrackerCreator;
import com.smaato.sdk.video.vast.vastplayer.SkipButtonVisibilityManager;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class TrackingDispatchConsumer implements Consumer {
    // Selects which action accept() performs on the captured object.
    public final int switching_field;
    /**
     * For selector 1 this holds a boxed Long that is passed to the countdown helper with each
     * received text view.
     */
    public final Object captured;

    /**
     * Example: new TrackingDispatchConsumer(url, 2).accept(callback) calls
     * callback.onUrlClicked(url), so one captured URL can be reported to several callbacks.
     */
    public TrackingDispatchConsumer(Object obj, int i) {
        this.switching_field = i;
        this.captured = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.switching_field;
        Object captured = this.captured;
        switch (i) {
            case 0:
                ProcessLifecycleOwner.postStopEvent((ProcessLifecycleOwner) captured, (Handler) obj);
                return;
            case 1:
                InterstitialAdActivity.updateCountdown((Long) captured, (TextView) obj);
                return;
            case 2:
                ((RichMediaWebView.Callback) obj).onUrlClicked((String) captured);
                return;
            case 3:
                VideoModuleInterface.registerModule((VideoModuleInterface) captured, (DiRegistry) obj);
                return;
            case 4:
                // The captured tracking entry goes first and the received LinkedList second.
                VastEventTrackerCreator.addTracking((Tracking) captured, (LinkedList) obj);
                return;
            case 5:
                MraidInteractor.notifyCallback((MraidInteractor) captured, (MraidInteractor.Callback) obj);
                return;
            case 6:
                MraidPresenterImpl.handleEvent((MraidPresenterImpl) captured, (Whatever) obj);
                return;
            case 7:
                ((Companion.Builder) captured).setPxRatio((Float) obj);
                return;
            // Branches 8 and 9 both collect an exception into the captured list through different
            // parser helpers. Branch 8 accepts any List, while branch 9 casts to ArrayList, so a
            // LinkedList fails only in branch 9.
            case 8:
                IconClicksParser.collectError((List) captured, (Exception) obj);
                return;
            case 9:
                VerificationParser.collectError((ArrayList) captured, (Exception) obj);
                return;
            // Any selector beyond 9 or below 0 treats the argument as the video player view whose
            // playback completed.
            default:
                ((SkipButtonVisibilityManager) captured).onVideoComplete((VideoPlayerView) obj);
                return;
        }
    }
}
