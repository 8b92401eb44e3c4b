/*
 * Paging callback for the shared adapter: each loadMore starts a new thread running
 * MaxFetchRunnable with the given currentMax.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

public final class MaxCountCallback implements paging.AdPager {
    public final WorldEarthquakeFragment fragment;

    public MaxCountCallback(WorldEarthquakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore(long currentMax) {
        new Thread(new MaxFetchRunnable(this, currentMax)).start();
    }
}
