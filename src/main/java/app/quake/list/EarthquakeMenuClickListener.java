/*
 * Handles the row options popup for a list of seismic reports, acting on the report at the
 * adapter's static clickedPosition, which the row click sets before the menu shows. One item opens
 * the map with the chosen quake and every other one packed into a pipe-separated string. Another
 * shares a text summary through a chooser, and a third shows a details dialog. The comments item
 * first checks a preference. Handled items return true; unknown ids and a failed dialog return
 * false.
 */
package app.quake.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import config.AppConfig;
import config.Prefs;

import dialogs.InfoDialog;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.SeismicReport;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public final class EarthquakeMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final EarthquakeAdapter4 owner;

    public EarthquakeMenuClickListener(EarthquakeAdapter4 owner) {
        this.owner = owner;
    }

    /**
     * Reads the adapter's items at click time, so clickedPosition must still index that list or
     * get throws.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        EarthquakeAdapter4 adapter = owner;
        ArrayList<SeismicReport> items = adapter.items;
        int id = menuItem.getItemId();
        int index;

        switch (id) {
            case R.id.goster:
                Intent intent = new Intent(AppConfig.context, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
                SeismicReport deprem = items.get(EarthquakeAdapter4.clickedPosition);

                intent.putExtra("LATITUDE", deprem.latitude);
                intent.putExtra("LONGTITUDE", deprem.longitude);
                intent.putExtra("LOCATION", deprem.neighborhood);
                intent.putExtra("DERINLIK", deprem.depth);
                intent.putExtra("TARIH", deprem.getFormattedTime());
                // Diğer depremleri gönder
                ArrayList<String> diger = new ArrayList<>();
                // Every report except the clicked one becomes one string: latitude, longitude and
                // place joined by "|", then depth and magnitude appended with "|" separators by
                // appendParts, then the formatted time. A list of n reports yields n − 1 strings.
                for (index = 0; index < items.size(); index++) {
                    if (index != EarthquakeAdapter4.clickedPosition) {
                        SeismicReport otherDepremItem = items.get(index);
                        String buyukluk = otherDepremItem.magnitude;

                        StringBuilder b = new StringBuilder();
                        b.append(otherDepremItem.latitude);
                        b.append("|");
                        b.append(otherDepremItem.longitude);
                        b.append("|");
                        b.append(otherDepremItem.neighborhood);
                        b.append("|");
                        textutil.TextHelper.appendParts(b, otherDepremItem.depth, "|", buyukluk, "|");
                        b.append(otherDepremItem.getFormattedTime());
                        diger.add(b.toString());
                    }
                }

                intent.putExtra("OTHERS", diger);
                // Carries the clicked report's magnitude as stored, unrounded.
                intent.putExtra("DEGREE", deprem.magnitude);
                AppConfig.context.startActivity(intent);
                return true;

            case R.id.paylas:
                SeismicReport deprem1 = items.get(EarthquakeAdapter4.clickedPosition);
                String buyukluk = deprem1.magnitude;

                // Builds the share text in a fixed order: the hashtagged quake word, date,
                // hashtagged place, magnitude, depth in km, a store link and a closing phrase.
                // Every label comes from the adapter context's resources.
                StringBuilder message = new StringBuilder("#");
                bd.StringResHelper.appendString(adapter.context, R.string.deprem, message, " ");
                message.append(adapter.context.getResources().getString(R.string.tarih));
                message.append(": ");
                message.append(deprem1.getFormattedTime());
                message.append(" ");
                bd.StringResHelper.appendString(adapter.context, R.string.deprem_yeri, message, ": #");
                message.append(deprem1.neighborhood);
                message.append(" ");
                message.append(adapter.context.getResources().getString(R.string.buyukluk));
                message.append(": ");
                message.append(buyukluk);
                message.append(" ");
                bd.StringResHelper.appendString(adapter.context, R.string.derinlik, message, ": ");
                message.append(deprem1.depth)
                        .append(" km [ https://play.google.com/store/apps/details?id=com.example.quakeapp ] ");
                String text = message.append(adapter.context.getString(R.string.uygulamasi_ile_paylasilmistir)).append(".").toString();

                StringBuilder title = new StringBuilder("!!! ");
                // The subject is the warning string wrapped in "!!! " marks.
                String subject = title.append(adapter.context.getString(R.string.deprem_uyari)).append(" !!!").toString();

                Context shareContext = adapter.context;
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.addFlags(524288);
                shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
                shareIntent.putExtra("android.intent.extra.TEXT", text);
                // Uses a chooser so the user picks the target app each time.
                shareContext.startActivity(Intent.createChooser(shareIntent, shareContext.getString(R.string.depremi_paylas)));
                return true;

            case R.id.yakin_iller:
                // Any exception while building or showing the details dialog is shown as an
                // error toast, and the item does not count as handled.
                try {
                    SeismicReport depremItem = items.get(EarthquakeAdapter4.clickedPosition);
                    String detailsText = depremItem.getDetailsText();
                    InfoDialog.Builder dialog = new InfoDialog.Builder(adapter.context);
                    // The dialog has one close button, whose callback only dismisses it.
                    dialog.iconRes = R.drawable.ic_action_tick;
                    dialog.title = adapter.context.getString(R.string.yakin_iller);
                    dialog.message = detailsText;
                    dialog.cancelable = true;
                    dialog.buttonText = adapter.context.getString(R.string.kapat);
                    dialog.buttonCallback = new DismissListener();
                    dialog.show();
                } catch (Exception ignored) {
                    Toasty.error(adapter.context, adapter.context.getString(R.string.please_try_again_later), 0, true).show();
                    return false;
                }
                return true;

            case R.id.yorumlar:
                // "COMMENTSENABLED" defaults to false; while it is off, only a warning toast is
                // shown. Both branches report the item as handled.
                boolean commentsEnabled = Prefs.getBoolean("COMMENTSENABLED", false);

                if (!commentsEnabled) {
                    Toasty.warning(adapter.context, adapter.context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), 0, true).show();
                    return true;
                } else {
                    SeismicReport deprem3 = items.get(EarthquakeAdapter4.clickedPosition);
                    String deprem3ID = deprem3.rawText;
                }

                return true;
            // Returning false leaves ids not listed here unhandled.
            default:
                return false;
        }
    }

    /**
     * The dialog's button callback; it closes the dialog it is given.
     */
    public static final class DismissListener implements InfoDialog.ButtonCallback {
        DismissListener() {
            super();
        }

        @Override
        public void onClick(Dialog dialog) {
            dialog.dismiss();
        }
    }
}
