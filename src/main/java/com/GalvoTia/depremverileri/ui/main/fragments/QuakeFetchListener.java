package com.GalvoTia.depremverileri.ui.main.fragments;

import w3.AdPager;

/**
 * Adapter callback. Each fetchAll starts a QuakeFetchTask on its own thread.
 */
class QuakeFetchListener implements AdPager {
    public final WorldQuakeFragment fragment;
    public QuakeFetchListener(WorldQuakeFragment w) {
        this.fragment = w;
    }

    @Override
    public final void fetchAll(long max) {
        new Thread(new QuakeFetchTask(this, max)).start();
    }
}
