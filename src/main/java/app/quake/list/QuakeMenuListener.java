/*
 * Runs the action picked from a quake row's popup menu, always on the quake at
 * QuakeAdapter.selectedPosition in the adapter's quakes list, so the row click that sets that
 * index must come first. It can show the quake's details text in a dialog, share a text summary
 * through the system chooser, or open MapActivity with the selected quake plus every other quake
 * in the list. When comments are disabled by preference, it shows a warning toast instead.
 * Dialogs, toasts and the chooser use adapter.context, the last context set by getView.
 */
package app.quake.list;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeBulletin;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import config.AppConfig;
import config.Prefs;
import dialogs.DialogParams;
import bd.StringResHelper;
import textutil.TextHelper;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public final class QuakeMenuListener implements PopupMenu.OnMenuItemClickListener {
  public final QuakeAdapter adapter;

  public QuakeMenuListener(QuakeAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public final boolean onMenuItemClick(MenuItem item)
  {
    final ArrayList<QuakeBulletin> data = adapter.quakes;
    switch (item.getItemId())
    {
    case R.id.yakin_iller: 
      // Any exception, such as a stale position, is shown as an error toast, and the item does
      // not count as handled.
      try
      {
        // getDetailsText runs before the dialog is built, so a failure there also ends in the
        // catch.
        String details = ((QuakeBulletin)data.get(QuakeAdapter.selectedPosition)).getDetailsText();
        DialogParams.Builder builder2 = new DialogParams.Builder(adapter.context);
        builder2.iconRes = R.drawable.ic_action_tick;
        builder2.title = adapter.context.getString(R.string.yakin_iller);
        builder2.message = details;
        builder2.cancelable = true;
        String closeText = adapter.context.getString(R.string.kapat);
        NearbyDismissListener dismissListener = new NearbyDismissListener();
        
        builder2.negativeText = closeText;
        builder2.negativeAction = dismissListener;
        builder2.show();
      }
      catch (Exception e) {
        Toasty.error(adapter.context, adapter.context.getString(R.string.please_try_again_later), 0, true).show();
        return false;
      }
      return true;
    case R.id.paylas: 
    {
      // The share text holds a hashtag, the date, the place with a second hashtag before the
      // neighborhood, the magnitude, the depth in km, the store page and an app credit, all joined
      // with spaces. The magnitude here is the raw string, not the one-decimal value shown in the
      // row.
      QuakeBulletin currentItem = (QuakeBulletin)data.get(QuakeAdapter.selectedPosition);
      String degree = currentItem.magnitude;
      StringBuilder sb = new StringBuilder("#");
      StringResHelper.appendString(adapter.context, R.string.deprem, sb, " ");
      sb.append(adapter.context.getResources().getString(R.string.tarih));
      sb.append(": ");
      sb.append(currentItem.getFormattedTime());
      sb.append(" ");
      StringResHelper.appendString(adapter.context, R.string.deprem_yeri, sb, ": #");
      sb.append(currentItem.neighborhood);
      sb.append(" ");
      sb.append(adapter.context.getResources().getString(R.string.buyukluk));
      sb.append(": ");
      sb.append(degree);
      sb.append(" ");
      StringResHelper.appendString(adapter.context, R.string.derinlik, sb, ": ");
      sb.append(currentItem.depth);
      sb.append(" km [ https://play.google.com/store/apps/details?id=com.example.quakedata ] ");
      
      String titleMesaj = sb.append(adapter.context.getString(R.string.uygulamasi_ile_paylasilmistir)).append(".").toString();
      
      StringBuilder warningBuilder = new StringBuilder("!!! ");
      
      // The subject is the deprem_uyari string wrapped in !!! markers.
      String subject = warningBuilder.append(adapter.context.getString(R.string.deprem_uyari)).append(" !!!").toString();
      
      Context shareContext = adapter.context;
      
      Intent shareIntent = new Intent("android.intent.action.SEND");
      shareIntent.setType("text/plain");
      int flag = 524288;
      shareIntent.addFlags(flag);
      shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
      shareIntent.putExtra("android.intent.extra.TEXT", titleMesaj);
      shareContext.startActivity(Intent.createChooser(shareIntent, shareContext.getString(R.string.depremi_paylas)));
      
      return true;
    }
    case R.id.goster: 
    {
      Intent intent = new Intent(AppConfig.context, MapActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
      QuakeBulletin selected = (QuakeBulletin)data.get(QuakeAdapter.selectedPosition);
      // Keys are sent exactly as spelled, including LONGTITUDE; the receiving activity must use
      // the same strings.
      intent.putExtra("LATITUDE", selected.latitude);
      intent.putExtra("LONGTITUDE", selected.longitude);
      intent.putExtra("LOCATION", selected.neighborhood);
      intent.putExtra("DERINLIK", selected.depth);
      intent.putExtra("TARIH", selected.getFormattedTime());
      // Holds one line for every quake except the selected one. Each line starts
      // latitude|longitude|neighborhood| and ends with the formatted time.
      ArrayList<String> diff = new ArrayList<>();
      // Example: with three quakes and selectedPosition 1, OTHERS holds lines for positions 0 and
      // 2, in that order.
      int i = 0;
      for (;i < data.size(); i++) {
        if (i != QuakeAdapter.selectedPosition)
        {
          QuakeBulletin workingItem = (QuakeBulletin)data.get(i);
          String degree = workingItem.magnitude;
          StringBuilder lineBuilder = new StringBuilder();
          lineBuilder.append(workingItem.latitude);
          lineBuilder.append("|");
          lineBuilder.append(workingItem.longitude);
          lineBuilder.append("|");
          lineBuilder.append(workingItem.neighborhood);
          lineBuilder.append("|");
          TextHelper.appendParts(lineBuilder, workingItem.depth, "|", degree, "|");
          diff.add(lineBuilder.append(workingItem.getFormattedTime()).toString());
        }
      }
      // DEGREE carries the selected quake's raw magnitude string.
      intent.putExtra("OTHERS", diff);
      intent.putExtra("DEGREE", selected.magnitude);
      AppConfig.context.startActivity(intent);
      return true;
    }
    case R.id.yorumlar: 
      // COMMENTSENABLED defaults to false; the item returns true whether or not the warning is
      // shown.
      if (!Prefs.getBoolean("COMMENTSENABLED", false)) {
        Toasty.warning(adapter.context, adapter.context.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), 0, true).show();
      } else {
        String commentsKey = ((QuakeBulletin)data.get(QuakeAdapter.selectedPosition)).rawText;
      }
      return true;
    }
    // Other item ids return false, so the menu treats them as unhandled.
    return false;
  }
}
