/*
 * Adapts ten unrelated one-argument actions to the SDK's Consumer interface, picking one by an
 * integer fixed at construction. The constructor stores a target object and the selector. Each
 * later accept call casts that target and its own argument to the types the chosen branch expects,
 * then either forwards both to a static helper or calls a setter on a builder. Instances hold no
 * mutable state, so one can be passed around and invoked many times.
 */
package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.mvvm.view.SmaatoSdkViewDelegate;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.model.csm.InterstitialCsmAdLoader;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;
import com.smaato.sdk.video.vast.model.Ad;
import com.smaato.sdk.video.vast.model.InLine;
import com.smaato.sdk.video.vast.model.MediaFile;
import com.smaato.sdk.video.vast.model.Wrapper;
import com.smaato.sdk.video.vast.parser.ExtensionParser;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdBuilderConsumer implements Consumer {
    // Selects which action accept() performs on the captured object.
    public final int switching_field;
    /**
     * Object the chosen action works on. Its runtime type must match the branch named by
     * switching_field, or the cast in accept throws ClassCastException.
     */
    public final Object captured;

    /**
     * Takes the target first and the selector second; for example new AdBuilderConsumer(builder,
     * 5) yields a consumer whose accept(s) calls builder.setId(s).
     */
    public AdBuilderConsumer(Object obj, int i) {
        this.switching_field = i;
        this.captured = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.switching_field;
        Object captured = this.captured;
        // Every selector outside 0 to 8, including negatives, falls through to the default branch,
        // so 9, 42 and -1 all treat captured as a Wrapper builder.
        switch (i) {
            case 0:
                LifecycleAdapter.notifyStart((LifecycleAdapter) captured, (Lifecycle.Observer) obj);
                return;
            case 1:
                // Here the received string goes first in the helper call and the captured map
                // second, the reverse of most other branches.
                InterstitialCsmAdLoader.addEntry((String) obj, (HashMap) captured);
                return;
            // Writes the argument into a field of the object reached through the listener's this$0
            // reference, replacing whatever value was stored there before.
            case 2:
                ((InterstitialAdBaseDelegate.ViewModelListener) captured).this$0.videoActivityLifecycleListener = (SmaatoSdkViewDelegate.VideoActivityLifecycleListener) obj;
                return;
            case 3:
                MraidInteractor.notifyState((String) captured, (MraidInteractor.Callback) obj);
                return;
            case 4:
                MraidPresenterImpl.handleAdContentView((MraidPresenterImpl) captured, (RichMediaAdContentView) obj);
                return;
            case 5:
                ((Ad.Builder) captured).setId((String) obj);
                return;
            case 6:
                ExtensionParser.collectError((ArrayList) captured, (Exception) obj);
                return;
            case 7:
                ((InLine.Builder) captured).setDescription((String) obj);
                return;
            case 8:
                ((MediaFile.Builder) captured).setMaxBitrate((Integer) obj);
                return;
            default:
                ((Wrapper.Builder) captured).setBlockedAdCategories((String) obj);
                return;
        }
    }
}
