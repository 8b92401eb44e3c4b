/*
 * Fills a list with item rows that show a name, category, timeout, amount, an expandable
 * description, an icon and a favorite star, and reuses row views through a holder kept in each
 * view's tag. Each bind shows any cached icon file and requests the icon's Firebase Storage
 * metadata. BuiltinIconCheckListener downloads over the cache when the remote update time differs
 * from the one in Prefs, and BuiltinIconDownloadListener then stores that time and shows the icon
 * if the row still expects it. Star taps flip item.favorite and update the shared favorites list
 * and its saved copy.
 */
package com.GalvoTia.defaults.browser;

import android.content.Context;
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

/**
 * items, expandedStates, activity and favorites must be assigned before the list asks for a row,
 * because getCount and getView dereference them without checks.
 */
public final class BuiltinItemAdapter extends ArrayAdapter implements View.OnClickListener, Filterable {
    public HashMap<String, Boolean> flagValues;
    /**
     * Maps a row position to whether its description panel is open, and a missing key counts as
     * closed. Keys are positions, not items, so a state stays with its position if the list's
     * order changes.
     */
    public HashMap<Integer, Boolean> expandedStates;
    public BActivity activity;
    /**
     * getCount, getItem and getView read this list rather than the one passed to the constructor.
     */
    public List<ListItem> items;
    public List<ListItem> filteredItems;
    /**
     * Shared favorites list that star taps edit in place before handing the whole list to
     * FavoritesStore.saveFavorites.
     */
    public LinkedList<ListItem> favorites;
    /**
     * Root for icon lookups. When it is null, getView does no icon loading and leaves the icon
     * view's drawable as it is.
     */
    public StorageReference storageRef;
    /**
     * flagValues must be assigned before this is called, since put runs on it directly.
     */
    public void setFlag(String key, Boolean flag) {
        flagValues.put(key, flag);
    }

    /**
     * Holds a row's child views so a recycled row needs no findViewById lookups; getView stores it
     * as the row view's tag.
     */
    public static final class BuiltinViewHolder {
        public TextView nameView;
        public TextView typeView;
        public TextView timeoutView;
        public TextView amountView;
        public LinearLayout moreInfoLayout;
        public TextView descView;
        public ImageView iconView;
        public ImageView moreButton;
        public ImageView favIconView;
        public TextView favAddView;
    }

    // not meant to be used: ArrayAdapter fails on the null context
    public BuiltinItemAdapter() {
        super(null, 0);
    }

