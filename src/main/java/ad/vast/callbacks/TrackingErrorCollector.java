/*
 * Passes each exception with the captured error list to TrackingParser.b for kind 0 or to
 * ViewableImpressionParser.d for any other kind.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.TrackingParser;
import com.smaato.sdk.video.vast.parser.ViewableImpressionParser;

import java.util.ArrayList;

public final class TrackingErrorCollector implements Consumer {
    public final int kind;

    public final ArrayList errors;

    public TrackingErrorCollector(ArrayList arrayList, int i) {
        this.kind = i;
        this.errors = arrayList;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        // Any kind other than 0 takes the default branch, so kind 1 and kind 5 behave the same.
        switch (this.kind) {
            case 0:
                TrackingParser.b(this.errors, (Exception) obj);
                return;
            default:
                ViewableImpressionParser.d(this.errors, (Exception) obj);
                return;
        }
    }
}
