/*
 * Applies one of eight fixed calls to the object it receives, chosen by an integer given at
 * construction, with no captured state. Each branch casts the argument to a listener, presenter,
 * consumer or registry type and invokes one method on it.
 */
package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayer;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter;

public final class LifecycleStopConsumer implements Consumer {
    // Selects which action accept() performs on the received object.
    public final int switching_field;

    /**
     * Only the selector is stored, so one instance can serve any number of receivers of the
     * matching type.
     */
    public LifecycleStopConsumer(int i) {
        this.switching_field = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.switching_field) {
            case 0:
                ((ProcessLifecycleOwner.Listener) obj).onLastActivityStopped();
                return;
            case 1:
                ((InterstitialAdBaseDelegate) obj).onActivityResume();
                return;
            case 2:
                ((Consumer) obj).accept(Boolean.TRUE);
                return;
            case 3:
                ((RichMediaWebView.Callback) obj).onWebViewLoaded();
                return;
            case 4:
                VideoModuleInterface.registerDependencies((DiRegistry) obj);
                return;
            case 5:
                ((VastVideoPlayer.EventListener) obj).onClose();
                return;
            case 6:
                ((com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerController.StateListener) obj).onStateChanged();
                return;
            // Any selector other than 0 to 6 detaches the view of a received presenter.
            default:
                ((VastElementPresenter) obj).detachView();
                return;
        }
    }
}
