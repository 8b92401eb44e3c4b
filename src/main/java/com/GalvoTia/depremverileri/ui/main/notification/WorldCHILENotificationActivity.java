/*
 * Lets the user pick a location, a region within it and a magnitude from three chip groups, and
 * keeps one earthquake notification subscription for the Chile channel. The active key lives in
 * Prefs under channelKey; onCreate splits it on underscores to pre-check the matching chips. The
 * save and unsubscribe buttons send either a new key or "CLEARED" through ChileQuakeUploader, and
 * the reply reaches saveHandler. saveHandler stores the key, moves the Firebase topic subscription
 * and refreshes the status views, then calls checkMembership. That reply reaches statusHandler,
 * which shows the server status or wipes the subscription. The restoring and silentSelection flags
 * keep chips that code checks from firing toasts or region resets.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DisplayUtils;

import com.GalvoTia.defaults.phpcallers.ChileQuakeUploader;
import com.GalvoTia.defaults.phpcallers.MembershipCheck;
import com.GalvoTia.depremverileri.ChipExtended;
import com.GalvoTia.depremverileri.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import base.BaseActivity;

import catalog.LocationCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import config.AppConfig;
import config.Prefs;

import com.google.android.gms.ads.rewarded.RewardItem;

import util.RegionChoices;
import util.ViewUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import app.listeners2.IgnoredVoidTaskListenerS;
import app.listeners2.ChileTaskListener;
import app.listeners2.ChileChipCheckListener;
import app.listeners2.SilentBannerListenerD;

/**
 * Serves as the reward listener for rewarded ads; a reward only produces a thank-you toast.
 */
public class WorldCHILENotificationActivity extends BaseActivity implements OnUserEarnedRewardListener
{

	public LocationCatalog locations;
	public ChipGroup chipGroupDerece;
	public ChipGroup chipGroupYer;
	public ChipGroup chipGroupRegion;
	public TextView subscriptionText;
	public TextView currentSubscriptionText;
	public TextView errorInfoText;
	public TextView errorInfo2Text;
	public HorizontalScrollView regionScroll;
	public HorizontalScrollView yerScroll;

	/**
	 * An empty string means "nothing selected" for each of these three; the save button tests all
	 * three by length.
	 */
	public String selectedCity = "";
	public String selectedRegion = "";
	/**
	 * Holds the degree chip's text with its trailing "+", so it can be compared directly with chip
	 * labels; the "+" is removed only when the server key is built.
	 */
	public String selectedDegree = "";
	public Button unsubscribeAllButton;
	public BannerView smaatoBannerView;
	public AdView adView;
	/**
	 * While true, degree check changes make no toast; it is set around every loop in which code,
	 * not the user, checks or unchecks chips.
	 */
	public Boolean silentSelection = true;
	public String userId = "";
	/**
	 * True only during onCreate's restoration, so the city listener neither toasts nor clears the
	 * region and rebuilds the region chips.
	 */
	public Boolean restoring = false;
	/**
	 * Prefs key for the stored subscription string; the same string is used as the Firebase topic
	 * name.
	 */
	public final String channelKey = "HABERKANALI_CHILE";

	public WorldCHILENotificationActivity context;
	public KProgressHUD progressHud;

	public TextView sendErrorText;
	public LinearLayout serverStatusLayout;
	public LinearLayout adContainer;

	/**
	 * Remembered during restoration so the delayed runnable can scroll both rows to the saved
	 * chips.
	 */
	public ChipExtended selectedYerChip = null;
	public ChipExtended selectedRegionChip = null;


