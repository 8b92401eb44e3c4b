/*
 * Ad listener for a row's ad container: when an ad fails to load, it drops any child views and
 * sets the container GONE so it takes no space.
 */
package app.quake.list;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class HideOnFailureListener extends AdListener {

    public final LinearLayout container;

    public HideOnFailureListener(LinearLayout c) {
        container = c;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
