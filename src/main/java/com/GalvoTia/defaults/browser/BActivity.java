/*
 * Runs a full-screen in-app browser: a drawer holds three lists (built-in sites, stored favorites
 * and user-added custom entries), and picking any entry loads its address in a WebView. onCreate
 * wires up the views, settings, ads and floating buttons, starts a background ReportSender whose
 * handler is dataHandler, and calls loadLists when the site list can be read from file. Built-in
 * and favorite entries are filtered by a two-letter code taken from each entry's category, with
 * on/off values read from Prefs; saveToggle applies a single change to both adapters. dataHandler
 * shows prices, shows or hides a progress spinner and reloads the lists; webHandler applies
 * WebView settings and loads the address that openItem hands it. Shared activity fields such as
 * currentSite, webView and the adapters' lists are read and written by all of these paths.
 */
package com.GalvoTia.defaults.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.DisplayUtils;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.defaults.designelements.NewsMovableFloatingActionButton;
import com.GalvoTia.depremverileri.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import android.support.v4.media.session.TextFormatter;
import app.listeners.SilentFailureListener;
import base.BaseActivity;
import config.AppConfig;
import config.Prefs;
import me.grantland.widget.AutofitTextView;
import preload.PreloadData;
import preload.PreloadTask;

public class BActivity extends BaseActivity {
	/**
	 * Daily change with at most two fraction digits and no trailing zeros, e.g. 1.234 gives "1.23"
	 * and 1.5 gives "1.5".
	 */
	public static final DecimalFormat CHANGE_FORMAT = new DecimalFormat("#.##");
	/**
	 * Price with up to eight fraction digits and no trailing zeros, e.g. 12.0 gives "12" and 0.5
	 * gives "0.5".
	 */
	public static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#.########");

	public LollipopFixedWebView webView;
	public LollipopFixedWebView popupWebView;
	public StorageReference fileRef;
	public ProgressBar progressBar;
	public DrawerLayout drawerLayout;
	/**
	 * Set to this in onCreate and passed as the Context for dialogs, the HUD, banners and every
	 * list adapter.
	 */
	public BActivity activityRef;
	public LinearLayout tableLayout;
	public LinearLayout adViewLayout;
	public NavigationView navigationView;
	public ListView listView;
	public AlertDialog popupDialog;
	public NewsMovableFloatingActionButton movableFab;
	public FloatingActionButton fab1;
	public FloatingActionButton fab3;
	public FloatingActionButton fab4;
	public FloatingActionButton fab7;
	public FloatingActionButton fab8;
	public Animation fab1ShowAnim;
	public Animation fab1HideAnim;
	public Animation fab3ShowAnim;
	public Animation fab3HideAnim;
	public Animation fab4ShowAnim;
	public Animation fab4HideAnim;
	public Animation fab7ShowAnim;
	public Animation fab7HideAnim;
	public Animation fab8ShowAnim;
	public Animation fab8HideAnim;
	public Animation fadeAnim;
	/**
	 * Entry last passed to openItem; webHandler reads its openMode and the popup checkbox reads
	 * its url, so both depend on openItem having run at least once.
	 */
	public ListItem currentSite;
	public LinearLayout settingsLayout;
	public LinearLayout bannerContainer;
	public AdView adMobView;
	public BannerView smaatoBanner;
	public StorageReference rootRef;
	public KProgressHUD progressHud;
	public TextView warningText;
	public CheckBox popupToggle;
	public RadioRealButtonGroup radioGroup1;
	public LinearLayout customListLayout;
	public EditText nameEditText;
	public EditText linkEditText;
	public EditText typeEditText;
	public ListView favoritesList;
	public ListView customList;
	/**
	 * Stays -1 until openItem stores the id of the chosen entry.
	 */
	public int selectedId = -1;
	public Boolean selectionMade = Boolean.FALSE;
	public String packageName = "";
	public String currentHost = "";
	/**
	 * Recomputed by webHandler on each load: true only when the current site's openMode is 1.
	 */
	public boolean typeFlag = false;
	/**
	 * Read from Prefs key "HTTP"; on first run seeded from AppConfig.server.scheme and saved, so
	 * the saved value wins from then on.
	 */
	public String httpScheme = "";
	/**
	 * Read from Prefs key "DOMAIN" and seeded from AppConfig.server.host the same way; combined
	 * with httpScheme by PostLinkRunnable.
	 */
	public String domainName = "";
	/**
	 * Keyed by site url; when the popup checkbox is checked, the entry for the current site's url
	 * is removed.
	 */
	public final HashMap<String, Boolean> popupOverrides;
	public boolean fabMenuOpen;
	public AlertDialog addLinkDialog;
	/**
	 * Set in onCreate to "B.enc" under the app files directory, but only when a storage root
	 * reference was obtained.
	 */
	public File encryptedFile;
	public long lastCheckTime;
	/**
	 * Receives messages from the background report thread and the storage listener; see the three
	 * cases below.
	 */
	public final Handler dataHandler;
	/**
	 * Takes the url from openItem, applies WebView settings and starts the load.
	 */
	public final Handler webHandler;
	/**
	 * Set by the first back press; a back press while it is true tears down the WebView and
	 * finishes.
	 */
	public boolean backPressedOnce;

