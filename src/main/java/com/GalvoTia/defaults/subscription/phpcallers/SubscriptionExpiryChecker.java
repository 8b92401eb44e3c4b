/*
 * Asks the server which of the given purchases are still active and reports the outcome through
 * handler messages. The constructor captures the insert code and package name. A caller then runs
 * an ExpireCheckTask off the main thread, since the HTTP call blocks. The task posts the purchase
 * tokens as Base64 JSON and parses the reply as an array of SubscriptionStatus, storing each entry
 * in the shared subscriptions map by type. It sends 1 when no active subscription is found or 2
 * when one is, then 5 to resultHandler if one was given.
 */
package com.GalvoTia.defaults.subscription.phpcallers;

import android.os.Handler;
import android.util.Base64;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.defaults.subscription.SubscriptionStatus;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import reporting.ErrorReporter;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import config.AppConfig;
import config.Prefs;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public final class SubscriptionExpiryChecker {

    public final List<Purchase> purchases;
    /**
     * ExpireCheckTask fills this map, which belongs to the caller. Entries are only added or
     * replaced, so types missing from a later reply keep their old status.
     */
    public final HashMap<String, SubscriptionStatus> subscriptions;

    /**
     * Must be non-null, since it is messaged without a check; resultHandler may be null.
     */
    public final Handler handler;
    public final Handler resultHandler;
    public final String insertCode;
    public final String packageName;

    public SubscriptionExpiryChecker(List<Purchase> purchases, Handler handler, HashMap<String, SubscriptionStatus> subscriptions, Handler resultHandler) {
        insertCode = AppConfig.server.insertCode;

        Prefs.preferences.getString("UID","");
        packageName = Prefs.preferences.getString("packagename", "");

        this.purchases = purchases;
        this.handler = handler;
        this.subscriptions = subscriptions;
        this.resultHandler = resultHandler;
    }

    public interface ExpireSelectorApi {
        @FormUrlEncoded
        @POST("/purchase/purchase_expire_selector.php")
        Call<ResponseBody> selectExpired(@Field("data") String data);
    }

    public final class ExpireCheckTask implements Runnable {

        @Override
        public final void run() {
            if(purchases.size() > 0) {
                final JsonObject builder = new JsonObject();

                try {
                    builder.addProperty("insertcode", insertCode);
                    builder.addProperty("package", packageName);

                    final JsonArray items = new JsonArray();

                    // Each item carries only the purchase token.
                    for(Purchase purchase : purchases) {
                        JsonObject purObj = new JsonObject();
                        purObj.addProperty("token", purchase.getPurchaseToken());
                        items.add(purObj);
                    }

                    builder.add("items", items);
                } catch(Exception ex) {
                    ErrorReporter.getInstance().report(ex);
                    return;
                }

                final String jsonArray = builder.toString();
                final String encoded;
                try {
                    encoded = Base64.encodeToString(jsonArray.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
                } catch(Exception ex) {
                    return;
                }
                final Response<ResponseBody> response;
                final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                final ExpireSelectorApi api = (ExpireSelectorApi) RetrofitFactory.createService(
                        new StringBuilder().append(AppConfig.server.scheme).append("://"),
                        AppConfig.server.host,
                        ".com",
                        retrofitBuilder,
                        ExpireSelectorApi.class);

                // A network failure returns without sending any message, so neither handler hears
                // anything.
                try {
                    response = api.selectExpired(encoded).execute();
                }catch(Exception ex) {
                    return;
                }

                final Gson jsonParser = new Gson();
                final SubscriptionStatus[] result;
                try {
                    // A null body makes body() throw inside the try, which is reported and ends
                    // the task without a message.
                    result = jsonParser.fromJson(response.body().string(), SubscriptionStatus[].class);
                } catch(Exception ex) {
                    ErrorReporter.getInstance().report(ex);
                    return;
                }

                final Calendar calendar = Calendar.getInstance();
                final long currentTimeMilis = calendar.getTimeInMillis();

                // An empty array sends no message to either handler.
                if(result.length > 0) {
                    // An entry counts as active only when count and rank are both 0 and its expiry
                    // is not earlier than the device clock in milliseconds. An expiry exactly
                    // equal to now still counts.
                    boolean noActiveSub = true;
                    for(SubscriptionStatus sub : result) {
                        if(sub.getCount() == 0 && sub.getRank() == 0) {
                            if (sub.getExpiry() >= currentTimeMilis) {
                                noActiveSub = false;
                            }
                        }

                        // Keyed by type, so when two entries share a type only the later one stays
                        // in the map.
                        subscriptions.put(sub.getType(), sub);
                    }

                    if(noActiveSub) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }

                    if(resultHandler != null) {
                        resultHandler.sendEmptyMessage(5);
                    }
                }

            } else {
                // With no purchases nothing is posted, and the no-active-subscription message 1 is
                // sent at once.
                handler.sendEmptyMessage(1);
            }
        }
    }
}
