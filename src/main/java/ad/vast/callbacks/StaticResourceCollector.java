/*
 * For kind 0, collects StaticResource values into the held list. For other kinds, the value must
 * be an exception, and it goes with the list to VastTreeParser.e.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.StaticResource;
import com.smaato.sdk.video.vast.parser.VastTreeParser;

import java.util.List;

public final class StaticResourceCollector implements Consumer {
    public final int kind;

    public final List items;

    public StaticResourceCollector(List list, int i) {
        this.kind = i;
        this.items = list;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // Items are appended in the order accept is called, and this code does no
                // duplicate check.
                this.items.add((StaticResource) obj);
                return;
            default:
                VastTreeParser.e(this.items, (Exception) obj);
                return;
        }
    }
}
