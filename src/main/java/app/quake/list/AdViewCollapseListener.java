/*
 * Listens for AdMob load results on one layout. When the ad fails to load, it removes every child
 * view and sets the layout GONE, so the empty ad slot takes no space.
 */
package app.quake.list;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdViewCollapseListener extends AdListener {
    public final LinearLayout container;

    public AdViewCollapseListener(LinearLayout linearLayout) {
        container = linearLayout;
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError loadAdError) {
        final LinearLayout linearLayout = container;
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.GONE);
    }
}
