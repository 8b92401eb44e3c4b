package app.quake.list;

import android.view.View;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.IndexedEntry;
import com.GalvoTia.depremverileri.ui.main.activities.InitialConfiguration;

import es.dmoral.toasty.Toasty;

/**
 * Click listener for a row of the selection list.
 *
 * <p>On click it moves the selection in the adapter to the clicked row,
 * stores the choice on the configuration screen, enables the Save button
 * and shows a toast confirming the new selection.
 */
public final class SelectionClickListener implements View.OnClickListener {

    public final CountryAdapter adapter;
    public final CountryAdapter.CountryViewHolder holder;
    public final IndexedEntry item;

    public SelectionClickListener(final CountryAdapter adapter,
                                  final CountryAdapter.CountryViewHolder holder,
                                  final IndexedEntry item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        final CountryAdapter a = this.adapter;
        // The old index is kept so both the previously selected row and the new one are redrawn.
        final int n = a.selectedIndex;
        a.selectedIndex = this.holder.getAdapterPosition();
        a.notifyItemChanged(n);
        a.notifyItemChanged(a.selectedIndex);

        final InitialConfiguration activity = a.activity;
        final IndexedEntry selectedItem = this.item;

        // Propagate the selection to the configuration screen.
        activity.selectedScreen = selectedItem.value;
        activity.saveButton.setEnabled(true);

        final StringBuilder sb = new StringBuilder();
        // The toast reads as the entry name, a space, then the secildi string.
        sb.append(selectedItem.name);
        sb.append(" ");
        sb.append(activity.getString(R.string.secildi));
        Toasty.success(activity.activity, sb.toString(), 0, true).show();
    }
}
