/*
 * Paging callback that runs each loadMore request on a new thread as a ReloadTask for its
 * fragment.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import paging.AdPager;

public final class ReloadListener implements AdPager {
    public final ChileQuakeFragment fragment;
    public ReloadListener(ChileQuakeFragment f) { fragment = f; }

    @Override
    public void loadMore(long currentMax) {
        new Thread(new ReloadTask(this, currentMax)).start();
    }
}
