/*
 * Routes a single argument to one of six actions picked by an integer fixed at construction, with
 * a captured object as the target. Branches post a start event through a Handler, pass strings to
 * an interactor or to builder setters, collect a parse exception into a list, or set a file size
 * on a media-file builder.
 */
package com.smaato.sdk.core.lifecycle;

import android.os.Handler;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.video.vast.model.Companion;
import com.smaato.sdk.video.vast.model.IconClicks;
import com.smaato.sdk.video.vast.model.MediaFile;
import com.smaato.sdk.video.vast.parser.InLineParser;

import java.util.List;

public final class InLineBuilderConsumer implements Consumer {
    // Selects which action accept() performs on the captured object.
    public final int switching_field;
    public final Object captured;

    /**
     * Example: new InLineBuilderConsumer(builder, 5).accept(1024) calls builder.setFileSize(1024);
     * a selector of 6 or -3 also lands in that last branch.
     */
    public InLineBuilderConsumer(Object obj, int i) {
        this.switching_field = i;
        this.captured = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.switching_field;
        Object captured = this.captured;
        switch (i) {
            case 0:
                // The captured owner is passed first and the received Handler second.
                ProcessLifecycleOwner.postStartEvent((ProcessLifecycleOwner) captured, (Handler) obj);
                return;
            case 1:
                ((MraidInteractor) captured).handleExpand((String) obj);
                return;
            case 2:
                ((Companion.Builder) captured).setAdSlotID((String) obj);
                return;
            case 3:
                ((IconClicks.Builder) captured).setIconClickThrough((String) obj);
                return;
            case 4:
                InLineParser.collectNestedError((List) captured, (Exception) obj);
                return;
            default:
                ((MediaFile.Builder) captured).setFileSize((Integer) obj);
                return;
        }
    }
}
