/*
 * Pairs a stored URL with the consumed value and passes both to a static method chosen by kind:
 * kind 0 hands them to the MRAID interactor with a Callback, and any other kind hands them to
 * SmaatoSdkBrowserActivity.
 */
package app.richmedia;

import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

public final class UrlCallbackConsumer implements Consumer {

    public final int kind;
    public final String url;

    public UrlCallbackConsumer(String url, int kind) {
        this.kind = kind;
        this.url = url;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0:
                MraidInteractor.p(this.url, (MraidInteractor.Callback) o);
                return;
            default:
                SmaatoSdkBrowserActivity.g(this.url, (com.smaato.sdk.core.browser.a_2) o);
                return;
        }
    }
}
