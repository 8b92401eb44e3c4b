/*
 * Binds two lists so that each ParseResult from a NonNullConsumer caller reaches InLineParser.j
 * for kind 0 or WrapperParser.g otherwise. Either way, sink comes first, target second and the
 * result last.
 */
package ad.vast.callbacks;

import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.parser.InLineParser;
import com.smaato.sdk.video.vast.parser.ParseResult;
import com.smaato.sdk.video.vast.parser.WrapperParser;

import java.util.List;

public final class InLineResultConsumer implements NonNullConsumer {
    public final int kind;

    public final List sink;
    public final List target;

    public InLineResultConsumer(List list, List list2, int i) {
        this.kind = i;
        this.sink = list;
        this.target = list2;
    }

    @Override // com.smaato.sdk.video.fi.NonNullConsumer
    public final void accept(Object obj) {
        // Any kind other than 0, for example 1 or 3, selects the WrapperParser branch.
        switch (this.kind) {
            case 0:
                List list = this.target;
                ParseResult parseResult = (ParseResult) obj;
                InLineParser.j(this.sink, list, parseResult);
                return;
            default:
                List list2 = this.target;
                ParseResult parseResult2 = (ParseResult) obj;
                WrapperParser.g(this.sink, list2, parseResult2);
                return;
        }
    }
}
