/*
 * Lets the user pick one place, one region of that place and a minimum magnitude, saves that
 * choice to a server and subscribes the device to a Firebase messaging topic for it. onCreate
 * restores the last saved choice from preferences into three chip groups, wires the save and clear
 * buttons, loads a banner and maybe a rewarded interstitial, and then asks the server for
 * membership status. The save and clear paths start a CanadaQuakeUploader whose reply arrives on
 * subscriptionHandler, which swaps topic subscriptions, stores the new value under prefKey and
 * refreshes status through fetchServerStatus, whose reply arrives on serverStatusHandler. The
 * selection strings and the initializing and ignoreMagnitudeToast flags are shared by the chip
 * listeners, both handlers and the buttons.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DisplayUtils;

import com.GalvoTia.defaults.phpcallers.CanadaQuakeUploader;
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

import java.util.UUID;

import config.AppConfig;
import config.Prefs;

import com.google.android.gms.ads.rewarded.RewardItem;

import util.RegionChoices;
import util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdSize;

import app.listeners2.CanadaAdLoadListener;
import app.listeners2.CanadaChipCheckListener;
import app.listeners2.CanadaTaskListener;
import app.listeners2.IgnoredVoidTaskListenerN;
import app.listeners2.SilentBannerListenerO;

/**
 * Also acts as the reward listener for rewarded ads, so onUserEarnedReward runs when a reward is
 * granted.
 */
public class WorldCANADANotificationActivity extends BaseActivity implements OnUserEarnedRewardListener
{
    public static final int none=0;
    public LocationCatalog filterData;
    public ChipGroup chip_group_derece,chipgroup_region,chipgroup_yer;
    /**
     * Region chosen within the selected place; emptied whenever the place changes or is cleared,
     * since a region belongs to one place.
     */
    public String                      selectedRegion     ="";

    /**
     * Set by showProgress and dismissed by subscriptionHandler when the upload replies.
     */
    public KProgressHUD progressHud;
    /**
     * Self reference used inside anonymous listeners and handlers for contexts and strings; set
     * again in onResume.
     */
    public WorldCANADANotificationActivity activity;
    public TextView subs,currentsubscription;//subscription
    public LinearLayout adView;
    public HorizontalScrollView filtreyer,filtreregion;
    /**
     * English text of the checked place chip, used as the key into filterData.regionsByLocation
     * and as the second field of the saved value.
     */
    public String selectedEarthquake="";
    /**
     * Text of the checked magnitude chip including its plus sign, for example "5+"; the plus is
     * stripped before saving and added back on restore.
     */
    public String selectedMagnitude="";
    public Button tumUyelikleriSil;
    /**
     * While true, changes in the magnitude group show no toast, so checking or unchecking chips
     * from code stays silent.
     */
    public Boolean ignoreMagnitudeToast=true;
    public LinearLayout serverstatuslayout;
    public TextView serverError,serverError2,serverSendError;
    /**
     * Per-install identifier generated once in onCreate and sent with every upload and membership
     * check.
     */
    public String uid="";
    /**
     * True only while onCreate runs; the place chip listener then skips its toast and neither
     * clears the region nor rebuilds the region chips, so the saved choice can be restored.
     */
    public Boolean initializing=false;

    public BannerView smaatoBanner;
    public AdView admobBanner;

