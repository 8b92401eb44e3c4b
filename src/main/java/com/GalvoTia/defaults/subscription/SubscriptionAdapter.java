/*
 * Backs the subscription ListView. Each row shows one product's title, description and first
 * pricing phase, plus an active or expired status when a purchase exists for that product.
 * setPurchases indexes purchases by product ID and hands them, with statusByToken and both
 * handlers, to a SubscriptionExpiryChecker. The checker runs on a new thread when there is
 * anything to check. resultHandler maps codes 1 and 2 to the ENABLEADS preference and to loading
 * or clearing ads. Every message it receives ends in a list invalidation through uiHandler, and
 * row taps open menus handled by SubscribeMenuListener.
 */
package com.GalvoTia.defaults.subscription;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.TextFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import config.Prefs;

import com.GalvoTia.defaults.subscription.phpcallers.SubscriptionExpiryChecker;
import com.GalvoTia.depremverileri.R;
import com.android.billingclient.api.Purchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class SubscriptionAdapter extends BaseAdapter {
    public final Context context;
    /**
     * The same SubscriptionFragment as host, typed as Host. resultHandler casts it back to reach
     * loadAds and clearAds.
     */
    public final Host fragment;
    /**
     * A raw list of SubscriptionItem, appended by FragmentHandler on message 0. getView casts each
     * element back.
     */
    public final LinkedList items;
    public List<Purchase> purchases = null;
    /**
     * Keyed by product ID, the first product of each purchase, not by token. A later purchase of
     * the same product overwrites the earlier entry.
     */
    public final HashMap<String, Purchase> purchasesByToken = new HashMap<>();
    /**
     * Keyed by purchase token. It is passed to the expiry checker in setPurchases and read by
     * getView.
     */
    public final HashMap<String, SubscriptionStatus> statusByToken = new HashMap<>();
    public final Host host;

    public interface Host {
    }
    public SubscriptionAdapter(SubscriptionFragment con, SubscriptionFragment host, SubscriptionFragment fram) {
        this.items = new LinkedList<>();
        this.host = host;
        this.context = con;
        this.fragment = fram;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. convertView is not used, so the holder and click
        // listeners are rebuilt each time.
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View items = vi.inflate(R.layout.fragment_subscription, null);
        final ViewHolder holder = new ViewHolder(items);

        holder.item = (SubscriptionItem) this.items.get(position);


        String productName = ((SubscriptionItem) this.items.get(position)).product.getTitle();
        holder.nameText.setText(productName);
        String productDescription = ((SubscriptionItem) this.items.get(position)).product.getDescription();
        holder.descriptionText.setText(productDescription);
        Calendar calender = Calendar.getInstance();
        // The start date is now, and the first pricing phase's ISO 8601 billing period moves it
        // forward; for example, P6M adds six months. Any other period, such as P1W, leaves the
        // date at now.
        switch (((SubscriptionItem) this.items.get(position)).product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()) {
            case "P1M":
                calender.add(Calendar.MONTH, +1);
                break;
            case "P1Y":
                calender.add(Calendar.YEAR, +1);
                break;
            case "P6M":
                calender.add(Calendar.MONTH, +6);
                break;
            case "P3M":
                calender.add(Calendar.MONTH, +3);
                break;
        }
        // Day, month and year with 24-hour time, in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String productID = ((SubscriptionItem) this.items.get(position)).product.getProductId();
        // Looked up by product ID. With no matching purchase the status line stays hidden.
        Purchase p = purchasesByToken.get(productID);
        final long now = Calendar.getInstance().getTimeInMillis();
        if(p!= null){
            holder.activeText.setVisibility(View.VISIBLE);
            // The status is found by purchase token. If no status is stored for the token, the
            // line is hidden even though a purchase exists.
            SubscriptionStatus status = statusByToken.get(p.getPurchaseToken());
            if(status!= null) {
                // Expiry is compared as epoch milliseconds with the current time. A past value is
                // shown in red with R.string.uyelik_expired; otherwise it is shown in green with
                // R.string.uyelik_active. Both include the formatted expiry.
                if (status.getExpiry() < now) {
                    TextFormatter.joinText(
                            AppConfig.context.getResources().getString(R.string.uyelik_expired),
                            " -"
                            , sdf.format(status.getExpiry())
                            , holder.activeText);
                    int textColor = AppConfig.context.getResources().getColor(R.color.watermelon_red);
                    holder.activeText.setTextColor(textColor);
                } else {
                    int textColor = AppConfig.context.getResources().getColor(R.color.tablegreen);
                    TextFormatter.joinText(
                            AppConfig.context.getResources().getString(R.string.uyelik_active)
                            , " - "
                            , sdf.format(status.getExpiry())
                            , holder.activeText);
                    holder.activeText.setTextColor(textColor);
                }
            }
            else{
                holder.activeText.setVisibility(View.GONE);
            }

        }
        else{
            holder.activeText.setVisibility(View.GONE);
        }
        // The period text pairs the raw billing period code, for example P1M, with the date
        // computed above.
        TextFormatter.joinText(((SubscriptionItem) this.items.get(position)).product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod(), " - "
                , sdf.format(calender.getTime())
                , holder.periodText);
        // The price text is the formatted price followed by the currency code, both from the first
        // pricing phase.
        TextFormatter.joinText(((SubscriptionItem) this.items.get(position)).product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice(), " "
                        , ((SubscriptionItem) this.items.get(position)).product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()
                        , holder.priceText);


        // The icon and the image open the same menu for the row's item.
        holder.optionIcon.setOnClickListener((view) -> {
                SubscriptionItem item = holder.item;
                showPopupMenu(SubscriptionAdapter.this, view, item);
            });

        holder.picImage.setOnClickListener((view) -> {
            SubscriptionItem item = holder.item;
            showPopupMenu(SubscriptionAdapter.this, view, item);
        });

        return items;
    }

    /**
     * Precondition: purchases is non-null. Entries for products missing from a later list stay in
     * purchasesByToken.
     */
    public void setPurchases(ArrayList<Purchase> purchases) {
        this.purchases = purchases;
        for (Purchase p : purchases){
            String productID = (String) p.getProducts().get(0);
            purchasesByToken.put(productID, p);
        }
        SubscriptionExpiryChecker checker = new SubscriptionExpiryChecker(purchases, resultHandler,
                statusByToken, uiHandler);
        // With purchases, the check runs on a new thread. With none, message 1 goes straight to
        // the checker's handler.
        if(checker.purchases.size()>0){
            SubscriptionExpiryChecker.ExpireCheckTask task = checker.new ExpireCheckTask();
            (new Thread(task)).start();
        }
        else{
            checker.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Inflates R.menu.option_subscribe next to the tapped view and binds a SubscribeMenuListener
     * for that row's item.
     */
    public static void showPopupMenu(SubscriptionAdapter adapter, View view, SubscriptionItem product) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.getMenuInflater().inflate(R.menu.option_subscribe, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new SubscribeMenuListener(adapter, product));
        popupMenu.show();
    }

    /**
     * Created on the thread that builds the adapter, which is the main thread in onCreate.
     * Messages sent from the checker thread are therefore handled where views may be changed.
     */
    public final Handler resultHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                // Code 1 allows ads again and reloads them. Any exception from loadAds is
                // swallowed so the invalidation below still runs.
                case 1:
                    try{
                        Prefs.putBoolean("ENABLEADS", true);
                        ((SubscriptionFragment) fragment).loadAds();
                    }
                    catch (Exception ignored){}
                    break;
                // Code 2 disables ads and removes them. This false flag is what blocks a second
                // purchase in SubscribeMenuListener.
                case 2:
                    Prefs.putBoolean("ENABLEADS", false);
                    ((SubscriptionFragment) fragment).clearAds();
                    break;
            }
            // Runs for every code, including ones not listed above, so each result redraws the
            // list with the current statusByToken.
            uiHandler.sendEmptyMessage(5);
        }
    };

    /**
     * Also bound to the creating thread's looper. Code 4 calls notifyDataSetChanged and code 5
     * calls notifyDataSetInvalidated; other codes are consumed and ignored.
     */
    public final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 4:
                    notifyDataSetChanged();
                    break;
                case 5:
                    notifyDataSetInvalidated();
                    break;
            }
            return true;
        }
    });

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Only holds the row's views. The RecyclerView base class supplies the constructor; the list
     * here is a ListView.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder  {
        public final TextView priceText;
        public final TextView nameText;
        public final TextView descriptionText;
        public final TextView periodText;
        public final TextView activeText;
        public final ImageView optionIcon;
        public final ImageView picImage;
        public final View root;
        /**
         * Set by getView and read by the click listeners when a menu opens.
         */
        public SubscriptionItem item;
        public ViewHolder(View view) {
            super(view);
            this.root = view;
            nameText = root.findViewById(R.id.name);
            descriptionText = root.findViewById(R.id.description);
            periodText = root.findViewById(R.id.period);
            priceText = root.findViewById(R.id.price);
            optionIcon = root.findViewById(R.id.option);
            picImage = root.findViewById(R.id.pic);
            activeText = root.findViewById(R.id.active);
        }
    }
}
