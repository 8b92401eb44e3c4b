/*
 * Builds the list of main-screen tabs from a stored tab order and the user's preferences.
 * refreshTabs clears the shared tab list, calls addTab once per key in order, then fills the
 * enabled map with the enabled tabs keyed 0, 1, 2 in list order, turning on and persisting the
 * first tab if none is enabled. addTab maps each known key to a title, a fresh fragment and a
 * stored enabled flag. All four fields are Object and are cast on each use, so they must hold the
 * expected types before either method runs.
 */
package com.GalvoTia.depremverileri.datastructure;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.GalvoTia.depremverileri.ui.main.fragments.AfadFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.BmkgWorldFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.ChileQuakeFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.IndiaQuakeFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.KandilliListFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.NewsSearchFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.QuakeListFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldCanadaFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment2;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment3;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment4;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment5;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldQuakeFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldUsaFragment;

import config.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Tab manager class
 * <p>
 * By tab manager class, user can arrage which tabs will they see, and how.
 * </p>
 * <p>
 * The fields are shared: the tab methods use them as the tab list, the enabled tab map,
 * the activity and the tab order.
 * </p>
 */
public final class TabManager {

    /**
     * Cast to ArrayList<TabItem>; refreshTabs empties it and addTab appends one item per known
     * key.
     */
    public Object tabsOrScheduler;
    /**
     * Cast to HashMap<Integer, TabItem>; keys run from 0 up to the enabled count minus one.
     */
    public Object enabledTabs;
    /**
     * Cast to MainActivity; used to initialise Prefs and to resolve title strings.
     */
    public Object activityOrLock;
    /**
     * Cast to String[]; the tab keys in the order tabs are added.
     */
    public Object tabOrderOrTracked;

    /**
     * Reassign tabs list.
     */
    public void refreshTabs(){
        HashMap<Integer, TabItem> enabledTabs = (HashMap<Integer, TabItem>) this.enabledTabs;
        ArrayList<TabItem> tabs = (ArrayList<TabItem>) tabsOrScheduler;
        //clear tabs
        tabs.clear();
        //Get usage count!
        long count = 0;
        // Prefs is initialised with the activity before any preference is read here or in addTab.
        Prefs.init((MainActivity) activityOrLock);
        // USAGE_COUNT is read as a long and counts as 0 when absent.
        count = Prefs.preferences.getLong("USAGE_COUNT", 0);
        // Titles use the bracketed form only when usage exceeds 3 and this flag is false; e.g.
        // count 5 with the flag false passes true, while count 3 passes false.
        boolean UseGenericTitle = Prefs.getBoolean("USEGENERICTITLE", true);
        String[] tabOrder = (String[]) tabOrderOrTracked;
        for (int i = 0; i < tabOrder.length; i++) {
            //we want more spesifc titles for tabs after 3 usage!
            if (count>3 && !UseGenericTitle)
                addTab(tabOrder[i], true);
            else
                addTab(tabOrder[i], false);

        }
        //reset active tabs
        enabledTabs.clear();
        //create a map only has active tabs
        for (int b = 0; b < tabs.size(); b++) {
            // Using the current map size as the key gives dense indexes in list order, e.g.
            // enabled tabs at list positions 1 and 4 get keys 0 and 1.
            if (tabs.get(b).enabled)
                enabledTabs.put(enabledTabs.size(), tabs.get(b));
        }
        //no tab is enabled: show the first one and turn it on
        if (enabledTabs.size() == 0) {

            // Needs at least one tab: if the order is empty or holds no known key, tabs.get(0)
            // throws IndexOutOfBoundsException.
            tabs.get(0).enabled = true;
            enabledTabs.put(enabledTabs.size(), tabs.get(0));

            // Writing the flag back means the next refresh reads this tab as enabled instead of
            // repeating the fallback.
            Prefs.putBoolean(tabs.get(0).prefKey,true);

        }
    }

