/*
 * Passes each exception, with the captured list, to CompanionParser.c for kind 0 and to
 * ViewableImpressionParser.e for every other kind.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.CompanionParser;
import com.smaato.sdk.video.vast.parser.ViewableImpressionParser;

import java.util.List;

public final class ViewableErrorCollector implements Consumer {
    public final int kind;

    public final List errors;

    /**
     * The list is stored by reference, so the helper works on the caller's own list object.
     */
    public ViewableErrorCollector(List list, int i) {
        this.kind = i;
        this.errors = list;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                CompanionParser.c(this.errors, (Exception) obj);
                return;
            default:
                ViewableImpressionParser.e(this.errors, (Exception) obj);
                return;
        }
    }
}
