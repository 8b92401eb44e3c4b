/*
 * Dispatches one Consumer callback by kind: kind 0 casts the value to an MRAID interactor Callback
 * and has it process its visibility params, and every other kind casts it to a BrowserView and
 * closes the browser.
 */
package app.richmedia;

import com.smaato.sdk.core.browser.BrowserView;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

public final class BrowserCloseConsumer implements Consumer {

    public final int kind;

    public BrowserCloseConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0:
                ((MraidInteractor.Callback) o).processVisibilityParamsCheck();
                return;
            default:
                ((BrowserView) o).closeBrowser();
                return;
        }
    }
}
