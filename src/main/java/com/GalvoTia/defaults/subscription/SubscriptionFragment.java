/*
 * Drives the subscription screen. onCreate wires the views and adapter, loads a banner, and
 * connects a BillingClient on a worker thread with this activity as purchase listener. After a
 * purchase update, unacknowledged purchases are acknowledged and active subscriptions are queried
 * again. The results are copied into AppConfig.subscriptionData.purchases and given to a
 * PurchaseWriter with handler and code 3, a code FragmentHandler maps to adapter.setPurchases.
 * loadAds and clearAds add or tear down the banner in adContainer, and both are also called by the
 * adapter's resultHandler and by FragmentHandler.
 */
package com.GalvoTia.defaults.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.DisplayUtils;

import callbacks.AcknowledgeCallback;
import config.AppConfig;
import config.Prefs;
import util.ViewUtils;

import com.GalvoTia.defaults.subscription.phpcallers.PurchaseWriter;
import com.GalvoTia.depremverileri.R;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import java.util.List;

/**
 * An Activity despite its name. It lists subscription products, starts purchases through the row
 * menu, and shows or removes banners depending on subscription state. It passes itself to the
 * billing builder in onCreate, and onPurchasesUpdated receives a billing result with a purchase
 * list.
 */
public class SubscriptionFragment extends Activity implements
        SubscriptionAdapter.Host,
        PurchasesUpdatedListener {
    public AdView adView;
    public BannerView smaatoBanner;
    public LinearLayout adContainer;
    public TextView termsText;
    public TextView notAvailableText;
    public Button closeButton;
    public ListView list;
    public SpinKitView loadingView;
    public SubscriptionAdapter adapter;
    /**
     * activityRef, fragmentRef and context are all set to this activity in onCreate and passed to
     * the adapter.
     */
    public SubscriptionFragment activityRef;
    public SubscriptionFragment fragmentRef;
    public SubscriptionFragment context;
    /**
     * Assigned on the worker thread in onCreate. acknowledgePurchase uses it, while the purchase
     * query and the purchase flow use the client in AppConfig.subscriptionData.
     */
    public BillingClient billingClient;
    public AcknowledgeCallback callback;
    /**
     * The initial state handed to BillingSetupListener when the connection starts.
     */
    public static final int STATE_IDLE = 0;
    /**
     * Given to PurchaseWriter below; FragmentHandler maps incoming codes to view and adapter
     * updates.
     */
    public final FragmentHandler handler = new FragmentHandler(this);

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // 0 is BillingResponseCode.OK; any other result, such as a user cancel, changes nothing
        // here. With OK the purchase list is expected to be non-null.
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : purchases) {
                boolean acknowledged = purchase.isAcknowledged();
                // Only purchases not yet acknowledged are passed on. acknowledgePurchase repeats
                // that check and also requires the purchased state.
                if (!acknowledged) {
                    acknowledgePurchase(purchase);
                }
            }
            QueryPurchasesParams.Builder queryPurchaseParamsBuilder =
                    QueryPurchasesParams.newBuilder();
            // "subs" limits the query to subscriptions.
            queryPurchaseParamsBuilder.setProductType("subs");
            QueryPurchasesParams queryPurchaseParams = queryPurchaseParamsBuilder.build();
            //Query Google Play servers for active subscriptions
            AppConfig.subscriptionData.billingClient.queryPurchasesAsync(queryPurchaseParams,
                            new PurchasesResponseListener() {
                        @Override
                        public final void onQueryPurchasesResponse(
                                BillingResult billingResult,
                                List<Purchase> purchases) {
                            if (billingResult.getResponseCode() == 0) {
                                if(purchases != null) {
                                    SubscriptionData data = AppConfig.subscriptionData;
                                    // The shared list is cleared and refilled in place, so every
                                    // holder of that list reference sees the new contents. A null
                                    // list leaves the old purchases as they were.
                                    data.purchases.clear();
                                    data.purchases.addAll(purchases);
                                    // FragmentHandler answers code 3 by handing the shared list to
                                    // adapter.setPurchases.
                                    PurchaseWriter writer = new PurchaseWriter(
                                            purchases, SubscriptionFragment.this.handler,
                                            3);
                                    writer.startWriting();
                                }
                            }
                        }
                    });
        }
    }

    public final void acknowledgePurchase(final Purchase purchase){
        //if the purchase is completed and not acknowledged yet
        if (purchase.getPurchaseState() == 1 &&
                !purchase.isAcknowledged()) {
            String token = purchase.getPurchaseToken();
            if(token!= null){
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token).build();
                // The result goes to the AcknowledgeCallback built in onCreate.
                billingClient.acknowledgePurchase(params, callback);
            }
        }
    }

    /**
     * Destroys and forgets each banner, then empties the container so the empty-container check in
     * loadAds lets a later call add a new banner. Nulling adView also stops a late AdViewListener
     * callback from showing it.
     */
    public final void clearAds(){
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if(smaatoBanner!= null){
            smaatoBanner.destroy();
            smaatoBanner =null;
        }
        if (adContainer != null) {
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three references point to this activity. The adapter receives them as context, host
        // and fragment.
        context = this;
        activityRef = this;
        fragmentRef = this;

        setContentView(R.layout.fragment_subscription_list);
        termsText = findViewById(R.id.terms);
        // The terms text is justified word by word.
        termsText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        Button moreButton = findViewById(R.id.show_terms);
        moreButton.setOnClickListener(new ShowPanelClickListener(this, moreButton));
        termsText.setOnClickListener(new HidePanelClickListener(this, moreButton));
        list = findViewById(R.id.list);
        adContainer = findViewById(R.id.adView);
        loadingView = findViewById(R.id.spin_kit);
        loadingView.setVisibility(View.INVISIBLE);
        closeButton = findViewById(R.id.closebutton);
        notAvailableText = findViewById(R.id.not_available);
        closeButton.setOnClickListener(new CloseClickListener(this));

        EditText uuid = findViewById(R.id.uuid);
        // Shows the stored UID, or an empty field when none is saved.
        String id = Prefs.preferences.getString("UID", "");
        uuid.setText(id);

        TextView cantFindUUID = findViewById(R.id.textView3);
        cantFindUUID.setOnClickListener(new FillUidClickListener(uuid));

        // SUBSCRIPTION false hides the product list, but the adapter and billing still start. An
        // unset value counts as true.
        Boolean s = Prefs.getBoolean("SUBSCRIPTION", true);
        adapter = new SubscriptionAdapter(context, activityRef, fragmentRef);
        list.setAdapter(adapter);
        if(!s){
            list.setVisibility(View.GONE);
        }
        // Runs before billing connects, so the first banner follows the stored flags.
        // resultHandler later reloads or clears it.
        loadAds();

        // The spinner stays hidden while ads load. It is then shown until FragmentHandler hides it
        // on code 0, 1, 2, 6 or 11.
        loadingView.setVisibility(View.VISIBLE);
        // Must exist before any purchase update, because acknowledgePurchase hands it to the
        // billing client.
        callback = new AcknowledgeCallback(this, 1);
        // The client is built and connected off the main thread, and the field is set before
        // startConnection.
        new Thread(){
            @Override
            public void run() {
                Context c = context;
                BillingClient.Builder builder = BillingClient.newBuilder(c);
                builder.setListener(SubscriptionFragment.this);
                builder.enablePendingPurchases();
                BillingClient client = builder.build();
                billingClient = client;
                // Connection results go to BillingSetupListener with this activity and STATE_IDLE.
                client.startConnection(new BillingSetupListener(SubscriptionFragment.this, STATE_IDLE));
            }
        }.start();
    }
    /**
     * The ad-free reward, FORCEADSREMOVAL or ENABLEADS set to false skips everything. An
     * ADMOB_TYPE other than "admob" or "smaato" loads nothing.
     */
    public final void loadAds(){
        if(!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            Boolean enable = Prefs.getBoolean("ENABLEADS", true);
            if(enable) {
                Boolean admob = Prefs.getBoolean("ADMOB", true);
                if (admob) {
                    if (adContainer != null) {
                        // A non-empty container means a banner is already present. Repeated calls,
                        // such as resultHandler's code 1 after onCreate, therefore add nothing.
                        if (adContainer.getChildCount() <= 0) {
                            // A missing type defaults to admob.
                            String admob_type = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                            switch (admob_type){
                                case "admob":{
                                    adView = new AdView(context);
                                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                                    AdRequest adRequest = adRequestBuilder.build();
                                    AdSize adSize;
                                    Display display = getWindowManager().getDefaultDisplay();
                                    // Converts the pixel width to dp for an anchored adaptive
                                    // banner. For example, 1080 px at density 2.75 gives 392.7,
                                    // truncated to 392.
                                    DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);
                                    float widthPx = outMetrics.widthPixels;
                                    float density = outMetrics.density;
                                    int adWidth = (int) (widthPx / density);
                                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
                                    adView.setAdSize(adSize);
                                    adContainer.addView(adView);
                                    adView.loadAd(adRequest);

                                    // AdViewListener makes this view visible once its ad loads.
                                    adView.setAdListener(new AdViewListener(this));
                                    break;
                                }
                                case "smaato":{
                                    smaatoBanner = new BannerView(context);
                                    // The Smaato banner loads with the ad space ID from resources,
                                    // and its event listener ignores every event.
                                    smaatoBanner.loadAd(getString(R.string.smaato_ads),
                                            BannerAdSize.XX_LARGE_320x50);
                                    smaatoBanner.setEventListener(new BannerListener());
                                    adContainer.addView(smaatoBanner);
                                    break;
                                }
                            }
                        }
                    }
                }
                else{
                    // With ADMOB false, any existing banner is hidden and destroyed. Unlike
                    // clearAds, the fields and container contents are kept.
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                        adView.destroy();
                    }
                    if(smaatoBanner!= null){
                        smaatoBanner.setVisibility(View.GONE);
                        smaatoBanner.destroy();
                    }
                }
            }
        }
    }
}
