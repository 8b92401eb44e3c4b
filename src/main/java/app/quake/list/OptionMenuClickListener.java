/*
 * Handles the option popup of a QuakeListAdapter row. Every case reads the row at the static
 * QuakeListAdapter.selectedPosition in the adapter's items, so that index must point at the tapped
 * row before a menu item is chosen. goster opens MapActivity with the chosen quake plus every
 * other row as text lines. yakin_iller shows the row's details text in an InfoDialog, yorumlar
 * checks the COMMENTSENABLED preference, and paylas builds share text and opens a chooser. The
 * handler returns true when a case handles the tap, and false for unknown ids or a failed dialog.
 */
package app.quake.list;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import bd.StringResHelper;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeDigest;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import dialogs.InfoDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import config.AppConfig;
import config.Prefs;

public final class OptionMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Adapter whose items and context every case reads.
     */
    public final QuakeListAdapter owner;

    public OptionMenuClickListener(QuakeListAdapter ownerRef) {
        owner = ownerRef;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ArrayList<String> others;
        Intent intent1;
        String buyukluk2;
        String ozet;
        int i;
        QuakeListAdapter adapter = owner;
        // An out-of-range selectedPosition throws IndexOutOfBoundsException in each indexing case;
        // in yakin_iller the catch turns it into a toast.
        ArrayList<QuakeDigest> localLast = adapter.items;
        switch (item.getItemId()) {
            case R.id.goster:
                intent1 = new Intent(AppConfig.context, MapActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
                // The receiving activity has to read these exact extra keys, including the
                // spelling LONGTITUDE.
                intent1.putExtra("LATITUDE", localLast.get(QuakeListAdapter.selectedPosition).latitude);
                intent1.putExtra("LONGTITUDE", localLast.get(QuakeListAdapter.selectedPosition).longitude);
                intent1.putExtra("LOCATION", localLast.get(QuakeListAdapter.selectedPosition).location);
                intent1.putExtra("DERINLIK", localLast.get(QuakeListAdapter.selectedPosition).depthText);
                intent1.putExtra("TARIH", localLast.get(QuakeListAdapter.selectedPosition).getFormattedTime());

                i = 0;
                // Every other entry is passed to the map as a "|" separated line.
                others = new ArrayList<>();
                // Each line has six fields in this order: latitude, longitude, location,
                // depthText, magnitudeText, formatted time. With 5 items and selectedPosition 2,
                // OTHERS holds 4 lines in list order and skips index 2. A "|" inside a field
                // shifts every later field for whoever splits the line.
                while (i < localLast.size()) {

                    if (i != QuakeListAdapter.selectedPosition) {
                        String eMag = localLast.get(i).magnitudeText;
                        ozet =
                                localLast.get(i).latitude +
                                        "|" +
                                        localLast.get(i).longitude +
                                        "|" +
                                        localLast.get(i).location +
                                        "|" +
                                        localLast.get(i).depthText +
                                        "|" +
                                        eMag +
                                        "|" +
                                        localLast.get(i).getFormattedTime();
                        others.add(ozet);
                    }
                    i++;
                }
                intent1.putExtra("OTHERS", others);
                buyukluk2 = localLast.get(QuakeListAdapter.selectedPosition).magnitudeText;

                // DEGREE carries the selected row's magnitudeText, separately from the OTHERS
                // lines.
                intent1.putExtra("DEGREE", buyukluk2);
                AppConfig.context.startActivity(intent1);
                return true;

            case R.id.yakin_iller:
                // Any exception while reading the row or showing the dialog is shown as an error
                // toast, and the click does not count as handled.
                try {

                    String rawText = localLast.get(QuakeListAdapter.selectedPosition).getDetailsText();

                    InfoDialog.Builder builder = new InfoDialog.Builder(adapter.context);

                    builder.iconRes = R.drawable.ic_action_tick;
                    builder.title = adapter.context.getString(R.string.yakin_iller);
                    builder.message = rawText;
                    builder.cancelable = true;


                    String positiveText = adapter.context.getString(R.string.kapat);
                    DialogDismissListener listener = new DialogDismissListener();
                    builder.buttonText = positiveText;
                    // The single button only dismisses the dialog, through DialogDismissListener.
                    builder.buttonCallback = listener;

                    builder.show();
                } catch (Exception e) {
                    Toasty.error(adapter.context, adapter.context.getString(R.string.please_try_again_later), Toasty.LENGTH_SHORT, true).show();
                    return false;
                }

                return true;


            case R.id.yorumlar:
                // COMMENTSENABLED defaults to false; when it is off, a warning toast shows and the
                // tap still counts as handled.
                if (!Prefs.getBoolean("COMMENTSENABLED", false)) {
                    Toasty.warning(adapter.context, adapter.context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), Toasty.LENGTH_SHORT, true).show();
                    return true;
                }


                // Only read; no comment screen is opened from here.
                String number = localLast.get(QuakeListAdapter.selectedPosition).rawText;

                return true;


            case R.id.paylas:
                // Share text is built in this order: a hash sign before the deprem string, the
                // date, the place with a hash sign before it, the magnitude, the depth in km, a
                // store page reference, then the closing string and a period.
                int input = QuakeListAdapter.selectedPosition;

                String magnitude2 = localLast.get(input).magnitudeText;
                StringBuilder stringBuilder = new StringBuilder("#");

                StringResHelper.appendString(adapter.context, R.string.deprem, stringBuilder, " ");
                stringBuilder.append(adapter.context.getResources().getString(R.string.tarih)).append(": ").append(localLast.get(input).getFormattedTime()).append(" ");
                StringResHelper.appendString(adapter.context, R.string.deprem_yeri, stringBuilder, ": #");
                stringBuilder.append(localLast.get(input).location).append(" ")
                        .append(adapter.context.getResources().getString(R.string.buyukluk)).append(": ").append(magnitude2)
                        .append(" ");
                StringResHelper.appendString(adapter.context, R.string.derinlik, stringBuilder, ": ");
                stringBuilder.append(localLast.get(input).depthText).append(" km [ https://play.google.com/store/apps/details?id=com.example.app ] ");

                String shareTxt = stringBuilder.append(adapter.context.getString(R.string.uygulamasi_ile_paylasilmistir)).append(".").toString();

                // The subject wraps deprem_uyari between three exclamation marks on each side.
                String subject = new StringBuilder("!!! ").append(adapter.context.getString(R.string.deprem_uyari)).append(" !!!").toString();
                Intent intent2222 = new Intent(Intent.ACTION_SEND);
                intent2222.setType("text/plain");
                // Unlike the map case, this starts from adapter.context;
                // FLAG_ACTIVITY_NEW_DOCUMENT sits on the wrapped send intent, not on the chooser.
                intent2222.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent2222.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent2222.putExtra(Intent.EXTRA_TEXT, shareTxt);
                adapter.context.startActivity(Intent.createChooser(intent2222, adapter.context.getString(R.string.depremi_paylas)));




                return true;

            // Unknown ids report the tap as not handled.
            default:
                return false;
        }
    }
}
