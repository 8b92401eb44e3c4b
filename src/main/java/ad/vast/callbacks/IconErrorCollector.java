/*
 * Passes each exception and the captured error list to IconParser.c when kind is 0, or to
 * LinearParser.d for every other kind.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.parser.IconParser;
import com.smaato.sdk.video.vast.parser.LinearParser;

import java.util.ArrayList;

public final class IconErrorCollector implements Consumer {
    public final int kind;

    public final ArrayList errors;

    /**
     * The ArrayList is stored by reference, not copied, so the caller and the chosen helper work
     * on the same list object.
     */
    public IconErrorCollector(ArrayList arrayList, int i) {
        this.kind = i;
        this.errors = arrayList;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                IconParser.c(this.errors, (Exception) obj);
                return;
            default:
                LinearParser.d(this.errors, (Exception) obj);
                return;
        }
    }
}
