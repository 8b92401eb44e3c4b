/*
 * Backs a list of quake items with a filtered view: applyFilter copies the entries of allItems
 * whose two-letter category code is not switched off in filterStates into visibleItems, and
 * getCount, getItem and getView read visibleItems only. getView reuses rows through ViewHolder,
 * hides empty fields and starts an icon check: it shows any cached icon file at once, then asks
 * Firebase Storage for the icon's metadata, and the two nested listeners download a changed copy
 * and show it if the row still wants that icon. Tapping the star of a starred item removes it from
 * allItems, saves through FavoritesStore, reloads and refilters. The constructor sets none of the
 * public fields, so callers must assign them before the list is drawn.
 */
package com.GalvoTia.defaults.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.listeners.SilentFailureListener;

import config.AppConfig;
import config.Prefs;

/** Used in {@link BActivity} to display the list of items. **/
public final class QuakeListAdapter extends ArrayAdapter implements View.OnClickListener, Filterable {

    // F I E L D S

    public LinkedList<ListItem> allItems, visibleItems;
    public BActivity activity;

    /**
     * Root of remote storage; when null, getView skips icon lookup entirely.
     */
    public StorageReference storageRef;
    /**
     * Keyed by row position in visibleItems, so an entry follows the position rather than the item
     * when the filter changes.
     */
    public HashMap<Integer, Boolean> expandedStates;
    /**
     * Keyed by the two-letter code built in applyFilter; a missing key means the category is
     * shown.
     */
    public HashMap<String, Boolean> filterStates;


    /**
     * Holds the child views found once per inflated row, stored as the row's tag so recycled rows
     * skip findViewById.
     */
    public static final class ViewHolder {
        public TextView nameView;
        public TextView typeView;
        public TextView timeoutView;
        public TextView amountView;
        public TextView descView;
        public LinearLayout moreInfoLayout;
        public ImageView moreButton;
        public ImageView iconView;
        public ImageView favIcon;
        public TextView favLabel;
    }

    // C O N S T R U C T O R

    public QuakeListAdapter(Context context, int textViewResourceId, List quakeItems){
        // getCount and getItem are overridden to read visibleItems, so the list handed to the
        // superclass is not what the rows show.
        super(context, textViewResourceId, quakeItems);
    }

    // M E T H O D S

    public void applyFilter() {
        HashMap<String, Boolean> myfilters = this.filterStates;
        this.visibleItems = new LinkedList<ListItem>();
        for (int i = 0; i < allItems.size(); i++) {
            String code;
            // Example: "USDC7" gives "dc", "EQ1" gives "eq", a one-letter "A" gives "a" and an
            // empty category gives "".
            if (allItems.get(i).category.toLowerCase(Locale.ROOT).startsWith("usdc")) {
                code = "dc";
            } else {
                // the filter key is the first two letters of the code
                String lowerCode = allItems.get(i).category.toLowerCase(Locale.ROOT);
                code = lowerCode.substring(0, Math.min(2, lowerCode.length()));
            }

            // Items with an empty category are skipped: they never reach visibleItems and their
            // visible flag is left unchanged.
            if (allItems.get(i).category.length() > 0) {
                Boolean visible;
                // No entry for the code means the item is shown.
                if (myfilters.get(code) == null) {
                    visible = true;
                } else {
                    visible = myfilters.get(code);
                }

                allItems.get(i).visible = visible;
                if (visible) {
                    visibleItems.add(allItems.get(i));
                }
            }

        };
    };

    /**
     * Only records the choice; visibleItems changes on the next applyFilter call.
     */
    public void setFilter(String code, Boolean visible) {
        filterStates.put(code, visible);
    };

    @Override
    public int getCount() {
        // visibleItems must already be assigned, by applyFilter or the star handler, before the
        // list asks for its size.
        return this.visibleItems.size();
    }

