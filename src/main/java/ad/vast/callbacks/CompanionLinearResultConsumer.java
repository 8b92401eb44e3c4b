/*
 * Applies each delivered ParseResult to a builder and a shared list. Kind 0 routes to
 * CompanionParser.k with a Companion.Builder, and any other kind routes to LinearParser.g with a
 * Linear.Builder.
 */
package ad.vast.callbacks;

import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.model.Companion;
import com.smaato.sdk.video.vast.model.Linear;
import com.smaato.sdk.video.vast.parser.CompanionParser;
import com.smaato.sdk.video.vast.parser.LinearParser;
import com.smaato.sdk.video.vast.parser.ParseResult;

import java.util.List;

public final class CompanionLinearResultConsumer implements NonNullConsumer {
    public final int kind;

    /**
     * Typed as Object so one field can hold either builder. The constructor does not check that
     * the builder's type matches kind, so a mismatch shows up only as a ClassCastException inside
     * accept.
     */
    public final Object builder;
    public final List sink;

    public CompanionLinearResultConsumer(Object obj, List list, int i) {
        this.kind = i;
        this.builder = obj;
        this.sink = list;
    }

    @Override // com.smaato.sdk.video.fi.NonNullConsumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                CompanionParser.k((Companion.Builder) this.builder, this.sink, (ParseResult) obj);
                return;
            default:
                LinearParser.g((Linear.Builder) this.builder, this.sink, (ParseResult) obj);
                return;
        }
    }
}
