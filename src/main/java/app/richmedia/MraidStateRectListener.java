/*
 * Relays values from a ChangeNotifier to the stored MraidInteractor through a static method picked
 * by kind: kind 0 handles a state-machine State, and any other kind handles a Rect.
 */
package app.richmedia;

import android.graphics.Rect;

import com.smaato.sdk.core.util.notifier.ChangeNotifier;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidStateMachineFactory;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

public final class MraidStateRectListener implements ChangeNotifier.Listener {

    public final int kind;
    public final MraidInteractor interactor;

    public MraidStateRectListener(MraidInteractor interactor, int kind) {
        this.kind = kind;
        this.interactor = interactor;
    }

    @Override
    public final void onNextValue(Object o) {
        // The kind field, set once in the constructor, decides the cast, and a value of the other
        // type throws ClassCastException.
        switch (this.kind) {
            case 0:
                MraidInteractor.v(this.interactor, (MraidStateMachineFactory.State) o);
                return;
            default:
                MraidInteractor.A(this.interactor, (Rect) o);
                return;
        }
    }
}