    @Override
    public Object getItem(int position){
        return this.visibleItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;
        final QuakeListAdapter currentAdapter = this;

        final HashMap<Integer, Boolean> expandedStates = this.expandedStates;
        final BActivity activity = this.activity;
        final int currentPosition = position;

        final ListItem item = this.visibleItems.get(position);

        // Inflates and looks up child views only for a new row; recycled rows reuse the holder
        // from their tag.
        if(row == null){
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            row = inflater.inflate(R.layout.rowitemb, parent, false);

            holder = new ViewHolder();
            holder.nameView = (TextView) row.findViewById(R.id.name);
            holder.typeView = (TextView) row.findViewById(R.id.type);
            holder.timeoutView = (TextView) row.findViewById(R.id.timeout);
            holder.amountView = (TextView) row.findViewById(R.id.amount);
            holder.iconView = (ImageView) row.findViewById(R.id.item_icon);
            holder.moreButton = (ImageView) row.findViewById(R.id.item_more);
            holder.moreInfoLayout = (LinearLayout) row.findViewById(R.id.moreinfo);
            holder.descView = (TextView) row.findViewById(R.id.desc);

            RelativeLayout mainLayout = (RelativeLayout) row.findViewById(R.id.mainlayout);

            holder.favIcon = (ImageView) row.findViewById(R.id.imageFavs);
            holder.favLabel = (TextView) row.findViewById(R.id.favadd);

            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        StorageReference storageRef = this.storageRef;
        // Example: category "EQ" gives remote path "pictures/icon_eq.png" and local file and
        // preference key "icon_eq".
        String iconPathInRemoteStorage = "pictures/" + "icon_" + item.category.toLowerCase(Locale.ROOT) + ".png";
        String iconName = "icon_" + item.category.toLowerCase(Locale.ROOT);
        File localIconFile = null;
        ImageView imageView = holder.iconView;
        // This keyed tag names the icon the row currently wants; IconDownloadListener compares
        // against it to ignore downloads that finish after the row was rebound.
        imageView.setTag(R.id.item_icon, iconName);

        if (storageRef != null) {
            try {
                StorageReference iconRef = storageRef.child(iconPathInRemoteStorage);
                localIconFile = new File(AppConfig.context.getFilesDir() + "/" + iconName);

                // show the cached icon first
                if (localIconFile.exists()) {
                    Drawable theImage = Drawable.createFromPath(localIconFile.getAbsolutePath());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageDrawable(theImage);
                } else {
                    // Clearing the image keeps a recycled row from showing the previous item's
                    // icon while the new one is fetched.
                    imageView.setImageDrawable(null);
                }
                // A metadata request is sent every time the row is bound; success goes to the
                // listener chain below and failure to SilentFailureListener.
                Task task = iconRef.getMetadata();
                IconMetadataListener metadataListener = new IconMetadataFetchListener();
                metadataListener.storageRef = iconRef;
                metadataListener.iconName = iconName;
                metadataListener.iconFile = localIconFile;
                metadataListener.imageView = imageView;
                task.addOnSuccessListener(metadataListener).addOnFailureListener(new SilentFailureListener());
            } catch (Exception exception) {
                // ignore it
            }
        }

        holder.nameView.setText(item.name);


        // hide the fields that have no data

        if (item.category.trim().length() > 0) {
            holder.typeView.setText(item.category);
            holder.typeView.setVisibility(View.VISIBLE);
        } else {
            holder.typeView.setVisibility(View.GONE);
        }

        // Whitespace-only values count as empty here and in the amount and description checks
        // below.
        if (item.timeout.trim().length() > 0) {
            android.support.v4.media.session.TextFormatter.joinText(item.timeout, " ", activity.getString(R.string.minutes), holder.timeoutView);
            holder.timeoutView.setVisibility(View.VISIBLE);
        } else {
            holder.timeoutView.setVisibility(View.GONE);
        }

        if (item.amount.trim().length() > 0) {
            holder.amountView.setText(item.amount);
            holder.amountView.setVisibility(View.VISIBLE);
        } else {
            holder.amountView.setVisibility(View.GONE);
        }


        // set event listeners
        final ViewHolder holderForClick = holder;

        // Icon taps go to this adapter's onClick, which finds the item through the plain position
        // tag set further down.
        holder.iconView.setOnClickListener(this);

        if (item.desc.trim().length() > 0) {
            holder.descView.setText(item.desc);
            holder.descView.setVisibility(View.VISIBLE);

            // The expand button appears only when there is a description to expand.
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        }

        // adjust favs button accordingly
        if (item.favorite) {
            holder.favIcon.setImageResource(android.R.drawable.btn_star_big_on);
            holder.favLabel.setText(activity.getResources().getText(R.string.favs_remove_from));
        } else {
            holder.favIcon.setImageResource(android.R.drawable.btn_star_big_off);
            holder.favLabel.setText(activity.getResources().getText(R.string.favs_add_to));
        }

        // attach listener to favs button
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BActivity context = currentAdapter.activity;

                // Starring only sets the flag, swaps the star and shows a toast; no store is
                // written on this branch.
                if (!item.favorite) { // has not been starred yet
                    item.favorite = true;
                    holderForClick.favIcon.setImageResource(android.R.drawable.btn_star_big_on);

                    Toasty.info(context, context.getResources().getString(R.string.favs_add),
                            Toast.LENGTH_SHORT).show();
                } else { // already starred
                    item.favorite = false;
                    holderForClick.favIcon.setImageResource(android.R.drawable.btn_star_big_off);

                    // remove from favorites
                    LinkedList<ListItem> newFavs = allItems;
                    // The id is compared against every entry, so duplicates of the same item are
                    // all removed.
                    final int itemId = item.id;
                    Iterator<ListItem> iter = newFavs.iterator();

                    while (iter.hasNext()) {
                        ListItem element = iter.next();

                        if (element.id == itemId) {
                            iter.remove();
                        }
                    }

                    // The shortened allItems list is what gets saved, so the store ends up holding
                    // exactly the remaining items.
                    FavoritesStore.saveFavorites(newFavs); // update
                    Toasty.info(context, context.getResources().getString(R.string.favs_remove),
                            Toast.LENGTH_SHORT).show();

                    // After reloading, visibleItems briefly points at the same list as allItems
                    // until applyFilter builds a fresh filtered list.
                    allItems = FavoritesStore.loadFavorites();
                    visibleItems = allItems;

                    currentAdapter.notifyDataSetChanged();
                    currentAdapter.applyFilter();
                }
            }
        });

        // This untyped tag is separate from the keyed tag set on the same view above, so both the
        // position and the icon name are kept.
        holder.iconView.setTag(Integer.valueOf(position));

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<Integer, Boolean> currentExpandedStates = currentAdapter.expandedStates;

                // Toggles from the layout's current visibility and records the result under the
                // position captured when the row was bound.
                if (holderForClick.moreInfoLayout.getVisibility() == View.VISIBLE) {
                    holderForClick.moreInfoLayout.setVisibility(View.GONE);
                    currentExpandedStates.put(Integer.valueOf(currentPosition), Boolean.valueOf(false));
                } else {
                    holderForClick.moreInfoLayout.setVisibility(View.VISIBLE);
                    currentExpandedStates.put(Integer.valueOf(currentPosition), Boolean.valueOf(true));
                }
            }
        });

        // Restores the saved expansion for this position; no entry means collapsed.
        if (expandedStates.get(position) != null && expandedStates.get(position)) {
            holder.moreInfoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreInfoLayout.setVisibility(View.GONE);
        }

        return row;
    }

    @Override
    public void onClick(View view) {
        // Reads the position stored by getView in the icon's plain tag and looks up the matching
        // visible item.
        int position = ((Integer) view.getTag()).intValue();
        ListItem inputListItem = this.visibleItems.get(position);
    }

    /** Stores the modification time and shows the icon once it has been downloaded. **/
    public static class IconDownloadListener<S extends FileDownloadTask.TaskSnapshot>
            implements OnSuccessListener<S> {
        /**
         * Filled in by IconMetadataListener before the download starts.
         */
        public File iconFile;
        public String iconName;
        public ImageView imageView;
        /**
         * Remote update time from the metadata, saved once the download succeeds.
         */
        public long lastModified;

        @Override
        public final void onSuccess(S taskSnapshot) {
            // The time is saved before the row check, so a finished download counts as current
            // even if its row was rebound and the image is never shown here.
            SharedPreferences.Editor prefsEditor = Prefs.editor;
            prefsEditor.putLong(iconName, lastModified);
            prefsEditor.apply();

            // the row may have been bound to another item meanwhile
            if (!iconName.equals(imageView.getTag(R.id.item_icon))) {
                // The row now wants another icon; showing this one would put the wrong image on
                // it.
                return;
            }

            // show the downloaded icon
            Drawable theImage = Drawable.createFromPath(iconFile.getAbsolutePath());
            // The file on disk now holds the new icon, which getView will also pick up as the
            // cached copy next time.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(theImage);
        };
    }

    /** Downloads the icon again when its remote modification time differs from the stored one. **/
    public static class IconMetadataListener<S extends StorageMetadata>
            implements OnSuccessListener<S> {

        public StorageReference storageRef;
        public File iconFile;
        public String iconName;
        public ImageView imageView;

        @Override
        public final void onSuccess(S metadata) {
            // Remote update time in milliseconds, compared with the value stored after the last
            // successful download.
            long lastModified = metadata.getUpdatedTimeMillis();
            SharedPreferences mainAppPrefs = Prefs.preferences;
            // Defaults to 0 when the icon has never been downloaded, so the first check triggers a
            // download unless the remote time is itself 0.
            long storedTime = mainAppPrefs.getLong(iconName, 0);

            // Any difference, newer or older, causes a fresh download; equal times leave the
            // cached file as it is.
            if (lastModified != storedTime) {
                // Writes straight to the cache file path that getView reads from.
                FileDownloadTask download = storageRef.getFile(iconFile);
                IconDownloadListener downloadListener = new IconDownloadSuccessListener();
                downloadListener.iconName = iconName;
                downloadListener.lastModified = lastModified;
                downloadListener.imageView = imageView;
                downloadListener.iconFile = iconFile;
                // The download listener gets the same icon name, view and file, plus the time to
                // store once the file is written.
                download.addOnSuccessListener(downloadListener);
                download.addOnFailureListener(new SilentFailureListener());
            }
        };
    }
}
