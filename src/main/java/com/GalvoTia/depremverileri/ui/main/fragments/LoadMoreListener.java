/*
 * Receives page requests from the adapter and runs each LoadMoreTask on a new thread, so the
 * blocking HTTP call stays off the caller's thread.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import paging.AdPager;

public final class LoadMoreListener implements AdPager {
    public final WorldEarthquakeFragment5 owner;

    public LoadMoreListener(WorldEarthquakeFragment5 context) {
        this.owner = context;
    }

    @Override
    public void loadMore(long currentMax) {
        new Thread(new LoadMoreTask(this, currentMax)).start();
    }
}
