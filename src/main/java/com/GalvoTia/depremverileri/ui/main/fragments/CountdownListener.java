/*
 * Paging hook for the earthquake list: each loadMore call starts a new thread running
 * CanadaMaxFetchTask with the given currentMax and this listener's fragment.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import paging.AdPager;

public final class CountdownListener implements AdPager {

    public final WorldCanadaFragment fragment;

    public CountdownListener(final WorldCanadaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void loadMore(final long currentMax) {
        final Thread thread = new Thread(new CanadaMaxFetchTask(this, currentMax));
        thread.start();
    }
}
