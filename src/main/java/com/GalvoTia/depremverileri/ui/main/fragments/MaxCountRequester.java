/*
 * Load-more listener the fragment gives its adapter; each loadMore call starts a new thread
 * running FetchMaxTask with the count passed in.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import paging.AdPager;

final class MaxCountRequester implements AdPager {
    final WorldQuakeFragment fragment;

    MaxCountRequester(WorldQuakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore(long currentMaxCount) {
        new Thread(new FetchMaxTask(this, currentMaxCount)).start();
    }
}
