/*
 * Handles the row popup menu for the quake at EarthquakeListAdapter.selectedPosition, reading the
 * adapter's items and context at click time. Share builds a hashtagged text summary and opens a
 * chooser. Show-on-map starts MapActivity with the selected quake and every other row. Nearby
 * cities opens an InfoDialog with the quake's details text, and comments is gated by the
 * COMMENTSENABLED preference. Known items return true unless building the dialog fails; unknown
 * ids return false.
 */
package app.quake.list;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeSummary;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import config.AppConfig;
import config.Prefs;
import dialogs.InfoDialog;
import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public final class ListItemMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Supplies items and context. selectedPosition is read statically, so the adapter's option
     * click must have set it before the menu fires.
     */
    public final EarthquakeListAdapter adapter;
    public ListItemMenuListener(EarthquakeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        final ArrayList<QuakeSummary> items  = adapter.items;
        // This is the context the adapter last took from its parent in getView.
        Context context =  adapter.context;
        switch (menuItem.getItemId()) {
            case R.id.paylas:

                QuakeSummary summary = items.get(EarthquakeListAdapter.selectedPosition);

                // The raw magnitude string, not the one-decimal value shown in the list.
                String degree = summary.magnitude;
                StringBuilder sb = new StringBuilder();
                // The text reads "#<deprem> <tarih>: <time> <deprem_yeri>: #<neighborhood>
                // <buyukluk>: <magnitude> <derinlik>: <depth> km". A bracketed fixed string
                // follows, then the closing resource and a period.
                sb.append("#");
                sb.append(context.getResources().getString(R.string.deprem)).append(" ");
                sb.append(context.getResources().getString(R.string.tarih)).append(": ").append(summary.getFormattedTime()).append(" ");
                sb.append(context.getResources().getString(R.string.deprem_yeri)).append(": #").append(summary.neighborhood).append(" ");
                sb.append(context.getResources().getString(R.string.buyukluk)).append(": ").append(degree).append(" ");
                sb.append(context.getResources().getString(R.string.derinlik)).append(": ").append(summary.depth).append(" km");
                String link = " [ https://play.google.com/store/apps/details?id=com.example.quakeapp ] ";
                String uygulamasiile = sb.append(link).append(context.getResources().getString(R.string.uygulamasi_ile_paylasilmistir)).append(".").toString();
                String sub = context.getResources().getString(R.string.deprem_uyari);
                // For example, "!!! <deprem_uyari> !!!".
                String subject = new StringBuilder("!!! ").append(sub).append(" !!!").toString();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, uygulamasiile);
                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.depremi_paylas)));

                return true;

            case R.id.goster:

                // The selected quake goes in separate extras. Every other row goes in OTHERS as
                // "latitude|longitude|neighborhood|depth|magnitude|time", so a field containing "|"
                // would shift the fields that follow it.
                Intent intent = new Intent(AppConfig.context, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context

                QuakeSummary item = items.get(EarthquakeListAdapter.selectedPosition);
                // With 3 rows and row 1 selected, others holds rows 0 and 2, each shaped like
                // "38.5|27.1|Place|7.0|4.2|<time>".
                ArrayList<String> others = new ArrayList<>();

                intent.putExtra("LATITUDE", item.latitude);
                intent.putExtra("LONGTITUDE", item.longitude);
                intent.putExtra("LOCATION", item.neighborhood);
                intent.putExtra("DERINLIK", item.depth);
                intent.putExtra("TARIH", item.getFormattedTime());

                for (int i = 0; i < items.size(); i++) {
                    if (i != EarthquakeListAdapter.selectedPosition) {
                        QuakeSummary sum = items.get(i);
                        String degr = sum.magnitude;
                        StringBuilder temp = new StringBuilder();
                        temp.append(sum.latitude).append("|");
                        temp.append(sum.longitude).append("|");
                        temp.append(sum.neighborhood).append("|");
                        temp.append(sum.depth).append("|");
                        temp.append(degr).append("|");
                        temp.append(sum.getFormattedTime());
                        String xy = temp.toString();
                        others.add(xy);
                    }
                }
                intent.putExtra("OTHERS", others);
                // DEGREE carries the raw magnitude string of the selected quake.
                intent.putExtra("DEGREE", item.magnitude);

                AppConfig.context.startActivity(intent);

                return true;

            case R.id.yakin_iller:

                // Any exception while building the dialog is shown as an error toast, and the
                // click reports as not handled.
                try {
                    QuakeSummary closestCities = items.get(EarthquakeListAdapter.selectedPosition);
                    InfoDialog.Builder builder = new InfoDialog.Builder(context);
                    builder.iconRes = R.drawable.ic_action_tick;
                    builder.title = context.getString(R.string.yakin_iller);
                    builder.message = closestCities.getDetailsText();
                    builder.cancelable = true;
                    builder.buttonText = context.getString(R.string.kapat);
                    // The dialog's single button closes it through DialogDismissListener.
                    builder.buttonCallback = new DialogDismissListener();
                    builder.show();
                } catch (Exception ex) {
                    Toasty.error(context, context.getString(R.string.please_try_again_later), Toast.LENGTH_SHORT, true).show();
                    return false;
                }

                return true;

            case R.id.yorumlar:

                // COMMENTSENABLED defaults to false, so the warning shows unless the preference is
                // set. Either way, the click counts as handled.
                if (!Prefs.getBoolean("COMMENTSENABLED", false)) {
                    Toasty.warning(context, context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), Toast.LENGTH_SHORT, true).show();
                } else {

                    String bilgi = items.get(EarthquakeListAdapter.selectedPosition).rawText;

                }

                return true;

            default:
                return false;
        }
    }
}
