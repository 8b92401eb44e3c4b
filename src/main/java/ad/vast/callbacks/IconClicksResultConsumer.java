/*
 * Forwards each ParseResult, with the two lists captured at construction, to IconClicksParser.d
 * for kind 0 or to VerificationParser.d for any other kind. The lists are held by reference, so
 * any change a helper makes to them is visible to whoever created the consumer.
 */
package ad.vast.callbacks;

import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.parser.IconClicksParser;
import com.smaato.sdk.video.vast.parser.ParseResult;
import com.smaato.sdk.video.vast.parser.VerificationParser;

import java.util.List;

public final class IconClicksResultConsumer implements NonNullConsumer {
    public final int kind;

    public final List sink;
    public final List target;

    /**
     * kind is the last argument, and list and list2 become sink and target in that order.
     */
    public IconClicksResultConsumer(List list, List list2, int i) {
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
                IconClicksParser.d(this.sink, list, parseResult);
                return;
            default:
                List list2 = this.target;
                ParseResult parseResult2 = (ParseResult) obj;
                VerificationParser.d(this.sink, list2, parseResult2);
                return;
        }
    }
}
