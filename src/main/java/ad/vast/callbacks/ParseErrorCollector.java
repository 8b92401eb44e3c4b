/*
 * For kind 0, adds each ParseError to the held list. For any other kind, treats the value as an
 * exception and passes it, with the same list, to WrapperParser.h.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.ParseError;
import com.smaato.sdk.video.vast.parser.WrapperParser;

import java.util.List;

public final class ParseErrorCollector implements Consumer {
    public final int kind;

    public final List items;

    public ParseErrorCollector(List list, int i) {
        this.kind = i;
        this.items = list;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // A value that is not a ParseError throws ClassCastException here and leaves the
                // list unchanged.
                this.items.add((ParseError) obj);
                return;
            default:
                WrapperParser.h(this.items, (Exception) obj);
                return;
        }
    }
}
