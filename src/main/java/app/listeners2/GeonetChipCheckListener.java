/*
 * Keeps a notification activity's selectedRegion field in step with its region chips and, while
 * the activity's isInitializing flag is false, shows a short info toast naming the chosen chip;
 * unchecking a chip other than the selected one leaves the selection alone.
 */
package app.listeners2;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.GalvoTia.depremverileri.ChipExtended;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGEONETNotificationActivity;

import es.dmoral.toasty.Toasty;

public final class GeonetChipCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final WorldGEONETNotificationActivity activity;

    public GeonetChipCheckListener(WorldGEONETNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Every chip given this listener must be a ChipExtended, because its englishText is the
        // value stored; any other button throws ClassCastException here.
        ChipExtended chip = (ChipExtended) buttonView;

        // Checking sets selectedRegion. Unchecking the selected region's chip clears it.
        if (isChecked) {
            activity.selectedRegion = chip.englishText;

            if (!activity.isInitializing) {
                // The toast text is the chip's visible label followed by a localised string,
                // joined with a single space.
                Toasty.info(activity.activity,
                        String.format("%s %s", chip.getText(), activity.activity.getString(R.string.secildi)),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (chip.englishText.equals(activity.selectedRegion))
            activity.selectedRegion = "";

    }

}
