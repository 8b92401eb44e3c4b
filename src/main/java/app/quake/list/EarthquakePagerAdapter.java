/*
 * Feeds a ViewPager with BaseFragment pages taken from data.enabledTabs, a map keyed by page
 * position, and passes list, link and ad operations on to every page. setPrimaryItem keeps one
 * fragment menu-visible and user-visible at a time, and can save the current position to
 * preferences. Pages are looked up by key, so enabledTabs needs keys 0 to size minus 1.
 */
package app.quake.list;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.GalvoTia.depremverileri.datastructure.TabItem;
import com.GalvoTia.depremverileri.datastructure.TabManager;

import java.util.ArrayList;
import java.util.HashMap;

import config.Prefs;

import common.BaseFragment;

public final class EarthquakePagerAdapter extends FragmentStatePagerAdapter {
    public TabManager data;
    public String[] titles;
    /**
     * The fragment last made primary; it is null until the first setPrimaryItem call.
     */
    private Fragment e;

    public EarthquakePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        return ((HashMap<Integer, TabItem>) data.enabledTabs).size();
    }



    @Override
    public final CharSequence getPageTitle(int position) {
        // A position with no key in enabledTabs gives null from the map, so getPageTitle and
        // getItem throw for it.
        return ((HashMap<Integer, TabItem>) data.enabledTabs).get(position).title;
    }

    @Override
    public final BaseFragment getItem(int position) {
        return ((HashMap<Integer, TabItem>) data.enabledTabs).get(position).fragment;
    }




    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // With REMEMBER_LAST on (default true), LAST_FRAGMENT is written and committed on every
        // call, even when the page has not changed.
        if (Prefs.getBoolean("REMEMBER_LAST", true)) {
            Prefs.editor.putInt("LAST_FRAGMENT", position);
            Prefs.editor.commit();
        }
        // The previous page loses its menu and visible hint before the new page gains them.
        if (object != this.e) {
            if (this.e != null) {
                this.e.setMenuVisibility(false);
                this.e.setUserVisibleHint(false);
            }
            ((Fragment) object).setMenuVisibility(true);
            ((Fragment) object).setUserVisibleHint(true);
            this.e = (Fragment) object;
        }
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE: pages are rebuilt on every data change.
        return -2;
    }

    public final void refreshAllContent() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).refreshList();
        }
    }

    public final void updateAllContent() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).refreshLinks();
        }
    }

    public final void reloadAllContent() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).destroyAds();
        }
    }

    public final void loadAllAds() {
        for (int i = 0; i < getCount(); i++) {
            BaseFragment bsFragment = getItem(i);
            // ENABLEADS (default true) is read once per page; when it is false, no page loads ads.
            if (Prefs.getBoolean("ENABLEADS",true)) {
                bsFragment.loadAds();
            }
        }
    }

    /**
     * Indexes tabsOrScheduler as a list rather than enabledTabs, so its positions need not match
     * the pager's.
     */
    public final TabItem getTab(int position) {return ((ArrayList<TabItem>) data.tabsOrScheduler).get(position); }

    public final void resetAllContent() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).clearLinks();
        }
    }


}
