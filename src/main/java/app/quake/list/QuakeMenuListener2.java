/*
 * Runs the actions of a report row's popup menu against the list of EarthquakeReport held by an
 * EarthquakeAdapter3, choosing the entry through the static EarthquakeAdapter3.selectedPosition.
 * Depending on the clicked id it opens MapActivity with the chosen report plus every other report
 * flattened to strings, shares a plain-text summary through a chooser, shows a dialog of nearby
 * places, or checks whether comments are enabled. The map launch goes through the application-wide
 * AppConfig.context with FLAG_ACTIVITY_NEW_TASK, while sharing, dialogs and toasts use the
 * adapter's own context.
 */
package app.quake.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.EarthquakeReport;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import config.AppConfig;
import config.Prefs;

import dialogs.InfoDialog;

/**
 * Handles the per-row popup menu of EarthquakeAdapter3. Every action acts on the entry at
 * EarthquakeAdapter3.selectedPosition, so that index must already be set and must lie within
 * frag.earthquakes before a menu item is clicked.
 */
public final class QuakeMenuListener2 implements PopupMenu.OnMenuItemClickListener
{
    /**
     * Read at click time, so the menu always sees the adapter's current list and context.
     */
    public final EarthquakeAdapter3 fragment;
    public QuakeMenuListener2(EarthquakeAdapter3 quakeFragment)
    {
        fragment = quakeFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        final EarthquakeAdapter3 frag = fragment;
        final ArrayList<EarthquakeReport> earthquakes = frag.earthquakes;
        // Returns true for the four ids handled here (false when the nearby-cities dialog fails)
        // and false for any other, so the popup can pass unknown items on.
        switch (item.getItemId())
        {
            case R.id.goster:
                // Extra keys are kept exactly as spelled here, including "LONGTITUDE"; any reader
                // must use the same strings.
                Intent intent = new Intent(AppConfig.context, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
                // An out-of-range selectedPosition throws IndexOutOfBoundsException here, before
                // anything is launched.
                EarthquakeReport earthquake = earthquakes.get(EarthquakeAdapter3.selectedPosition);
                intent.putExtra("LATITUDE", earthquake.latitude);
                intent.putExtra("LONGTITUDE", earthquake.longitude);
                intent.putExtra("LOCATION", earthquake.neighborhood);
                intent.putExtra("DERINLIK", earthquake.depth);
                intent.putExtra("TARIH", earthquake.getFormattedTime());
                // Every quake except the selected one is flattened into one pipe-separated string:
                // latitude|longitude|neighborhood|depth|magnitude|time. For example,
                // "L|C|N|7.2|4.1|T" is one entry. A "|" inside any field would shift the later
                // fields for a reader that splits on it.
                ArrayList<String> others = new ArrayList<>();
                // With n reports, OTHERS gets n - 1 entries in list order, and it is empty when
                // only the chosen report exists.
                for (int i = 0; i < earthquakes.size(); i++) {
                    if (i != EarthquakeAdapter3.selectedPosition) {
                        EarthquakeReport item2 = earthquakes.get(i);
                        String degree = item2.magnitude;
                        final StringBuilder line = new StringBuilder();
                        line.append(item2.latitude);
                        line.append("|");
                        line.append(item2.longitude);
                        line.append("|");
                        line.append(item2.neighborhood);
                        line.append("|");
                        line.append(item2.depth);
                        line.append("|");
                        line.append(degree);
                        line.append("|");
                        line.append(item2.getFormattedTime());
                        others.add(line.toString());
                    }
                }
                intent.putExtra("OTHERS", others);
                // DEGREE is the raw magnitude string, unlike the list rows, which show it rounded
                // to one decimal.
                intent.putExtra("DEGREE", earthquake.magnitude);
                Context context = AppConfig.context;
                context.startActivity(intent);
                return true;
            case R.id.paylas:
                EarthquakeReport earthquake2 = earthquakes.get(EarthquakeAdapter3.selectedPosition);
                String degree2 = earthquake2.magnitude;
                // The text reads as "#" plus the deprem string, then each labeled field as "label:
                // value", with the place also prefixed by "#" so it reads as a hashtag, depth
                // followed by " km", the store link in brackets, and a closing phrase ending in
                // ".".
                final StringBuilder alertDialogBuilder2 = new StringBuilder();
                alertDialogBuilder2.append("#");
                alertDialogBuilder2.append(frag.context.getResources().getString(R.string.deprem));
                alertDialogBuilder2.append(" ");
                alertDialogBuilder2.append(frag.context.getResources().getString(R.string.tarih));
                alertDialogBuilder2.append(": ");
                alertDialogBuilder2.append(earthquake2.getFormattedTime());
                alertDialogBuilder2.append(" ");
                alertDialogBuilder2.append(frag.context.getResources().getString(R.string.deprem_yeri));
                alertDialogBuilder2.append(": #");
                alertDialogBuilder2.append(earthquake2.neighborhood);
                alertDialogBuilder2.append(" ");
                alertDialogBuilder2.append(frag.context.getResources().getString(R.string.buyukluk));
                alertDialogBuilder2.append(": ");
                alertDialogBuilder2.append(degree2);
                alertDialogBuilder2.append(" ");
                alertDialogBuilder2.append(frag.context.getResources().getString(R.string.derinlik));
                alertDialogBuilder2.append(": ");
                alertDialogBuilder2.append(earthquake2.depth);
                alertDialogBuilder2.append(" km [ https://play.google.com/store/apps/details?id=com.example.app");
                alertDialogBuilder2.append(" ] ");
                alertDialogBuilder2.append(frag.context.getResources().getString(R.string.uygulamasi_ile_paylasilmistir));
                alertDialogBuilder2.append(".");
                String sb = alertDialogBuilder2.toString();
                final StringBuilder alertDialogBuilder3 = new StringBuilder();
                // The subject is the deprem_uyari string framed by "!!! " and " !!!".
                alertDialogBuilder3.append("!!! ");
                alertDialogBuilder3.append(frag.context.getResources().getString(R.string.deprem_uyari));
                alertDialogBuilder3.append(" !!!");
                String subject = alertDialogBuilder3.toString();
                Context shareContext = frag.context;
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sb);
                // The send intent is wrapped in a chooser titled with depremi_paylas and started
                // from the adapter's context.
                shareContext.startActivity(Intent.createChooser(sendIntent, shareContext.getString(R.string.depremi_paylas)));
                return true;
            case R.id.yakin_iller:
                // Any exception raised while building or showing the nearby-cities dialog is
                // shown as an error toast, and the click does not count as handled.
                try {
                    // The report's getDetailsText output becomes the dialog message.
                    String nearbyPlaces = earthquakes.get(EarthquakeAdapter3.selectedPosition).getDetailsText();
                    InfoDialog.Builder alertDialigBuilder3 = new InfoDialog.Builder(frag.context);
                    alertDialigBuilder3.iconRes = R.drawable.ic_action_tick;
                    alertDialigBuilder3.title = frag.context.getString(R.string.yakin_iller);
                    alertDialigBuilder3.message = nearbyPlaces;
                    alertDialigBuilder3.cancelable = true;
                    String tamam1 = frag.context.getString(R.string.kapat);
                    alertDialigBuilder3.buttonText = tamam1;
                    // The dialog's only button just dismisses it; it is also cancelable.
                    alertDialigBuilder3.buttonCallback = new DismissListener();
                    alertDialigBuilder3.show();
                } catch (Exception e) {
                    Toasty.error(frag.context, frag.context.getString(R.string.please_try_again_later), Toast.LENGTH_SHORT, true).show();
                    return false;
                }
                return true;
            case R.id.yorumlar:
                // "COMMENTSENABLED" defaults to false; when disabled, a warning toast is shown and
                // the click still counts as handled.
                Boolean showcomments = Prefs.getBoolean("COMMENTSENABLED", false);
                if (!showcomments) {
                    Toasty.warning(frag.context, frag.context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), Toast.LENGTH_SHORT, true).show();
                    return true;
                }
                String allText = earthquakes.get(EarthquakeAdapter3.selectedPosition).rawText;

                return true;
        }
        return false;
    }

    /**
     * Stateless callback that closes whichever dialog it is given.
     */
    private static final class DismissListener implements InfoDialog.ButtonCallback
    {
        @Override
        public void onClick(final Dialog dialog)
        {
            dialog.dismiss();
        }
    }
}
