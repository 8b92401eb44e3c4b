/*
 * Reacts to a change in the map screen's magnitude chip group. It walks every child chip. For each
 * checked chip it stores the label as the filter, persists it and parses a threshold from it. It
 * then rebuilds the map overlays: the location overlay plus an itemized overlay with the selected
 * marker and, when the all-quakes switch is on, every other earthquake at or above the threshold.
 * A toast then names the selection or announces it was cleared, unless the activity suppresses
 * filter callbacks. If no chip was checked, the first chip is checked and the same rebuild runs
 * for it.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MarkerTapListener;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import config.Prefs;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Magnitude chip list inside the map screen. When a chip is
 * checked, the host activity's {@code filterDegree} and
 * {@code minMagnitude} are updated and persisted together with the
 * all-earthquakes switch state, the map overlay is rebuilt, and a
 * localised "{value} selected" toast is shown (or a "filter
 * cleared" toast when nothing is checked). With no chip checked,
 * the first chip is selected again.
 */
public final class MapChipCheckListener implements ChipGroup.OnCheckedChangeListener {

    public final MapActivity activity;

    public MapChipCheckListener(@NonNull MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
        // Reset before the loop so that an empty value afterwards means no chip was checked; both
        // checks after the loop rely on this.
        activity.filterDegree = "";
        // Every checked chip rebuilds the overlays in turn, so if several are checked, the last
        // one in child order decides the stored filter and the map.
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            View child = chipGroup.getChildAt(i);
            if (child instanceof Chip) {
                Chip chip = (Chip) child;
                if (chip.isChecked()) {
                    activity.filterDegree = chip.getText().toString();
                    Prefs.putString("filtre_derece_map", activity.filterDegree);
                    // All plus signs are removed and the rest must be an integer, e.g. "4+" gives
                    // 4; any other label makes parseInt throw NumberFormatException.
                    activity.minMagnitude = Integer.parseInt(activity.filterDegree.replace("+", ""));
                    if (activity.allQuakesSwitch.isChecked()) {
                        Prefs.putBoolean("TUMDEPREMLER", true);
                        // The selected marker always goes in first, so it stays on the map even
                        // when no other earthquake passes the filter.
                        ArrayList items = new ArrayList<>();
                        items.add(activity.selectedMarker);
                        if (activity.otherEarthquakes != null) {
                            for (int j = 0; j < activity.otherEarthquakes.size(); j++) {
                                // Each record is pipe-separated: parts[0] and parts[1] become the
                                // latitude and longitude, parts[3] is shown with a km suffix,
                                // parts[4] is the magnitude value, and parts[5] and parts[2] form
                                // the snippet. Records with fewer than six fields throw
                                // ArrayIndexOutOfBoundsException.
                                String[] parts = activity.otherEarthquakes.get(j).split("\\|");
                                // The test is inclusive and decimal: with the "4+" chip a record
                                // of 4.0 is kept and 3.9 is dropped.
                                if (Double.parseDouble(parts[4]) >= activity.minMagnitude) {
                                    // The title reads "<buyukluk label>: <parts[4]> - <derinlik
                                    // label>: <parts[3]> km", and the snippet is parts[5] and
                                    // parts[2] on separate lines.
                                    OverlayItem item = new OverlayItem(
                                            new StringBuilder()
                                                    .append(activity.getString(R.string.buyukluk)).append(": ")
                                                    .append(parts[4]).append(" - ")
                                                    .append(activity.getString(R.string.derinlik)).append(": ")
                                                    .append(parts[3]).append(" km").toString(),
                                            parts[5] + "\n" + parts[2],
                                            new GeoPoint(Float.parseFloat(parts[0]), Float.parseFloat(parts[1])));
                                    item.setMarker(activity.getMagnitudeDrawable(parts[4]));
                                    items.add(item);
                                }
                            }
                        }
                        @SuppressWarnings("unchecked")
                        ItemizedOverlayWithFocus overlay = new ItemizedOverlayWithFocus<>(
                                items, new MarkerTapListener(), activity.appContext);
                        overlay.setFocusItemsOnTap(true);
                        overlay.setDescriptionBoxPadding(15);
                        overlay.setMarkerBackgroundColor(0);
                        // Clearing before re-adding leaves exactly two overlays, the location
                        // overlay and then the earthquakes, so repeated chip changes do not pile
                        // up old overlays.
                        activity.mapView.getOverlays().clear();
                        activity.mapView.getOverlays().add(activity.locationOverlay);
                        activity.mapView.getOverlays().add(overlay);
                        // Forces a redraw so the new overlay shows without waiting for another map
                        // interaction.
                        activity.mapView.invalidate();
                    } else {
                        // With the switch off, only the selected marker is drawn, and the switch
                        // state is still persisted as false.
                        Prefs.putBoolean("TUMDEPREMLER", false);
                        ArrayList items = new ArrayList<>();
                        items.add(activity.selectedMarker);
                        @SuppressWarnings("unchecked")
                        ItemizedOverlayWithFocus overlay = new ItemizedOverlayWithFocus<>(
                                items, new MarkerTapListener(), activity.appContext);
                        overlay.setFocusItemsOnTap(true);
                        overlay.setDescriptionBoxPadding(15);
                        overlay.setMarkerBackgroundColor(0);
                        activity.mapView.getOverlays().clear();
                        activity.mapView.getOverlays().add(activity.locationOverlay);
                        activity.mapView.getOverlays().add(overlay);
                        activity.mapView.invalidate();
                    }
                }
            }
        }
        // Announce the selected or cleared magnitude filter
        if (activity.filterDegree.length() > 0) {
            // This flag only silences the toasts; the preference writes and overlay rebuild above
            // have already run either way.
            if (!activity.suppressFilterCallbacks) {
                Context ctx = activity.appContext;
                // A null application context just skips the toast.
                if (ctx != null) {
                    Toasty.info(ctx,
                            activity.filterDegree + " " + ctx.getString(R.string.secildi),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (!activity.suppressFilterCallbacks) {
                Context ctx = activity.appContext;
                if (ctx != null) {
                    Toasty.info(ctx,
                            ctx.getString(R.string.derece_secimi_kaldirildi),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // This runs right after the "cleared" toast, so the user sees that toast and then the
        // first chip checked again. The cast on the next line assumes child 0 is a Chip; any other
        // view type there would throw ClassCastException.
        if (activity.filterDegree.length() == 0) {
            // Nothing checked: select the first chip again.
            Chip first = (Chip) chipGroup.getChildAt(0);
            first.setChecked(true);
            activity.filterDegree = first.getText().toString();
            Prefs.putString("filtre_derece_map", activity.filterDegree);
            // Same label-to-threshold step as in the loop, e.g. a first chip labelled "3+" sets
            // minMagnitude to 3.
            activity.minMagnitude = Integer.parseInt(activity.filterDegree.replace("+", ""));
            if (activity.allQuakesSwitch.isChecked()) {
                Prefs.putBoolean("TUMDEPREMLER", true);
                ArrayList items = new ArrayList<>();
                items.add(activity.selectedMarker);
                if (activity.otherEarthquakes != null) {
                    for (int j = 0; j < activity.otherEarthquakes.size(); j++) {
                        String[] parts = activity.otherEarthquakes.get(j).split("\\|");
                        if (Double.parseDouble(parts[4]) >= activity.minMagnitude) {
                            OverlayItem item = new OverlayItem(
                                    new StringBuilder()
                                            .append(activity.getString(R.string.buyukluk)).append(": ")
                                            .append(parts[4]).append(" - ")
                                            .append(activity.getString(R.string.derinlik)).append(": ")
                                            .append(parts[3]).append(" km").toString(),
                                    parts[5] + "\n" + parts[2],
                                    new GeoPoint(Float.parseFloat(parts[0]), Float.parseFloat(parts[1])));
                            item.setMarker(activity.getMagnitudeDrawable(parts[4]));
                            items.add(item);
                        }
                    }
                }
                @SuppressWarnings("unchecked")
                ItemizedOverlayWithFocus overlay = new ItemizedOverlayWithFocus<>(
                        items, new MarkerTapListener(), activity.appContext);
                overlay.setFocusItemsOnTap(true);
                overlay.setDescriptionBoxPadding(15);
                overlay.setMarkerBackgroundColor(0);
                activity.mapView.getOverlays().clear();
                activity.mapView.getOverlays().add(activity.locationOverlay);
                activity.mapView.getOverlays().add(overlay);
                activity.mapView.invalidate();
            } else {
                Prefs.putBoolean("TUMDEPREMLER", false);
                ArrayList items = new ArrayList<>();
                items.add(activity.selectedMarker);
                @SuppressWarnings("unchecked")
                ItemizedOverlayWithFocus overlay = new ItemizedOverlayWithFocus<>(
                        items, new MarkerTapListener(), activity.appContext);
                overlay.setFocusItemsOnTap(true);
                overlay.setDescriptionBoxPadding(15);
                overlay.setMarkerBackgroundColor(0);
                activity.mapView.getOverlays().clear();
                activity.mapView.getOverlays().add(activity.locationOverlay);
                activity.mapView.getOverlays().add(overlay);
                activity.mapView.invalidate();
            }
        }
    }
}
