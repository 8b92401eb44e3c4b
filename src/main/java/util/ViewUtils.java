package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.GalvoTia.depremverileri.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.gson.Gson;

import config.AppConfig;
import config.Prefs;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import links.PageLink;

/**
 * Helpers the screens share: the ad gates, the click effect, the web links file, Remote Config
 * values and the notification permission.
 */
public final class ViewUtils {
    /** The pref holding the end (ms) of the ad-free time a rewarded ad grants. */
    public static final String ADFREE_UNTIL = "ADFREE_UNTIL";
    public static final int REQUEST_NOTIFICATIONS = 1100;
    /** The web links file that MainActivity downloads (Base64 of a JSON array of PageLink). */
    public static final String WEB_LINKS_FILE = "weblinks.enc";

    private ViewUtils() {
    }

    /** Compares dotted version names part by part as numbers, so "1.10" is above "1.9". */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].replaceAll("\\D.*$", "").replaceFirst("^0+", "") : "";
            String sb = i < pb.length ? pb[i].replaceAll("\\D.*$", "").replaceFirst("^0+", "") : "";
            int c = sa.length() != sb.length() ? sa.length() - sb.length() : sa.compareTo(sb);
            if (c != 0) return c;
        }
        return 0;
    }

    /** True while the ad-free time that a rewarded ad granted runs. */
    public static boolean isAdFree() {
        if (Prefs.preferences == null) {
            Prefs.init(AppConfig.context);
        }
        return Prefs.preferences != null
                && System.currentTimeMillis() < Prefs.preferences.getLong(ADFREE_UNTIL, 0L);
    }

    /** Ads are allowed: no ad-free time, no ad removal by the server or a subscription, ads on in Remote Config. */
    public static boolean adsAllowed() {
        return !isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false) && Prefs.getBoolean("ENABLEADS", true)
                && Prefs.getBoolean("ADMOB", true);
    }

    /** The lists' gate for native ads: ads allowed and a network to load them. */
    public static boolean canShowAds() {
        if (!adsAllowed() || AppConfig.context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) AppConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** A short press pulse on a clicked control. */
    public static void playClickEffect(View view) {
        ScaleAnimation pulse = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(75);
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pulse);
    }

    /** A row's place label was tapped: shows its whole text, which the row may cut off. */
    public static void onLocationClick(View view) {
        playClickEffect(view);
        if (view instanceof TextView) {
            Toasty.info(view.getContext(), ((TextView) view).getText(), Toast.LENGTH_LONG).show();
        }
    }

    /** The web links from the file MainActivity keeps; none when it is missing or unreadable. */
    public static PageLink[] loadPageLinks() {
        try {
            File file = new File(AppConfig.context.getFilesDir(), WEB_LINKS_FILE);
            byte[] json = Base64.decode(Files.readAllBytes(file.toPath()), Base64.DEFAULT);
            PageLink[] links = new Gson().fromJson(new String(json, StandardCharsets.UTF_8), PageLink[].class);
            return links == null ? new PageLink[0] : links;
        } catch (Exception e) {
            return new PageLink[0];
        }
    }

    /**
     * Writes Remote Config's values into the prefs the app reads and into AppConfig.server.
     * The subscription (ENABLEADS), the server's ad removal and the usage count are not Remote
     * Config's.
     */
    public static void applyRemoteConfig(Map<String, FirebaseRemoteConfigValue> values) {
        for (String key : new String[] {"ADMOB", "NATIVESHOW", "NATIVESHOW_APPS", "COMMENTSENABLED",
                "SUBSCRIPTION", "REWARDED_INTERSTITIAL", "USEGENERICTITLE"}) {
            if (has(values, key)) {
                Prefs.editor.putBoolean(key, values.get(key).asBoolean());
            }
        }
        for (String key : new String[] {"ADMOB_TYPE", "NATIVESEQ", "NATIVESEQ_APPS", "VERSION",
                "UPDATEPACKAGENAME", "SEARCH", "NEWS_LIMIT"}) {
            if (has(values, key)) {
                Prefs.editor.putString(key, values.get(key).asString());
            }
        }
        for (String key : new String[] {"TOPLAMVERI", "REWARDED_INTERSTITIAL_COUNT", "SERVER_SUBS_CLEAR"}) {
            if (has(values, key)) {
                Prefs.editor.putLong(key, values.get(key).asLong());
            }
        }
        Prefs.editor.apply();
        AppConfig.ServerConfig server = AppConfig.server;
        if (has(values, "SCHEME")) server.scheme = values.get("SCHEME").asString();
        if (has(values, "HOST")) server.host = values.get("HOST").asString();
        if (has(values, "MAIL")) server.mailAddress = values.get("MAIL").asString();
        if (has(values, "LINKS_MIN_USAGE")) server.usageThreshold = values.get("LINKS_MIN_USAGE").asLong();
        if (has(values, "UPDATE_FILE")) server.updateFileName = values.get("UPDATE_FILE").asString();
        if (has(values, "DIRECT_UPDATE")) server.directUpdate = values.get("DIRECT_UPDATE").asBoolean();
        if (has(values, "UPDATE_DIALOG")) server.showUpdateDialog = values.get("UPDATE_DIALOG").asBoolean();
        if (has(values, "INSERTCODE")) server.insertCode = values.get("INSERTCODE").asString();
        if (has(values, "REPORTKEY")) server.reportKey = values.get("REPORTKEY").asString();
    }

    private static boolean has(Map<String, FirebaseRemoteConfigValue> values, String key) {
        FirebaseRemoteConfigValue value = values.get(key);
        return value != null && value.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC;
    }

    /** A notification screen's set-up: asks for the notification permission, keeps the keyboard hidden. */
    public static void prepareActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[] {Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
        }
    }

    /** Warns when the notification permission was refused. */
    public static void handlePermissionResult(int requestCode, int[] grantResults, Activity activity) {
        if (requestCode == REQUEST_NOTIFICATIONS && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toasty.warning(activity, activity.getString(R.string.bildirim_izni_yok), Toast.LENGTH_LONG).show();
        }
    }

    /** A notification screen's rewarded interstitial: loads one and shows it with the screen as its reward listener. */
    public static <A extends Activity & OnUserEarnedRewardListener> void showRewardedInterstitial(final A activity) {
        RewardedInterstitialAd.load(activity, activity.getString(R.string.rewarded_interstitial), new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        ad.show(activity, activity);
                    }
                });
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
