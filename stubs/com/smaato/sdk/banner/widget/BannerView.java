/*
 * Stand-in for com.smaato.sdk.banner.widget.BannerView (Smaato SDK banner), which no registry here
 * serves. Plain behaviour: the view stays empty; loadAd posts to the main looper and then calls
 * the EventListener set at that time with onAdLoaded(this) (unless the view was destroyed first).
 * Only the members the app calls.
 */
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends FrameLayout {
    private EventListener eventListener;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public void loadAd(String adSpaceId, BannerAdSize bannerAdSize) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventListener listener = eventListener;
                if (!destroyed && listener != null) {
                    listener.onAdLoaded(BannerView.this);
                }
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Implemented by the app's banner listeners. */
    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }
}