    /**
     * Chips matching the restored choice, kept so the delayed runnable in onCreate can scroll them
     * into view.
     */
    public ChipExtended selectedEarthquakeChip=null;
    public ChipExtended selectedRegionChip=null;

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes the self reference used by the listeners whenever the activity returns to the
        // foreground.
        activity=this;
    }

    @Override
    public final void onDestroy() {
        // Banners are released before the superclass teardown so they stop loading and refreshing
        // once the activity is gone.
        if (admobBanner != null) admobBanner.destroy();
        if (smaatoBanner != null) smaatoBanner.destroy();
        super.onDestroy();
    }
    /**
     * Preference key holding the saved subscription value, which is also the Firebase topic name;
     * both handlers repeat the same literal locally.
     */
    public final String prefKey = "HABERKANALI_CANADA";

    @Override
    public final void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed to the shared helper together with this activity.
        ViewUtils.handlePermissionResult(requestCode,grantResults,this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.fragment_bildirim_canada);
        ViewUtils.prepareActivity(this);
        ViewUtils.prepareActivity(this);
        initializing=true;

        Prefs.init(getApplicationContext());

        // The identifier is created only on first run; later runs reuse the stored one, so the
        // server sees the same user across launches.
        if (Prefs.preferences.getString("UID", null) == null) {
            uid = UUID.randomUUID().toString();
            Prefs.putString("UID",uid);
        } else{
            uid = Prefs.preferences.getString("UID","");
        }

        // The saved value has the form WORLD_place_region_magnitude, matching the string built by
        // the save button; for example WORLD_A_B_5 restores place A, region B and magnitude 5+.
        final String savedv = Prefs.preferences.getString(prefKey,"");
        if(savedv.length()!=0){
            String[] savedList=savedv.split("_");
            selectedEarthquake =savedList[1];
            selectedRegion =savedList[2];
            selectedMagnitude =savedList[3] + "+";
        }
        filtreyer = (HorizontalScrollView) findViewById(R.id.filtreyer);
        filtreregion = (HorizontalScrollView) findViewById(R.id.filtreregion);

        filterData=new LocationCatalog();

        chipgroup_region=(ChipGroup)findViewById(R.id.chipgroup_region);
        chipgroup_yer=(ChipGroup)findViewById(R.id.chipgroup_yer);

        // One checkable chip per catalog location; keyvalue records its index and englishText the
        // raw name used for region lookups.
        for (int i = 0; i < filterData.locations.size(); i++) {
            ChipExtended chip = new ChipExtended(chipgroup_yer.getContext());
            chip.setText(filterData.locations.get(i));
            chip.englishText=filterData.locations.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue=i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a place selects it; outside initialization the user is told, the
                    // region is reset and the region chips are rebuilt for that place.
                    if (isChecked) {
                        selectedEarthquake = ((ChipExtended) buttonView).englishText;
                        if(!initializing){
                            Toasty.info(activity, String.format("%s %s", ((ChipExtended) buttonView).getText(), activity.getString(R.string.secildi)), Toasty.LENGTH_SHORT).show();
                            selectedRegion = "";
                            populateRegionChips(((ChipExtended) buttonView).englishText);
                        }
                    } else if (selectedEarthquake.equals(((ChipExtended) buttonView).englishText)) {
                        selectedEarthquake = "";
                        selectedRegion = "";
                    }
                }
            });
            chipgroup_yer.addView(chip);
        }

        //region set regionchips
        ignoreMagnitudeToast=true;
            // Restores the saved place: checking its chip runs the listener above, which only
            // records the place because initializing is true, so the region chips are built here
            // and the saved region chip is checked by hand.
            for(int i=0;i< chipgroup_yer.getChildCount();i++){
                View view = chipgroup_yer.getChildAt(i);
                if (view instanceof ChipExtended) {
                    Chip chip = (Chip) view;
                    ChipExtended chip2 = (ChipExtended) view;
                    if(this.selectedEarthquake.equals(chip2.englishText)){
                        chip.setChecked(true);
                        selectedEarthquakeChip=chip2;
                        populateRegionChips(chip2.englishText);
                            // The region chips exist only after populateRegionChips, so this
                            // search must follow that call.
                            for(int r=0;r<chipgroup_region.getChildCount();r++){
                                View v=chipgroup_region.getChildAt(r);
                                if(v instanceof ChipExtended){
                                    Chip chipR=(Chip) v;
                                    ChipExtended chipR2=(ChipExtended) v;
                                    if(this.selectedRegion.equals(chipR2.englishText)) {
                                        chipR.setChecked(true);
                                        selectedRegionChip=chipR2;
                                        break;
                                    }
                                }
                            }
                        break;
                    }
                }
            }
        //endregion

        chip_group_derece = findViewById(R.id.chipgroup_derece);
        chip_group_derece.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, final int checkedId) {
                // Recomputes the magnitude from scratch by scanning every chip; if several are
                // checked the last one in the group wins, and none checked leaves it empty.
                selectedMagnitude="";
                    for(int i=0;i<group.getChildCount();i++){
                        View view = group.getChildAt(i);
                        if(view instanceof Chip) {
                            Chip chip=(Chip)view;
                            if(chip.isChecked()){
                                selectedMagnitude = chip.getText().toString();
                            }
                        }
                    }
                if(selectedMagnitude.length()>0){
                    if(!ignoreMagnitudeToast){
                        Toasty.info(activity, selectedMagnitude+" "+activity.getString(R.string.secildi), Toasty.LENGTH_SHORT).show();
                    }

                }else{
                    if(!ignoreMagnitudeToast) {
                        Toasty.info(activity, activity.getString(R.string.derece_secimi_kaldirildi), Toasty.LENGTH_SHORT).show();
                    }
                }
            }
        });
