/*
 * Paging hook handed to the list adapter: each loadMore call starts a new thread that runs
 * FetchCurrentMaxTask with the given id.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import paging.AdPager;

public final class RefreshCallback implements AdPager {

    public final WorldEarthquakeFragment3 fragment;

    public RefreshCallback(WorldEarthquakeFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore(long maxid) {
        new Thread(new FetchCurrentMaxTask(this, maxid)).start();
    }
}
