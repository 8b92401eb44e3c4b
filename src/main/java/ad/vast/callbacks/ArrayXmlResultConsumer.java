/*
 * Forwards each ParseResult from a NonNullConsumer caller to one of two parser helpers:
 * ArrayXmlClassParser.c for kind 0 and CompanionParser.f otherwise. Both get the arguments in the
 * order sink, target, result. The two lists are captured at construction and shared with the code
 * that created this consumer.
 */
package ad.vast.callbacks;

import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.parser.ArrayXmlClassParser;
import com.smaato.sdk.video.vast.parser.CompanionParser;
import com.smaato.sdk.video.vast.parser.ParseResult;

import java.util.List;

public final class ArrayXmlResultConsumer implements NonNullConsumer {
    public final int kind;

    public final List sink;
    public final List target;

    /**
     * The first list becomes sink and the second target, and that is the order in which they reach
     * the helpers.
     */
    public ArrayXmlResultConsumer(List list, List list2, int i) {
        this.kind = i;
        this.sink = list;
        this.target = list2;
    }

    @Override // com.smaato.sdk.video.fi.NonNullConsumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                List list = this.target;
                ParseResult parseResult = (ParseResult) obj;
                ArrayXmlClassParser.c(this.sink, list, parseResult);
                return;
            default:
                List list2 = this.target;
                ParseResult parseResult2 = (ParseResult) obj;
                CompanionParser.f(this.sink, list2, parseResult2);
                return;
        }
    }
}
