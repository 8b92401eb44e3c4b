/*
 * Handles the popup menu of a quake row in NativeAdListAdapter; every item acts on the quake at
 * the static NativeAdListAdapter.selectedPosition, which the row's menu button sets before the
 * popup opens. One item opens MapActivity with that quake plus all other quakes as extras, one
 * shares a text summary through a chooser, one shows the quake's details in an InfoDialog, and one
 * toasts a warning when the COMMENTSENABLED preference is off. The result is true for handled
 * items and false for unknown ids or a dialog failure.
 */
package app.quake.list;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeNotice;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import config.AppConfig;
import config.Prefs;
import dialogs.InfoDialog;
import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public final class MenuItemHandler implements PopupMenu.OnMenuItemClickListener {


    public final NativeAdListAdapter adapter;
    public MenuItemHandler(NativeAdListAdapter listAdapter){
        adapter=listAdapter;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Reads the adapter's list directly, so selectedPosition must index into it; a value
        // written by another adapter instance can throw IndexOutOfBoundsException.
        ArrayList<QuakeNotice>quakes =adapter.earthquakes;
        NativeAdListAdapter a=adapter;
        Context context=a.context;
        switch (item.getItemId()) {

            case R.id.goster:
                Context context2 = AppConfig.context;
                Intent intent = new Intent(context2, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
                QuakeNotice quake=quakes.get(NativeAdListAdapter.selectedPosition);
                intent.putExtra("LATITUDE", quake.latitude);
                intent.putExtra("LONGTITUDE", quake.longitude);
                intent.putExtra("LOCATION", quake.neighborhood);
                intent.putExtra("DERINLIK", quake.depth);
                intent.putExtra("TARIH", quake.getFormattedTime());
                // Every other quake is packed into one pipe-joined string in the order latitude,
                // longitude, neighborhood, depth, magnitude, formatted time. A field that itself
                // contains "|" would shift every field after it when the string is split.
                ArrayList<String> diger = new ArrayList<String>();
                // Example: with quakes at indices 0, 1 and 2 and selectedPosition 1, diger gets
                // strings for 0 and 2 in list order; a one-item list sends an empty list.
                for (int i = 0; i < quakes.size(); ++i) {
                    if (i != NativeAdListAdapter.selectedPosition) {
                        QuakeNotice short_item = quakes.get(i);
                        String otherMagnitude = short_item.magnitude;
                        StringBuilder t = new StringBuilder();
                        t.append(short_item.latitude);
                        t.append("|");
                        t.append(short_item.longitude);
                        t.append("|");
                        t.append(short_item.neighborhood);
                        t.append("|");
                        t.append(short_item.depth);
                        t.append("|");
                        t.append(otherMagnitude);
                        t.append("|");
                        t.append(short_item.getFormattedTime());
                        diger.add(t.toString());
                    }
                }
                // Intent has no plain ArrayList overload, so the list goes in as a Serializable
                // extra.
                intent.putExtra("OTHERS", diger);
                intent.putExtra("DEGREE", quake.magnitude);
                context2 = AppConfig.context;
                context2.startActivity(intent);
                break;
            case R.id.paylas:
                // Reads the same selected quake as the map item; the magnitude is appended as
                // stored, not rounded like the row badge.
                QuakeNotice shortItem = quakes.get(NativeAdListAdapter.selectedPosition);
                String magnitud = shortItem.magnitude;
                // The share text is one line: a hashtag label, the time, the location prefixed
                // with '#', the magnitude, the depth in km, the store link in brackets, then a
                // shared-with note, with every label taken from string resources.
                StringBuilder yazi = new StringBuilder("#");
                yazi.append(context.getResources().getString(R.string.deprem)).append(" ").append(context.getResources().getString(R.string.tarih)).append(": ").append(shortItem.getFormattedTime()).append(" ").append(context.getResources().getString(R.string.deprem_yeri)).append(": #").append(shortItem.neighborhood).append(" ").append(context.getResources().getString(R.string.buyukluk)).append(": ").append(magnitud).append(" ")
                        .append(context.getResources().getString(R.string.derinlik)).append(": ").append(shortItem.depth).append(" km [ ").append("https://play.google.com/store/apps/details?id=com.example.quakeapp").append(" ] ").append(context.getString(R.string.uygulamasi_ile_paylasilmistir)).append(".");
                String yazi1 =  yazi.toString();
                // The subject is the warning string framed as '!!! text !!!'.
                StringBuilder yazi2 = new StringBuilder("!!! ");
                yazi2.append(context.getString(R.string.deprem_uyari)).append(" !!!");
                String subjectL =  yazi2.toString();
                Context context8 = adapter.context;
                // Plain-text ACTION_SEND wrapped in a chooser, started from the adapter's context,
                // which getView last set from the list's parent view.
                Intent intent9 = new Intent("android.intent.action.SEND");
                intent9.setType("text/plain");
                intent9.addFlags(0x00080000);
                intent9.putExtra(Intent.EXTRA_SUBJECT, subjectL);
                intent9.putExtra(Intent.EXTRA_TEXT, yazi1);
                context8.startActivity(Intent.createChooser(intent9, context8.getString(R.string.depremi_paylas)));
                break;
            case R.id.yakin_iller:
                // Any exception while building or showing the dialog is shown as an error toast,
                // and the item does not count as handled.
                try {
                    QuakeNotice quake2=quakes.get(NativeAdListAdapter.selectedPosition);
                    String content = quake2.getDetailsText();
                    DialogDismissListener listener = new DialogDismissListener();
                    // The dialog is built from the adapter context with the tick icon, the
                    // yakin_iller title, the quake's details text, a close button and outside-tap
                    // cancelling; the button's listener only dismisses it.
                    InfoDialog.Builder builder = new InfoDialog.Builder(context);
                    builder.iconRes = R.drawable.ic_action_tick;
                    builder.title = context.getString(R.string.yakin_iller);
                    builder.message = content;
                    builder.cancelable = true;
                    String string = context.getString(R.string.kapat);
                    builder.buttonText = string;
                    builder.buttonCallback = listener;
                    builder.show();
                } catch (Exception ignored) {
                    Toasty.error(context, context.getString(R.string.please_try_again_later), Toast.LENGTH_SHORT, true).show();
                    return false;
                }
                break;
            case R.id.yorumlar:
                // COMMENTSENABLED defaults to false, so until the preference is stored as true
                // this item only shows the warning toast and still returns true.
                boolean state = Prefs.getBoolean("COMMENTSENABLED",false);
                if (!state) {
                    Toasty.warning(context, context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), Toast.LENGTH_SHORT, true).show();
                    break;
                }
                QuakeNotice shortItem5 = quakes.get(NativeAdListAdapter.selectedPosition);
                String rawText = shortItem5.rawText;


                break;
            default:
                // Unknown ids return false so that other handlers can take them.
                return false;
        }
        // Reached by every case that breaks, including the disabled-comments warning.
        return true;


    }

}
