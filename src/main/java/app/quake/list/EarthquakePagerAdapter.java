package app.quake.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m0_2;
import androidx.fragment.app.q0_2;

import com.GalvoTia.depremverileri.datastructure.TabItem;
import com.GalvoTia.depremverileri.datastructure.TabManager;

import java.util.ArrayList;
import java.util.HashMap;

import q3.Prefs;

import u3.BaseFragment;

/**
 * Pages come from data.enabledTabs, keyed by position. Every key from 0 to size-1 must exist, or
 * the lookups return null and throw on .title or on the fragment calls.
 */
public final class EarthquakePagerAdapter extends q0_2 {
    public TabManager data;
    public String[] titles;

    public EarthquakePagerAdapter(m0_2 fm) {
        super(fm);
    }

    @Override
    public final int c() {
        return ((HashMap<Integer, TabItem>) data.enabledTabs).size();
    }



    @Override
    public final CharSequence e(int position) {
        return ((HashMap<Integer, TabItem>) data.enabledTabs).get(position).title;
    }

    @Override
    public final BaseFragment j(int position) {
        return ((HashMap<Integer, TabItem>) data.enabledTabs).get(position).fragment;
    }




    /**
     * With REMEMBER_LAST (default true), the position is written synchronously under LAST_FRAGMENT
     * on every call. Menu and hint flags swap only when the page object changes.
     */
    @Override
    public final void h(int position, Object object) {
        if (Prefs.getBoolean("REMEMBER_LAST", true)) {
            Prefs.editor.putInt("LAST_FRAGMENT", position);
            Prefs.editor.commit();
        }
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
    public final int d() {
        // POSITION_NONE: pages are rebuilt on every data change.
        return -2;
    }

    public final void refreshAllContent() {
        for (int i = 0; i < c(); i++) {
            j(i).refreshContent();
        }
    }

    public final void updateAllContent() {
        for (int i = 0; i < c(); i++) {
            j(i).updateContent();
        }
    }

    public final void reloadAllContent() {
        for (int i = 0; i < c(); i++) {
            j(i).reloadContent();
        }
    }

    /**
     * ENABLEADS defaults to true and is read once for each fragment.
     */
    public final void loadAllAds() {
        for (int i = 0; i < c(); i++) {
            BaseFragment bsFragment = j(i);
            if (Prefs.getBoolean("ENABLEADS",true)) {
                bsFragment.loadAds();
            }
        }
    }

    /**
     * Indexes data.tabs, not enabledTabs, so this index is not the same as the page positions used
     * above.
     */
    public final TabItem getTab(int position) {return ((ArrayList<TabItem>) data.tabs).get(position); }

    public final void resetAllContent() {
        for (int i = 0; i < c(); i++) {
            j(i).resetContent();
        }
    }


}
