package app.quake.list;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Removes the ad container and sets it GONE when the ad fails, so the row keeps no empty gap.
 */
public final class AdViewCollapseListener extends x5.d_2 {
    public final LinearLayout container;

    public AdViewCollapseListener(LinearLayout linearLayout) {
        container = linearLayout;
    }

    @Override
    public final void onAdFailedToLoad(final x5.m_2 loadAdError) {
        final LinearLayout linearLayout = container;
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.GONE);
    }
}
