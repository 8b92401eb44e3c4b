/*
 * Routes each exception with the captured list to InLineParser.d for kind 0 and to WrapperParser.i
 * for any other kind.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.InLineParser;
import com.smaato.sdk.video.vast.parser.WrapperParser;

import java.util.List;

public final class InLineErrorCollector implements Consumer {
    public final int kind;

    public final List errors;

    public InLineErrorCollector(List list, int i) {
        this.kind = i;
        this.errors = list;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        // kind is final and set once in the constructor, so every call on one instance takes the
        // same branch.
        switch (this.kind) {
            case 0:
                InLineParser.d(this.errors, (Exception) obj);
                return;
            default:
                WrapperParser.i(this.errors, (Exception) obj);
                return;
        }
    }
}