    /**
     * objects goes to ArrayAdapter, but the overridden methods here use items, so items still has
     * to be set separately.
     */
    public BuiltinItemAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Binds one row: it gets or creates the holder, starts the icon load, fills or hides the text
     * fields, wires the star and more buttons, then restores the description panel from
     * expandedStates.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //noinspection ConstantConditions
        HashMap<Integer, Boolean> expanded = expandedStates;
        final BActivity act = activity;
        final ListItem item = items.get(position);
        BuiltinViewHolder holder;
        // A new row is inflated and its children are looked up once; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new BuiltinViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rowitemb, parent, false);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.typeView = convertView.findViewById(R.id.type);
            holder.timeoutView = convertView.findViewById(R.id.timeout);
            holder.amountView = convertView.findViewById(R.id.amount);
            holder.iconView = convertView.findViewById(R.id.item_icon);
            holder.moreButton = convertView.findViewById(R.id.item_more);
            holder.moreInfoLayout = convertView.findViewById(R.id.moreinfo);
            holder.descView = convertView.findViewById(R.id.desc);
            RelativeLayout mainLayout = convertView.findViewById(R.id.mainlayout);
            holder.favIconView = convertView.findViewById(R.id.imageFavs);
            holder.favAddView = convertView.findViewById(R.id.favadd);
            convertView.setTag(holder);
        }
        else {
            holder = (BuiltinViewHolder) convertView.getTag();
        } // if convertView == null

        // Reference to our Firebase Storage
        StorageReference storageRef = this.storageRef;

        // Create the local file to where we will be writing to
        File localIconFile;
        // For type code "Fire" the remote path is "pictures/icon_fire.png", and the local file and
        // prefs key are both "icon_fire". Codes differing only in case share one icon; item.category
        // must not be null.
        String iconMetaPath = "pictures/icon_" + item.category.toLowerCase(Locale.ROOT) + ".png";
        // Key and file name for the cached icon; it doubles as the Prefs key that holds the icon's
        // last download time.
        String iconName = "icon_" + item.category.toLowerCase(Locale.ROOT);
        ImageView iconImage = holder.iconView;
        // The keyed tag records which icon this row expects now. Results that arrive late compare
        // against it, so a reused row does not get another item's icon.
        iconImage.setTag(R.id.item_icon, iconName);

        if (storageRef != null)
            try {
                final StorageReference iconRef = storageRef.child(iconMetaPath);
                // The cache lives in the app's files directory under the key, e.g.
                // files/icon_fire.
                localIconFile = new File(AppConfig.context.getFilesDir() + "/" + iconName);
                // A cached file is shown at once. Without one the icon is cleared, so a recycled
                // row does not keep the previous item's picture while the check runs.
                if (localIconFile.exists()) {
                    Drawable d = Drawable.createFromPath(localIconFile.getAbsolutePath());
                    iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    iconImage.setImageDrawable(d);
                } else {
                    iconImage.setImageDrawable(null);
                }
                // Metadata is requested on every bind, even when a cached file exists, so a newer
                // remote icon replaces the cached one.
                Task task = iconRef.getMetadata();
                // The check result arrives after getView has returned, so the listener carries the
                // reference, key, file and view it needs.
                BuiltinIconCheckListener checkListener = new BuiltinIconCheckCallback();
                checkListener.storageRef = iconRef;
                checkListener.key = iconName;
                checkListener.iconFile = localIconFile;
                checkListener.iconView = iconImage;
                // A failed metadata request is handed to SilentFailureListener, and the row keeps
                // whatever icon it shows.
                task.addOnSuccessListener(checkListener)
                        .addOnFailureListener(new SilentFailureListener());
            } catch (Exception e) {
                // the icon is optional
            }
        holder.nameView.setText(item.name);
        // item.category, timeout, amount and desc must not be null, because trim is called on
        // them. A blank value hides its view so no empty line takes space.
        if (item.category.trim().length() > 0) {
            holder.typeView.setText(item.category);
            holder.typeView.setVisibility(View.VISIBLE);
        } else {
            holder.typeView.setVisibility(View.GONE);
        }

        if (item.timeout.trim().length() > 0) {
            // A timeout of "15" shows as "15 Min.".
            holder.timeoutView.setText(item.timeout + " Min.");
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
        holder.iconView.setOnClickListener(this);
        // The more button appears only when there is a description to expand.
        if (item.desc.trim().length() > 0) {
            holder.descView.setText(item.desc);
            holder.descView.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        }

        // Star image and label are set on every bind, because a reused row may still show the
        // previous item's state.
        if (item.favorite) {
            holder.favIconView.setImageResource(android.R.drawable.btn_star_big_on);
            holder.favAddView.setText(act.getResources().getText(R.string.favs_remove_from));
        }
        else {
            holder.favIconView.setImageResource(android.R.drawable.btn_star_big_off);
            holder.favAddView.setText(act.getResources().getText(R.string.favs_add_to));
        }

        // Final copy so the anonymous listeners below can reach this row's holder.
        final BuiltinViewHolder favHolder = holder;
        holder.favIconView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BActivity act = activity;
                        ListItem favItem = item;
                        // favorite flips first, then the stored list is brought in line with it.
                        if (!favItem.favorite) {
                            // The star image changes at once, but the label in favAddView is only
                            // updated on the next bind.
                            favItem.favorite = true;
                            favHolder.favIconView.setImageResource(android.R.drawable.btn_star_big_on);
                            LinkedList<ListItem> favorites = BuiltinItemAdapter.this.favorites;
                            // only add the item if no favourite has the same id yet
                            boolean alreadyAdded = false;
                            for (ListItem lItem : favorites) {
                                if (lItem.id == favItem.id) {
                                    alreadyAdded = true;
                                    break;
                                }
                            }
                            // The list is saved only when it changed. A duplicate id leaves the
                            // saved copy as it is, yet the toast still shows.
                            if (!alreadyAdded) {
                                favorites.add(favItem);
                                FavoritesStore.saveFavorites(favorites);
                            }
                            Toasty.info(act,
                                    act.getResources().getString(R.string.favs_add),
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            favItem.favorite = false;
                            favHolder.favIconView.setImageResource(android.R.drawable.btn_star_big_off);
                            LinkedList<ListItem> favorites = BuiltinItemAdapter.this.favorites;
                            Iterator<ListItem> iterator = favorites.iterator();
                            // Every entry with a matching id is removed, not only the first. The
                            // list is saved even when nothing matched.
                            while (iterator.hasNext()) {
                                if (iterator.next().id == favItem.id) {
                                    iterator.remove();
                                }
                            }
                            FavoritesStore.saveFavorites(favorites);
                            Toasty.info(act,
                                    act.getResources().getString(R.string.favs_remove),
                                    Toast.LENGTH_SHORT).show();
                        } // else: this item is already favorite, i.e. we are currently removing it from fav
                    } // onClick()
                } // new OnClickListener() ...
        );
        // Plain tag read by onClick. It is separate from the item_icon keyed tag, so the position
        // and the expected icon key do not overwrite each other.
        holder.iconView.setTag(position);
        // The toggle flips the panel and records the result in expandedStates, so a later bind of
        // this position shows the panel the same way.
        holder.moreButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check if Layout elements for more info are already showing
                    final BuiltinViewHolder holder = favHolder;
                    if (holder.moreInfoLayout.getVisibility() == View.VISIBLE) {
                        // If yes, hide the layout
                        holder.moreInfoLayout.setVisibility(View.GONE);
                        expandedStates.put(position, false);
                    }
                    else {
                        // If no, show the layout
                        holder.moreInfoLayout.setVisibility(View.VISIBLE);
                        expandedStates.put(position, true);
                    } // check for visibility state
                }
            }
        );
        // Checking for null first avoids unboxing a missing Boolean, which would throw a
        // NullPointerException.
        if (expanded.get(position) != null && expanded.get(position)) {
            holder.moreInfoLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.moreInfoLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * v must be an icon view bound in getView, whose plain tag holds its row position; another tag
     * type makes the int cast fail.
     */
    @Override
    public void onClick(View v) {
        //noinspection ConstantConditions
        final int position = (int)v.getTag();
        ListItem item = items.get(position);
    }

    /**
     * Runs after the icon file has been written by the download that BuiltinIconCheckListener
     * started.
     */
    public static class BuiltinIconDownloadListener<S> implements OnSuccessListener {
        public String key;
        public long timestamp;
        public ImageView iconView;
        public File iconFile;
        @Override
        public void onSuccess(Object x) {
            // The new update time is stored before the row check, so the file counts as current
            // even if the row has moved on to another icon.
            Prefs.editor.putLong(this.key, this.timestamp);
            Prefs.editor.apply(); // async write
            // If the row was rebound meanwhile, e.g. key icon_fire against tag icon_flood, the
            // file stays cached but is not shown here.
            if (!this.key.equals(this.iconView.getTag(R.id.item_icon))) {
                return;
            }
            Drawable d = Drawable.createFromPath(this.iconFile.getAbsolutePath());
            this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.iconView.setImageDrawable(d);
        }
    }

    /**
     * Handles the result of the remote check task; x must be a StorageMetadata.
     */
    public static class BuiltinIconCheckListener<S> implements OnSuccessListener {
        /**
         * Points at the remote icon file, not at the storage root.
         */
        public StorageReference storageRef;
        public String key;
        public File iconFile;
        public ImageView iconView;
        @Override
        public void onSuccess(Object x) {
            final StorageMetadata tmp = (StorageMetadata) x;
            // Remote update time in milliseconds. After a successful download it becomes the
            // stored value compared on later binds.
            final long timestamp = tmp.getUpdatedTimeMillis();
            // a key missing from the shared prefs reads as 0, which never matches
            // a server timestamp, so the icon gets downloaded
            if (timestamp != Prefs.preferences.getLong(key, 0)) {
                // Prefs only receives the new time once the download succeeds, so a failed
                // download leaves the times unequal and is tried again on the next bind.
                FileDownloadTask downloadTask = this.storageRef.getFile(this.iconFile);
                BuiltinIconDownloadListener downloadListener = new BuiltinIconDownloadCallback();
                downloadListener.key = this.key;
                downloadListener.timestamp = timestamp;
                downloadListener.iconView = this.iconView;
                downloadListener.iconFile = this.iconFile;
                downloadTask.addOnSuccessListener(downloadListener);
                downloadTask.addOnFailureListener(new SilentFailureListener());
            }
        }
    }
}
