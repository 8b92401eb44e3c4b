/*
 * Runs one of two Consumer actions chosen by mode, using two captured values whose types depend on
 * that mode. Mode 0 hands a loader, a network and the incoming delegate to
 * InterstitialCsmAdLoader.a; any other mode redirects a browser presenter to a captured url.
 */
package com.smaato.sdk.interstitial.model.csm;

import com.smaato.sdk.core.browser.BrowserModel;
import com.smaato.sdk.core.browser.a_2$a;
import com.smaato.sdk.core.csm.Network;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;

public final class b_2 implements Consumer {

    // Chooses which callback accept() runs.
    public final int a;
    /**
     * In mode 0, b is an InterstitialCsmAdLoader and c a Network; otherwise b is an a_2$a callback
     * and c the url String.
     */
    public final Object b, c;

    public b_2(int mode,Object obj,Object arg) {
        this.a=mode;
        this.b = obj;
        this.c = arg;
    }

    @Override
    public final void accept(Object item) {
        switch (a){
            case 0:
                InterstitialCsmAdLoader.a((InterstitialCsmAdLoader) this.b, (Network) this.c, (InterstitialCsmBaseDelegate) item);
                break;
            default:
                a_2$a callback=(a_2$a) this.b;
                String url=(String) this.c;
                com.smaato.sdk.core.browser.a_2 presenter = callback.this$0;
                // Logs the redirect under LogDomain.BROWSER before the model is touched.
                presenter.a.debug(LogDomain.BROWSER, "Redirecting to other url: %s", new Object[]{url});
                BrowserModel browserModel = presenter.b;
                Objects.requireNonNull(url, "Parameter url cannot be null for BrowserModel::load");
                // The url is stored in browserModel.g before loadUrl is called on browserModel.e,
                // so the model already holds the new address when loading starts.
                browserModel.g=url;
                Objects.requireNonNull(browserModel.e)
                        .loadUrl(url);
        }
    }
}
