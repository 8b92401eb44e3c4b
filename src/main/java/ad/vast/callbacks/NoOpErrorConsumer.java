/*
 * Accepts a ParseError and discards it, so nothing is recorded.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.ParseError;

public final class NoOpErrorConsumer implements Consumer {
    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        // The cast still throws ClassCastException when obj is not a ParseError.
        ParseError parseError = (ParseError) obj;
    }
}
