/*
 * Dispatches one Consumer callback by kind: kind 0 passes the value as an MRAID interactor
 * Callback to a static interactor method, and any other kind passes it as a ProgressBar to a
 * static browser-activity method.
 */
package app.richmedia;

import android.widget.ProgressBar;

import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

public final class VisibilityOrProgressConsumer implements Consumer {

    public final int kind;

    public VisibilityOrProgressConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0:
                MraidInteractor.d((MraidInteractor.Callback) o);
                return;
            default:
                SmaatoSdkBrowserActivity.i((ProgressBar) o);
        }
    }
}
