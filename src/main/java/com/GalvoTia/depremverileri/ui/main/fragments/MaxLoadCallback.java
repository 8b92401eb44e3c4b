/*
 * Paging hook for the list adapter: each loadMore call starts a new thread that runs MaxDataLoader
 * with the given current maximum.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import paging.AdPager;

public final class MaxLoadCallback implements AdPager {
    public final WorldEarthquakeFragment2 fragment;
    public MaxLoadCallback(WorldEarthquakeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void loadMore(long currentMax) {
        Thread thread = new Thread(new MaxDataLoader(this, currentMax));
        thread.start();
    }
}
