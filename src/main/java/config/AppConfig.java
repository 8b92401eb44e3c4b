package config;

import android.content.Context;

import com.GalvoTia.defaults.subscription.SubscriptionData;
import com.GalvoTia.defaults.browser.ListItem;

import app.quake.list.EarthquakePagerAdapter;

import links.PageLink;

/**
 * The app's shared state: the application context, the server settings that Remote Config gives
 * (ViewUtils.applyRemoteConfig), the web links and the main screen's controller of the tabs.
 */
public final class AppConfig {
    /** The application context, set before anything reads it. */
    public static Context context;
    /** The backend and the update settings, from Remote Config. */
    public static final ServerConfig server = new ServerConfig();
    /** The main screen: hands a settings change on to every tab. */
    public static Controller controller;
    /** The web-link strip's entries (ViewUtils.loadPageLinks). */
    public static PageLink[] pageLinks;
    /**
     * True while the tab being created is the first of its class in this process; set by
     * BaseFragment.onCreate, cleared by the tab at the end of its onCreateView.
     */
    public static boolean firstLoad = true;
    /** The subscription products and purchases, and the billing client once its setup succeeded. */
    public static SubscriptionData subscriptionData = new SubscriptionData();
    /** The news-site browser's built-in sites, read from files/B.enc (FavoritesStore.loadSitesFromFile). */
    public static ListItem[] sites;
    /** The main screen's tab pager; Settings labels its switches with its tabs (getTab). */
    public static EarthquakePagerAdapter tabs;

    private AppConfig() {
    }

    /** Values from Remote Config: every request goes to scheme://host.com. */
    public static final class ServerConfig {
        public String scheme = "";
        public String host = "";
        /** The support address, shown in the mail toasts. */
        public String mailAddress = "";
        /** The web links show only when USAGE_COUNT is over this and this is over 0. */
        public long usageThreshold;
        /** The APK at scheme://host.com/update/updateFileName.apk. */
        public String updateFileName = "";
        /** True: download the APK; false: open the store page. */
        public boolean directUpdate;
        public boolean showUpdateDialog;
        public String insertCode = "";
        public String reportKey = "";
    }

    /** What the tabs ask of the main screen after Settings or a subscription result. */
    public interface Controller {
        void enableAds();

        void disableAds();

        void showWebLinks();

        void hideWebLinks();

        void reloadSettings();
    }
}
