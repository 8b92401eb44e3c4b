/*
 * Wraps one captured value and exposes it through three callback shapes. e() treats it as a Class
 * to instantiate, test() as a String checked against a network event, and accept() as an i0_2 host
 * whose holder seeds a chained task. Only the method matching the captured type can run without a
 * ClassCastException.
 */
package com.smaato.sdk.interstitial.model.csm;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.applovin.impl.sdk.a0_2;
import com.applovin.impl.sdk.nativeAd.h_2;
import com.smaato.sdk.core.util.fi.Predicate;
import com.smaato.sdk.interstitial.csm.SMAInterstitialNetworkEvent;

import na.g_2;
import na.i0_2;
import na.s0_2;

import rb.j;
import rb.q_2;

import te.d_2;
import te.f_2;

import xb.e_2;

// Serves as one of three callbacks; each method casts the captured value to the type it expects.
public final class a_2 implements Predicate, oe.b_2, j {

    /**
     * Its type depends on the role: a Class for e(), a String for test(), an i0_2 for accept().
     */
    public final Object a;

    public a_2(Object obj) {
        this.a = obj;
    }

    @Override
    public Object e() {
        Class cls = (Class) this.a;
        try {
            return q_2.a.a(cls);
        } catch (Exception e) {
            // Any Exception from q_2.a.a is rewrapped as an unchecked RuntimeException naming the
            // class and carrying the original exception as its cause.
            throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
        }
    }

    @Override // com.smaato.sdk.core.util.fi.Predicate
    public boolean test(Object obj) {
        return InterstitialCsmAdLoader.c((String) this.a, (SMAInterstitialNetworkEvent) obj);
    }

    @Override // oe.b_2
    public void accept(Object obj) {
        i0_2 host = (i0_2) this.a;
        e_2 item = (e_2) obj;
        g_2 holder = host.c;
        s0_2 task = new s0_2(holder.a, item);
        // The chain order is fixed: s0_2 first, then na.f_2 with the same holder and item, then
        // h_2(6). The result is wrapped with a0_2 and qe.a_2.c, and c() is called on the te.g_2
        // built with RetrofitFactory(3).
        f_2 chain = new d_2(task)
                .b(new na.f_2(holder, item))
                .b(new h_2(6));
        new te.g_2(new f_2(chain, new a0_2(), qe.a_2.c), new RetrofitFactory(3)).c();
    }
}
