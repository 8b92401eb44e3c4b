/*
 * Builds a WebView screen from intent extras. onCreate reads the title, URL and script array, then
 * sets up the view and cookies, using stored preferences for images and the user agent. It starts
 * loading the URL and then runs a chain of preference checks, any of which can stop before an ad
 * view is built. The WebViewClient reads the jsScripts field at every page finish, and
 * ProgressChromeClient drives the progress bar and cancels page dialogs. Back presses open a
 * bottom popup menu that receives the same webView, instead of leaving the screen.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.DisplayUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import base.BaseActivity;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.depremverileri.R;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import config.Prefs;

import bottommenu.BottomMenu;

import app.listeners.BrowserMenuListener;
import app.listeners.SilentBannerListener;
import app.listeners.VisibilityAdListener;

import util.ViewUtils;

/**
 * Web screen that opens the "pageurl" extra, runs the "jsArray" scripts after each page load and
 * may add one banner ad below the page.
 */
public class BrowserActivity extends BaseActivity {

	public LollipopFixedWebView webView;
	public String pageUrl;
	/**
	 * Applied only when the "mobile" preference is true, which is also its default, so otherwise
	 * the WebView keeps its own user agent.
	 */
	public final String userAgent = "Mozilla/5.0 (Android 10; Mobile; rv:68.0) Gecko/68.0 Firefox/68.0";
	/**
	 * Set in both onCreate and onResume, and used as the Context when the banner views are
	 * constructed.
	 */
	public BrowserActivity activity;
	/**
	 * Stays null unless the "admob" branch of the ad switch creates it; the "smaato" branch leaves
	 * it untouched.
	 */
	public AdView admobView;
	/**
	 * Stays null unless the "smaato" branch of the ad switch creates it.
	 */
	public BannerView smaatoView;
	public String[] jsScripts;
	public LinearLayout adContainer;


	@Override
	public final void onResume() {
		super.onResume();
		this.activity = this;
	}

	@Override
	public final void onBackPressed() {
		// The back key never finishes the activity directly; the popup's listener gets the webView
		// so its menu actions can act on the page.
		new BottomMenu.PopupDialog(this, new BrowserMenuListener(this, webView)).show();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertwebview);
		Prefs.init(getApplicationContext());
		activity = this;
		BaseBundle breviewExtras;
		Intent intent = getIntent();
		breviewExtras = intent.getExtras();
		// Without extras the title is not set, and pageUrl and jsScripts stay null.
		if (breviewExtras != null) {
			setTitle(breviewExtras.getString("pagetitle"));
			pageUrl = breviewExtras.getString("pageurl");
			jsScripts = breviewExtras.getStringArray("jsArray");
		}
		webView = ((LollipopFixedWebView) findViewById(R.id.webView));
		webView.resumeTimers();

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pB1);
		adContainer = (LinearLayout) findViewById(R.id.adView);


		webView.setWebViewClient(new WebViewClient() {
			@Override
			public final void onPageFinished(WebView webView,String webUrl) {
				// Run the injected scripts once the page has loaded
				if (null != jsScripts) {
					for (String jsScript : jsScripts) {
						// Scripts run as javascript: URLs in array order, and again after every
						// later navigation inside this WebView, not just the first load.
						webView.loadUrl("javascript:" + jsScript);
					}
				}
			}
		});

		webView.setWebChromeClient(new ProgressChromeClient(progressBar));
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		((EditText)findViewById(R.id.keyboardHack)).setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(true);

		// The "pictures" preference defaults to true, so images load automatically unless it was
		// turned off.
		boolean buttonOn = Prefs.getBoolean("pictures", true);
		if (buttonOn) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		boolean mobileOn = Prefs.getBoolean("mobile", true);

		if(mobileOn){
			webView.getSettings().setUserAgentString(userAgent);
		}

		Prefs.preferences.getLong("USAGE_COUNT", 0L);



		// The page starts loading before the ad checks, so none of the early returns below can
		// keep the page from opening.
		webView.loadUrl(pageUrl);

		// Ad-free users and forced removal stop here, before any ad preference is read or any view
		// is added to the container.
		if(ViewUtils.isAdFree() || Prefs.getBoolean("FORCEADSREMOVAL", false)) return;
        if(!Prefs.getBoolean("ENABLEADS",true)) return;

        // With "ADMOB" false, any banner view already held is hidden and destroyed, and no new one
        // is created.
        if(!Prefs.getBoolean("ADMOB",true)){
            if(null != admobView) {
                admobView.setVisibility(View.GONE);
                admobView.destroy();
            }
            if(null != smaatoView) {
                smaatoView.setVisibility(View.GONE);
                smaatoView.destroy();
            }
            return;
        }

		if (adContainer != null) {
			// A container that already has a child keeps it, so at most one banner is ever added.
			if (adContainer.getChildCount() > 0) return;

			// ADMOB_TYPE defaults to "admob"; any value other than the two cases adds no banner.
			switch(Prefs.preferences.getString("ADMOB_TYPE"
					, "admob")) {
				case "admob":
					admobView = new AdView(activity);
					admobView.setAdUnitId(this.getString(R.string.banner_ad_unit_id));
					AdRequest.Builder builder5 = new AdRequest.Builder();
					AdRequest adRequest = builder5.build();

					Display display = this.getWindowManager().getDefaultDisplay();
					DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);
					float widthPixels = outMetrics.widthPixels;
					float density = outMetrics.density;

					// Banner width in dp
					int adWidth = (int) (widthPixels / density);
					// The width passed is in dp; for example, 1080 px at density 2.625 gives 1080
					// / 2.625 = 411.43, truncated to 411.
					AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);
					this.admobView.setAdSize(adSize);
					adContainer.addView(this.admobView);
					this.admobView.loadAd(adRequest);
					this.admobView.setAdListener(new VisibilityAdListener(this, 0));
					break;
				case "smaato":
					this.smaatoView = new BannerView(activity);
					// Unlike the adaptive AdMob banner, this size is fixed at 320x50 whatever the
					// screen width.
					this.smaatoView.loadAd(this.getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
					this.smaatoView.setEventListener(new SilentBannerListener());
					adContainer.addView(this.smaatoView);
					break;
				default:
			}
		}


	}


}
