/*
 * Handles the popup menu of an earthquake list row, where every branch acts on the report at
 * EarthquakeAdapter.lastClickedPosition in the owner's items, so that static index must be set to
 * the tapped row before the menu fires. The show item opens MapActivity with the chosen report
 * plus every other row as extras. The share item sends a text summary through the system chooser,
 * and the nearby-cities item opens an InfoDialog with the report's details text. The comments item
 * is gated by a stored preference, and unknown ids return false.
 */
package app.quake.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeAlertReport;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import es.dmoral.toasty.Toasty;

import config.AppConfig;
import config.Prefs;

import dialogs.InfoDialog;

import java.util.ArrayList;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Every branch reads this adapter's items and context at click time, so changes made to the
     * list after the menu opened are seen.
     */
    public final EarthquakeAdapter owner;

    public MenuClickListener(EarthquakeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        EarthquakeAdapter adapter = owner;
        ArrayList data = adapter.items;
        switch (item.getItemId()) {
            case R.id.goster: {
                Intent intent = new Intent(AppConfig.context, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
                QuakeAlertReport report = (QuakeAlertReport) data.get(EarthquakeAdapter.lastClickedPosition);
                // The receiver must read these exact keys, including the LONGTITUDE spelling;
                // renaming one here without changing the reader loses that value.
                intent.putExtra("LATITUDE", report.latitude);
                intent.putExtra("LONGTITUDE", report.longitude);
                intent.putExtra("LOCATION", report.neighborhood);
                intent.putExtra("DERINLIK", report.depth);
                intent.putExtra("TARIH", report.getFormattedTime());
                // Every row except the clicked one goes out as one string of six pipe-joined
                // fields: latitude, longitude, neighborhood, depth, magnitude and time. The
                // receiver must split them in this order, and a field that contains "|" shifts the
                // fields after it. For example, with 5 rows and row 2 clicked, OTHERS holds 4
                // strings for rows 0, 1, 3 and 4.
                ArrayList others = new ArrayList();
                QuakeAlertReport secondItem;
                String secondDegree;
                int i = 0;
                while (i < data.size()) {

                    // Only the clicked index is skipped, so duplicate reports at other indexes are
                    // each still sent.
                    if (i != EarthquakeAdapter.lastClickedPosition) {

                        secondItem = (QuakeAlertReport) data.get(i);
                        secondDegree = secondItem.magnitude;

                        others.add(secondItem.latitude + "|" + secondItem.longitude + "|" + secondItem.neighborhood + "|" + secondItem.depth + "|" + secondDegree + "|" + secondItem.getFormattedTime());

                    }
                    i++;
                }
                intent.putExtra("OTHERS", others);
                intent.putExtra("DEGREE", report.magnitude);
                AppConfig.context.startActivity(intent);
                return true;
            }
            case R.id.paylas: {

                // The share text reads like "#<quake> <date>: <time> <place>: #<neighborhood>
                // <magnitude>: 4.2 <depth>: 10 km [store link] <shared-with text>.", with every
                // label taken from localized resources and the neighborhood prefixed by # so it
                // reads as a hashtag.
                QuakeAlertReport shareReport = (QuakeAlertReport) data.get(EarthquakeAdapter.lastClickedPosition);
                String degree = shareReport.magnitude;
                StringBuilder warnBuilder = new StringBuilder("#");
                warnBuilder.append(adapter.context.getResources().getString(R.string.deprem));
                warnBuilder.append(" ");
                warnBuilder.append(adapter.context.getResources().getString(R.string.tarih));
                warnBuilder.append(": ");
                warnBuilder.append(shareReport.getFormattedTime());
                warnBuilder.append(" ");
                warnBuilder.append(adapter.context.getResources().getString(R.string.deprem_yeri));
                warnBuilder.append(": #");
                warnBuilder.append(shareReport.neighborhood);
                warnBuilder.append(" ");
                warnBuilder.append(adapter.context.getResources().getString(R.string.buyukluk));
                warnBuilder.append(": ");
                warnBuilder.append(degree);
                warnBuilder.append(" ");
                warnBuilder.append(adapter.context.getResources().getString(R.string.derinlik));
                warnBuilder.append(": ");
                warnBuilder.append(shareReport.depth);

                String warn = warnBuilder.append(" km [ https://play.google.com/store/apps/details?id=com.example.quakeapp ] ").append(adapter.context.getString(R.string.uygulamasi_ile_paylasilmistir)).append(".").toString();

                StringBuilder bodyBuilder = new StringBuilder("!!! ");
                // The subject is the localized alert text between !!! markers; a target app that
                // ignores the subject extra shows only the text body.
                String body = bodyBuilder.append(adapter.context.getString(R.string.deprem_uyari)).append(" !!!").toString();
                Context shareContext = adapter.context;
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.addFlags(524288);
                shareIntent.putExtra("android.intent.extra.SUBJECT", body);
                shareIntent.putExtra("android.intent.extra.TEXT", warn);
                // The chooser lets the user pick the target app each time; it is started on the
                // adapter's context, not the application context used by the map branch.
                shareContext.startActivity(Intent.createChooser(shareIntent, shareContext.getString(R.string.depremi_paylas)));

                // Leaving the switch here reaches the final return, so a share counts as handled.
                break;
            }
            case R.id.yakin_iller: {

                // Any exception while building the nearby-cities dialog is logged and shown as
                // an error toast, and the click is not counted as handled.
                try {
                    String message = ((QuakeAlertReport) data.get(EarthquakeAdapter.lastClickedPosition)).getDetailsText();
                    InfoDialog.Builder builder = new InfoDialog.Builder(adapter.context);
                    builder.iconRes = R.drawable.ic_action_tick;
                    builder.title = adapter.context.getString(R.string.yakin_iller);
                    builder.message = message;
                    builder.cancelable = true;
                    String okButton = adapter.context.getString(R.string.kapat);
                    // The close button only dismisses the dialog, and cancelable also lets back or
                    // an outside touch close it.
                    InfoDialog.ButtonCallback listener = (Dialog dialog) -> dialog.dismiss();
                    builder.buttonText = okButton;
                    builder.buttonCallback = listener;
                    builder.show();
                    // Leaving the switch after show means a shown dialog counts as handled.
                    break;
                } catch (Exception e) {
                    Log.e("MenuClickListener", "Could not show nearby cities", e);
                    Toasty.error(adapter.context, adapter.context.getString(R.string.please_try_again_later), Toast.LENGTH_SHORT, true).show();
                    return false;
                }
            }
            case R.id.yorumlar: {

                // COMMENTSENABLED defaults to false, so a missing key shows the inactive warning;
                // this path still reports the click as handled.
                if (!Prefs.getBoolean("COMMENTSENABLED", false))
                {
                    Toasty.warning(adapter.context, adapter.context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later),Toast.LENGTH_SHORT,true).show();
                    break;
                }
                QuakeAlertReport reportForComments = (QuakeAlertReport)data.get(EarthquakeAdapter.lastClickedPosition);

                String eqID = reportForComments.rawText;

                break;
            }
            default: {
                // Unknown ids return false so the popup menu can pass the click on.
                return false;
            }
        }
        return true;
    }
}