    /**
     * Add tab.
     *
     * @param tabKey        the tab key
     * @param useGenericKey the use generic key
     */
    public void addTab(String tabKey, boolean useGenericKey) {
        ArrayList<TabItem> tabs = (ArrayList<TabItem>) tabsOrScheduler;
        MainActivity activity = (MainActivity) activityOrLock;

        // The preference key defaults to the tab key plus _enabled, e.g. afad becomes
        // afad_enabled; each case reads that same literal, so both must change together. A key
        // with no case adds nothing and raises no error; a repeated key adds a second tab.
        TabItem item = new TabItem();
        item.prefKey = tabKey + "_enabled";
        switch (tabKey) {
            case "kandilli": {
                // With the flag true the title is the general tab text with the source name in
                // brackets; otherwise it is the source's _x string alone.
                if (useGenericKey) {
                    item.title = activity.getString(R.string.tab_text_1)+" ("+activity.getString(R.string.kandilli)+")";
                } else
                    item.title = activity.getString(R.string.kandilli_x);

                //isEnabled depends on shared prefs
                item.enabled = Prefs.getBoolean("kandilli_enabled", true);
                // Each call creates a new fragment, so refreshTabs drops the previous fragments
                // along with the old list.
                item.fragment = new KandilliListFragment();
                tabs.add(item);
                break;
            }
            // The auto key gets a QuakeListFragment, a different fragment type from the kandilli
            // tab.
            case "auto": {
                if (useGenericKey) {
                    item.title = activity.getString(R.string.tab_text_1)+" ("+activity.getString(R.string.kandilli_auto)+")";
                } else
                    item.title = activity.getString(R.string.kandilli_auto_x);


                item.enabled = Prefs.getBoolean("auto_enabled", true);
                item.fragment = new QuakeListFragment();
                tabs.add(item);
                break;
            }
            case "afad": {
                if (useGenericKey) {
                    item.title = activity.getString(R.string.tab_text_1)+" ("+activity.getString(R.string.afad_text)+")";
                } else
                    item.title = activity.getString(R.string.afad_text_x);


                item.enabled = Prefs.getBoolean("afad_enabled", true);
                item.fragment = new AfadFragment();
                tabs.add(item);
                break;
            }

            // From here on the bracketed form starts with the source's _x string instead of the
            // general tab text, e.g. bmkg_x (bmkg).
            case "bmkg": {
                if (useGenericKey) {
                    item.title = activity.getString(R.string.bmkg_x)+" ("+activity.getString(R.string.bmkg)+")";
                } else
                    item.title = activity.getString(R.string.bmkg_x);


                item.enabled = Prefs.getBoolean("bmkg_enabled", true);
                item.fragment = new BmkgWorldFragment();
                tabs.add(item);
                break;
            }

            case "ssn": {
                if (useGenericKey) {
                    item.title = activity.getString(R.string.ssn_x)+" ("+activity.getString(R.string.ssn)+")";
                } else
                    item.title = activity.getString(R.string.ssn_x);


                item.enabled = Prefs.getBoolean("ssn_enabled", true);
                // The numbered fragments don't follow case order: ssn uses the unnumbered one, gfz
                // 2, japan 3, emsc 4 and geol 5.
                item.fragment = new WorldEarthquakeFragment();
                tabs.add(item);
                break;
            }
            case "gfz": {

                if (useGenericKey) {
                    item.title = activity.getString(R.string.gfz_x)+" ("+activity.getString(R.string.gfz)+")";
                } else
                    item.title = activity.getString(R.string.gfz_x);


                item.enabled = Prefs.getBoolean("gfz_enabled", true);
                item.fragment = new WorldEarthquakeFragment2();
                tabs.add(item);
                break;
            }
            case "geonet": {

                if (useGenericKey) {
                    item.title = activity.getString(R.string.geonet_x)+" ("+activity.getString(R.string.geonet)+")";
                } else
                    item.title = activity.getString(R.string.geonet_x);


                item.enabled = Prefs.getBoolean("geonet_enabled", true);
                item.fragment = new WorldQuakeFragment();
                tabs.add(item);
                break;
            }
            case "emsc": {

                if (useGenericKey) {
                    item.title = activity.getString(R.string.emsc_x)+" ("+activity.getString(R.string.emsc)+")";
                } else
                    item.title = activity.getString(R.string.emsc_x);


                item.enabled = Prefs.getBoolean("emsc_enabled", true);
                item.fragment = new WorldEarthquakeFragment4();
                tabs.add(item);
                break;
            }
            case "japan": {


                if (useGenericKey) {
                    item.title = activity.getString(R.string.japan_x)+" ("+activity.getString(R.string.japan)+")";
                } else
                    item.title = activity.getString(R.string.japan_x);


                item.enabled = Prefs.getBoolean("japan_enabled", true);
                item.fragment = new WorldEarthquakeFragment3();
                tabs.add(item);
                break;
            }

            case "usgs": {

                if (useGenericKey) {
                    item.title = activity.getString(R.string.usgs_x)+" ("+activity.getString(R.string.usgs)+")";
                } else
                    item.title = activity.getString(R.string.usgs_x);


                item.enabled = Prefs.getBoolean("usgs_enabled", true);
                item.fragment = new WorldUsaFragment();
                tabs.add(item);
                break;
            }

            // Keys and resources differ here: nrcan uses the canada strings, seismo the india ones
            // and csn the chile ones.
            case "nrcan": {
                if (useGenericKey) {
                    item.title = activity.getString(R.string.canada_x)+" ("+activity.getString(R.string.canada)+")";
                } else
                    item.title = activity.getString(R.string.canada_x);


                item.enabled = Prefs.getBoolean("nrcan_enabled", true);
                item.fragment = new WorldCanadaFragment();
                tabs.add(item);
                break;
            }

            case "geol": {


                if (useGenericKey) {
                    item.title = activity.getString(R.string.geol_x)+" ("+activity.getString(R.string.geol)+")";
                } else
                    item.title = activity.getString(R.string.geol_x);


                item.enabled = Prefs.getBoolean("geol_enabled", true);
                item.fragment = new WorldEarthquakeFragment5();
                tabs.add(item);
                break;
            }
            case "seismo": {
                if (useGenericKey) {
                    item.title = activity.getString(R.string.india_x)+" ("+activity.getString(R.string.india)+")";
                } else
                    item.title = activity.getString(R.string.india_x);


                item.enabled = Prefs.getBoolean("seismo_enabled", true);
                item.fragment = new IndiaQuakeFragment();
                tabs.add(item);
                break;
            }
            case "csn": {
                if (useGenericKey) {
                    item.title = activity.getString(R.string.chile_x)+" ("+activity.getString(R.string.chile)+")";
                } else
                    item.title = activity.getString(R.string.chile_x);


                item.enabled = Prefs.getBoolean("csn_enabled", true);
                item.fragment = new ChileQuakeFragment();
                tabs.add(item);
                break;
            }
            // The search tab ignores useGenericKey and always gets the same title.
            case "arama": {
                item.title = activity.getString(R.string.deprem_haberi_arama);

                item.enabled = Prefs.getBoolean("arama", true);
                item.fragment = new NewsSearchFragment();
                // Overrides the default key, so its stored flag is arama, the same key read above
                // and the one refreshTabs writes in its fallback.
                item.prefKey = "arama";
                tabs.add(item);
                break;
            }
        }
    }
}