	public BActivity() {
		new ListItem();
		popupOverrides = new HashMap<>();
		fabMenuOpen = false;
		addLinkDialog = null;
		encryptedFile = null;
		lastCheckTime = 0L;
		// The no-argument Handler binds to the looper of the thread that builds it; the framework
		// builds activities on the main thread, so both handlers run their work on the UI thread
		// and may touch views.
		dataHandler = new Handler() {
			@Override
			public final void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Any exception while handling a message, such as bad JSON or a missing HUD, is
				// caught and that message is simply dropped.
				try {
					final BActivity act = BActivity.this;
					switch (msg.what) {
					// Code 0 carries a "result" flag and a "data" JSON array of PriceItem; data
					// "[]" yields an empty array, which clears and hides the table without adding
					// a header.
					case 0:
						if (msg.getData().getBoolean("result")) {
							String data = msg.getData().getString("data");
							if (data != null && data.length() > 0) {
								PriceItem[] list = new Gson().fromJson(data, TypeToken.get(PriceItem[].class));
								BActivity.showPrices(act, list);
							}
						}
						break;
					case 1:
						// Code 1 shows a non-cancellable spinner and keeps it in progressHud so
						// that code 2 can close it.
						act.progressHud = KProgressHUD.create(act.activityRef)
								.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
								.setLabel("Please Wait")
								.setDetailsLabel(act.getString(R.string.loading_please_wait))
								.setCancellable(false)
								.setAnimationSpeed(2)
								.setDimAmount(0.5f)
								.show();
						break;
					case 2:
						// Code 2 expects code 1 to have arrived first; if progressHud is still
						// null the call throws, the catch swallows it, and the list reload below
						// is skipped.
						act.progressHud.dismiss();
						// Re-reads the sites file and rebuilds the lists only when it yields a
						// site array; otherwise an error toast is shown.
						FavoritesStore.loadSitesFromFile();
						if (AppConfig.sites != null) {
							act.loadLists();
						} else {
							Toasty.error(act.activityRef, "Cannot Update ListPlease Try Again Later",
									Toast.LENGTH_SHORT, true).show();
						}
						break;
					default:
						break;
					}
				} catch (Exception ignored) {
				}
			}
		};
		webHandler = new Handler() {
			@Override
			public final void dispatchMessage(Message msg) {
				BActivity a = BActivity.this;
				super.dispatchMessage(msg);
				try {
					// The key "result" holds the url that openItem put into the bundle.
					String v = msg.getData().getString("result");
					a.webView.getSettings().setLoadWithOverviewMode(true);
					a.webView.getSettings().setUseWideViewPort(true);
					a.webView.getSettings().setLoadsImagesAutomatically(true);
					a.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
					// These two settings enable script-opened windows on every load, replacing the
					// false value set in onCreate once the first entry has been opened.
					a.webView.getSettings().setSupportMultipleWindows(true);
					a.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					a.webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
					// A null url leaves typeFlag as it was.
					if (v != null) {
						a.typeFlag = a.currentSite.openMode == 1;
					}
					a.webView.loadUrl(v);
				} catch (Exception ignored) {
				}
			}
		};
		backPressedOnce = false;
	}

	/**
	 * Rebuilds the visible rows of the built-in and favorites lists after one filter flag changes.
	 * Each entry's code is its lower-cased category: "usdc…" maps to "dc", anything else to its
	 * first two characters, e.g. "Bitcoin" gives "bi" and "X" gives "x". A code with no stored
	 * flag counts as visible. Entries with an empty category are never shown and keep their old
	 * visible value. Needs loadLists to have set both adapters first, since the casts read
	 * getAdapter().
	 */
	public static void saveToggle(BActivity activity, String flagType, boolean enabled) {
		BuiltinItemAdapter listAdapter = (BuiltinItemAdapter) activity.listView.getAdapter();
		// filteredItems holds the full, unfiltered source; items is what the list displays.
		List<ListItem> originalItems = listAdapter.filteredItems;
		HashMap<String, Boolean> flags = listAdapter.flagValues;
		flags.put(flagType, enabled);

		// A new list is assigned instead of clearing the old one because loadLists starts items
		// and filteredItems as the same list object, so clearing would wipe the source too.
		listAdapter.items = new ArrayList<ListItem>();

		for (int i = 0; i < originalItems.size(); i++) {
			String sourceCode = "dc";

			if (!originalItems.get(i).category.toLowerCase(Locale.ROOT).startsWith("usdc")) {
				sourceCode = originalItems.get(i).category.toLowerCase(Locale.ROOT).substring(0, Math.min(2, originalItems.get(i).category.length()));
			}

			if (originalItems.get(i).category.length() > 0) {
				boolean isVisible = (flags.get(sourceCode) == null) || flags.get(sourceCode);
				originalItems.get(i).visible = isVisible;
				if (isVisible) {
					listAdapter.items.add(originalItems.get(i));
				}
			}
		}
		listAdapter.notifyDataSetChanged();

		// The favorites adapter gets the same flag and the same rebuild, so the two lists stay in
		// step.
		QuakeListAdapter favAdapter = (QuakeListAdapter) activity.favoritesList.getAdapter();
		HashMap<String, Boolean> filterMap = favAdapter.filterStates;

		filterMap.put(flagType, enabled);

		// visibleItems and allItems also start as one shared LinkedList in loadLists, hence the
		// fresh list here.
		favAdapter.visibleItems = new LinkedList<>();

		for (int i = 0; i < favAdapter.allItems.size(); i++) {
			// Same code derivation as above, e.g. "USDC Pool" gives "dc" and "Neo" gives "ne".
			String sourceCode = favAdapter.allItems.get(i).category.toLowerCase(Locale.ROOT).startsWith("usdc") ? "dc" : favAdapter.allItems.get(i).category.toLowerCase(Locale.ROOT).substring(0, Math.min(2, favAdapter.allItems.get(i).category.length()));

			if (favAdapter.allItems.get(i).category.length() > 0) {
				boolean isVisible = filterMap.get(sourceCode) == null || filterMap.get(sourceCode);
				favAdapter.allItems.get(i).visible = isVisible;
				if (isVisible) {
					favAdapter.visibleItems.add(favAdapter.allItems.get(i));
				}
			}
		}
		favAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills the drawer's price table from the parsed items, one inflated row each, with a header
	 * row only when the array is not empty. The table is hidden first and left hidden; the price
	 * button in onCreate shows it when it has rows. Change is coloured by sign: positive green,
	 * negative red, zero white.
	 */
	public static void showPrices(BActivity activity, PriceItem[] items) {
		activity.tableLayout.setVisibility(View.GONE);
		activity.tableLayout.removeAllViews();

		if (items.length > 0) {
			// Inflated without a parent, so each row's root layout parameters come from the
			// container it is added to.
			View row = activity.getLayoutInflater().inflate(R.layout.blistrow, null);
			AutofitTextView col1 = row.findViewById(R.id.b_text);
			AutofitTextView col2 = row.findViewById(R.id.b_p_text);
			AutofitTextView col3 = row.findViewById(R.id.b_1day_text);

			col1.setText("");
			col2.setText("Price ($)");
			col3.setText("Daily %");

			activity.tableLayout.addView(row);
		}
		for (int i = 0; i < items.length; i++) {
			View row = activity.getLayoutInflater().inflate(R.layout.blistrow, null);
			AutofitTextView col1 = row.findViewById(R.id.b_text);
			AutofitTextView col2 = row.findViewById(R.id.b_p_text);
			AutofitTextView col3 = row.findViewById(R.id.b_1day_text);

			col1.setText(items[i].symbol);
			col2.setText(PRICE_FORMAT.format(items[i].price));
			col3.setText(CHANGE_FORMAT.format(items[i].dailyChange));
			// The text shown is this one, formatted with Locale.ENGLISH so the decimal point is
			// "." on any device locale; e.g. -1.234 gives " -1.23" in red.
			col3.setText(String.format(Locale.ENGLISH, " %.2f", items[i].dailyChange));

			if (items[i].dailyChange > 0) {
				col3.setTextColor(activity.getResources().getColor(R.color.dark_green));
			} else if (items[i].dailyChange < 0) {
				col3.setTextColor(activity.getResources().getColor(R.color.red));
			} else {
				col3.setTextColor(activity.getResources().getColor(R.color.white));
			}
			activity.tableLayout.addView(row);
		}
	}

	/**
	 * Closes the floating button menu: each of the five buttons has its margins reduced by a
	 * multiple of its own size, plays its hide animation, stops taking clicks and is made
	 * invisible. A factor of 0.0 leaves that margin alone, so fab3 and fab4 move only vertically
	 * and fab1 only horizontally. Example: a 56 px tall fab8 loses (int)(56*2.5) = 140 px of
	 * bottom margin. Sizes are read from the laid-out views, so before layout width and height are
	 * 0 and no margin changes.
	 */
	public static void collapseFabs(BActivity activity) {
		FrameLayout.LayoutParams MyParams1 = (FrameLayout.LayoutParams) activity.fab1.getLayoutParams();
		MyParams1.rightMargin -= (int) (activity.fab1.getWidth() * 1.2);
		MyParams1.bottomMargin -= (int) (activity.fab1.getHeight() * 0.0);
		activity.fab1.setLayoutParams(MyParams1);
		activity.fab1.startAnimation(activity.fab1HideAnim);
		activity.fab1.setClickable(false);
		activity.fab1.setEnabled(false);

		FrameLayout.LayoutParams MyParams3 = (FrameLayout.LayoutParams) activity.fab3.getLayoutParams();
		MyParams3.rightMargin -= (int) (activity.fab3.getWidth() * 0.0);
		MyParams3.bottomMargin -= (int) (activity.fab3.getHeight() * 1.2);
		activity.fab3.setLayoutParams(MyParams3);
		activity.fab3.startAnimation(activity.fab3HideAnim);
		activity.fab3.setClickable(false);
		activity.fab3.setEnabled(false);

		FrameLayout.LayoutParams MyParams4 = (FrameLayout.LayoutParams) activity.fab4.getLayoutParams();
		MyParams4.rightMargin -= (int) (activity.fab4.getWidth() * 0.0);
		MyParams4.bottomMargin -= (int) (activity.fab4.getHeight() * 2.5);
		activity.fab4.setLayoutParams(MyParams4);
		activity.fab4.startAnimation(activity.fab4HideAnim);
		activity.fab4.setClickable(false);
		activity.fab4.setEnabled(false);

		FrameLayout.LayoutParams MyParams7 = (FrameLayout.LayoutParams) activity.fab7.getLayoutParams();
		MyParams7.rightMargin -= (int) (activity.fab7.getWidth() * 1.2);
		MyParams7.bottomMargin -= (int) (activity.fab7.getHeight() * 1.2);
		activity.fab7.setLayoutParams(MyParams7);
		activity.fab7.startAnimation(activity.fab7HideAnim);
		activity.fab7.setClickable(false);
		activity.fab7.setEnabled(false);

		FrameLayout.LayoutParams MyParams8 = (FrameLayout.LayoutParams) activity.fab8.getLayoutParams();
		MyParams8.rightMargin -= (int) (activity.fab8.getWidth() * 1.2);
		MyParams8.bottomMargin -= (int) (activity.fab8.getHeight() * 2.5);
		activity.fab8.setLayoutParams(MyParams8);
		activity.fab8.startAnimation(activity.fab8HideAnim);
		activity.fab8.setClickable(false);
		activity.fab8.setEnabled(false);

		// Visibility is set after all animations are started, in one block for the five buttons.
		activity.fab1.setVisibility(View.INVISIBLE);
		activity.fab3.setVisibility(View.INVISIBLE);
		activity.fab4.setVisibility(View.INVISIBLE);
		activity.fab7.setVisibility(View.INVISIBLE);
		activity.fab8.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onBackPressed() {
		if (backPressedOnce) {
			super.onBackPressed();
			if (webView != null) {
				webView.stopLoading();
				webView.onPause();
				webView.destroyDrawingCache();
				webView = null;
			}
			finish();
			return;
		}
		backPressedOnce = true;
		Toast.makeText(this, getString(R.string.cikis_icin_tikla_news), Toast.LENGTH_SHORT)
				.show();
		// Handler built on the UI thread, so the runnable is posted to the main looper.
		new Handler()
				.postDelayed(
						new HideLoadingRunnable(this),
						2000
				);

		// With no navigation view the drawer is treated as closed and gets opened.
		View drawerView = navigationView;
		boolean isNavigationOpen = false;

		if (drawerView != null) {
			isNavigationOpen = drawerLayout.isDrawerOpen(drawerView);
		}
		if (isNavigationOpen) {
			drawerLayout.close();
		} else {
			drawerLayout.open();
		}
	}

	/**
	 * Static nested class, so the listener holds no reference to the activity; it only closes the
	 * dialog it was clicked in.
	 */
	static final class DialogOkListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Opens a list entry: reveals the movable button if hidden, records the entry as currentSite
	 * and its id as selectedId, and closes the drawer. Without a connected network it shows a
	 * toast and an alert and loads nothing; otherwise it derives currentHost from the url and
	 * hands the url to webHandler, which loads it.
	 */
	public final void openItem(ListItem clickedItem) {
		if (movableFab.getVisibility() != View.VISIBLE) {
			movableFab.setVisibility(View.VISIBLE);
			movableFab.setAlpha(1f);
			// Fades the button in; the fade's end listener was attached in onCreate.
			movableFab.startAnimation(fadeAnim);
		}
		currentSite = clickedItem;
		int itemId = clickedItem.id;
		// Only ever moves from false to true, on the first opened entry.
		if (!selectionMade) {
			selectionMade = Boolean.TRUE;
		}

		drawerLayout.close();
		selectedId = itemId;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which is treated the
		// same as not connected.
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected() || !activeNetwork.isAvailable()) {
			Toast.makeText(this.activityRef, "No Internet connection!", Toast.LENGTH_LONG).show();

			// Failures while building or showing the alert are swallowed; the toast above has
			// already been shown.
			try {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Info");
				alertDialog.setMessage("Internet is not available, Please enable your connection.");
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setButton("OK", new DialogOkListener());
				alertDialog.show();
			} catch (Exception ignored) {
			}
		} else {
			String hostName = "";

			// A url that does not parse, e.g. one with no scheme, throws here and leaves
			// currentHost as "".
			try {
				URL url = new URL(clickedItem.url);
				hostName = url.getHost();
			} catch (Exception ignored) {
			}
			currentHost = hostName;
			warningText.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// Any page still loading is stopped before the new load is queued.
			webView.stopLoading();
			String pageUrl = clickedItem.url;
			Message msg = new Message();
			Bundle msgData = new Bundle();
			msgData.putString("result", pageUrl);
			msg.setData(msgData);
			// Posted instead of loaded directly so that webHandler applies its settings first; the
			// message runs on the UI thread after this method returns.
			webHandler.sendMessage(msg);
			adViewLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the given link to the configured server as a form body "link=<link>" over a POST and
	 * reads the reply to its end, throwing it away. Every failure is swallowed, so the caller gets
	 * no result either way. Does network I/O, so it must run off the UI thread, where Android
	 * would otherwise throw NetworkOnMainThreadException.
	 */
	public final class PostLinkRunnable implements Runnable {
		public final String link;

		public PostLinkRunnable(String link) {
			this.link = link;
		}

		@Override
		public final void run() {
			String data = "link=".concat(link);
			String url = httpScheme + "://www." + domainName + ".com/" + FavoritesStore.decodeBase64("");
			try {
				URLConnection conn = new URL(url).openConnection();
				// With doOutput set, an HTTP connection switches to POST when its output stream is
				// written.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(data);
				wr.flush();
				wr.close();
				// The response is drained line by line so that the request completes before the
				// method returns.
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while (rd.readLine() != null) {
				}
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		setContentView(R.layout.activity_main_b);

		// INITIALIZE STATIC DATA
		AppConfig.context = getApplicationContext();
		Prefs.init(getApplicationContext());
		Context appContext = AppConfig.context;
		// Reading the set loads its class before the preload task starts
		HashSet preloaded = PreloadData.entries;
		// Starts the preload task with the application context right after the PreloadData class
		// is loaded.
		new PreloadTask(appContext).execute(new Void[0]);
		activityRef = this;

		rootRef = FirebaseStorage.getInstance().getReference();
		// A stored value takes priority; only a missing key falls back to AppConfig.server and is
		// written back.
		httpScheme = Prefs.preferences.getString("HTTP", null);
		if (httpScheme == null) {
			httpScheme = AppConfig.server.scheme;
			Prefs.putString("HTTP", httpScheme);
		}

		domainName = Prefs.preferences.getString("DOMAIN", null);
		if (domainName == null) {
			domainName = AppConfig.server.host;
			Prefs.putString("DOMAIN", domainName);
		}
		webView = findViewById(R.id.webView);

		progressBar = findViewById(R.id.pB1);
		progressBar.setVisibility(View.GONE);

		packageName = this.getPackageName();

		// Stored only when the key is missing or empty, so the first recorded package name is
		// kept.
		if (Prefs.preferences.getString("packagename", "").length() == 0) {
			Prefs.putString("packagename", packageName);
		}
		try {
			getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		drawerLayout = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.nav_view);

		customListLayout = navigationView.findViewById(R.id.customlistview);

		Button closeButton = navigationView.findViewById(R.id.close);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final Button priceBtn = navigationView.findViewById(R.id.myheader).findViewById(R.id.showPrice);
		priceBtn.setTransformationMethod(null);
		priceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the table only when it has rows and is hidden, and hides settings so only
				// one panel is open; in every other case the table is hidden, e.g. an empty table
				// just stays GONE.
				if (tableLayout.getChildCount() > 0 && tableLayout.getVisibility() == View.GONE) {
					tableLayout.setVisibility(View.VISIBLE);
					settingsLayout.setVisibility(View.GONE);
					return;
				}
				tableLayout.setVisibility(View.GONE);
			}
		});
		priceBtn.setText(FavoritesStore.decodeBase64(""));
		tableLayout = navigationView.findViewById(R.id.myheader).findViewById(R.id.table);

		webView.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Android 10; Mobile; rv:68.0) "
						+ "Gecko/68.0 Firefox/68.0"
		);
		// resumeTimers is process-wide and resumes timers for all WebViews, not only this one.
		webView.resumeTimers();

		// KEEP THE SCREEN ON
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Stores and remembers previous inputs in textboxes
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setSaveFormData(true);

		// Enables JS for the current Web View
		webView.getSettings().setJavaScriptEnabled(true);

		// Disables scripts to open popups
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.getSettings()
				.setMediaPlaybackRequiresUserGesture(true);
		progressBar.setVisibility(View.GONE);

		webView.setWebViewClient(new BlockingWebViewClient(this));

		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.setWebChromeClient(new CustomWebChromeClient(this));

		webView.getSettings().setLoadsImagesAutomatically(true);

		webView.getSettings()
				.setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

		String promptActionTitle = FavoritesStore.decodeBase64("");
		String reportKey = AppConfig.server.reportKey;
		// The sender runs on its own thread and is given dataHandler, so whatever it posts there
		// is handled on the UI thread by the switch in the constructor.
		ReportSender sender = new ReportSender();
		// The local handler is the same object as dataHandler and is reused for the storage
		// metadata listener below.
		Handler handler = sender.handler = this.dataHandler;
		new Thread(sender.new SendReportRunnable(reportKey, promptActionTitle)).start();

		// adViewLayout and bannerContainer both refer to the view with id adView.
		adViewLayout = findViewById(R.id.adView);

		warningText = findViewById(R.id.uyari);

		movableFab = findViewById(R.id.fab);
		fab1 = findViewById(R.id.fab_1);
		fab3 = findViewById(R.id.fab_3);
		fab4 = findViewById(R.id.fab_4);
		fab7 = findViewById(R.id.fab_7);
		fab8 = findViewById(R.id.fab_8);

		// Each show and hide animation is loaded once here and reused on every menu toggle.
		fab1ShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab1_show);
		fab1HideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab1_hide);
		fab3ShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab3_show);
		fab3HideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab3_hide);
		fab4ShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab4_show);
		fab4HideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab4_hide);
		fab7ShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab7_show);
		fab7HideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab7_hide);
		fab8ShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab8_show);
		fab8HideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab8_hide);

		fadeAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab_alpha);

		fadeAnim.setAnimationListener(new AnimationEndListener(this));

		// Each button listener receives the activity and works through its public fields.
		movableFab.setOnClickListener(new FabToggleListener(this));
		fab1.setOnClickListener(new BackClickListener(this));
		fab3.setOnClickListener(new ForwardClickListener(this));
		fab4.setOnClickListener(new ReloadClickListener(this));
		fab7.setOnClickListener(new StopClickListener(this));
		fab8.setOnClickListener(new PageNavigationClickListener(this));

		settingsLayout = findViewById(R.id.settings);
		final Button settingsBtn = navigationView.findViewById(R.id.myheader).findViewById(R.id.button_settings);
		settingsBtn.setTransformationMethod(null);
		settingsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the price button: opening settings hides the price table so the two
				// panels never show together.
				if (settingsLayout.getVisibility() == View.GONE) {
					settingsLayout.setVisibility(View.VISIBLE);
					tableLayout.setVisibility(View.GONE);
				} else {
					settingsLayout.setVisibility(View.GONE);
				}
			}
		});

		//This will add our banner if it's not added already
		bannerContainer = findViewById(R.id.adView);

		// A banner is added only if ads are not forced off, ads are enabled, the container exists
		// and holds no child yet, so the banner is never added twice.
		if (!Prefs.getBoolean("FORCEADSREMOVAL", false)
				&& Prefs.getBoolean("ENABLEADS", true)
				&& bannerContainer != null
				&& bannerContainer.getChildCount() <= 0) {

			if (Prefs.getBoolean("ADMOB", true)) {
				if (bannerContainer.getChildCount() <= 0) {

					// Network is picked by ADMOB_TYPE, defaulting to "admob"; any other value adds
					// no banner.
					String adsType = Prefs.preferences.getString("ADMOB_TYPE", "admob");

					switch (adsType) {
						case "smaato":
							smaatoBanner = new BannerView(activityRef);
							smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);

							smaatoBanner.setEventListener(new EmptyBannerListener());

							bannerContainer.addView(smaatoBanner);
							break;
						case "admob":
							adMobView = new AdView(activityRef);
							adMobView.setAdUnitId(getString(R.string.banner_ad_unit_id));

							AdRequest adRequest = new AdRequest.Builder().build();

							DisplayMetrics outMetrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());

							// Width in dp for the adaptive banner, e.g. 1080 px at density 2.75
							// gives (int)392.7 = 392.
							int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

							AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this, adWidth);

							adMobView.setAdSize(adSize);
							// The view is attached to the container before its ad request is sent.
							bannerContainer.addView(adMobView);
							adMobView.loadAd(adRequest);
							adMobView.setAdListener(new AdLoadedListener(this, 0));
							break;
						default:
							break;
					}
				}
			} else {
				// Both banner fields are only assigned in the branch above, so here each is
				// checked for null before being hidden and destroyed.
				if (adMobView != null) {
					adMobView.setVisibility(View.GONE);
					adMobView.destroy();
				}
				if (smaatoBanner != null) {
					smaatoBanner.setVisibility(View.GONE);
					smaatoBanner.destroy();
				}
			}
		}

		TextFormatter.joinText(getString(R.string.support), ":\n",
				AppConfig.server.mailAddress, warningText);

		// WARNING TEXT ONCLICK LISTENER
		warningText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a mail chooser addressed to AppConfig.server.mailAddress with a fixed
				// subject and body from resources.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] {AppConfig.server.mailAddress});
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ihaverequest));
				i.putExtra(Intent.EXTRA_TEXT, getString(R.string.pleaseadd));
				activityRef.startActivity(Intent.createChooser(i, getString(R.string.sendsupportmail)));
			}
		});

		// The drawer starts open so that the first step is picking an entry.
		drawerLayout.open();

		popupToggle = findViewById(R.id.enablepopup);
		popupToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box clears any stored override for the current site's url; this
				// reads currentSite, which openItem sets.
				if (isChecked && popupOverrides.get(currentSite.url) != null) {
					popupOverrides.remove(currentSite.url);
				}
			}
		});

		listView = navigationView.findViewById(R.id.list);
		favoritesList = navigationView.findViewById(R.id.favlist);

		customListLayout = navigationView.findViewById(R.id.customlistview);
		customList = navigationView.findViewById(R.id.customlist);

		final Button faucetAdd = navigationView.findViewById(R.id.faucetadd);
		faucetAdd.setTransformationMethod(null);

		// Built-in list shown, favorites hidden, matching tab position 0 set on the radio group
		// below.
		listView.setVisibility(View.VISIBLE);

		favoritesList.setVisibility(View.GONE);
		// Lists are built only when the sites file parses; otherwise a later code 2 message to
		// dataHandler can build them.
		FavoritesStore.loadSitesFromFile();
		if (AppConfig.sites != null) {
			loadLists();
		}

		if (rootRef != null) {
			this.fileRef = rootRef.child(FavoritesStore.decodeBase64(""));
			encryptedFile = new File(AppConfig.context.getFilesDir() + "/B.enc");
			// Reads the remote file's metadata; success goes to StorageUpdateListener with
			// dataHandler, failure to a listener that ignores it.
			this.fileRef.getMetadata().addOnSuccessListener(new StorageUpdateListener(this, handler))
					.addOnFailureListener(new SilentFailureListener());
		}
		radioGroup1 = findViewById(R.id.mp_radioGroup1);

		radioGroup1.setPosition(0);
		radioGroup1.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
			@Override
			public void onClickedButton(RadioRealButton button, int position) {
				// Show the list that belongs to the chosen tab
				listView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
				favoritesList.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
				customListLayout.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
			}
		});
		faucetAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds and shows the add-link dialog each time the button is tapped.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityRef);

				dialogBuilder.setTitle(FavoritesStore.decodeBase64(""));

				LayoutInflater inflater = (LayoutInflater) activityRef.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				final View dialogView = inflater.inflate(R.layout.add_link, null);

				dialogBuilder.setView(dialogView);

				TextView name_text = dialogView.findViewById(R.id.textViewName);
				name_text.setText(FavoritesStore.decodeBase64(""));

				// The three edit-text fields are reassigned on every open, so the listeners given
				// this activity always reach the fields of the dialog currently showing.
				nameEditText = dialogView.findViewById(R.id.nameEditTxt);
				nameEditText.setHint(FavoritesStore.decodeBase64(""));

				TextView link_text = dialogView.findViewById(R.id.textViewLink);
				link_text.setText(FavoritesStore.decodeBase64(""));

				linkEditText = dialogView.findViewById(R.id.linkEditTxt);

				TextView type_text = dialogView.findViewById(R.id.typeViewLink);
				type_text.setText(FavoritesStore.decodeBase64(""));

				typeEditText = dialogView.findViewById(R.id.typeEditTxt);
				typeEditText.setHint(FavoritesStore.decodeBase64(""));

				nameEditText.setText("");
				linkEditText.setText("");
				typeEditText.setText("");

				Button ekleButton = dialogView.findViewById(R.id.ekleButton);

				ekleButton.setOnClickListener(new AddUrlClickListener(
						BActivity.this)
				);
				// One watcher per field, each holding the add button.
				nameEditText.addTextChangedListener(new ButtonTextWatcher(
						BActivity.this,
						ekleButton
				));
				linkEditText.addTextChangedListener(new ButtonTextWatcher(
						BActivity.this,
						ekleButton
				));
				typeEditText.addTextChangedListener(new ButtonTextWatcher(
						BActivity.this,
						ekleButton
				));

				Button iptalButton = dialogView.findViewById(R.id.iptalButton);
				iptalButton.setOnClickListener(new CancelClickListener(BActivity.this));

				// show() both displays and returns the dialog; it is kept in addLinkDialog so
				// other classes holding the activity can reach it.
				addLinkDialog = dialogBuilder.show();

				WindowManager.LayoutParams lp = addLinkDialog.getWindow().getAttributes();
				// No dimming behind the dialog, with the blur flag added next.
				lp.dimAmount = 0.0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
				addLinkDialog.getWindow().setAttributes(lp);
				addLinkDialog.getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

				// Attributes are re-read from the live window after the flag change, then widened
				// and heightened to fill the screen and applied again.
				lp.copyFrom(addLinkDialog.getWindow().getAttributes());
				//This makes the dialog take up the full width
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				addLinkDialog.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Builds the three drawer adapters and binds them. Built-in entries come from AppConfig.sites
	 * and are marked as favorite by id; stored favorites are refreshed from the current sites, the
	 * ones whose id vanished are dropped, and the result is saved and read back; custom entries
	 * come from the JSON file "customsB". Filter flags are loaded from Prefs, the built-in list is
	 * filtered with the same category-code rule as saveToggle, every switch is synced and given
	 * its listener, and each list routes clicks to openItem. Must run on the UI thread after
	 * onCreate has found the views.
	 */
	public final void loadLists() {
		// Arrays.asList is backed by AppConfig.sites, so favorite marks and the null defaults set
		// below change those same objects; the list is also fixed-size, which is why filtering
		// builds new lists instead of removing from it.
		List<ListItem> builtinList = Arrays.asList(AppConfig.sites);
		final BuiltinItemAdapter builtinListAdapter = new BuiltinItemAdapter(
				this.activityRef,
				R.layout.rowitemb,
				builtinList
		);
		builtinListAdapter.flagValues = new HashMap<>();
		builtinListAdapter.expandedStates = new HashMap<>();
		builtinListAdapter.items = builtinList;
		builtinListAdapter.filteredItems = builtinList;
		builtinListAdapter.activity = this.activityRef;
		builtinListAdapter.storageRef = FirebaseStorage.getInstance()
				.getReference();
		builtinListAdapter.favorites = FavoritesStore.loadFavorites();

		// Nested scan by id, favorites count times sites count comparisons; the inner loop stops
		// at the first match.
		for (ListItem item : builtinList) {
			for (int j = 0; j < builtinListAdapter.favorites.size(); j++) {
				if (item.id == builtinListAdapter.favorites.get(j).id) {
					item.favorite = Boolean.TRUE;
					break;
				}
			}
		}
		ArrayList<ListItem> updatedItems = new ArrayList<>();
		updatedItems.addAll(Arrays.asList(AppConfig.sites));
		LinkedList<ListItem> favorites = FavoritesStore.loadFavorites();
		ArrayList<Integer> favIdsNotPresent = new ArrayList<>();

		// Refresh stored favorites from the current list and collect the ones that vanished
		for (ListItem favItem : favorites) {
			Boolean idFound = Boolean.FALSE;
			for (int i = 0; i < updatedItems.size(); i++) {
				ListItem updatedItem = updatedItems.get(i);
				if (favItem.id == updatedItems.get(i).id) {
					idFound = Boolean.TRUE;
					// Copies the current entry's fields onto the stored favorite by id, so saved
					// favorites follow changes in the site list.
					favItem.timeout = updatedItem.timeout;
					favItem.openMode = updatedItem.openMode;
					favItem.language = updatedItem.language;
					favItem.region = updatedItem.region;
					favItem.desc = updatedItem.desc;
					favItem.name = updatedItem.name;
					favItem.url = updatedItem.url;
					favItem.amount = updatedItem.amount;
					favItem.name = updatedItem.name;
					favItem.rank = updatedItem.rank;
					break;
				}
			}
			if (!idFound) {
				favIdsNotPresent.add(Integer.valueOf(favItem.id));
			}
		}

		// Removal happens in a second pass because removing from favorites inside the for-each
		// above would throw ConcurrentModificationException.
		for (Integer id : favIdsNotPresent) {
			for (int i = 0; i < favorites.size(); i++) {
				if (favorites.get(i).id == id.intValue()) {
					favorites.remove(i);
					break;
				}
			}
		}
		// Saved then loaded again, so the adapter is given the list as it was persisted.
		FavoritesStore.saveFavorites(favorites);
		LinkedList<ListItem> storedFavorites = FavoritesStore.loadFavorites();
		final QuakeListAdapter favoritesAdapter = new QuakeListAdapter(this.activityRef, R.layout.rowitem,
				storedFavorites);

		favoritesAdapter.filterStates = new HashMap<>();
		favoritesAdapter.expandedStates = new HashMap<>();
		// Both fields share one list until saveToggle gives visibleItems a new one.
		favoritesAdapter.visibleItems = storedFavorites;
		favoritesAdapter.allItems = storedFavorites;
		favoritesAdapter.activity = this.activityRef;
		favoritesAdapter.storageRef = FirebaseStorage.getInstance()
				.getReference();

		Gson jsonMapper = new Gson();
		File customFile = new File(AppConfig.context.getFilesDir() + "/customsB");
		LinkedList<ListItem> storedCustoms;
		// A missing or unreadable file lands in the catch and gives an empty list.
		try {
			FileReader fileReader = new FileReader(customFile);
			BufferedReader reader = new BufferedReader(fileReader);
			StringBuilder stringBuilder = new StringBuilder();

			String line = reader.readLine();
			while (line != null) {
				stringBuilder.append(line).append("\n");
				line = reader.readLine();
			}
			reader.close();
			String response = stringBuilder.toString();
			// The Type from LinkedListTypeToken is what tells Gson which element type to build the
			// list from.
			Type listType = new LinkedListTypeToken().getType();
			storedCustoms = jsonMapper.fromJson(response, listType);
		} catch (Exception e) {
			storedCustoms = new LinkedList<>();
		}
		// Gson returns null for an empty file, which is replaced with an empty list here.
		if (storedCustoms == null) {
			storedCustoms = new LinkedList<>();
		}

		final CustomItemAdapter customListAdapter = new CustomItemAdapter(this.activityRef,
				R.layout.rowitemcustom,
				storedCustoms);
		new HashMap<>();
		customListAdapter.expandedStates = new HashMap<>();
		customListAdapter.items = storedCustoms;
		customListAdapter.activity = this.activityRef;
		customListAdapter.storageRef = FirebaseStorage.getInstance()
				.getReference();

		/*GENERAL*/
		builtinListAdapter.setFlag("in", Prefs.getBoolean("in", true));
		builtinListAdapter.setFlag("bt", Prefs.getBoolean("bt", true));
		builtinListAdapter.setFlag("do", Prefs.getBoolean("do", true));
		builtinListAdapter.setFlag("lt", Prefs.getBoolean("lt", true));
		builtinListAdapter.setFlag("et", Prefs.getBoolean("et", true));
		builtinListAdapter.setFlag("us", Prefs.getBoolean("us", true));
		builtinListAdapter.setFlag("dg", Prefs.getBoolean("dg", true));
		builtinListAdapter.setFlag("xe", Prefs.getBoolean("xe", true));
		builtinListAdapter.setFlag("xr", Prefs.getBoolean("xr", true));

		/*SYSTEM*/
		builtinListAdapter.setFlag("ad", Prefs.getBoolean("ad", true));
		builtinListAdapter.setFlag("bc", Prefs.getBoolean("bc", true));
		builtinListAdapter.setFlag("da", Prefs.getBoolean("da", true));
		// From here each flag is read once and set on both adapters, so the two lists agree on the
		// same code.
		Boolean bnEnabled = Prefs.getBoolean("bn", true);
		builtinListAdapter.setFlag("bn", bnEnabled);
		favoritesAdapter.setFilter("bn", bnEnabled);
		Boolean dcEnabled = Prefs.getBoolean("dc", true);
		builtinListAdapter.setFlag("dc", dcEnabled);
		favoritesAdapter.setFilter("dc", dcEnabled);
		Boolean trEnabled = Prefs.getBoolean("tr", true);
		builtinListAdapter.setFlag("tr", trEnabled);
		favoritesAdapter.setFilter("tr", trEnabled);
		Boolean liEnabled = Prefs.getBoolean("li", true);
		builtinListAdapter.setFlag("li", liEnabled);
		favoritesAdapter.setFilter("li", liEnabled);
		Boolean neEnabled = Prefs.getBoolean("ne", true);
		builtinListAdapter.setFlag("ne", neEnabled);
		favoritesAdapter.setFilter("ne", neEnabled);
		Boolean zeEnabled = Prefs.getBoolean("ze", true);
		builtinListAdapter.setFlag("ze", zeEnabled);
		favoritesAdapter.setFilter("ze", zeEnabled);
		/*END SYSTEM*/

		HashMap<String, Boolean> flags = builtinListAdapter.flagValues;

		List<ListItem> originalItems = builtinListAdapter.filteredItems;

		// Same rebuild as saveToggle, with a new list for the same reason, plus defaults for
		// missing fields.
		builtinListAdapter.items = new ArrayList<ListItem>();

		for (int i = 0; i < originalItems.size(); i++) {
			// A null category becomes "info", whose code is "in", so such entries follow the "in"
			// flag.
			if (originalItems.get(i).category == null) {
				originalItems.get(i).category = "info";
			}
			// Null text fields become "" so later reads of them see a string.
			if (originalItems.get(i).timeout == null) {
				originalItems.get(i).timeout = "";
			}
			if (originalItems.get(i).desc == null) {
				originalItems.get(i).desc = "";
			}
			if (originalItems.get(i).amount == null) {
				originalItems.get(i).amount = "";
			}

			// Code rule: "usdc…" gives "dc", else the first two lower-case characters, e.g. "Tron"
			// gives "tr".
			String sourceCode = "dc";

			if (!originalItems.get(i).category.toLowerCase(Locale.ROOT).startsWith("usdc")) {
				sourceCode = originalItems.get(i).category.toLowerCase(Locale.ROOT).substring(0, Math.min(2, originalItems.get(i).category.length()));
			}

			// An empty category is excluded from the list and its visible value is left untouched.
			if (originalItems.get(i).category.length() > 0) {
				boolean isVisible = (flags.get(sourceCode) == null) || flags.get(sourceCode);
				originalItems.get(i).visible = isVisible;
				if (isVisible) {
					builtinListAdapter.items.add(originalItems.get(i));
				}
			}
		}

		final SwitchCompat inSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.info);
		// Checked state is set before this call's listener is attached, so syncing the switch from
		// Prefs does not fire the new listener.
		inSwitch.setChecked(Prefs.getBoolean("in", true));
		inSwitch.setOnCheckedChangeListener(new InToggleListener(this));

		final SwitchCompat btSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.bt);
		btSwitch.setText(FavoritesStore.decodeBase64(""));
		btSwitch.setChecked(Prefs.getBoolean("bt", true));
		btSwitch.setOnCheckedChangeListener(new BtToggleListener(this));

		final SwitchCompat doSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.dog);
		doSwitch.setText(FavoritesStore.decodeBase64(""));
		doSwitch.setChecked(Prefs.getBoolean("do", true));
		doSwitch.setOnCheckedChangeListener(new DoToggleListener(this));

		final SwitchCompat ltSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.lt);
		ltSwitch.setText(FavoritesStore.decodeBase64(""));
		ltSwitch.setChecked(Prefs.getBoolean("lt", true));
		ltSwitch.setOnCheckedChangeListener(new LtToggleListener(this));

		final SwitchCompat etSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.et);
		etSwitch.setText(FavoritesStore.decodeBase64(""));
		etSwitch.setChecked(Prefs.getBoolean("et", true));
		etSwitch.setOnCheckedChangeListener(new EtToggleListener(this));

		final SwitchCompat usSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.us);
		usSwitch.setText(FavoritesStore.decodeBase64(""));
		usSwitch.setChecked(Prefs.getBoolean("us", true));
		usSwitch.setOnCheckedChangeListener(new UsToggleListener(this));

		final SwitchCompat dgSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.dg);
		dgSwitch.setText(FavoritesStore.decodeBase64(""));
		dgSwitch.setChecked(Prefs.getBoolean("dg", true));
		dgSwitch.setOnCheckedChangeListener(new DgToggleListener(this));

		final SwitchCompat xeSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.xe);
		xeSwitch.setText(FavoritesStore.decodeBase64(""));
		xeSwitch.setChecked(Prefs.getBoolean("xe", true));
		xeSwitch.setOnCheckedChangeListener(new XeToggleListener(this));

		final SwitchCompat xrSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.xr);
		xrSwitch.setText(FavoritesStore.decodeBase64(""));
		xrSwitch.setChecked(Prefs.getBoolean("xr", true));
		xrSwitch.setOnCheckedChangeListener(new XrToggleListener(this));

		final SwitchCompat adSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.ad);
		adSwitch.setText(FavoritesStore.decodeBase64(""));
		adSwitch.setChecked(Prefs.getBoolean("ad", true));
		adSwitch.setOnCheckedChangeListener(new AdSettingListener(this));

		final SwitchCompat daSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.da);
		daSwitch.setText(FavoritesStore.decodeBase64(""));
		daSwitch.setChecked(Prefs.getBoolean("da", true));
		daSwitch.setOnCheckedChangeListener(new DaSettingListener(this));

		final SwitchCompat bcSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.bc);
		bcSwitch.setText(FavoritesStore.decodeBase64(""));
		bcSwitch.setChecked(Prefs.getBoolean("bc", true));
		bcSwitch.setOnCheckedChangeListener(new BcToggleListener(this));

		final SwitchCompat bnSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.bn);
		bnSwitch.setText(FavoritesStore.decodeBase64(""));
		bnSwitch.setChecked(Prefs.getBoolean("bn", true));
		bnSwitch.setOnCheckedChangeListener(new BnToggleListener(this));

		final SwitchCompat trSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.tr);
		trSwitch.setText(FavoritesStore.decodeBase64(""));
		trSwitch.setChecked(Prefs.getBoolean("tr", true));
		trSwitch.setOnCheckedChangeListener(new TrToggleListener(this));

		final SwitchCompat dcSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.dc);
		dcSwitch.setText(FavoritesStore.decodeBase64(""));
		dcSwitch.setChecked(Prefs.getBoolean("dc", true));
		dcSwitch.setOnCheckedChangeListener(new DcToggleListener(this));

		final SwitchCompat liSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.li);
		liSwitch.setText(FavoritesStore.decodeBase64(""));
		liSwitch.setChecked(Prefs.getBoolean("li", true));
		liSwitch.setOnCheckedChangeListener(new LiToggleListener(this));

		final SwitchCompat neSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.ne);
		neSwitch.setText(FavoritesStore.decodeBase64(""));
		neSwitch.setChecked(Prefs.getBoolean("ne", true));
		neSwitch.setOnCheckedChangeListener(new NeToggleListener(this));

		final SwitchCompat zeSwitch = navigationView.findViewById(R.id.myheader)
				.findViewById(R.id.ze);
		zeSwitch.setText(FavoritesStore.decodeBase64(""));
		zeSwitch.setChecked(Prefs.getBoolean("ze", true));
		zeSwitch.setOnCheckedChangeListener(new ZeToggleListener(this));

		// Adapters are attached only after filtering, so the first draw already shows the filtered
		// rows.
		listView.setAdapter(builtinListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// All three lists hand the clicked entry to openItem the same way.
				ListItem o = (ListItem) parent.getItemAtPosition(position);
				openItem(o);
			}
		});
		favoritesList.setAdapter(favoritesAdapter);
		favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListItem o = (ListItem) parent.getItemAtPosition(position);
				openItem(o);
			}
		});
		customList.setAdapter(customListAdapter);
		customList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListItem o = (ListItem) parent.getItemAtPosition(position);
				openItem(o);
			}
		});
		// Requests a redraw of the drawer after all adapters and switches are updated.
		navigationView.invalidate();
	}

	@Override
	public final void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (webHandler != null) {
			try {
				// A null token removes all queued messages and callbacks of this handler.
				webHandler.removeCallbacksAndMessages(null);
				webHandler.getLooper().quit();
			} catch (Exception ignored) {
			}
		}
		if (dataHandler != null) {
			try {
				dataHandler.removeCallbacksAndMessages(null);
				dataHandler.getLooper().quit();
			} catch (Exception ignored) {
			}
		}

		if (adMobView != null) {
			adMobView.destroy();
		}

		if (smaatoBanner != null) {
			smaatoBanner.destroy();
		}

		super.onDestroy();
	}

	@Override
	public final void onPause() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (webView != null) {
			webView.stopLoading();
			webView.onPause();
		}

		if (adMobView != null) {
			adMobView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (webView != null) {
			webView.onResume();
		}

		if (adMobView != null) {
			adMobView.resume();
		}

		super.onResume();
	}
}
