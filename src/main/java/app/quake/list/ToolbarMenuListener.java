/*
 * Handles the popup menu of a quake row in NativeAdListAdapter2, with four actions: share, nearby
 * places, map and comments. The actions read the record at the static
 * NativeAdListAdapter2.lastClickedPosition in the adapter's items, so that index must point into
 * the list when an item is clicked. Sharing and the map both take a record's degree as the textual
 * maximum of md, ml and mw. Handled items return true; unknown ids or a failed nearby-places
 * lookup return false.
 */
package app.quake.list;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeRecord;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.dmoral.toasty.Toasty;

import config.AppConfig;
import config.Prefs;

import dialogs.InfoDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only the adapter; row data and the context are read from it at click time.
 */
public final class ToolbarMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final NativeAdListAdapter2 host;

    public ToolbarMenuListener(NativeAdListAdapter2 adapter) {
        host = adapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        final NativeAdListAdapter2 adapter = host;
        ArrayList<QuakeRecord> arrayList = adapter.items;
        switch (item.getItemId()) {
            case R.id.paylas:
                QuakeRecord record = arrayList.get(NativeAdListAdapter2.lastClickedPosition);
                // Picks the greatest of md, ml and mw by String.compareTo,
                // which compares as text, not as numbers. For "3.2", "4.5" and "2.1" it gives
                // "4.5", but for "10.0" and "9.5" it gives "9.5". On a tie the earlier field wins,
                // and a null field throws.
                String degree = record.getMd().compareTo(record.getMl()) >= 0 && record.getMd().compareTo(record.getMw()) >= 0 ? record.getMd() : record.getMl().compareTo(record.getMd()) >= 0 && record.getMl().compareTo(record.getMw()) >= 0 ? record.getMl() : record.getMw().compareTo(record.getMd()) >= 0 && record.getMw().compareTo(record.getMl()) >= 0 ? record.getMw() : record.getMd();
                StringBuilder builder = new StringBuilder("#");
                bd.StringResHelper.appendString(adapter.context, R.string.deprem, builder, " ");
                // The share text lists the date, the location prefixed with '#', the degree and
                // the depth in km, then a store link and a localized closing sentence ending in a
                // period.
                StringBuilder msg = builder
                        .append(adapter.context.getResources().getString(R.string.tarih)).append(": ").append(record.getFormattedDate()).append(" ")
                        .append(adapter.context.getResources().getString(R.string.deprem_yeri)).append(": #").append(record.getLocation()).append(" ")
                        .append(adapter.context.getResources().getString(R.string.buyukluk)).append(": ").append(degree).append(" ")
                        .append(adapter.context.getResources().getString(R.string.derinlik)).append(": ").append(record.getDepth())
                        .append(" km [ https://play.google.com/store/apps/details?id=com.sampleapps.depremverileri ] ");
                String shareText = msg.append(adapter.context.getString(R.string.uygulamasi_ile_paylasilmistir)).append(".").toString();
                // The subject is the localized warning string framed as "!!! ... !!!".
                String senaryou = new StringBuilder().append("!!! ").append(adapter.context.getString(R.string.deprem_uyari)).append(" !!!").toString();
                final Context context = adapter.context;
                // A plain-text SEND intent that carries the subject and body in the standard
                // extras.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.addFlags(524288);
                intent.putExtra("android.intent.extra.SUBJECT", senaryou);
                intent.putExtra("android.intent.extra.TEXT", shareText);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.depremi_paylas)));
                return true;
            // Reads the record's nearbyPlaces and keeps only the text inside parentheses.
            case R.id.yakin_iller:
                try {
                    String nearbyPlaces = arrayList.get(NativeAdListAdapter2.lastClickedPosition).getNearbyPlaces();
                    StringBuilder groups = new StringBuilder();
                    Matcher matcher = Pattern.compile("\\(([^)]+)\\)").matcher(nearbyPlaces);
                    while (matcher.find()) {
                        groups.append(",");
                        groups.append(matcher.group());
                    }
                    // For "Foo (12 km) Bar (30 km)" the loop builds ",(12 km),(30 km)". Removing
                    // the parentheses gives ",12 km,30 km", and replaceFirst drops the leading
                    // comma, leaving "12 km,30 km". With no parenthesized text the message is
                    // empty.
                    nearbyPlaces = groups.toString().replace("(", "").replace(")", "").replaceFirst(",", "");
                    InfoDialog.Builder dialogBuilder = new InfoDialog.Builder(adapter.context);
                    dialogBuilder.iconRes = R.drawable.ic_action_tick;
                    dialogBuilder.title = adapter.context.getString(R.string.yakin_iller);
                    final Context context2 = adapter.context;
                    dialogBuilder.message = nearbyPlaces;
                    dialogBuilder.cancelable = true;
                    final String string = context2.getString(R.string.kapat);
                    // The dialog's only button closes it.
                    InfoDialog.ButtonCallback kapat = new DialogDismissListener();
                    dialogBuilder.buttonText = string;
                    dialogBuilder.buttonCallback = kapat;
                    dialogBuilder.show();
                    return true;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toasty.error(adapter.context, adapter.context.getString(R.string.please_try_again_later), Toast.LENGTH_SHORT, true).show();
                    return false;
                }
            case R.id.goster:
                final Intent intent2 = new Intent(AppConfig.context, MapActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
                QuakeRecord selectedRecord = arrayList.get(NativeAdListAdapter2.lastClickedPosition);
                // The extra keys, including the spelling of "LONGTITUDE", must match what
                // MapActivity reads.
                intent2.putExtra("LATITUDE", selectedRecord.getLatitude());
                intent2.putExtra("LONGTITUDE", selectedRecord.getLongitude());
                intent2.putExtra("LOCATION", selectedRecord.getLocation());
                intent2.putExtra("DERINLIK", selectedRecord.getDepth());
                intent2.putExtra("TARIH", selectedRecord.getFormattedDate());
                // Packs the rows other than the selected one; the list goes through putExtra's
                // Serializable overload.
                ArrayList arrayList2 = new ArrayList();
                // Every row except the selected one is packed as
                // "latitude|longitude|location|depth|degree|date". A field that holds '|'
                // would shift the later fields for whoever splits the string.
                for (int i = 0; i < arrayList.size(); i++) {
                    // The selected index is skipped, so its record appears only in the
                    // single-value extras and in DEGREE.
                    if (i != NativeAdListAdapter2.lastClickedPosition) {
                        QuakeRecord other = arrayList.get(i);
                        // Same textual maximum as the share degree.
                        String mdq1 = other.getMd().compareTo(other.getMl()) >= 0 && other.getMd().compareTo(other.getMw()) >= 0 ? other.getMd() : other.getMl().compareTo(other.getMd()) >= 0 && other.getMl().compareTo(other.getMw()) >= 0 ? other.getMl() : other.getMw().compareTo(other.getMd()) >= 0 && other.getMw().compareTo(other.getMl()) >= 0 ? other.getMw() : other.getMd();
                        ArrayList arrayList3 = arrayList2;
                        arrayList3.add(other.getLatitude() + "|" + other.getLongitude() + "|" + other.getLocation() + "|" + other.getDepth() + "|" + mdq1 + "|" + other.getFormattedDate());
                    }
                }
                // Empty when the list holds only the selected row.
                intent2.putExtra("OTHERS", arrayList2);
                QuakeRecord degreeRecord = arrayList.get(NativeAdListAdapter2.lastClickedPosition);
                // The selected row's degree is computed again with the same textual comparison.
                intent2.putExtra("DEGREE", degreeRecord.getMd().compareTo(degreeRecord.getMl()) >= 0 && degreeRecord.getMd().compareTo(degreeRecord.getMw()) >= 0 ? degreeRecord.getMd() : degreeRecord.getMl().compareTo(degreeRecord.getMd()) >= 0 && degreeRecord.getMl().compareTo(degreeRecord.getMw()) >= 0 ? degreeRecord.getMl() : degreeRecord.getMw().compareTo(degreeRecord.getMd()) >= 0 && degreeRecord.getMw().compareTo(degreeRecord.getMl()) >= 0 ? degreeRecord.getMw() : degreeRecord.getMd());
                AppConfig.context.startActivity(intent2);
                return true;
            case R.id.yorumlar:
                // Disabled unless COMMENTSENABLED is true (default false). The warning path still
                // returns true, marking the click handled.
                if (!Prefs.getBoolean("COMMENTSENABLED", false)) {
                    final Context context3 = adapter.context;
                    final String string2 = context3.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later);
                    Toasty.warning(context3, string2, Toast.LENGTH_SHORT, true).show();
                    return true;
                }
                String groundTruthRawDataString = arrayList.get(NativeAdListAdapter2.lastClickedPosition).rawText;
                return true;
            // Other ids are not handled here and return false.
            default:
                return false;
        }
    }
}
