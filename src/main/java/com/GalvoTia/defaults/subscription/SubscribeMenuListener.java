package com.GalvoTia.defaults.subscription;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.view.x_2;

import config.AppConfig;
import config.Prefs;

import com.GalvoTia.depremverileri.R;
import com.google.android.gms.internal.play_billing.zzbj;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * Handles the popup menu of one row, either managing or buying that row's product.
 */
public final class SubscribeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SubscriptionItem item;
    public final SubscriptionAdapter adapter;
    public SubscribeMenuListener(SubscriptionAdapter adapter, SubscriptionItem item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Context context = adapter.context;
        switch (item.getItemId()) {
            case R.id.cancelsubscribe: {
                String productID = SubscribeMenuListener.this.item.product.c;
                String packagename = Prefs.preferences.getString("packagename", "");
                // Opens the Play subscriptions page for this product. packagename is empty if it
                // was never stored.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions" + "?sku=" + productID + "&package=" + packagename));
                context.startActivity(i);
                break;
            }
            case R.id.subscribe: {
                // resultHandler sets ENABLEADS to false when a subscription is active, so a second
                // purchase is refused here.
                Boolean enabl = Prefs.getBoolean("ENABLEADS", true);
                if (!enabl) {
                    Toasty.error(context, context.getString((R.string.aktif_abone_var)), Toast.LENGTH_LONG).show();
                } else {
                    SubscriptionAdapter.Host host = adapter.host;
                    a4.k_2 purchaseObj = SubscribeMenuListener.this.item.product;
                    SubscriptionFragment f = (SubscriptionFragment)host;
                    f.getClass();
                    SubscriptionData data = AppConfig.subscriptionData;
                    // Without a shared client nothing happens, and the click still counts as
                    // handled.
                    if (data.billingClient != null) {
                        String offerToken = ((a4.k_2.d_2) purchaseObj.i.get(0)).a;
                        a4.g_2.b_2.a_2 params = new a4.g_2.b_2.a_2();
                        params.a = purchaseObj;
                        if (purchaseObj.a() != null) {
                            purchaseObj.a();
                            String token = purchaseObj.a().b;
                            if (token != null) {
                                params.b = token;
                            }
                        }
                        // Whenever the flow launches, params.b ends up as offerToken. An empty
                        // token returns false, leaving the click unconsumed.
                        if (!TextUtils.isEmpty(offerToken)) {
                            params.b = offerToken;
                            zzbj.zzc(params.a, "ProductDetails is required for constructing ProductDetailsParams.");
                            Object[] productDetailsParams = {new a4.g_2.b_2(params)};
                            x_2.b(1, productDetailsParams);
                            j8.l_2 productDetailsParamsList = j8.f_2.q(1, productDetailsParams);
                            a4.g_2.a_2 builder = new a4.g_2.a_2();
                            builder.b = new a4.g_2.c_2.a_2();
                            builder.a = new ArrayList<>(productDetailsParamsList);
                            // The activity is passed as the host of the purchase flow.
                            data.billingClient.c(f, builder.a());
                        } else {
                            androidx.recyclerview.widget.n_2.f("offerToken can not be empty");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
