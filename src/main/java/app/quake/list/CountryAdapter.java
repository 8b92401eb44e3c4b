/*
 * Binds a list of IndexedEntry rows to cards in a RecyclerView, each card showing the entry's name
 * and a flag image, with at most one row drawn as selected. The list and the hosting
 * InitialConfiguration are handed in at construction. selectedIndex is read on every bind, so
 * after it changes, the affected rows must be rebound before their cards change look.
 */
package app.quake.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.IndexedEntry;
import com.GalvoTia.depremverileri.ui.main.activities.InitialConfiguration;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public final class CountryAdapter extends RecyclerView.Adapter {
    public final ArrayList items;
    public final InitialConfiguration activity;
    /**
     * Adapter position drawn as selected; -1, or any value outside the list, leaves every card
     * unselected.
     */
    public int selectedIndex = -1;

    public static final class CountryViewHolder extends RecyclerView.ViewHolder {
        public final MaterialCardView card;
        public final ImageView flag;
        public final TextView name;

        public CountryViewHolder(View view) {
            super(view);
            this.card = (MaterialCardView) view.findViewById(R.id.cardView);
            this.flag = (ImageView) view.findViewById(R.id.country_flag);
            this.name = (TextView) view.findViewById(R.id.country_name);
        }
    }

    public CountryAdapter(ArrayList items, InitialConfiguration activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i2) {
        final CountryViewHolder countryViewHolder = (CountryViewHolder) viewHolder;
        final IndexedEntry indexedEntry = (IndexedEntry) this.items.get(i2);
        countryViewHolder.name.setText(indexedEntry.name);
        // The entry's index is passed straight in as a drawable resource id, so it must name an
        // existing drawable.
        countryViewHolder.flag.setImageResource(indexedEntry.index);
        // Both branches set stroke and elevation because holders are recycled; a holder that last
        // showed the selected row would otherwise keep its outline.
        if (this.selectedIndex == i2) {
            countryViewHolder.card.setStrokeWidth(countryViewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.card_stroke_width));
            countryViewHolder.card.setCardElevation(countryViewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.card_elevation_selected));
        } else {
            countryViewHolder.card.setStrokeWidth(0);
            countryViewHolder.card.setCardElevation(countryViewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.card_elevation_normal));
        }
        // A new listener is attached on each bind with this adapter, the holder and the entry now
        // shown, so a recycled row's listener refers to its current entry.
        countryViewHolder.itemView.setOnClickListener(new SelectionClickListener(this, countryViewHolder, indexedEntry));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        // The view type is ignored because there is a single layout; attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new CountryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_country_selection, viewGroup, false));
    }
}
