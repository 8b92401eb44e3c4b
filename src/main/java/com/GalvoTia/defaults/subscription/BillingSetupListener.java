package com.GalvoTia.defaults.subscription;

import billing.f_2;
import billing.o_2;
import billing.q_2;

import android.app.Activity;
import android.util.Log;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import common.AppConfig;
import j9.g_2;
import listeners.MainActivityProductsListener;
import p9.e_2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Handles billing setup results for either a SubscriptionFragment or a MainActivity, and also
 * reads the cached settings file. The constructor used fixes which role applies.
 */
public final class BillingSetupListener implements f_2 {
    // 0: target is a SubscriptionFragment; any other value: a MainActivity (or the cached settings file)
    public final int kind;
    /**
     * Holds an Activity for the first constructor and a File for the second. Each method casts it
     * to the type its role expects.
     */
    public final Object target;

    public BillingSetupListener(final Activity activity, final int kind) {
        this.kind = kind;
        target = activity;
    }

    /**
     * Sets kind to 1, so b and d take the default branch for this instance.
     */
    public BillingSetupListener(e_2 cacheDirectory) {
        kind = 1;
        target = new File(cacheDirectory.c, "com.crashlytics.settings.json");
    }

    /**
     * Returns null when the file is missing, unreadable or not valid JSON. Errors are logged, not
     * thrown. The cast sits inside the try, so an instance built from an Activity also ends in
     * null.
     */
    public JSONObject readCachedSettings() {
        FileInputStream fis = null;
        JSONObject jsonObj = null;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }

        try {
            File file = (File)this.target;
            if(!file.exists()) {
                if(Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }

                return jsonObj;
            }

            fis = new FileInputStream(file);
            String fileContent = g_2.i(fis);
            jsonObj = new JSONObject(fileContent);
        } catch (Exception ex) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", ex);
        } finally {
            // Runs on every path, including the early return when the file does not exist, so fis
            // may still be null here.
            g_2.b(fis, "Error while closing settings cache file.");
        }

        return jsonObj;
    }

    @Override
    public void b(BillingResult billingResult) {
        // Any kind other than 0 is treated as a MainActivity. Both branches keep the same order: a
        // "subs" request, then the product list, then publishing the client.
        switch (kind){
            default:
                final MainActivity activity = (MainActivity) target;
                q_2 purchasesParams;
                q_2.a_2 purchasesParamsBuilder;
                // Only an OK setup publishes the client. Any other response code stores null, so
                // the shared client is never one whose setup failed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    purchasesParamsBuilder = new q_2.a_2();
                    purchasesParamsBuilder.a = "subs";

                    purchasesParams = purchasesParamsBuilder.a();
                    activity.billingClient.e(purchasesParams, new PurchasesQueryListener(activity, 5));

                    // Four product IDs, all of type "subs". Here the second is subs_2_month, while
                    // the fragment branch uses subs_3_month.
                    ArrayList<o_2.b_2> skuList = new ArrayList<>();
                    o_2.b_2.a_2 productBuilder = new o_2.b_2.a_2();
                    productBuilder.b = "subs";
                    productBuilder.a = "subs_1_month";
                    o_2.b_2 product1 = productBuilder.a();

                    productBuilder = new o_2.b_2.a_2();
                    productBuilder.b = "subs";
                    productBuilder.a = "subs_2_month";
                    o_2.b_2 product2 = productBuilder.a();

                    productBuilder = new o_2.b_2.a_2();
                    productBuilder.b = "subs";
                    productBuilder.a = "subs_6_month";
                    o_2.b_2 product3 = productBuilder.a();

                    productBuilder = new o_2.b_2.a_2();
                    productBuilder.b = "subs";
                    productBuilder.a = "subs_12_month";
                    o_2.b_2 product4 = productBuilder.a();

                    skuList.add(product1);
                    skuList.add(product2);
                    skuList.add(product3);
                    skuList.add(product4);

                    o_2.a_2 productParamBuilder = new o_2.a_2();
                    productParamBuilder.b(skuList);
                    o_2 paramsQuery = productParamBuilder.a();

                    activity.billingClient.d(paramsQuery, new MainActivityProductsListener(activity));

                    // Published only after both requests have been issued on this client.
                    AppConfig.subscriptionData.billingClient = activity.billingClient;
                } else {
                    AppConfig.subscriptionData.billingClient = null;
                }
                break;
            case 0:
                final SubscriptionFragment fragment = (SubscriptionFragment) target;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    purchasesParamsBuilder = new q_2.a_2();
                    purchasesParamsBuilder.a = "subs";

                    purchasesParams = purchasesParamsBuilder.a();
                    fragment.billingClient.e(purchasesParams, new PurchasesQueryListener(fragment, 0));

                    ArrayList<o_2.b_2> skuList = new ArrayList<>();
                    o_2.b_2.a_2 productBuilder = new o_2.b_2.a_2();
                    productBuilder.b = "subs";
                    productBuilder.a = "subs_1_month";
                    o_2.b_2 product1 = productBuilder.a();

                    productBuilder = new o_2.b_2.a_2();
                    productBuilder.b = "subs";
                    productBuilder.a = "subs_3_month";
                    o_2.b_2 product2 = productBuilder.a();

                    productBuilder = new o_2.b_2.a_2();
                    productBuilder.b = "subs";
                    productBuilder.a = "subs_6_month";
                    o_2.b_2 product3 = productBuilder.a();

                    productBuilder = new o_2.b_2.a_2();
                    productBuilder.b = "subs";
                    productBuilder.a = "subs_12_month";
                    o_2.b_2 product4 = productBuilder.a();

                    skuList.add(product1);
                    skuList.add(product2);
                    skuList.add(product3);
                    skuList.add(product4);

                    o_2.a_2 productParamBuilder = new o_2.a_2();
                    productParamBuilder.b(skuList);
                    o_2 paramsQuery = productParamBuilder.a();

                    fragment.billingClient.d(paramsQuery, new SubscriptionPurchaseListener(fragment));

                    AppConfig.subscriptionData.billingClient = fragment.billingClient;
                } else {
                    AppConfig.subscriptionData.billingClient = null;

                    // Tells the fragment that setup failed. The main-activity branch sends no
                    // message.
                    fragment.handler.sendEmptyMessage(6);
                }
        }
    }

    @Override
    public void d() {
        // Both branches clear the shared client. Only the fragment is notified, with message 11.
        switch (kind) {
            default:
                AppConfig.subscriptionData.billingClient = null;
                break;
            case 0:
                AppConfig.subscriptionData.billingClient = null;
                final SubscriptionFragment fragment = (SubscriptionFragment)target;
                fragment.handler.sendEmptyMessage(11);
        }
    }
}
