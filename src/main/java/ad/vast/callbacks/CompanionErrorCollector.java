/*
 * Sends each exception, together with the list captured at construction, to CompanionParser.g when
 * kind is 0 and to InLineParser.g for every other kind.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.CompanionParser;
import com.smaato.sdk.video.vast.parser.InLineParser;

import java.util.List;

public final class CompanionErrorCollector implements Consumer {
    public final int kind;

    public final List errors;

    public CompanionErrorCollector(List list, int i) {
        this.kind = i;
        this.errors = list;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        // kind is final, so the branch chosen here stays the same for the life of the instance.
        switch (this.kind) {
            case 0:
                CompanionParser.g(this.errors, (Exception) obj);
                return;
            default:
                InLineParser.g(this.errors, (Exception) obj);
                return;
        }
    }
}
