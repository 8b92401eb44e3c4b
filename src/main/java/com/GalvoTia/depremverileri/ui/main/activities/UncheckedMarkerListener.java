/*
 * Both callbacks of the implemented interface have empty bodies, so each event passed in is
 * ignored.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import vh.g_2;

public final class UncheckedMarkerListener implements vh.c_2.a_2<g_2> {
    @Override
    public final void a(g_2 p) {
    }

    @Override
    public final void b(g_2 p) {
    }
}
