/*
 * Bundles seven one-argument actions behind Consumer, selecting one by an integer captured with a
 * target object. Branches forward to static lifecycle, module-registration and MRAID notification
 * helpers, or set a minimum bitrate on a media-file builder. Others report an element error to a
 * presenter or pass a nested loader callback to Objects.onNotNull. Nothing changes after
 * construction, so calls can repeat.
 */
package com.smaato.sdk.core.lifecycle;

import android.graphics.Rect;

import com.smaato.sdk.core.browser.BrowserLinkHandler;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.injections.InterstitialModuleInterface;
import com.smaato.sdk.interstitial.model.csm.CsmLoaderCallback;
import com.smaato.sdk.rewarded.injections.RewardedAdsModuleInterface;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.video.vast.model.MediaFile;
import com.smaato.sdk.video.vast.widget.element.VastElementException;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenterImpl;

public final class ModuleRegistryConsumer implements Consumer {
    // Selects which action accept() performs on the captured object.
    public final int switching_field;
    /**
     * Its runtime type has to fit the selected branch; for selector 3 it is a Rect that is sent
     * along with each callback accepted.
     */
    public final Object captured;

    /**
     * Example: new ModuleRegistryConsumer(module, 1).accept(registry) hands both the module and
     * the registry to InterstitialModuleInterface.registerModule.
     */
    public ModuleRegistryConsumer(Object obj, int i) {
        this.switching_field = i;
        this.captured = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.switching_field;
        Object captured = this.captured;
        switch (i) {
            case 0:
                LifecycleAdapter.notifyResume((LifecycleAdapter) captured, (Lifecycle.Observer) obj);
                return;
            case 1:
                InterstitialModuleInterface.registerModule((InterstitialModuleInterface) captured, (DiRegistry) obj);
                return;
            case 2:
                RewardedAdsModuleInterface.registerModule((RewardedAdsModuleInterface) captured, (DiRegistry) obj);
                return;
            case 3:
                MraidInteractor.notifyFrame((Rect) captured, (MraidInteractor.Callback) obj);
                return;
            // Creates a new CsmLoaderCallback from the handler and the received string on every
            // call, then hands it with the handler's outer listener to Objects.onNotNull.
            case 4:
                BrowserLinkHandler.Callback handler = (BrowserLinkHandler.Callback) captured;
                String str = (String) obj;
                Objects.onNotNull(handler.this$0.listener, new CsmLoaderCallback(1, handler, str));
                return;
            case 5:
                ((MediaFile.Builder) captured).setMinBitrate((Integer) obj);
                return;
            // Selectors of 6 or more, and negative ones, forward the received exception to the
            // captured presenter's onError.
            default:
                ((VastElementPresenterImpl) captured).onError((VastElementException) obj);
                return;
        }
    }
}
