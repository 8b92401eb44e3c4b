/*
 * Wraps twelve one-argument callbacks behind the Consumer interface, selected by an integer given
 * at construction together with one captured object. On accept, the branch for that integer casts
 * the captured object and the argument and routes them. They go to static notification or handler
 * helpers, straight to a listener method, to a builder setter, or into a nested consumer handed to
 * Objects.onNotNull. Both fields are final, so the same instance gives the same routing on every
 * call.
 */
package com.smaato.sdk.core.lifecycle;

import android.content.Intent;
import android.view.MotionEvent;

import com.smaato.sdk.core.browser.BrowserLinkHandler;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Whatever;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.smaato.sdk.interstitial.viewmodel.InterstitialAdBaseViewModel;
import com.smaato.sdk.rewarded.viewmodel.RewardedAdEventListenerNotifications;
import com.smaato.sdk.richmedia.mraid.bridge.MraidJsMethods;
import com.smaato.sdk.richmedia.mraid.dataprovider.PlacementType;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;
import com.smaato.sdk.video.vast.model.Extension;
import com.smaato.sdk.video.vast.model.MediaFile;
import com.smaato.sdk.video.vast.model.Wrapper;

public final class AdEventDispatchConsumer implements Consumer {
    // Selects which action accept() performs on the captured object.
    public final int switching_field;
    /**
     * Target of the chosen branch. In branch 1 it is the error passed to the listener, and in the
     * default branch it is the touch event whose coordinates are read.
     */
    public final Object captured;

    /**
     * Argument order is target then selector, matching the other consumers in this package.
     */
    public AdEventDispatchConsumer(Object obj, int i) {
        this.switching_field = i;
        this.captured = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.switching_field;
        Object captured = this.captured;
        // Selectors 0 to 10 each have their own branch; any other value, negative or larger, runs
        // the touch-event branch at the end.
        switch (i) {
            case 0:
                LifecycleAdapter.notifyDestroy((LifecycleAdapter) captured, (Lifecycle.Observer) obj);
                return;
            // Roles are reversed here: the argument is the listener and the captured value is the
            // error it receives, so one instance can report the same error to many listeners.
            case 1:
                ((EventListener) obj).onAdFailedToLoad((InterstitialRequestError) captured);
                return;
            case 2:
                InterstitialAdBaseViewModel.handleError((InterstitialAdBaseViewModel) captured, (Throwable) obj);
                return;
            case 3:
                RichMediaAdContentView.handleLoaded((RichMediaAdContentView) captured, (Whatever) obj);
                return;
            case 4:
                RewardedAdEventListenerNotifications.notifyListener((RewardedAdEventListenerNotifications) captured,
                        (com.smaato.sdk.rewarded.EventListener) obj);
                return;
            case 5:
                MraidJsMethods.invokeHandler((String) captured, (BiConsumer) obj);
                return;
            case 6:
                MraidInteractor.notifyPlacementType((PlacementType) captured, (MraidInteractor.Callback) obj);
                return;
            // Builds a fresh nested consumer on each call from the handler and the received
            // intent, and passes it with the handler's outer listener to Objects.onNotNull.
            case 7:
                BrowserLinkHandler.Callback handler = (BrowserLinkHandler.Callback) captured;
                Intent intent = (Intent) obj;
                Objects.onNotNull(handler.this$0.listener, new com.smaato.sdk.rewarded.model.csm.RewardedCsmConsumer(1, handler, intent));
                return;
            case 8:
                ((Extension.Builder) captured).setType((String) obj);
                return;
            case 9:
                ((MediaFile.Builder) captured).setBitrate((Integer) obj);
                return;
            case 10:
                ((Wrapper.Builder) captured).setVastAdTagUri((String) obj);
                return;
            // Coordinates are read from the event when accept runs, not when this consumer is
            // built. They are copied into the new touch-point consumer as plain floats before it
            // is paired with the controller's touchListener.
            default:
                MotionEvent motionEvent = (MotionEvent) captured;
                com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerController controller = (com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerController) obj;
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                Objects.onNotNull(controller.touchListener, new touch.TouchPointConsumer(x, y));
                return;
        }
    }
}
