/*
 * Handles the four actions of a row's popup menu for QuakeListAdapter2: show on map, share,
 * comments and nearby cities. Each of these actions reads the report at the static
 * QuakeListAdapter2.selectedIndex from the adapter's items, so that index must point to a valid
 * row before the menu is used. The map action starts MapActivity with the chosen report and every
 * other report packed into strings. Sharing builds a text message and opens the system chooser,
 * and the nearby-cities action shows an InfoDialog with the report's details text. The comments
 * action checks COMMENTSENABLED and shows a warning toast when it is off.
 */
package app.quake.list;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.DisasterReport;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import config.AppConfig;
import config.Prefs;

import dialogs.InfoDialog;

public final class OptionMenuListener2 implements PopupMenu.OnMenuItemClickListener {
    /**
     * Holds the adapter whose items and context each action reads.
     */
    public final QuakeListAdapter2 fragment;

    public OptionMenuListener2(QuakeListAdapter2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final QuakeListAdapter2 adapter = fragment;
        final ArrayList<DisasterReport> items = adapter.items;
        switch (item.getItemId()) {
            case R.id.goster:
                final Intent intent = new Intent(AppConfig.context, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
                // An index outside items throws IndexOutOfBoundsException, which this case does
                // not catch.
                final DisasterReport earthquake = items.get(QuakeListAdapter2.selectedIndex);
                // The receiver looks up extras by their exact key strings, so a key such as
                // "LONGTITUDE" cannot be renamed on this side alone.
                intent.putExtra("LATITUDE", earthquake.latitude);
                intent.putExtra("LONGTITUDE", earthquake.longitude);
                intent.putExtra("LOCATION", earthquake.neighborhood);
                intent.putExtra("DERINLIK", earthquake.depth);
                intent.putExtra("TARIH", earthquake.getFormattedTime());
                // Each other report is packed into one string. Latitude, longitude and neighborhood
                // are joined by "|", then depth and magnitude go through appendParts, and the
                // formatted time comes last. A field that itself holds "|" would shift the columns
                // for whoever splits it.
                final ArrayList<String> others = new ArrayList<>();
                // Every report except the selected one is added, in list order: with 5 items and
                // selectedIndex 2, OTHERS holds the entries for indices 0, 1, 3 and 4.
                for (int i = 0; i < items.size(); i++) {
                    if (i != QuakeListAdapter2.selectedIndex) {
                        DisasterReport eq = items.get(i);
                        String magnitude = eq.magnitude;
                        StringBuilder builder = new StringBuilder();
                        builder.append(eq.latitude);
                        builder.append("|");
                        builder.append(eq.longitude);
                        builder.append("|");
                        builder.append(eq.neighborhood);
                        builder.append("|");
                        textutil.TextHelper.appendParts(builder, eq.depth, "|", magnitude, "|");
                        others.add(builder.append(eq.getFormattedTime()).toString());
                    }
                }
                intent.putExtra("OTHERS", others);
                // The selected report's magnitude is sent separately from the OTHERS strings.
                intent.putExtra("DEGREE", earthquake.magnitude);
                AppConfig.context.startActivity(intent);
                return true;
            case R.id.paylas:
                DisasterReport e = items.get(QuakeListAdapter2.selectedIndex);
                String magnitudeText = e.magnitude;
                // The message is assembled in a fixed order: hashtag and title, date, place after
                // ": #", magnitude, depth in km, the store link in brackets, and then the closing
                // sentence and a period.
                StringBuilder shareMessageBuilder = new StringBuilder("#");
                bd.StringResHelper.appendString(adapter.context, R.string.deprem, shareMessageBuilder, " ");
                shareMessageBuilder.append(adapter.context.getResources().getString(R.string.tarih));
                shareMessageBuilder.append(": ");
                shareMessageBuilder.append(e.getFormattedTime());
                shareMessageBuilder.append(" ");
                bd.StringResHelper.appendString(adapter.context, R.string.deprem_yeri, shareMessageBuilder, ": #");
                shareMessageBuilder.append(e.neighborhood);
                shareMessageBuilder.append(" ");
                shareMessageBuilder.append(adapter.context.getResources().getString(R.string.buyukluk));
                shareMessageBuilder.append(": ");
                shareMessageBuilder.append(magnitudeText);
                shareMessageBuilder.append(" ");
                bd.StringResHelper.appendString(adapter.context, R.string.derinlik, shareMessageBuilder, ": ");
                StringBuilder shareBodyBuilder = shareMessageBuilder.append(e.depth)
                        .append(" km [ ").append("https://play.google.com/store/apps/details?id=com.example.quakeapp")
                        .append(" ] ");
                String shareMessage = shareBodyBuilder.append(adapter.context.getString(
                        R.string.uygulamasi_ile_paylasilmistir)).append(".").toString();
                StringBuilder titleBuilder = new StringBuilder("!!! ");
                // The subject is the warning string wrapped in "!!! " and " !!!".
                String subject = titleBuilder.append(adapter.context.getString(R.string.deprem_uyari)).append(" !!!").toString();
                Context shareContext = adapter.context;
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.addFlags(524288);
                shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
                shareIntent.putExtra("android.intent.extra.TEXT", shareMessage);
                // Launched through a chooser whose title comes from a string resource, using the
                // adapter's context.
                shareContext.startActivity(Intent.createChooser(shareIntent, shareContext.getString(R.string.depremi_paylas)));
                return true;
            case R.id.yorumlar:
                // COMMENTSENABLED defaults to false, so the warning appears unless that preference
                // is set; the click still counts as handled.
                if (!Prefs.getBoolean("COMMENTSENABLED", false)) {
                    Toasty.warning(adapter.context,
                            adapter.context.getString(
                                    R.string.the_comment_screen_is_currently_inactive_try_again_later), Toast.LENGTH_SHORT, true
                    ).show();
                    return true;
                }
                String rawText = items.get(QuakeListAdapter2.selectedIndex).rawText;
                return true;
            case R.id.yakin_iller:
                // Any exception while building or showing the nearby-cities dialog is shown as
                // an error toast, and the click does not count as handled.
                try {
                    String yakinIller = items.get(QuakeListAdapter2.selectedIndex).getDetailsText();
                    InfoDialog.Builder dialogBuilder = new InfoDialog.Builder(adapter.context);
                    dialogBuilder.iconRes = R.drawable.ic_action_tick;
                    dialogBuilder.title = adapter.context.getString(R.string.yakin_iller);
                    dialogBuilder.message = yakinIller;
                    dialogBuilder.cancelable = true;
                    dialogBuilder.buttonText = adapter.context.getString(R.string.kapat);
                    // The dialog's close button runs DialogDismissListener, which dismisses the
                    // dialog.
                    dialogBuilder.buttonCallback = new DialogDismissListener();
                    dialogBuilder.show();
                    return true;
                } catch (Exception ignored) {
                    Toasty.error(adapter.context, adapter.context.getString(R.string.please_try_again_later), Toast.LENGTH_SHORT, true).show();
                    return false;
                }
        }

        // Any other menu id is reported as not handled.
        return false;
    }
}
