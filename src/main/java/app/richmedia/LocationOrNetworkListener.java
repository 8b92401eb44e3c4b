/*
 * Routes each value from a ChangeNotifier, together with the stored target, to a static method
 * chosen by kind: kind 0 pairs an MraidInteractor with MraidLocationProperties, and any other kind
 * pairs a NetworkStateMonitor with a Boolean.
 */
package app.richmedia;

import com.smaato.sdk.core.network.NetworkStateMonitor;
import com.smaato.sdk.core.util.notifier.ChangeNotifier;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidLocationProperties;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

public final class LocationOrNetworkListener implements ChangeNotifier.Listener {

    public final int kind;
    /**
     * Its runtime type must match kind, because the cast happens on every value and not in the
     * constructor.
     */
    public final Object target;

    public LocationOrNetworkListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onNextValue(Object o) {
        switch (this.kind) {
            case 0:
                MraidInteractor.H((MraidInteractor) this.target, (MraidLocationProperties) o);
                return;
            default:
                NetworkStateMonitor.c((NetworkStateMonitor) this.target, (Boolean) o);
        }
    }
}
