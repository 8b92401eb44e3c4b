/*
 * Forwards each ChangeNotifier value, along with the stored MraidInteractor, to a static
 * interactor method chosen by kind: a List for kind 0, and a Rect for any other kind.
 */
package app.richmedia;

import android.graphics.Rect;

import com.smaato.sdk.core.util.notifier.ChangeNotifier;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

import java.util.List;

public final class MraidListRectListener implements ChangeNotifier.Listener {

    public final int kind;
    public final MraidInteractor interactor;

    public MraidListRectListener(MraidInteractor interactor, int kind) {
        this.kind = kind;
        this.interactor = interactor;
    }

    @Override
    public final void onNextValue(Object o) {
        // A value of the wrong type for this kind fails its cast with ClassCastException.
        switch (this.kind) {
            case 0:
                MraidInteractor.a(this.interactor, (List) o);
                return;
            default:
                MraidInteractor.e(this.interactor, (Rect) o);
                return;
        }
    }
}
