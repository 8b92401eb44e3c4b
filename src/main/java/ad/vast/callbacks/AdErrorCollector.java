/*
 * Routes each exception handed to accept into one of three parser helpers, chosen by the kind
 * given at construction, and passes along the error list. The helpers receive the caller's own
 * list object, since the constructor stores the reference it was given.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.CompanionAdsParser;
import com.smaato.sdk.video.vast.parser.CreativeParser;
import com.smaato.sdk.video.vast.parser.WrapperParser;

import java.util.ArrayList;

public final class AdErrorCollector implements Consumer {
    /**
     * Kind 0 and 1 pick fixed branches, and any other value, including negatives, falls to the
     * WrapperParser branch.
     */
    public final int kind;

    public final ArrayList errors;

    public AdErrorCollector(ArrayList arrayList, int i) {
        this.kind = i;
        this.errors = arrayList;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // obj is cast to Exception, so any other type throws ClassCastException before a
                // helper runs.
                CompanionAdsParser.a(this.errors, (Exception) obj);
                return;
            case 1:
                CreativeParser.a(this.errors, (Exception) obj);
                return;
            default:
                WrapperParser.c(this.errors, (Exception) obj);
                return;
        }
    }
}