	public static final int DEFAULT_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.fragment_bildirim_chile);
		ViewUtils.prepareActivity(this);
		ViewUtils.prepareActivity(this);
		restoring = true;
		Prefs.init(getApplicationContext());

		// The UID is generated once and persisted, and every membership check and upload
		// identifies the user by it.
		if (Prefs.preferences.getString("UID",null)==null)
		{
			userId = UUID.randomUUID().toString();
			Prefs.putString("UID",userId);
		}
		else
		{
			userId=Prefs.preferences.getString("UID","");
		}

		String savedSubscription = Prefs.preferences.getString(channelKey, "");
		// Fields 1 to 3 of the underscore-split key are city, region and degree. For example,
		// "WORLD_A_B_5" gives city "A", region "B" and degree "5+"; a key with fewer than four
		// parts would throw here.
		if (savedSubscription.length()!=0)
		{
			String[] vals = savedSubscription.split("_");
			selectedCity = vals[1];
			selectedRegion = vals[2];
			selectedDegree = vals[3]+"+";
		}
		yerScroll = findViewById(R.id.filtreyer);
		regionScroll = findViewById(R.id.filtreregion);
		locations = new LocationCatalog();
		chipGroupRegion = findViewById(R.id.chipgroup_region);
		chipGroupYer = findViewById(R.id.chipgroup_yer);

		//Yer
		for (int i = 0; i < ((ArrayList) locations.locations).size(); i++) {
			// One checkable chip per location; englishText carries the same string as the label,
			// and the listeners and the restore loop match on it.
			ChipExtended mChip = new ChipExtended(chipGroupYer.getContext());
			mChip.setText((CharSequence) ((ArrayList) locations.locations).get(i));
			((ChipExtended)mChip).englishText = (String) ((ArrayList) locations.locations).get(i);
			mChip.setClickable(true);
			mChip.setCheckable(true);
			mChip.keyvalue = i;
			mChip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
			mChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					ChipExtended tempChip = ((ChipExtended)compoundButton);
					if (b) {
						// A check sets the city. Unchecking the selected city clears it and its
						// region.
						selectedCity = tempChip.englishText;

						// During restoration the restore loop rebuilds the regions itself, so only
						// a user's check clears the region and loads the new city's region chips.
						if (!restoring) {
							Toasty.info(context, String.format("%s %s", tempChip.getText(), context.getString(R.string.secildi)), Toasty.LENGTH_SHORT).show();
							selectedRegion = "";
							populateRegionChips(((ChipExtended) tempChip).englishText);

						}
					}
					else if (selectedCity.equals(tempChip.englishText))
					{
						// The equality guard means the uncheck of a chip that is no longer the
						// selected city leaves the newer choice intact, whichever order the events
						// arrive in.
						selectedCity = "";
						selectedRegion = "";
					}
				}
			});
			chipGroupYer.addView(mChip);
		}

		silentSelection = true;
		// Finds the chip for the stored city and checks it (restoring keeps the listener quiet),
		// then builds its regions and checks the stored region, stopping at the first match in
		// each group.
		for (int i = 0; i < chipGroupYer.getChildCount(); i++) {
			Object chip = chipGroupYer.getChildAt(i);
			if (chip instanceof ChipExtended) {
				ChipExtended cip = (ChipExtended) chip;
				if (selectedCity.equals(cip.englishText))
				{
					cip.setChecked(true);
					selectedYerChip = cip;
					populateRegionChips(cip.englishText);
					for (int j = 0; j < chipGroupRegion.getChildCount();j++)
					{
						Object rchip = chipGroupRegion.getChildAt(j);
						if (rchip instanceof ChipExtended){
							ChipExtended rcip = (ChipExtended) rchip;
							if (selectedRegion.equals(rcip.englishText))
							{
								rcip.setChecked(true);
								selectedRegionChip = rcip;
								break;
							}
						}
					}
					break;
				}
			}
		}

		// Derece
		chipGroupDerece = findViewById(R.id.chipgroup_derece);
		chipGroupDerece.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(ChipGroup chipGroup, int i) {
				// The degree is recomputed from scratch on every change; if several chips were
				// checked, the last one in child order wins, and none checked leaves it empty.
				selectedDegree = "";
				for (int j =0; j < chipGroup.getChildCount();j++)
				{
					Object chip = chipGroup.getChildAt(j);
					if (chip instanceof Chip) {
						Chip cip = (Chip) chip;
						if (cip.isChecked()){
							selectedDegree = (String) cip.getText().toString();
						}
					}
				}
				if (selectedDegree.length()>0)
				{
					if (!silentSelection) {
						Toasty.info(context, selectedDegree + " " + context.getString(R.string.secildi), Toasty.LENGTH_SHORT).show();
					}
				}
				else
				{
					if (!silentSelection) {
						Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toasty.LENGTH_SHORT).show();
					}
				}
			}
		});




		for (int i = 0; i < chipGroupDerece.getChildCount(); i++) {
			Object chip = chipGroupDerece.getChildAt(i);
			if (chip instanceof Chip) {
				Chip ten = (Chip) chip;
				// The match includes the "+" that onCreate appended, so "5+" finds the chip
				// labelled "5+".
				if (ten.getText().toString().compareTo(selectedDegree)==0)
				{
					ten.setChecked(true);
				}

			}
		}
		// From here on, degree changes come from the user and show a toast.
		silentSelection = false;

		Button saveButton = findViewById(R.id.kaydet_button);
		saveButton.setOnClickListener(view -> {
			Handler handler = saveHandler;
			String currentten = Prefs.preferences.getString(channelKey,"");

			// A save needs all three selections; the server key strips the "+" from the degree, so
			// "5+" is sent as "5".
			if (selectedCity.length()>0&&selectedDegree.length()>0&&selectedRegion.length()>0) {
					// If the stored key already equals the one that would be sent, nothing
					// happens, with no upload and no toast.
					if (!currentten.equals("WORLD_" + selectedCity+"_"+selectedRegion+"_" + selectedDegree.replace("+","")))
					{
						// The blocking HUD stays up until saveHandler dismisses it when the server
						// replies.
						showProgress();
						String toast = selectedCity + "-" + selectedRegion + "-" + selectedDegree + " " + context.getString(R.string.haber_kayit);
						ChileQuakeUploader uploader = new ChileQuakeUploader(userId, "WORLD_" + selectedCity+"_"+selectedRegion+"_" +selectedDegree.replace("+","") , handler, toast);
						uploader.start8();
					}
				}
			else
			{
				// With everything unselected, the save button acts as a cancel by sending
				// "CLEARED" for an existing subscription.
				if (selectedCity.length()==0&&selectedDegree.length()==0&&selectedRegion.length()==0)
				{
					// The stored key is cleared by saveHandler once the server replies. With nothing
					// stored, there is nothing to cancel, so the user is asked to make a selection.
					if (!currentten.equals("")) {
						showProgress();
						String message = context.getString(com.GalvoTia.depremverileri.R.string.haber_alma_iptal);
						ChileQuakeUploader uploader = new ChileQuakeUploader(userId, "CLEARED", handler, message);
						uploader.start8();
					}
					else
					{
						Prefs.putString(channelKey, "");
						Toasty.warning(context, getString(R.string.lutfen_secim_yap), Toasty.LENGTH_SHORT).show();
					}
				}
				else
				{
					// A partial selection warns about the first missing piece, checked in the
					// order city, region, degree.
					if (selectedCity.length()==0)
					{
						Toasty.warning(context, getString(R.string.warn_lutfen_select_yer), Toasty.LENGTH_SHORT).show();
						return;
					}
					if (selectedRegion.length()==0)
					{
						Toasty.warning(context, getString(R.string.lutfen_bolge), Toasty.LENGTH_SHORT).show();
						return;
					}
					Toasty.warning(context, getString(R.string.warn_lutfen_select_derece), Toasty.LENGTH_SHORT).show();

				}
			}
		});

		unsubscribeAllButton = (Button) findViewById(R.id.tum_uyelikleri_sil_button);
		// Prefs is not touched here: the stored key is cleared by saveHandler only after the
		// server confirms "CLEARED". The chips are still unchecked straight away.
		unsubscribeAllButton.setOnClickListener(view -> {
			String currentten = Prefs.preferences.getString(channelKey,"");
			if (!currentten.equals("")) {
				showProgress();
				String message = context.getString(R.string.haber_alma_iptal);
				ChileQuakeUploader uploader = new ChileQuakeUploader(userId,"CLEARED",saveHandler,message);
				uploader.start8();
			}
			// Unchecking the degree chips runs the degree listener, which resets selectedDegree to
			// empty; the city and region are reset by hand below.
			silentSelection = true;
			for (int i = 0; i < chipGroupYer.getChildCount(); i++) {
				Object chip = chipGroupYer.getChildAt(i);
				if (chip instanceof Chip) {
					Chip cip = (Chip) chip;
					cip.setChecked(false);
				}
			}


			for (int i = 0; i < chipGroupDerece.getChildCount(); i++) {
				Object chip = chipGroupDerece.getChildAt(i);
				if (chip instanceof Chip) {
					Chip cip = (Chip) chip;
					cip.setChecked(false);
				}
			}

			for (int i = 0; i < chipGroupRegion.getChildCount(); i++) {
				Object chip = chipGroupRegion.getChildAt(i);
				if (chip instanceof Chip) {
					Chip cip = (Chip) chip;
					cip.setChecked(false);
				}
			}
			selectedCity = "";
			selectedRegion = "";
			silentSelection = false;

		});


		// A null transformation method shows the button labels exactly as written instead of in
		// the theme's all-caps form.
		saveButton.setTransformationMethod(null);
		unsubscribeAllButton.setTransformationMethod(null);
		currentSubscriptionText = findViewById(R.id.currentsubscription);
		// The raw stored key is shown under a heading, and the unsubscribe button is visible only
		// while a key is stored.
		if (Prefs.preferences.getString(channelKey,"").length()>0)
		{
			currentSubscriptionText.setVisibility(View.VISIBLE);
			String cursub = context.getString(com.GalvoTia.depremverileri.R.string.aktif_deprem_bildirim_uyeligi);
			String mstr = String.format("%s\n%s", cursub, Prefs.preferences.getString(channelKey,""));
			currentSubscriptionText.setText(mstr);
		}
		else
		{
			currentSubscriptionText.setVisibility(View.INVISIBLE);
		}

		if (currentSubscriptionText.getVisibility() == View.VISIBLE) {
			unsubscribeAllButton.setVisibility(View.VISIBLE);
		}
		else
		{
			unsubscribeAllButton.setVisibility(View.GONE);
		}
		// Restoration is over, so later city checks toast and rebuild the region chips.
		restoring = false;


		/* ADS SETUP */
		adContainer = findViewById(R.id.adView);

		TextView title = (TextView) findViewById(R.id.textView);
		String txt = title.getText().toString();
		long usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0);
		boolean useTitle = Prefs.getBoolean("USEGENERICTITLE",true);
		// The plain "chile" suffix is used only after more than five uses and only when
		// USEGENERICTITLE is false; every other case gets "chile_x".
		if (usageCount>5 && (!useTitle)) {
			title.setText(String.format("%s (%s)", txt, getString(R.string.chile)));
		}
		else
		{
			title.setText(String.format("%s (%s)", txt, getString(R.string.chile_x)));
		}

		Button closeButton = findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();

			}
		});

		// Banners load only when the app is not ad-free, ads are not force-removed and ads are
		// enabled; the ADMOB flag then picks between loading and tearing down.
		if (!ViewUtils.isAdFree() &&
				(!Prefs.getBoolean("FORCEADSREMOVAL",false)) &&
				Prefs.getBoolean("ENABLEADS",true)) {
			if (Prefs.getBoolean("ADMOB",true)) {
				// The empty-container check keeps a second banner from being added to a container
				// that already holds one.
				if (adContainer!=null && adContainer.getChildCount() <= 0) {

					// Picks the network by the ADMOB_TYPE string; any value other than "admob" or
					// "smaato" adds no banner.
					String adtype = Prefs.preferences.getString("ADMOB_TYPE", "admob");
					switch (adtype) {
						case "admob":
							adView = new AdView(context);
							adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
							AdRequest.Builder builder = new AdRequest.Builder();

							AdRequest adRequest = builder.build();

							Display display = getWindowManager().getDefaultDisplay();
							DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);

							float widthPixels = outMetrics.widthPixels;
							float density = outMetrics.density;

							// The adaptive banner size takes the width in dp, pixels divided by
							// density; for example, 1080 px at density 3.0 gives 360.
							int adWidth = (int) (widthPixels / density);
							AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
							adView.setAdSize(adSize);
							adContainer.addView(adView);
							adView.loadAd(adRequest);
							adView.setAdListener(new AdListener() {});
							break;
						case "smaato":
							smaatoBannerView = new BannerView(context);
							smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
							smaatoBannerView.setEventListener(new SilentBannerListenerD());


							adContainer.addView(smaatoBannerView);
							break;
					}
				}
			}
			else
			{

				if (adView!=null)
				{
					adView.setVisibility(View.GONE);
					adView.destroy();
				}

				if (smaatoBannerView!=null)
				{
					smaatoBannerView.setVisibility(View.GONE);
					smaatoBannerView.destroy();
				}

			}
		}
		/* /ADS SETUP */


		final Handler handler = new Handler(Looper.getMainLooper());
		// The one-second delay lets the chips lay out so getLeft returns a real position;
		// subtracting the padding places the chip's edge at the start of the scroll row.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (selectedYerChip!=null)
					yerScroll.scrollTo(selectedYerChip.getLeft() - selectedYerChip.getPaddingLeft(), selectedYerChip.getTop());

				if (selectedRegionChip!=null)
					regionScroll.scrollTo(selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft(), selectedRegionChip.getTop());

			}
		}, 1000);
		long usage = Prefs.preferences.getLong("USAGE_COUNT",0);
		long rewardeds = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT",5);
		// A stored interval of 0 is bumped to 1 so the modulo below cannot divide by zero.
		if (rewardeds==0)
		{
			rewardeds++;
		}
		// A rewarded interstitial is shown every Nth use; with the default N of 5, usage counts 0,
		// 5, 10 and so on qualify, provided the ADMOB, REWARDED_INTERSTITIAL and ad-enable flags
		// allow it.
		if (usage%rewardeds==0) {
			if (Prefs.getBoolean("ADMOB", true)) {
				boolean showrewardedad = Prefs.getBoolean("REWARDED_INTERSTITIAL", false);
				if (showrewardedad) {
					if (!ViewUtils.isAdFree() && (!Prefs.getBoolean("FORCEADSREMOVAL",false)) && Prefs.getBoolean("ENABLEADS",true)) {
						ViewUtils.showRewardedInterstitial(this);
					}
				}
			}
		}
		subscriptionText = findViewById(R.id.subscription);
		sendErrorText = findViewById(R.id.server_send_error);
		serverStatusLayout = findViewById(R.id.serverstatuslayout);
		errorInfoText = findViewById(R.id.server_error_info);
		errorInfo2Text = findViewById(R.id.server_error_info2);
		// Shows the allowed error threshold, 10 when SERVER_SUBS_CLEAR is unset; statusHandler
		// later shows the current count against it.
		errorInfoText.setText(String.format("%s:%d", getString(R.string.maksimum_hata_orani), Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10)));
		errorInfo2Text.setText(R.string.bu_rakama_ulasildiginda);
		// Runs last because statusHandler writes to the views looked up just above.
		checkMembership();




	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ViewUtils.handlePermissionResult(requestCode,grantResults,this);
	}

	@Override
	public void onResume() {
		super.onResume();
		context = this;

	}

	/**
	 * Releases whichever banner was created before the activity goes away.
	 */
	@Override
	public void onDestroy() {
		if (adView!=null)
		{
			adView.destroy();
		}
		if (smaatoBannerView!=null)
		{
			smaatoBannerView.destroy();
		}
		super.onDestroy();
	}


	@Override
	public void onUserEarnedReward(@NonNull RewardItem reward) {
		Toasty.success(this, getString(com.GalvoTia.depremverileri.R.string.thanks_for_your_support),Toasty.LENGTH_LONG,true).show();
	}

	/**
	 * Asks the server about this UID's "chile" membership; the result arrives on statusHandler.
	 */
	public void checkMembership()
	{
		Handler handler = statusHandler;
		MembershipCheck check = new MembershipCheck(userId,"chile",handler);
		check.startCheck();
	}

	@SuppressLint("HandlerLeak")
	public final Handler statusHandler = new Handler() {

		@Override

		public void dispatchMessage(@NonNull android.os.Message msg) {

			super.dispatchMessage(msg);

			String response = msg.getData().getString("data");
			String errorcount = msg.getData().getString("send_error");
			if (response.compareTo("ERROR")==0)
			{
				serverStatusLayout.setVisibility(View.GONE);
			}
			else if (response.compareTo("NOT_AVAILABLE")==0)
			{
				serverStatusLayout.setVisibility(View.VISIBLE);
				sendErrorText.setText("");
				subscriptionText.setText(String.format("%s", getString(R.string.not_available_subs)));
				String oldMessage = Prefs.preferences.getString(channelKey,"");
				if (oldMessage.length()>0) {
					FirebaseMessaging.getInstance().unsubscribeFromTopic(oldMessage)
					.addOnCompleteListener(new IgnoredVoidTaskListenerS());
				}
				// The local key is cleared here without a server call, so the status views below
				// end up hidden and the unsubscribe button gone.
				Prefs.putString(channelKey,"");
				if (Prefs.preferences.getString(channelKey,"").length()>0)
				{
					currentSubscriptionText.setVisibility(View.VISIBLE);
					String currentsub = getString(com.GalvoTia.depremverileri.R.string.aktif_deprem_bildirim_uyeligi);
					String cursubstring = String.format("%s\n%s", currentsub, Prefs.preferences.getString(channelKey,""));
					currentSubscriptionText.setText(cursubstring);
					checkMembership();
				}
				else
				{
					currentSubscriptionText.setVisibility(View.INVISIBLE);
				}

				if (currentSubscriptionText.getVisibility() == View.VISIBLE) {
					unsubscribeAllButton.setVisibility(View.VISIBLE);
				}
				else
				{
					unsubscribeAllButton.setVisibility(View.GONE);
				}
				// Unchecking the degree chips also resets selectedDegree through its listener, so
				// all three selections end up empty.
				for (int i = 0; i < chipGroupYer.getChildCount(); i++) {
					Object chip = chipGroupYer.getChildAt(i);
					if (chip instanceof Chip) {
						Chip cip = (Chip) chip;
						cip.setChecked(false);
					}
				}


				for (int i = 0; i < chipGroupDerece.getChildCount(); i++) {
					Object chip = chipGroupDerece.getChildAt(i);
					if (chip instanceof Chip) {
						Chip cip = (Chip) chip;
						cip.setChecked(false);
					}
				}

				for (int i = 0; i < chipGroupRegion.getChildCount(); i++) {
					Object chip = chipGroupRegion.getChildAt(i);
					if (chip instanceof Chip) {
						Chip cip = (Chip) chip;
						cip.setChecked(false);
					}
				}
				selectedCity = "";
				selectedRegion = "";
			}
			else if (response.compareTo("CLEARED")==0)
			{
				serverStatusLayout.setVisibility(View.GONE);
			}
			else
			{
				// Any reply that is not a known keyword is treated as status text for display.
				long allowederrorcount = Prefs.preferences.getLong("SERVER_SUBS_CLEAR",10);
				serverStatusLayout.setVisibility(View.VISIBLE);
				subscriptionText.setTextColor(Color.BLACK);

				subscriptionText.setText(response);
				sendErrorText.setText(getString(R.string.error_rate) + ":" + errorcount + "/" + allowederrorcount);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public final Handler saveHandler = new Handler() {

		@Override

		public void dispatchMessage(@NonNull android.os.Message msg) {
			super.dispatchMessage(msg);

			String response = msg.getData().getString("data");
			String toasty = msg.getData().getString("toasty");
			if (progressHud!=null)
			{
				progressHud.dismiss();
			}
			if (response!=null)
			{
				String oldMessage = Prefs.preferences.getString(channelKey,"");
				if (response.compareTo("ERROR")==0)
				{
					Toasty.error(AppConfig.context, getString(com.GalvoTia.depremverileri.R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toast.LENGTH_LONG).show();
				}
				else
				{
					// On "CLEARED" the key is erased and the old topic unsubscribed. Any other
					// reply is the new key: the old topic is dropped, the reply is stored and the
					// same string is subscribed to as a topic.
					if (response.compareTo("CLEARED")==0)
					{
						Prefs.putString(channelKey,"");
						if (oldMessage.length()>0) {
							FirebaseMessaging.getInstance().unsubscribeFromTopic(oldMessage)
							.addOnCompleteListener(new IgnoredVoidTaskListenerS());
						}
					}
					else
					{
						if (oldMessage.length()>0) {
							FirebaseMessaging.getInstance().unsubscribeFromTopic(oldMessage)
								.addOnCompleteListener(new IgnoredVoidTaskListenerS());
						}
						Prefs.putString(channelKey,response);
						if (response.length()>0) {
							FirebaseMessaging.getInstance().subscribeToTopic(response)
								.addOnCompleteListener(new ChileTaskListener());
						}
					}

					// The toast text is the message this activity handed to ChileQuakeUploader
					// with the request.
					if (toasty!=null) {
						Toasty.info(context, toasty,Toasty.LENGTH_SHORT).show();
					}
					// With a key stored, the status text is refreshed and membership is checked
					// again for the new subscription; without one, the status panel is hidden as
					// well.
					if (Prefs.preferences.getString(channelKey,"").length()>0)
					{
						currentSubscriptionText.setVisibility(View.VISIBLE);
						String currentsub = getString(com.GalvoTia.depremverileri.R.string.aktif_deprem_bildirim_uyeligi);
						String cursubstring = String.format("%s\n%s", currentsub, Prefs.preferences.getString(channelKey,""));
						currentSubscriptionText.setText(cursubstring);
						checkMembership();
					}
					else
					{
						currentSubscriptionText.setVisibility(View.INVISIBLE);
						serverStatusLayout.setVisibility(View.GONE);
					}

					if (currentSubscriptionText.getVisibility() == View.VISIBLE) {
						unsubscribeAllButton.setVisibility(View.VISIBLE);
					}
					else
					{
						unsubscribeAllButton.setVisibility(View.GONE);
					}
				}

			}
		}
	};



	/**
	 * Rebuilds the region chips for one city and drops any previous ones. The key must be a city
	 * present in locations.regionsByLocation.
	 */
	public void populateRegionChips(String key)
	{
		// Old region chips are removed first, so the group only ever shows the regions of one
		// city.
		chipGroupRegion.removeAllViews();
		RegionChoices regions = (RegionChoices) ((HashMap) locations.regionsByLocation).get(key);
		for (int i = 0; i < regions.regions.size(); i++) {
			ChipExtended mChip = new ChipExtended(chipGroupRegion.getContext());
			mChip.setText(regions.regions.get(i));
			((ChipExtended)mChip).englishText = regions.regions.get(i);
			mChip.setClickable(true);
			mChip.setCheckable(true);
			// keyvalue is the region's index within that city's list, matching the index used for
			// location chips.
			mChip.keyvalue = i;
			mChip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
			// Each region chip's check state is handled by ChileChipCheckListener with this activity
			// passed in.
			mChip.setOnCheckedChangeListener(new ChileChipCheckListener(this));
			chipGroupRegion.addView(mChip);
		}
	}

	public void showProgress()
	{
		// The HUD cannot be cancelled, which blocks input until a handler dismisses it; each call
		// replaces the field with a new HUD.
		progressHud =
			KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setCancellable(false)
				.setAnimationSpeed(2)
				.setDimAmount(0.5f)
				.show();
	}
}
