package callbacks;

import com.GalvoTia.defaults.subscription.SubscriptionFragment;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * The answer to the subscription screen's acknowledgement of a purchase: OK is reported to the
 * screen as message 8 (subscribed, banners removed), anything else as message 9.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final SubscriptionFragment fragment;
    /** The screen makes only kind 1. */
    public final int kind;

    public AcknowledgeCallback(SubscriptionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        fragment.handler.sendEmptyMessage(billingResult.getResponseCode() == 0 ? 8 : 9);
    }
}
