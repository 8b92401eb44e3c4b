/*
 * Dispatches each exception with the captured list to one of three helpers: AdParametersParser.a
 * for kind 0, CompanionParser.d for kind 1, and VastTreeParser.c for any other value.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.AdParametersParser;
import com.smaato.sdk.video.vast.parser.CompanionParser;
import com.smaato.sdk.video.vast.parser.VastTreeParser;

import java.util.ArrayList;

public final class ExceptionCollector implements Consumer {
    public final int kind;

    public final ArrayList errors;

    public ExceptionCollector(ArrayList arrayList, int i) {
        this.kind = i;
        this.errors = arrayList;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        // Because default catches every unlisted value, kind 2, 7 and -1 all take the
        // VastTreeParser path.
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException for any object that is not an Exception,
                // before the helper is reached.
                AdParametersParser.a(this.errors, (Exception) obj);
                return;
            case 1:
                CompanionParser.d(this.errors, (Exception) obj);
                return;
            default:
                VastTreeParser.c(this.errors, (Exception) obj);
                return;
        }
    }
}
