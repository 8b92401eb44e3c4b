package com.GalvoTia.depremverileri.ui.main.fragments;

public final class MaxCountCallback implements listeners.AdPager {
    public final WorldEarthquakeFragment fragment;

    public MaxCountCallback(WorldEarthquakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void fetchMaxEarthquakes(long currentMax) {
        new Thread(new MaxFetchRunnable(this, currentMax)).start();
    }
}
