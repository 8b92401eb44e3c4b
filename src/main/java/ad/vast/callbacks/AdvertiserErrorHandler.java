/*
 * For kind 0, wraps a failure in a ParseError and appends it to the shared list. For any other
 * kind, hands the exception with that list to StaticResourceParser.a.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.ParseError;
import com.smaato.sdk.video.vast.parser.StaticResourceParser;

import java.util.ArrayList;

public final class AdvertiserErrorHandler implements Consumer {
    public final int kind;

    public final ArrayList errors;

    public AdvertiserErrorHandler(ArrayList arrayList, int i) {
        this.kind = i;
        this.errors = arrayList;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // The incoming exception becomes the cause of a new one with a fixed message, and
                // ParseError.buildFrom builds the error from the label "Advertiser" and that
                // wrapper before it is appended.
                ParseError buildFrom = ParseError.buildFrom("Advertiser", new Exception("Unable to parse Advertiser name value", (Exception) obj));
                this.errors.add(buildFrom);
                return;
            default:
                StaticResourceParser.a(this.errors, (Exception) obj);
                return;
        }
    }
}
