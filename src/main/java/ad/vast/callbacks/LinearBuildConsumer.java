/*
 * Feeds each ParseResult either to LinearParser.b with a Linear.Builder and a list, or to
 * VideoClicksParser.e with two lists. The constructor used decides which, by fixing kind to 0 or
 * 1.
 */
package ad.vast.callbacks;

import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.model.Linear;
import com.smaato.sdk.video.vast.parser.LinearParser;
import com.smaato.sdk.video.vast.parser.ParseResult;
import com.smaato.sdk.video.vast.parser.VideoClicksParser;

import java.util.List;

public final class LinearBuildConsumer implements NonNullConsumer {
    public final int kind;

    /**
     * Holds a Linear.Builder for kind 0 but the second list for kind 1, which is why it is typed
     * as Object and cast inside accept.
     */
    public final Object builder;
    public final List sink;

    public LinearBuildConsumer(Linear.Builder builder, List list) {
        this.kind = 0;
        this.builder = builder;
        this.sink = list;
    }

    @Override // com.smaato.sdk.video.fi.NonNullConsumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                LinearParser.b((Linear.Builder) this.builder, this.sink, (ParseResult) obj);
                return;
            default:
                // For kind 1, builder carries the second constructor list, and the helper receives
                // sink first and this list second.
                List list = (List) this.builder;
                ParseResult parseResult = (ParseResult) obj;
                VideoClicksParser.e(this.sink, list, parseResult);
                return;
        }
    }

    public LinearBuildConsumer(List list, List list2) {
        this.kind = 1;
        this.sink = list;
        this.builder = list2;
    }
}
