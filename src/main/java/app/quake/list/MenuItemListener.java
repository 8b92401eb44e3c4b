/*
 * Turns a popup-menu choice on a quake list row into an action: opening MapActivity with the
 * clicked report plus all the others, sending a share text through a chooser, showing a dialog
 * with the report's details, or checking whether comments are enabled. The adapter's items list
 * and the static clickedPosition are the shared state every branch reads; the listener changes
 * neither. It returns false for unknown ids or a failed dialog, and true otherwise.
 */
package app.quake.list;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.TremorReport;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import config.AppConfig;
import config.Prefs;
import dialogs.InfoDialog;
import bd.StringResHelper;
import textutil.TextHelper;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * Handles the list row's popup menu. Every action reads the report at
 * EarthquakeAdapter5.clickedPosition, which must be a valid index into adapter.items when a click
 * arrives.
 */
public final class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Supplies the items list and the context used for strings, toasts, the dialog and the share
     * chooser.
     */
    public final EarthquakeAdapter5 adapter;

    public MenuItemListener(EarthquakeAdapter5 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The list is read once per click, so every branch works on the same list object.
        ArrayList<TremorReport> actualList = this.adapter.items;
        switch (menuItem.getItemId()) {
            case R.id.goster:
                Intent intent = new Intent(AppConfig.context, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
                // An out-of-range clickedPosition throws here before any extra is set, and this
                // branch has no catch.
                TremorReport earthquake = actualList.get(EarthquakeAdapter5.clickedPosition);
                // Extras are looked up by exact key string on the receiving side, so "LONGTITUDE"
                // keeps its spelling.
                intent.putExtra("LATITUDE", earthquake.latitude);
                intent.putExtra("LONGTITUDE", earthquake.longitude);
                intent.putExtra("LOCATION", earthquake.neighborhood);
                intent.putExtra("DERINLIK", earthquake.depth);
                intent.putExtra("TARIH", earthquake.getFormattedTime());
                // Every report except the clicked one becomes one string: latitude, longitude,
                // neighborhood, depth, magnitude and time, joined by "|". A field containing "|"
                // shifts the split. With a single report the list is empty.
                ArrayList arrayList = new ArrayList();
                // For example, with three reports and clickedPosition 1, indices 0 and 2 are
                // encoded, giving a two-element OTHERS list in the original order.
                for (int i = 0; i < actualList.size(); i++) {
                    if (i != EarthquakeAdapter5.clickedPosition) {
                        TremorReport anyOthers = actualList.get(i);
                        String magnitude = anyOthers.magnitude;
                        StringBuilder sb = new StringBuilder();
                        sb.append(anyOthers.latitude).append("|").append(anyOthers.longitude).append("|").append(anyOthers.neighborhood).append("|");
                        // The arguments continue the field order of the line above: depth, bar,
                        // magnitude, bar; the time goes last with no trailing bar.
                        TextHelper.appendParts(sb, anyOthers.depth, "|", magnitude, "|");
                        sb.append(anyOthers.getFormattedTime());
                        String moreE = sb.toString();
                        arrayList.add(moreE);
                    }
                }
                // A raw ArrayList matches Intent's Serializable overload of putExtra.
                intent.putExtra("OTHERS", arrayList);
                // The clicked report is fetched again so its magnitude can go out separately under
                // DEGREE.
                TremorReport degreeReport = actualList.get(EarthquakeAdapter5.clickedPosition);
                String magnitude2  = degreeReport.magnitude;
                intent.putExtra("DEGREE", magnitude2);
                AppConfig.context.startActivity(intent);
                return true;

            case R.id.paylas:
                TremorReport shareReport = actualList.get(EarthquakeAdapter5.clickedPosition);
                String degree = shareReport.magnitude;

                // The share text alternates resource labels and report values: a leading '#', then
                // date, place (given a second '#' through the ": #" separator), magnitude and
                // depth with " km", a store link, and a closing phrase.
                StringBuilder sb = new StringBuilder("#");
                StringResHelper.appendString(adapter.context, R.string.deprem, sb, " ");
                sb.append(adapter.context.getResources().getString(R.string.tarih)).append(": ");
                sb.append(shareReport.getFormattedTime()).append(" ");
                StringResHelper.appendString(adapter.context, R.string.deprem_yeri, sb,": #");
                sb.append(shareReport.neighborhood).append(" ").append(adapter.context.getResources().getString(R.string.buyukluk)).append(": ");
                sb.append(degree).append(" ");
                StringResHelper.appendString(adapter.context, R.string.derinlik, sb, ": ");
                sb.append(shareReport.depth).append(" km [ https://play.google.com/store/apps/details?id=com.example.depremverileri ] ");
                String shareWeight = sb.append(adapter.context.getString(R.string.uygulamasi_ile_paylasilmistir)).append(".").toString();
                // sb is replaced by a fresh builder for the subject, wrapped in "!!! " and " !!!".
                sb = new StringBuilder("!!! ");
                String shareSubject = sb.append(adapter.context.getString(R.string.deprem_uyari)).append(" !!!").toString();
                Context context = adapter.context;
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.addFlags(524288);
                shareIntent.putExtra("android.intent.extra.SUBJECT", shareSubject);
                shareIntent.putExtra("android.intent.extra.TEXT", shareWeight);
                // Unlike the map branch, this starts the chooser from the adapter's context and
                // adds no NEW_TASK flag.
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.depremi_paylas)));
                return true;

            case R.id.yakin_iller:
                // Any failure while building or showing the dialog, including a bad index, is
                // shown as an error toast, and the click does not count as handled.
                try {
                    TremorReport nearbyReport = actualList.get(EarthquakeAdapter5.clickedPosition);
                    // The report's getDetailsText becomes the whole dialog message.
                    String others = nearbyReport.getDetailsText();
                    InfoDialog.Builder builder = new InfoDialog.Builder(adapter.context);
                    builder.iconRes = R.drawable.ic_action_tick;
                    builder.title = adapter.context.getString(R.string.yakin_iller);
                    builder.message = others;
                    builder.cancelable = true;
                    String closeText = adapter.context.getString(R.string.kapat);
                    // The dialog's single button gets this listener as its callback.
                    DialogDismissListener dismissListener = new DialogDismissListener();
                    builder.buttonText = closeText;
                    builder.buttonCallback = dismissListener;
                    builder.show();
                } catch (Exception e) {
                    Toasty.error(adapter.context, adapter.context.getString(R.string.please_try_again_later), Toast.LENGTH_SHORT, true).show();
                    return false;
                }
                return true;

            case R.id.yorumlar:
                // The preference defaults to false, so the warning toast appears until
                // COMMENTSENABLED is stored as true.
                if (!Prefs.getBoolean("COMMENTSENABLED", false)) {
                    Toasty.warning(adapter.context, adapter.context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), Toast.LENGTH_SHORT, true).show();
                } else {
                    TremorReport commentReport = actualList.get(EarthquakeAdapter5.clickedPosition);
                    String title = commentReport.rawText;
                }
                // Both the warning and the enabled path count as handled.
                return true;
            // Ids not in this menu return false, leaving the click unhandled.
            default:
                return false;
        }
    }
}
