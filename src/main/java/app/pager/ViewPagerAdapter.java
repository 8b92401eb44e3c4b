/*
 * Abstract base for pager adapters. Subclasses must give a page count and a view-to-object test,
 * and must override instantiateItem and destroyItem, which otherwise throw. It owns a data-set
 * observable and a field for the pager's observer. The remaining hooks are no-ops or fixed
 * defaults, such as a null page title and an item position of -1.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class ViewPagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object o);

    public DataSetObserver viewPagerObserver;
    public final DataSetObservable observable;

    public ViewPagerAdapter() {
        this.observable = new DataSetObservable();
    }

    public CharSequence getPageTitle(int i) {
        return null;
    }

    public void startUpdate(ViewPager viewPager) {
    }

    public Object instantiateItem(ViewPager viewPager, int i) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(Object o) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(int i, Object o) {
    }

    public void finishUpdateNoop() {
    }

    public int getItemPosition() {
        return -1;
    }
}
