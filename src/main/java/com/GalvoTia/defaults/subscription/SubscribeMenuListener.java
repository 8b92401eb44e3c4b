/*
 * Handles the row popup menu for the one list item it was built with. The cancel entry opens the
 * Play Store subscriptions page for that product and the stored package name. The subscribe entry
 * starts a Play Billing purchase flow with the product's first offer. That flow is launched from
 * the hosting activity through the shared billing client in AppConfig.subscriptionData.
 */
package com.GalvoTia.defaults.subscription;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import config.AppConfig;
import config.Prefs;

import com.GalvoTia.depremverileri.R;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import es.dmoral.toasty.Toasty;

import java.util.Collections;
import java.util.List;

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
                String productID = SubscribeMenuListener.this.item.product.getProductId();
                // The product ID and the packagename preference go into the store URL query. An
                // unset preference still sends an empty package value.
                String packagename = Prefs.preferences.getString("packagename", "");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions" + "?sku=" + productID + "&package=" + packagename));
                context.startActivity(i);
                break;
            }
            case R.id.subscribe: {
                // ENABLEADS false blocks a new purchase and shows an error toast.
                // SubscriptionAdapter's resultHandler sets that value together with clearAds, and
                // an unset flag counts as true.
                Boolean enabl = Prefs.getBoolean("ENABLEADS", true);
                if (!enabl) {
                    Toasty.error(context, context.getString((R.string.aktif_abone_var)), Toast.LENGTH_LONG).show();
                } else {
                    SubscriptionAdapter.Host host = adapter.host;
                    ProductDetails purchaseObj = SubscribeMenuListener.this.item.product;
                    // The adapter's host is always the SubscriptionFragment given to its
                    // constructor, and launchBillingFlow needs it as the Activity.
                    SubscriptionFragment f = (SubscriptionFragment)host;
                    f.getClass();
                    SubscriptionData data = AppConfig.subscriptionData;
                    // If there is no billing client yet, nothing is launched and the click is
                    // still reported as handled.
                    if (data.billingClient != null) {
                        // Precondition: the product has at least one subscription offer, otherwise
                        // get(0) throws.
                        String offerToken = purchaseObj.getSubscriptionOfferDetails().get(0).getOfferToken();
                        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder();
                        params.setProductDetails(purchaseObj);
                        // The flow launches with the first offer's token. An empty token returns
                        // false, leaving the click unconsumed.
                        if (!TextUtils.isEmpty(offerToken)) {
                            params.setOfferToken(offerToken);
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(params.build());
                            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                            builder.setProductDetailsParamsList(productDetailsParamsList);
                            data.billingClient.launchBillingFlow(f, builder.build());
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        // Both entries, and any other item id, return true here.
        return true;
    }
}
