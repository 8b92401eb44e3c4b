/*
 * Handles popup menu items for a list of aftershock reports owned by an EarthquakeListAdapter2.
 * Every branch picks its report through the static EarthquakeListAdapter2.selectedPosition, which
 * must point at the tapped row before the menu is shown. The items show a details dialog, open
 * MapActivity with the chosen event plus every other event, gate the comments item behind a
 * preference, or share a text summary through a chooser. The method returns true for handled items
 * and false for unknown ids or a dialog that failed.
 */
package app.quake.list;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.AftershockReport;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import config.AppConfig;
import config.Prefs;
import dialogs.InfoDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public final class EarthquakeMenuListener2 implements PopupMenu.OnMenuItemClickListener {
    /**
     * Supplies both the report list and the context used for dialogs, toasts and the share
     * chooser.
     */
    public final EarthquakeListAdapter2 owner;

    public EarthquakeMenuListener2(EarthquakeListAdapter2 adapter) {
        this.owner = adapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        EarthquakeListAdapter2 outerA = owner;

        ArrayList<AftershockReport> earthquakes = outerA.items;

        int itemId = item.getItemId();

        // Any exception while building or showing the dialog is shown as an error toast, and the
        // item does not count as handled.
        if (itemId == R.id.yakin_iller) {
            try {
                // An out-of-range selectedPosition throws here, and the catch below reports it.
                String details = earthquakes.get(EarthquakeListAdapter2.selectedPosition).getDetailsText();

                InfoDialog.Builder builder = new InfoDialog.Builder(outerA.context);
                builder.iconRes = R.drawable.ic_action_tick;
                builder.title = outerA.context.getString(R.string.yakin_iller);
                builder.message = details;
                builder.cancelable = true;

                String positiveButtonText = outerA.context.getString(R.string.kapat);
                // The dialog's single button only dismisses it.
                InfoDialog.ButtonCallback positiveButtonListener = new DialogDismissListener();
                builder.buttonText = positiveButtonText;
                builder.buttonCallback = positiveButtonListener;
                builder.show();
            } catch (Exception e) {
                Toasty.error(outerA.context, outerA.context.getString(R.string.please_try_again_later), Toast.LENGTH_SHORT, true).show();
                return false;
            }
            return true;
        } else if (itemId == R.id.goster) {
            // The activity is started from AppConfig.context, not from the adapter's context.
            Intent intent = new Intent(AppConfig.context, MapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
            // Outside any try, so an out-of-range selectedPosition throws out of this method.
            AftershockReport thisEvent = earthquakes.get(EarthquakeListAdapter2.selectedPosition);
            intent.putExtra("LATITUDE", thisEvent.latitude);
            // The receiving side must use these exact key strings, with LONGTITUDE spelled as
            // written.
            intent.putExtra("LONGTITUDE", thisEvent.longitude);
            intent.putExtra("LOCATION", thisEvent.neighborhood);
            intent.putExtra("DERINLIK", thisEvent.depth);
            intent.putExtra("TARIH", thisEvent.getFormattedTime());
            // Every other event is packed into one string in the fixed order
            // latitude|longitude|neighborhood|depth|magnitude|time, for example "a|b|c|10|4.2|t".
            // The reader must split it in the same order. A field that itself contains "|" shifts
            // every column after it.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < earthquakes.size(); i++) {
                // The selected event is left out, so OTHERS holds one entry fewer than the list.
                // With 5 events and position 2 selected, it holds indices 0, 1, 3 and 4.
                if (i != EarthquakeListAdapter2.selectedPosition) {
                    AftershockReport otherEvent = earthquakes.get(i);
                    String magnitude = otherEvent.magnitude;

                    StringBuilder sb = new StringBuilder();
                    sb.append(otherEvent.latitude).append("|");
                    sb.append(otherEvent.longitude).append("|");
                    sb.append(otherEvent.neighborhood).append("|");
                    sb.append(otherEvent.depth).append("|");
                    sb.append(magnitude).append("|");
                    sb.append(otherEvent.getFormattedTime());
                    list.add(sb.toString());
                }
            }
            // An ArrayList goes through the Serializable overload of putExtra.
            intent.putExtra("OTHERS", list);
            intent.putExtra("DEGREE", thisEvent.magnitude);
            AppConfig.context.startActivity(intent);

            return true;
        } else if (itemId == R.id.yorumlar) {
            // With COMMENTSENABLED off, which is the default, a warning toast is shown, yet the
            // item still counts as handled.
            if (!Prefs.getBoolean("COMMENTSENABLED", false)) {
                Toasty.warning(outerA.context, outerA.context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), Toast.LENGTH_SHORT, true).show();
                return true;
            }
            String deprem = outerA.items.get(EarthquakeListAdapter2.selectedPosition).rawText;
            return true;
        } else if (itemId == R.id.paylas) {
            AftershockReport thisEvent = earthquakes.get(EarthquakeListAdapter2.selectedPosition);
            String magnitude = thisEvent.magnitude;

            // The text runs: hashtag and quake word, time, location with a hashtag in front of the
            // neighborhood, magnitude, depth in km, a bracketed store link and a closing phrase.
            StringBuilder shareText = new StringBuilder();
            String hashtag = "#";
            shareText.append(hashtag)
                    .append(outerA.context.getResources().getString(R.string.deprem))
                    .append(" ");
            shareText.append(outerA.context.getResources().getString(R.string.tarih))
                    .append(": ")
                    .append(thisEvent.getFormattedTime())
                    .append(" ");
            shareText.append(outerA.context.getResources().getString(R.string.deprem_yeri))
                    .append(": ")
                    .append(hashtag)
                    .append(thisEvent.neighborhood)
                    .append(" ");
            shareText.append(outerA.context.getResources().getString(R.string.buyukluk))
                    .append(": ")
                    .append(magnitude)
                    .append(" ");
            shareText.append(outerA.context.getResources().getString(R.string.derinlik))
                    .append(": ")
                    .append(thisEvent.depth)
                    .append(" km ");

            shareText.append("[ ")
                    .append("https://play.google.com/store/apps/details?id=com.example.quakeapp")
                    .append(" ] ")
                    .append(outerA.context.getResources().getString(R.string.uygulamasi_ile_paylasilmistir))
                    .append(".");

            // The subject becomes "!!! " + the deprem_uyari string + " !!!".
            String title = "!!! ";
            StringBuilder titleBuilder = new StringBuilder(title);
            titleBuilder.append(outerA.context.getResources().getString(R.string.deprem_uyari)).append(" !!!");
            title = titleBuilder.toString();

            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.addFlags(524288);
            sendIntent.putExtra("android.intent.extra.SUBJECT", title);
            sendIntent.putExtra("android.intent.extra.TEXT", shareText.toString());

            // No FLAG_ACTIVITY_NEW_TASK is added here, so this relies on the owner's context being
            // one that can start activities without it, such as an activity.
            Intent chooserIntent = Intent.createChooser(sendIntent, outerA.context.getString(R.string.depremi_paylas));
            outerA.context.startActivity(chooserIntent);

            return true;
        }
        // Unknown item ids return false, so the click counts as unhandled.
        return false;
    }

    public static final class DialogDismissListener implements InfoDialog.ButtonCallback {
        @Override
        public final void onClick(Dialog dialog) {
            dialog.dismiss();
        }
    }
}
