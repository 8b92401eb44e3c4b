/*
 * Forwards each ChangeNotifier value, along with the stored MraidInteractor, to a static
 * interactor method picked by kind: kind 0 expects a Boolean, and every other kind expects a Rect.
 */
package app.richmedia;

import android.graphics.Rect;

import com.smaato.sdk.core.util.notifier.ChangeNotifier;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

public final class MraidBooleanRectListener implements ChangeNotifier.Listener {

    public final int kind;
    public final MraidInteractor interactor;

    public MraidBooleanRectListener(MraidInteractor interactor, int kind) {
        this.kind = kind;
        this.interactor = interactor;
    }

    @Override
    public final void onNextValue(Object o) {
        // kind is fixed at construction, so one instance always handles a single value type.
        switch (this.kind) {
            case 0:
                MraidInteractor.B(this.interactor, (Boolean) o);
                return;
            default:
                MraidInteractor.i(this.interactor, (Rect) o);
                return;
        }
    }
}
