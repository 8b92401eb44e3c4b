/*
 * Adapts a list of LanguageItem to a spinner. Each row is inflated from layoutId, or a recycled
 * view is reused when one is passed in, and then shows the item's flag and name. context, items
 * and layoutId are public fields and must be set before the spinner asks for its count or rows.
 */
package language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalvoTia.depremverileri.R;

import java.util.ArrayList;

/** The reading-language spinner: a flag and a name per language, from layoutId. */
public final class LanguageSpinnerAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<LanguageItem> items;
    public int layoutId;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LanguageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items carry no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        ((ImageView) view.findViewById(R.id.language_flag)).setImageResource(items.get(position).iconId);
        ((TextView) view.findViewById(R.id.language_name)).setText(items.get(position).name);
        return view;
    }
}
