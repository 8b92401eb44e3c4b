/*
 * Selects one of six actions by an integer fixed at construction and applies it to a captured
 * object with each received argument. Branches forward lifecycle pause and view-presenter
 * attachment to static helpers, pass a string to an MRAID interactor, or set a sequence, id or
 * scalable flag on VAST builders.
 */
package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.video.vast.model.Ad;
import com.smaato.sdk.video.vast.model.Companion;
import com.smaato.sdk.video.vast.model.MediaFile;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

public final class VastBuilderConsumer implements Consumer {
    // Selects which action accept() performs on the captured object.
    public final int switching_field;
    public final Object captured;

    /**
     * Example: new VastBuilderConsumer(adBuilder, 2).accept(3) calls adBuilder.setSequence(3);
     * selectors 5, 6 or -1 all reach the presenter-attaching branch.
     */
    public VastBuilderConsumer(Object obj, int i) {
        this.switching_field = i;
        this.captured = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.switching_field) {
            case 0:
                LifecycleAdapter.notifyPause((LifecycleAdapter) this.captured, (Lifecycle.Observer) obj);
                return;
            case 1:
                ((MraidInteractor) this.captured).handleAddEventListener((String) obj);
                return;
            case 2:
                ((Ad.Builder) this.captured).setSequence((Integer) obj);
                return;
            case 3:
                ((Companion.Builder) this.captured).setId((String) obj);
                return;
            case 4:
                ((MediaFile.Builder) this.captured).setScalable((Boolean) obj);
                return;
            default:
                VastElementView.attachPresenter((VastElementView) this.captured, (VastElementPresenter) obj);
                return;
        }
    }
}
