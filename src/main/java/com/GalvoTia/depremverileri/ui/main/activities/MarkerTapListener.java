package com.GalvoTia.depremverileri.ui.main.activities;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Both methods do nothing, so nothing happens when the overlay calls this listener.
 */
public final class MarkerTapListener implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {
    @Override
    public final boolean onItemSingleTapUp(int index, OverlayItem p) {
        return false;
    }

    @Override
    public final boolean onItemLongPress(int index, OverlayItem p) {
        return true;
    }
}
