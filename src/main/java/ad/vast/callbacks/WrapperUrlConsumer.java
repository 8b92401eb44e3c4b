/*
 * For kind 0, treats each value as a String and passes it with the held list to VastTreeParser.d.
 * For any other kind, treats it as an exception and passes it to WrapperParser.d.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.VastTreeParser;
import com.smaato.sdk.video.vast.parser.WrapperParser;

import java.util.List;

public final class WrapperUrlConsumer implements Consumer {
    public final int kind;

    public final List sink;

    public WrapperUrlConsumer(List list, int i) {
        this.kind = i;
        this.sink = list;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                List list = this.sink;
                // Unlike the other branch, this helper call takes the string first and the list
                // second.
                VastTreeParser.d((String) obj, list);
                return;
            default:
                WrapperParser.d(this.sink, (Exception) obj);
                return;
        }
    }
}
