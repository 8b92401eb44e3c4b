/*
 * Listens to the region chips of the Chile notification screen and keeps the activity's shared
 * selectedRegion field in step with them, storing each chip's englishText rather than its shown
 * label, and confirms a check with a short info toast.
 */
package app.listeners2;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.GalvoTia.depremverileri.ChipExtended;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.notification.WorldCHILENotificationActivity;

import es.dmoral.toasty.Toasty;

public final class ChileChipCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final WorldCHILENotificationActivity activity;

    public ChileChipCheckListener(WorldCHILENotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The cast requires that this listener be attached only to ChipExtended chips; any other
        // button throws ClassCastException.
        ChipExtended chip = (ChipExtended) buttonView;

        // Checking sets selectedRegion. Unchecking the selected region's chip clears it.
        if (isChecked) {
            activity.selectedRegion = chip.englishText;

            // No toast is shown while the restoring flag is set.
            if (!activity.restoring) {
                // The message is the chip's visible label, one space, then the secildi string.
                Toasty.info(activity.context,
                        String.format("%s %s", chip.getText(), activity.context.getString(R.string.secildi)),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (chip.englishText.equals(activity.selectedRegion))
            activity.selectedRegion = "";

    }

}
