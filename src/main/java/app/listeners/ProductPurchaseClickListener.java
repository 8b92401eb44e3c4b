package app.listeners;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.internal.play_billing.zzbj;

import java.util.ArrayList;
import java.util.Iterator;

import billing.ProductItem;
import billing.PurchaseFlowParams;

/**
 * Starts the billing flow for the first product whose id equals productId.
 */
public final class ProductPurchaseClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String productId;

    public ProductPurchaseClickListener(MainActivity mainActivity, String productId) {
        this.activity = mainActivity;
        this.productId = productId;
    }

    @Override
    public final void onClick(View view) {
        // With no subscription manager, or no matching product, the click does nothing.
        if (activity.subscriptionManager != null) {
            Iterator<ProductItem> it = activity.subscriptionManager.products.iterator();
            while (true) {
                if (it.hasNext()) {
                    ProductItem productDetails = it.next();
                    if (productDetails.productId.equals(productId)) {
                        ArrayList<PurchaseFlowParams.ProductParams> productDetailsParamsList = new ArrayList<>();
                        PurchaseFlowParams.ProductParams.Builder paramsBuilder = new PurchaseFlowParams.ProductParams.Builder();
                        paramsBuilder.product = productDetails;

                        // The offer token is set only when both the offer details and the token
                        // are non-null. Otherwise the params carry no token.
                        if (productDetails.getOfferDetails() != null) {
                            String offerToken = productDetails.getOfferDetails().offerToken;

                            if (offerToken != null) {
                                paramsBuilder.offerToken = offerToken;
                            }
                        }

                        zzbj.zzc(paramsBuilder.product, "ProductDetails is required for constructing ProductDetailsParams.");

                        productDetailsParamsList.add(new PurchaseFlowParams.ProductParams(paramsBuilder));
                        PurchaseFlowParams.Builder billingFlowParamsBuilder = new PurchaseFlowParams.Builder();
                        billingFlowParamsBuilder.updateParamsBuilder = new PurchaseFlowParams.UpdateParams.Builder();
                        // The flow always holds exactly one product, passed in a copied list.
                        billingFlowParamsBuilder.productParamsList = new ArrayList<>(productDetailsParamsList);
                        PurchaseFlowParams build = billingFlowParamsBuilder.build();

                        // Launched against the manager's own activity.
                        activity.subscriptionManager.billingClient.launchPurchaseFlow(activity.subscriptionManager.activity, build);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
