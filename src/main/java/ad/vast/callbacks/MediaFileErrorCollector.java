/*
 * Sends each exception, with the captured error list, to MediaFileParser.c for kind 0 or to
 * UniversalAdIdParser.a for any other kind.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.MediaFileParser;
import com.smaato.sdk.video.vast.parser.UniversalAdIdParser;

import java.util.ArrayList;

public final class MediaFileErrorCollector implements Consumer {
    public final int kind;

    public final ArrayList errors;

    public MediaFileErrorCollector(ArrayList arrayList, int i) {
        this.kind = i;
        this.errors = arrayList;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // Only Exception instances get through, and any other type fails at this cast with
                // ClassCastException.
                MediaFileParser.c(this.errors, (Exception) obj);
                return;
            default:
                UniversalAdIdParser.a(this.errors, (Exception) obj);
                return;
        }
    }
}
