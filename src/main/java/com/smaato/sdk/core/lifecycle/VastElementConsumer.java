/*
 * Maps eight one-argument actions onto the Consumer interface, chosen by an integer captured
 * together with a target. Depending on that integer, accept notifies a lifecycle observer, hands
 * an ad response to a captured consumer through a repository helper, or passes a string to an
 * MRAID interactor. It can also set flags or strings on VAST builders, collect a parse error, or
 * notify an element presenter with a captured string.
 */
package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.mvvm.model.AdResponse;
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.video.vast.model.Ad;
import com.smaato.sdk.video.vast.model.Companion;
import com.smaato.sdk.video.vast.model.MediaFile;
import com.smaato.sdk.video.vast.parser.InLineParser;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

import java.util.ArrayList;

public final class VastElementConsumer implements Consumer {
    // Selects which action accept() performs on the captured object.
    public final int switching_field;
    public final Object captured;

    /**
     * Example: new VastElementConsumer(mediaBuilder, 6).accept(true) calls
     * mediaBuilder.setMaintainAspectRatio(true).
     */
    public VastElementConsumer(Object obj, int i) {
        this.switching_field = i;
        this.captured = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.switching_field) {
            case 0:
                LifecycleAdapter.notifyCreate((LifecycleAdapter) this.captured, (Lifecycle.Observer) obj);
                return;
            case 1:
                // The captured value is itself a Consumer, so here one consumer forwards into
                // another through the repository's static helper.
                SmaatoSdkRepository.deliverResponse((Consumer) this.captured, (AdResponse) obj);
                return;
            case 2:
                ((MraidInteractor) this.captured).handleUrlOpen((String) obj);
                return;
            case 3:
                ((Ad.Builder) this.captured).setConditionalAd((Boolean) obj);
                return;
            case 4:
                ((Companion.Builder) this.captured).setApiFramework((String) obj);
                return;
            case 5:
                // Casting to ArrayList means a captured list of any other List type fails here
                // with ClassCastException.
                InLineParser.collectError((ArrayList) this.captured, (Exception) obj);
                return;
            case 6:
                ((MediaFile.Builder) this.captured).setMaintainAspectRatio((Boolean) obj);
                return;
            // Every selector other than 0 to 6 lands here, where the captured value must be a
            // String.
            default:
                VastElementView.notifyPresenter((String) this.captured, (VastElementPresenter) obj);
                return;
        }
    }
}
