/*
 * Starts a Play Billing purchase for one product id when a button is clicked. It scans the main
 * activity's loaded product details for the first entry whose id equals the stored one. It builds
 * billing parameters for that single product, adding the first subscription offer's token when the
 * product has subscription offers, and then launches the billing flow.
 */
package app.listeners;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.Iterator;

public final class ProductPurchaseClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String productId;

    public ProductPurchaseClickListener(MainActivity mainActivity, String productId) {
        this.activity = mainActivity;
        this.productId = productId;
    }

    @Override
    public final void onClick(View view) {
        // With no products, or no matching product, the click does nothing.
        if (activity.products != null) {
            Iterator<ProductDetails> it = activity.products.iterator();
            while (true) {
                if (it.hasNext()) {
                    ProductDetails productDetails = it.next();
                    // Ids are compared with equals, so the match is exact and case-sensitive, and
                    // the scan stops at the first match.
                    if (productDetails.getProductId().equals(productId)) {
                        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                        paramsBuilder.setProductDetails(productDetails);

                        if (productDetails.getSubscriptionOfferDetails() != null) {
                            // Only the first offer in the list is used; later offers are never
                            // considered.
                            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                            if (offerToken != null) {
                                paramsBuilder.setOfferToken(offerToken);
                            }
                        }

                        productDetailsParamsList.add(paramsBuilder.build());
                        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
                        // The list holds exactly one entry, the matched product.
                        billingFlowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(productDetailsParamsList));
                        BillingFlowParams build = billingFlowParamsBuilder.build();

                        // Launched against the activity itself.
                        activity.billingClient.launchBillingFlow(activity, build);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
