package com.GalvoTia.depremverileri.ui.main.fragments;

import paging.AdPager;

/**
 * Adapter callback. Each loadMore starts a QuakeFetchTask on its own thread.
 */
class QuakeFetchListener implements AdPager {
    public final IndiaQuakeFragment fragment;
    public QuakeFetchListener(IndiaQuakeFragment w) {
        this.fragment = w;
    }

    @Override
    public final void loadMore(long max) {
        new Thread(new QuakeFetchTask(this, max)).start();
    }
}
