/*
 * Sends the device's subscription purchases to the server in one background POST. The constructor
 * captures the insert code from AppConfig and the UID and package name from Prefs. startWriting
 * hands those values and the list to a WriteTask on a new thread. The task builds one JSON item
 * per purchase, with a start time and an expiry time derived from the SKU's month count. It
 * Base64-encodes the JSON, posts it as the form field "data", and then sends successMessage to the
 * handler.
 */
package com.GalvoTia.defaults.subscription.phpcallers;

import android.os.Handler;
import android.util.Base64;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import reporting.ErrorReporter;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import config.AppConfig;
import config.Prefs;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@SuppressWarnings({"FieldCanBeLocal"})
public final class PurchaseWriter {

    // WriteTask reads each element as a Purchase. The constructor takes a raw List and stores it
    // unchecked, so an element of any other type throws a ClassCastException there, which is
    // reported and stops the send.
    public List<Purchase> purchases;

    public Handler handler;

    public String insertCode;
    public String uid;
    public String packageName;

    public int successMessage;

    // An empty list starts no thread, so the handler never hears back. The network call blocks,
    // which is why it runs on its own thread and not on the caller's.
    public final void startWriting() {
        if(purchases.size() > 0) {
            // The task gets the current insertCode, uid and packageName values, and the same list
            // object rather than a copy.
            final WriteTask task = new WriteTask(insertCode,
                    uid,
                    packageName,
                    purchases);
            new Thread(task).start();
        }
    }

    public PurchaseWriter(List purchases, Handler handler, int successMessage) {
        insertCode = AppConfig.server.insertCode;
        uid = Prefs.preferences.getString("UID","");
        packageName = Prefs.preferences.getString("packagename", "");

        this.purchases = purchases;
        this.handler = handler;
        this.successMessage = successMessage;
    }

    // Leaves every field null. startWriting then throws unless the fields are set first.
    public PurchaseWriter() {
    }

    // Retrofit endpoint: the body is form-encoded, with the Base64 JSON as the single "data"
    // field.
    public interface WriterApi {
        @FormUrlEncoded
        @POST("/purchase/purchase_writer.php")
        Call<ResponseBody> write(@Field("data") String data);

    }

    // As an inner class, the task reads handler and successMessage from the enclosing
    // PurchaseWriter when the call finishes.
    public final class WriteTask implements Runnable {
        public final String insertCode;
        public final String uid;
        public final String packageName;

        public final List<Purchase> purchases;

        public WriteTask(String insertCode, String uid, String packageName, List<Purchase> purchases) {
            this.insertCode = insertCode;
            this.uid = uid;
            this.packageName = packageName;

            this.purchases = purchases;
        }

        @Override
        public final void run() {
            final JsonObject builder = new JsonObject();

            try {
                builder.addProperty("insertcode", insertCode);
                builder.addProperty("uuid", uid);
                builder.addProperty("package", packageName);

                final JsonArray items = new JsonArray();

                // Only the first SKU of each purchase is used. A purchase with no SKUs throws,
                // which the catch below reports, and the whole send is dropped.
                for(Purchase purchase : purchases) {
                    int planid = 0;
                    //1,3,6,12
                    String sku = purchase.getSkus().get(0);

                    // Maps the SKU to the number of months added for the expiry, e.g. subs_6_month
                    // gives 6. Any other SKU leaves planid at 0, so expiretime equals starttime.
                    switch (sku) {
                        case "subs_1_month":
                            planid = 1;
                            break;
                        case "subs_3_month":
                            planid = 3;
                            break;
                        case "subs_6_month":
                            planid = 6;
                            break;
                        case "subs_12_month":
                            planid = 12;
                            break;
                    }
                    final Calendar calendar = Calendar.getInstance();

                    calendar.setTimeInMillis(purchase.getPurchaseTime());

                    final JsonObject purObj = new JsonObject();
                    purObj.addProperty("sku", purchase.getSkus().get(0));
                    purObj.addProperty("token", purchase.getPurchaseToken());
                    Long purchaseTime = purchase.getPurchaseTime();
                    purObj.add("purchasetime", new JsonPrimitive(purchaseTime));


                    purObj.addProperty("signature", purchase.getSignature());



                    // Calendar.add rolls over into the next year and clamps the day: day 31 plus
                    // one month into a 30-day month lands on day 30.
                    calendar.add(Calendar.MONTH, planid);




                    SimpleDateFormat format;
                     // Uses the device's default time zone, so both strings are local times, not
                     // UTC.
                     format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

                    Calendar left = Calendar.getInstance();
                    left.setTimeInMillis( purchase.getPurchaseTime());
                    Date dateLeft = left.getTime();
                    String dateLeftString = format.format(dateLeft);

                    Calendar right = calendar;
                    Date dateRight = right.getTime();
                    String dateRightString = format.format(dateRight);

                    purObj.addProperty("starttime", dateLeftString);
                    purObj.addProperty("expiretime", dateRightString);

                    items.add(purObj);
                }

                builder.add("items", items);
            } catch(Exception ex) {
                ErrorReporter.getInstance().report(ex);
                return;
            }

            final String jsonArray = builder.toString();

            final String jsonArrayEncoded;
            byte[] jsonArrayBytes = new byte[0];
            try {
                jsonArrayBytes = jsonArray.getBytes(StandardCharsets.UTF_8);
            } catch(Exception ex) {
                // an empty payload is sent instead
            }
            // NO_WRAP keeps the value on one line, and URL_SAFE uses '-' and '_' instead of '+'
            // and '/'. The '=' padding is kept.
            jsonArrayEncoded = Base64.encodeToString(jsonArrayBytes, Base64.NO_WRAP | Base64.URL_SAFE);

            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            final WriterApi api = (WriterApi) RetrofitFactory.createService(
                    new StringBuilder().append(AppConfig.server.scheme).append("://"),
                    AppConfig.server.host,
                    ".com",
                    retrofitBuilder,
                    WriterApi.class);

            try {
                // execute blocks until the reply arrives, and a non-2xx status does not throw.
                // Only I/O or setup failures reach the catch, which ends the task with no message;
                // any returned reply leads to successMessage.
                api.write(jsonArrayEncoded).execute();
            } catch(Exception ex) {
                return;
            }

            if(handler != null) {
                handler.sendEmptyMessage(successMessage);
            }
        }
    }
}