//region set magnitude
        ignoreMagnitudeToast=true;
            // Restores the saved magnitude by matching chip text, which includes the plus sign
            // appended during restore, with toasts muted.
            for(int i=0;i<chip_group_derece.getChildCount();i++){
                View view = chip_group_derece.getChildAt(i);
                if(view instanceof Chip) {
                    Chip chip=(Chip)view;
                    if(chip.getText().toString().compareTo(this.selectedMagnitude)==0) {
                        chip.setChecked(true);
                    }
                }
            }
        ignoreMagnitudeToast=false;
//endregion
        Button kaydet_button = (Button) findViewById(R.id.kaydet_button);

        kaydet_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this button and the clear-all button route the upload reply to
                // subscriptionHandler.
                Handler registerHandler = subscriptionHandler;
                // All three chosen: upload only when the new value differs from the saved one,
                // e.g. place A, region B and 5+ gives WORLD_A_B_5, and an unchanged choice sends
                // nothing.
                if(selectedEarthquake.length()>0 && selectedMagnitude.length()>0 && selectedRegion.length()>0) {
                    String oldval = Prefs.preferences.getString(prefKey,"");
                    String newval="WORLD_" + selectedEarthquake + "_" + selectedRegion + "_" + selectedMagnitude.replace("+","");

                    if (!oldval.equals(newval)) {
                        showProgress();
                        new CanadaQuakeUploader(uid,newval,registerHandler,selectedEarthquake + "-" + selectedRegion + "-" + selectedMagnitude + " " + activity.getString(R.string.haber_kayit)).start6();
                    }
                }else if(selectedEarthquake.length()==0 && selectedMagnitude.length()==0 && selectedRegion.length()==0){
                    String oldval = Prefs.preferences.getString(prefKey,"");
                    // The local key is cleared by the handler when it gets CLEARED.
                    if (!oldval.equals("")) {
                        showProgress();
                        new CanadaQuakeUploader(uid,"CLEARED",registerHandler,activity.getString(R.string.haber_alma_iptal)).start6();
                    }else{
                        Toasty.warning(activity, getString(R.string.lutfen_secim_yap), Toasty.LENGTH_SHORT).show();
                    }
                }else if(selectedEarthquake.length()==0){
                    Toasty.warning(activity, getString(R.string.warn_lutfen_select_yer), Toasty.LENGTH_SHORT).show();
                } else if(selectedRegion.length()==0){
                    Toasty.warning(activity, getString(R.string.lutfen_bolge), Toasty.LENGTH_SHORT).show();
                }else if(selectedMagnitude.length()==0){
                    Toasty.warning(activity, getString(R.string.warn_lutfen_select_derece), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        tumUyelikleriSil = (Button) findViewById(R.id.tum_uyelikleri_sil_button);

        tumUyelikleriSil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler registerHandler = subscriptionHandler;

                    // The server cancel is sent only when something is saved; the chips are
                    // cleared locally either way.
                    String oldval = Prefs.preferences.getString(prefKey,"");

                    if (!oldval.equals("")) {
                        showProgress();
                        new CanadaQuakeUploader(uid,"CLEARED",registerHandler,activity.getString(R.string.haber_alma_iptal)).start6();
                    }
                // Toasts are muted while chips are unchecked from code. Unchecking place chips
                // also runs their listener, and the fields are reset afterwards anyway; region
                // chips are unchecked but not removed, and selectedMagnitude is rewritten only by
                // the magnitude group listener.
                ignoreMagnitudeToast=true;
                for(int i=0;i< chipgroup_yer.getChildCount();i++){
                    View view2 = chipgroup_yer.getChildAt(i);
                    if(view2 instanceof Chip) {
                        Chip chip=(Chip)view2;
                        chip.setChecked(false);
                    }
                }
                for(int i=0;i< chip_group_derece.getChildCount();i++){
                    View view2 = chip_group_derece.getChildAt(i);
                    if(view2 instanceof Chip) {
                        Chip chip=(Chip)view2;
                        chip.setChecked(false);
                    }
                }
                for(int i=0;i< chipgroup_region.getChildCount();i++){
                    View view2 = chipgroup_region.getChildAt(i);
                    if(view2 instanceof Chip) {
                        Chip chip=(Chip)view2;
                        chip.setChecked(false);
                    }
                }
                selectedEarthquake="";
                selectedRegion="";
                ignoreMagnitudeToast=false;
            }
        });

        // Clearing the transformation method shows the button labels as written instead of through
        // the theme's all-caps transformation.
        kaydet_button.setTransformationMethod(null);
        tumUyelikleriSil.setTransformationMethod(null);

        currentsubscription = (TextView) findViewById(R.id.currentsubscription);

        // The current subscription line is shown only when a value is saved, and the clear-all
        // button follows its visibility.
        if (Prefs.preferences.getString(prefKey,"").length() > 0) {
            currentsubscription.setVisibility(View.VISIBLE);

            android.support.v4.media.session.TextFormatter.joinText(getString(R.string.aktif_deprem_bildirim_uyeligi) ,"\n" ,Prefs.preferences.getString(prefKey,""),currentsubscription);

        }else{
            currentsubscription.setVisibility(View.INVISIBLE);
        }

        if(currentsubscription.getVisibility()==View.VISIBLE)
            tumUyelikleriSil.setVisibility(View.VISIBLE);
        else
            tumUyelikleriSil.setVisibility(View.GONE);

        ignoreMagnitudeToast=false;

        //region ReklamYükle
        adView = (LinearLayout) findViewById(R.id.adView);

        TextView textView=(TextView) findViewById(R.id.textView);

       // usageCount drives both the title variant and how often the rewarded interstitial appears.
       long usageCount=Prefs.preferences.getLong("USAGE_COUNT",0);
       boolean fixedTitle =Prefs.getBoolean("USEGENERICTITLE",true);
        // The plain Canada title is used only after more than five uses and when USEGENERICTITLE
        // is false; otherwise the canada_x string is appended.
        if(usageCount>5 && !fixedTitle) {
            textView.setText(String.format("%s (%s)",textView.getText(), getString(R.string.canada)));
        }else{
            textView.setText(String.format("%s (%s)", textView.getText(),  getString(R.string.canada_x)));
        }

        Button close = (Button) findViewById(R.id.closeButton);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        boolean isSubscriber = ViewUtils.isAdFree();
        boolean adsRemove = Prefs.getBoolean("FORCEADSREMOVAL", false);
        // Banners load only for users without ad-free status, with no forced removal and with ads
        // enabled.
        if (!isSubscriber && !adsRemove && Prefs.getBoolean("ENABLEADS", true)) {
            if (Prefs.getBoolean("ADMOB", true)) {
                if (adView != null) {
                    // A container that already holds an ad is left as is, so no second banner is
                    // added.
                    if (adView.getChildCount() > 0) {

                    } else {
                        // ADMOB_TYPE picks the network; any value other than smaato or admob loads
                        // no banner.
                        String adsType        = Prefs.preferences.getString("ADMOB_TYPE","admob");
                        switch(adsType){
                            case "smaato" :{

                                smaatoBanner = new BannerView(activity);
                                smaatoBanner.loadAd(getString(R.string.smaato_ads),
                                        BannerAdSize.XX_LARGE_320x50);
                                smaatoBanner.setEventListener(new SilentBannerListenerO());

                                adView.addView(smaatoBanner);

                                break;
                            }
                            case "admob":{
                            //region admob
                                admobBanner = new AdView(activity);
                                admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));

                                final AdRequest.Builder builder2 = new AdRequest.Builder();
                                final AdRequest adRequestLocal = builder2.build();

                                final Display display = getWindowManager().getDefaultDisplay();
                                final DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);
                                float density = outMetrics.density;

                                // Adaptive banners take the width in dp: e.g. 1080 px at density
                                // 2.75 gives 392.7, truncated to 392 dp.
                                float widthPixels = outMetrics.widthPixels;
                                float widthDp = widthPixels / density;
                                int adWidth = (int) widthDp;

                                final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);

                                admobBanner.setAdSize(adSize);

                                adView.addView(admobBanner);

                                admobBanner.loadAd(adRequestLocal);

                                admobBanner.setAdListener(new CanadaAdLoadListener(this));
                            break;
                            }
                            // endregion
                        }
                    }
                }
            } else {
                // With ADMOB off, any banner held by the fields is hidden and destroyed.
                if (admobBanner != null) {
                    admobBanner.setVisibility(View.GONE);
                    admobBanner.destroy();
                }
                if (smaatoBanner != null) {
                    smaatoBanner.setVisibility(View.GONE);
                    smaatoBanner.destroy();
                }
            }
        }


        // Runs one second after onCreate so the chips have been laid out and getLeft returns real
        // positions; each strip scrolls to the restored chip's left edge minus its left padding.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if(null!=selectedEarthquakeChip) {
                    filtreyer.scrollTo(selectedEarthquakeChip.getLeft() - selectedEarthquakeChip.getPaddingLeft(), selectedEarthquakeChip.getTop());
                }
                if(null!=selectedRegionChip) {
                    filtreregion.scrollTo(selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft(), selectedRegionChip.getTop());
                }
            }
        };

        new Handler(Looper.getMainLooper()).postDelayed(runnable, 1000);

        //endregion
        long rewardedCount = 5;
        // The interstitial is offered when usageCount is a multiple of targetCount, e.g. with the
        // default 5 at counts 0, 5 and 10; a stored 0 becomes 1 to avoid a division by zero, which
        // makes every launch qualify.
        long targetCount = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT",rewardedCount);

        if(targetCount==0) {
            targetCount=1;
        }
        if (usageCount%targetCount==0) {//ödüllü
            // Needs AdMob on, the rewarded interstitial flag on, and the same ad-free checks as
            // the banner.
            if (Prefs.getBoolean("ADMOB",true) && Prefs.getBoolean("REWARDED_INTERSTITIAL",false)) {
                boolean subInsterstitial = ViewUtils.isAdFree();
                boolean insterstitialremove = Prefs.getBoolean("FORCEADSREMOVAL", false);
                if (!subInsterstitial && !insterstitialremove && Prefs.getBoolean("ENABLEADS", true)) {
                    ViewUtils.showRewardedInterstitial(this);
                }
            }
        }

        //region server status
            subs = (TextView) findViewById(R.id.subscription);

            serverSendError = (TextView) findViewById(R.id.server_send_error);

            serverstatuslayout = (LinearLayout) findViewById(R.id.serverstatuslayout);
            serverError = (TextView) findViewById(R.id.server_error_info);
            serverError2 = (TextView) findViewById(R.id.server_error_info2);

            // Shows the maximum error rate from SERVER_SUBS_CLEAR with a default of 10, the same
            // limit serverStatusHandler shows as the divisor of the error count.
            serverError.setText(String.format("%s:%d",getString(R.string.maksimum_hata_orani),Prefs.preferences.getLong("SERVER_SUBS_CLEAR",10)));
            serverError2.setText(R.string.bu_rakama_ulasildiginda);
        //endregion

        initializing=false;

        // Status is fetched last, after every view its reply updates has been found.
        fetchServerStatus();
    }

    /**
     * Receives the membership check reply: data carries a status word or the text to show, and
     * send_error the current error count.
     */
    public final Handler serverStatusHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            final String internalPrefKey="HABERKANALI_CANADA";
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String sendError = msg.getData().getString("send_error");

            // ERROR and CLEARED both hide the status panel.
            if(data.compareTo("ERROR")==0) {
                serverstatuslayout.setVisibility(View.GONE);
            }else if(data.compareTo("NOT_AVAILABLE")==0) {
               serverstatuslayout.setVisibility(View.VISIBLE);
               serverSendError.setText("");
               subs.setText(""+getString(R.string.not_available_subs));
                String savedTopic=Prefs.preferences.getString(internalPrefKey,"");
                if (savedTopic.length() > 0) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(savedTopic).addOnCompleteListener(
                            new IgnoredVoidTaskListenerN()
                    );
                }
                Prefs.putString(internalPrefKey,"");
                if(Prefs.preferences.getString(internalPrefKey,"").length()>0){
                    currentsubscription.setVisibility(View.VISIBLE);

                    currentsubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + '\n' + Prefs.preferences.getString(internalPrefKey,""));

                    fetchServerStatus();
                }else {
                    currentsubscription.setVisibility(View.INVISIBLE);
                }

                if(currentsubscription.getVisibility()==View.VISIBLE)
                    tumUyelikleriSil.setVisibility(View.VISIBLE);
                else
                    tumUyelikleriSil.setVisibility(View.GONE);

                for(int i = 0; i< chipgroup_yer.getChildCount(); i++){
                    View view2 = chipgroup_yer.getChildAt(i);
                    if(view2 instanceof Chip) {
                        Chip chip=(Chip)view2;
                        chip.setChecked(false);
                    }
                }
                for(int i=0;i< chip_group_derece.getChildCount();i++){
                    View view2 = chip_group_derece.getChildAt(i);
                    if(view2 instanceof Chip) {
                        Chip chip=(Chip)view2;
                        chip.setChecked(false);
                    }
                }
                for(int i=0;i< chipgroup_region.getChildCount();i++){
                    View view2 = chipgroup_region.getChildAt(i);
                    if(view2 instanceof Chip) {
                        Chip chip=(Chip)view2;
                        chip.setChecked(false);
                    }
                }
                selectedEarthquake="";
                selectedRegion="";

            } else if(data.compareTo("CLEARED")==0) {
                serverstatuslayout.setVisibility(View.GONE);
            }else{
                // Any other value is status text; the error line reads send_error over the
                // maximum, e.g. 3/10 with the default limit.
                long serverErrorMax = Prefs.preferences.getLong("SERVER_SUBS_CLEAR",10);
                serverstatuslayout.setVisibility(View.VISIBLE);
                subs.setTextColor(Color.BLACK);
                subs.setText(data);
                android.support.v4.media.session.TextFormatter.joinText(activity.getString(R.string.error_rate),":",sendError+"/"+serverErrorMax,serverSendError);
            }
        }
    };

    /**
     * Rebuilds the region chips for the given place; the code must be a key in
     * filterData.regionsByLocation.
     */
    public final void populateRegionChips(String code){
        // Old region chips are dropped first so only the regions of the given place remain.
        chipgroup_region.removeAllViews();
        RegionChoices filterData_Secenekler = filterData.regionsByLocation.get(code);
        for (int i=0; i < filterData_Secenekler.regions.size(); i++) {

            ChipExtended chip = new ChipExtended(chipgroup_region.getContext());
            chip.setText(filterData_Secenekler.regions.get(i));
            chip.englishText=filterData_Secenekler.regions.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue=i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Region checks go to CanadaChipCheckListener, which receives this activity.
            chip.setOnCheckedChangeListener(new CanadaChipCheckListener(this));
            chipgroup_region.addView(chip);
        }
    }
    /**
     * Receives the upload reply: data holds ERROR, CLEARED or the new topic value, and toasty
     * optional text to show.
     */
    public final Handler subscriptionHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            final String internalPrefKey="HABERKANALI_CANADA";
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String toasty = msg.getData().getString("toasty");

            // The spinner from showProgress is dismissed for every reply, including failures.
            if (progressHud != null) {
                progressHud.dismiss();
            }
            // A reply without data changes nothing beyond dismissing the spinner.
            if(data!=null) {
                if (data.compareTo("ERROR") == 0) {
                    // On ERROR only the error toast appears; the saved value, topic and views stay
                    // as they were.
                    Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toasty.LENGTH_LONG).show();
                } else {
                    String savedTopic=Prefs.preferences.getString(internalPrefKey,"");
                    // CLEARED empties the saved value and leaves the old topic.
                    if (data.compareTo("CLEARED") == 0) {
                        Prefs.putString(internalPrefKey,"");
                        if (savedTopic.length() > 0) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(savedTopic).addOnCompleteListener(
                                    new IgnoredVoidTaskListenerN()
                            );

                        }
                    } else {
                        // Any other value replaces the subscription: the device leaves the old
                        // topic first, then stores and subscribes to the new one, so it stays on
                        // one topic.
                        if (savedTopic.length() > 0) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(savedTopic).addOnCompleteListener(
                                    new IgnoredVoidTaskListenerN()
                            );

                        }
                        Prefs.putString(internalPrefKey,data);
                        if(null!=data) {
                            if (data.length() > 0) {
                                FirebaseMessaging.getInstance().subscribeToTopic(data).addOnCompleteListener(
                                        new CanadaTaskListener()
                                );
                            }
                        }
                    }
                    if (null != toasty) {
                        Toasty.info(activity, toasty, Toasty.LENGTH_SHORT).show();
                    }

                    // With a value saved, the status is fetched again for it; otherwise the status
                    // panel is hidden along with the subscription line.
                    if(Prefs.preferences.getString(internalPrefKey,"").length()>0){
                        currentsubscription.setVisibility(View.VISIBLE);

                        currentsubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + '\n' + Prefs.preferences.getString(internalPrefKey,""));

                        fetchServerStatus();
                    }else {
                        currentsubscription.setVisibility(View.INVISIBLE);
                        serverstatuslayout.setVisibility(View.GONE);
                    }

                    if(currentsubscription.getVisibility()==View.VISIBLE)
                        tumUyelikleriSil.setVisibility(View.VISIBLE);
                    else
                        tumUyelikleriSil.setVisibility(View.GONE);

                }
            }
        }
    };

    /**
     * Starts the membership check for this install under the name canada; its reply goes to
     * serverStatusHandler.
     */
    public final void fetchServerStatus(){
        new MembershipCheck(uid,"canada",serverStatusHandler).startCheck();
    }

    /**
     * Blocking spinner the user cannot cancel; only subscriptionHandler dismisses it, and each
     * call replaces the stored reference.
     */
    public final void showProgress() {
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        Toasty.success(this,getString(R.string.thanks_for_your_support),Toasty.LENGTH_LONG,true).show();
    }
}
