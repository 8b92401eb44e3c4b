/*
 * For kind 0, appends each delivered Companion to the held list. For any other kind, the value is
 * treated as an exception and passed with the same list to InLineParser.i.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.Companion;
import com.smaato.sdk.video.vast.parser.InLineParser;

import java.util.List;

public final class CompanionCollector implements Consumer {
    public final int kind;

    public final List items;

    public CompanionCollector(List list, int i) {
        this.kind = i;
        this.items = list;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // A value of another type throws ClassCastException here and leaves the list
                // unchanged.
                this.items.add((Companion) obj);
                return;
            default:
                InLineParser.i(this.items, (Exception) obj);
                return;
        }
    }
}
