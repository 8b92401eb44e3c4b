/*
 * Paging hook given to the quake list adapter: each loadMore call starts a new thread that runs
 * FetchMaxRunnable for the fragment with the given currentMax.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import paging.AdPager;

public final class EmscRefreshCallback implements AdPager {
    public final WorldEarthquakeFragment4 fragment;

    public EmscRefreshCallback(WorldEarthquakeFragment4 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void loadMore(long currentMax) {
        new Thread(new FetchMaxRunnable(this, currentMax)).start();
    }
}
