/*
 * Dispatches a Consumer callback by kind, handing the stored list and the received value to one of
 * four static methods: kind 0 pairs the list with an MRAID interactor Callback, while kind 1, kind
 * 2 and any other kind pass the value as an Exception to the companion, icon and
 * viewable-impression parsers.
 */
package app.richmedia;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.video.vast.parser.CompanionParser;
import com.smaato.sdk.video.vast.parser.IconParser;
import com.smaato.sdk.video.vast.parser.ViewableImpressionParser;

import java.util.List;

public final class CompanionIconParserConsumer implements Consumer {

    public final int kind;
    public final List list;

    public CompanionIconParserConsumer(List list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0:
                MraidInteractor.w(this.list, (MraidInteractor.Callback) o);
                return;
            case 1:
                CompanionParser.e(this.list, (Exception) o);
                return;
            case 2:
                IconParser.g(this.list, (Exception) o);
                return;
            // Any kind other than 0, 1 or 2 ends here, so its value must be an Exception or the
            // cast throws ClassCastException.
            default:
                ViewableImpressionParser.a(this.list, (Exception) o);
        }
    }
}
