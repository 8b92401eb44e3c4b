package com.GalvoTia.depremverileri.ui.main.fragments;

import callbacks.AdPager;

/**
 * Load-more hook for the list adapter. Each request fetches the next page on its own new thread.
 */
public final class RefreshCallback implements AdPager {
    public final QuakeFragment fragment;

    public RefreshCallback(QuakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore(long currentMax) {
        new Thread(new FetchMaxRunnable(this, currentMax)).start();
    }
}
