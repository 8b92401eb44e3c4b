/*
 * Handles the options popup of an earthquake row, picking the quake by the static
 * EarthquakeAdapter2.selectedIndex set when the icon was tapped. The show item opens MapActivity
 * with the chosen quake's fields and every other quake packed into strings; share builds a text
 * summary and opens a chooser; nearby provinces shows a dialog with the quake's details text;
 * comments checks a preference first. Handled items return true, while unknown ids and a failed
 * dialog return false.
 */
package app.quake.list;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeUpdate;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import dialogs.InfoDialog;

import es.dmoral.toasty.Toasty;

import config.AppConfig;
import config.Prefs;

import bd.StringResHelper;

import java.util.ArrayList;

public final class EarthquakeMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Source of the quake list and of the context used for the share chooser, the dialog and the
     * toasts.
     */
    public final EarthquakeAdapter2 adapter;

    public EarthquakeMenuListener(final EarthquakeAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The list is read at click time, so selectedIndex must still fit the current list.
        final ArrayList<QuakeUpdate> quakes = this.adapter.quakes;
        switch (item.getItemId()) {
            case R.id.goster:
                // The map is started from the application context, not the adapter's list context.
                Intent intent = new Intent(AppConfig.context, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
                QuakeUpdate quake = quakes.get(EarthquakeAdapter2.selectedIndex);
                intent.putExtra("LATITUDE", quake.latitude);
                // Extra keys are plain strings; the receiver must use LONGTITUDE with this exact
                // spelling.
                intent.putExtra("LONGTITUDE", quake.longitude);
                intent.putExtra("LOCATION", quake.neighborhood);
                intent.putExtra("DERINLIK", quake.depth);
                intent.putExtra("TARIH", quake.getFormattedTime());

                ArrayList<String> otherLocations = new ArrayList<String>();
                // Every other quake is packed as
                // "latitude|longitude|neighborhood|depth|magnitude|time". A '|' inside any field
                // would shift the columns for the reader.
                for (int i = 0; i < quakes.size(); ++i) {
                    // Only the selected quake is skipped, so with 20 quakes OTHERS holds 19
                    // entries in list order.
                    if (i != EarthquakeAdapter2.selectedIndex) {
                        final QuakeUpdate info2 = quakes.get(i);
                        final String sehir2 = info2.magnitude;
                        final StringBuilder sb = new StringBuilder();
                        otherLocations.add(sb.append(info2.latitude).append("|").append(info2.longitude).append("|").append(info2.neighborhood).append("|").append(info2.depth).append("|").append(sehir2).append("|").append(info2.getFormattedTime()).toString());
                    }
                }
                intent.putExtra("OTHERS", otherLocations);
                // DEGREE carries the magnitude string as stored, not the rounded text shown in the
                // row.
                intent.putExtra("DEGREE", quake.magnitude);
                AppConfig.context.startActivity(intent);
                break;

            case R.id.paylas:
                // Compose share text and fire ACTION_SEND.
                final QuakeUpdate qu = quakes.get(EarthquakeAdapter2.selectedIndex);
                // Holds the magnitude string, which is appended after the buyukluk label.
                final String quakeId = qu.magnitude;
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("#");
                StringResHelper.appendString(this.adapter.context, R.string.deprem, sb2, " ");
                sb2.append(this.adapter.context.getResources().getString(R.string.tarih));
                sb2.append(": ");
                sb2.append(qu.getFormattedTime());
                sb2.append(" ");
                StringResHelper.appendString(this.adapter.context, R.string.deprem_yeri, sb2, ": #");
                sb2.append(qu.neighborhood).append(" ").append(this.adapter.context.getResources().getString(R.string.buyukluk)).append(": ").append(quakeId).append(" ");
                StringResHelper.appendString(this.adapter.context, R.string.derinlik, sb2, ": ");
                // The depth in km is followed by the store link, then the attribution string and a
                // closing period.
                sb2.append(qu.depth).append(" km [ https://play.google.com/store/apps/details?id=com.example.quakeapp ] ");
                final String shareBody = sb2.append(this.adapter.context.getString(R.string.uygulamasi_ile_paylasilmistir)).append(".").toString();
                final StringBuilder sb3 = new StringBuilder();
                sb3.append("!!! ");
                // The subject is the deprem_uyari string wrapped in "!!! " and " !!!".
                final String shareSub = sb3.append(this.adapter.context.getString(R.string.deprem_uyari)).append(" !!!").toString();
                final Context ctx = this.adapter.context;
                final Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.addFlags(524288);
                shareIntent.putExtra("android.intent.extra.SUBJECT", shareSub);
                shareIntent.putExtra("android.intent.extra.TEXT", shareBody);
                // Started from the adapter's context, which getView set to the list's context.
                ctx.startActivity(Intent.createChooser(shareIntent, ctx.getString(R.string.depremi_paylas)));
                break;

            case R.id.yakin_iller:
                // Show a dialog listing the provinces near the epicentre.
                try {
                    // Any exception while building or showing the dialog, including an index
                    // outside the list, becomes a toast and the item counts as unhandled.
                    final QuakeUpdate qu2 = quakes.get(EarthquakeAdapter2.selectedIndex);
                    final String closestCities = qu2.getDetailsText();
                    final InfoDialog.Builder builder = new InfoDialog.Builder(this.adapter.context);
                    builder.iconRes = R.drawable.ic_action_tick;
                    builder.title = this.adapter.context.getString(R.string.yakin_iller);
                    builder.message = closestCities;
                    builder.cancelable = true;
                    final String btnOk = this.adapter.context.getString(R.string.kapat);
                    final DialogDismissListener listener = new DialogDismissListener();
                    builder.buttonText = btnOk;
                    builder.buttonCallback = listener;
                    builder.show();
                    break;
                } catch (Exception ex) {
                    Toasty.error(this.adapter.context, this.adapter.context.getString(R.string.please_try_again_later), Toast.LENGTH_SHORT, true).show();
                    return false;
                }

            case R.id.yorumlar:
                // COMMENTSENABLED defaults to false; when it is off, a warning toast is shown and
                // the item still counts as handled.
                if (!Prefs.getBoolean("COMMENTSENABLED", false)) {
                    Toasty.warning(
                            this.adapter.context,
                            this.adapter.context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later),
                            Toast.LENGTH_SHORT,
                            true
                    ).show();
                    break;
                }

                // With comments enabled, the selected quake's rawText is read and the item is
                // reported handled.
                final String rawText = quakes.get(EarthquakeAdapter2.selectedIndex).rawText;
                break;

            default:
                // Unknown ids return false so the popup's other handling can proceed.
                return false;
        }
        return true;
    }
}
