/*
 * Starts loading an AdMob rewarded ad when its button is clicked. It shows a non-cancelable
 * loading dialog while the load runs and closes the dialog the button belongs to. The load result
 * goes to RewardedAdLoadCallback, which can fall back to other ad sources.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class RewardedAdClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public RewardedAdClickListener(MainActivity mainActivity, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The loading flag blocks a second load while one is in flight; a later callback in the
        // load chain clears it.
        if (!activity.isLoadingAd) {
            // A new loading dialog is built only when none is showing, so repeated clicks never
            // stack dialogs.
            if (activity.context != null && (activity.dialog == null || !activity.dialog.isShowing())) {
                View inflate = LayoutInflater.from(activity.context).inflate(R.layout.layout_loading_ad, null);
                activity.dialog = new AlertDialog.Builder(activity.context).setView(inflate).setCancelable(false).create();
                if (activity.dialog.getWindow() != null) {
                    activity.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                activity.dialog.show();
            }

            activity.isLoadingAd = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity.context, activity.getString(R.string.rewarded_ad_unit_id), adRequest, new RewardedAdLoadCallback(activity));
        }

        // The calling dialog is dismissed on every click, even when a load is already running.
        this.dialog.dismiss();
    }
}
