/*
 * Turns numeric message codes into updates on the subscription screen: hiding the spinner, filling
 * the product list, applying purchases and showing subscription toasts. It reads shared state from
 * AppConfig.subscriptionData and passes list work to the adapter and its uiHandler.
 */
package com.GalvoTia.defaults.subscription;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import config.AppConfig;

import com.GalvoTia.depremverileri.R;
import com.android.billingclient.api.ProductDetails;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public final
class FragmentHandler extends Handler {
    public final SubscriptionFragment owner;
    public FragmentHandler(SubscriptionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // super runs the default handleMessage first. Codes not listed below are ignored.
        super.dispatchMessage(msg);
        int id = msg.what;
        SubscriptionFragment f = this.owner;
        switch (id) {
            // Each product becomes a SubscriptionItem appended to the adapter, so a second message
            // 0 adds the same products again. Message 4 to uiHandler then refreshes the list.
            case 0: {
                f.loadingView.setVisibility(View.GONE);

                SubscriptionAdapter adapter = f.adapter;
                ArrayList<ProductDetails> products = AppConfig.subscriptionData.products;
                for (int i = 0; i < products.size(); i++) {
                    SubscriptionItem item = new SubscriptionItem();
                    item.product = products.get(i);
                    adapter.items.add(item);
                }
                adapter.uiHandler.sendEmptyMessage(4);
                break;
            }
            // Reapplies the shared purchase list without touching the spinner. Code 1 below does
            // the same and also hides the spinner.
            case 3:
                f.adapter.setPurchases(AppConfig.subscriptionData.purchases);
                break;
            // A success toast, then every banner is removed.
            case 8:
                Toasty.success(f.context, f.getString(R.string.subscribesuccessful)).show();
                f.clearAds();
                break;
            case 9:
                    Toasty.error(f.context, f.getString(R.string.subscribenotsuccessful)).show();
                break;
            case 2:
            case 11:
                f.loadingView.setVisibility(View.GONE);
                break;
            case 6:
                f.loadingView.setVisibility(View.GONE);
                f.notAvailableText.setVisibility(View.VISIBLE);
                break;
            case 1:
                f.loadingView.setVisibility(View.GONE);
                f.adapter.setPurchases(AppConfig.subscriptionData.purchases);
        }
    }
}
