/*
 * Shows user-made items in rows with a name, category, timeout, amount, an expandable description,
 * an icon and a delete button, and reuses rows through a holder kept in the view's tag. Icons load
 * as in the built-in list: any cached file first, then a metadata check. CustomIconCheckListener
 * downloads when the remote update time differs from Prefs, and CustomIconDownloadListener stores
 * that time and shows the icon if the row still expects it. Both add and the row's delete button
 * change items, save the whole list through FavoritesStore.saveCustoms and redraw the list.
 */
package com.GalvoTia.defaults.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GalvoTia.depremverileri.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.listeners.SilentFailureListener;

import config.AppConfig;
import config.Prefs;

/**
 * items, expandedStates and activity must be assigned before rows are requested or items are
 * added.
 */
public final class CustomItemAdapter extends ArrayAdapter implements View.OnClickListener, Filterable {
    /**
     * getCount, getItem, getView, add and delete all use this list rather than the one given to
     * the constructor.
     */
    public LinkedList<ListItem> items;
    public BActivity activity;
    /**
     * Open state of each position's description panel, and a missing key counts as closed.
     */
    public HashMap<Integer, Boolean> expandedStates;
    /**
     * When it is null, no icon is fetched and the row's icon stays cleared.
     */
    public StorageReference storageRef;

    // the custom list is stored each time an item is added
    @Override
    public void add(Object object) {
        LinkedList<ListItem> customItems = this.items;
        customItems.add((ListItem) object);
        FavoritesStore.saveCustoms(customItems);
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so a reused row skips the lookups.
     */
    public static final class CustomViewHolder {
        public TextView nameView;
        public TextView typeView;
        public TextView timeoutView;
        public TextView amountView;
        public LinearLayout moreInfoLayout;
        public TextView descView;
        public ImageView iconView;
        public ImageView moreButton;
        public Button deleteButton;
    }

    // not meant to be used: ArrayAdapter fails on the null context
    public CustomItemAdapter() {
        super(null, 0);
    }

    /**
     * objects goes to ArrayAdapter, but the overrides here read items instead.
     */
    public CustomItemAdapter(Context context, int resource, List objects) {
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
     * Binds one row: it gets or creates the holder, clears and reloads the icon, fills or hides
     * the text fields, wires the delete and more buttons, then restores the description panel.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //noinspection ConstantConditions
        HashMap<Integer, Boolean> expanded = expandedStates;
        final ListItem item = items.get(position);
        final CustomViewHolder holder;
        // A new row is inflated and its children are looked up once; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new CustomViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rowitemcustom, parent, false);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.typeView = convertView.findViewById(R.id.type);
            holder.timeoutView = convertView.findViewById(R.id.timeout);
            holder.amountView = convertView.findViewById(R.id.amount);
            holder.iconView = convertView.findViewById(R.id.item_icon);
            holder.moreButton = convertView.findViewById(R.id.item_more);
            holder.moreInfoLayout = convertView.findViewById(R.id.moreinfo);
            holder.descView = convertView.findViewById(R.id.desc);
            RelativeLayout mainLayout = convertView.findViewById(R.id.mainlayout);
            holder.deleteButton = convertView.findViewById(R.id.delete);
            // there's a problem with buttons in styles, they make it ALL CAPS ..
            holder.deleteButton.setTransformationMethod(null);
            convertView.setTag(holder);
        } else {
            holder = (CustomViewHolder) convertView.getTag();
        }
        // Reference to our Firebase Storage
        StorageReference storageRef = this.storageRef;

        // Create the local file to where we will be writing to
        File localIconFile;
        // For type code "Fire" the remote path is "pictures/icon_fire.png", and the local file and
        // prefs key are both "icon_fire". item.category must not be null.
        String iconMetaPath = "pictures/icon_" + item.category.toLowerCase() + ".png";
        // Codes are lowercased with the device's default locale, and the result serves as the
        // cache file name and the Prefs key.
        String iconName = "icon_" + item.category.toLowerCase();
        ImageView iconImage = holder.iconView;
        // The row remembers which icon it shows now, so a late result for a reused row is dropped.
        iconImage.setTag(R.id.item_icon, iconName);
        // Cleared before any storage check, so even with no storage root a recycled row drops the
        // previous item's icon.
        iconImage.setImageDrawable(null);

        if (storageRef != null)
            try {
                final StorageReference iconRef = storageRef.child(iconMetaPath);
                // The cache lives in the app's files directory under the key, e.g.
                // files/icon_fire.
                localIconFile = new File(AppConfig.context.getFilesDir() + "/" + iconName);
                if (localIconFile.exists()) {
                    Drawable d = Drawable.createFromPath(localIconFile.getAbsolutePath());
                    iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    iconImage.setImageDrawable(d);
                }
                // Metadata is requested on every bind, so a newer remote icon replaces the cached
                // one.
                Task task = iconRef.getMetadata();
                // The listener gets the reference, key, file and view because it runs after
                // getView has returned.
                CustomIconCheckListener checkListener = new CustomIconCheckCallback();
                checkListener.storageRef = iconRef;
                checkListener.key = iconName;
                checkListener.iconFile = localIconFile;
                checkListener.iconView = iconImage;
                task.addOnSuccessListener(checkListener)
                        .addOnFailureListener(new SilentFailureListener());
            } catch (Exception e) {
                // the icon is optional
            }
        holder.nameView.setText(item.name);
        // item.category and item.desc must not be null, because trim is called on them without a
        // check.
        if (item.category.trim().length() > 0) {
            holder.typeView.setText(item.category);
            holder.typeView.setVisibility(View.VISIBLE);
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
        // timeout and amount may be null here; category and desc may not.
        if (item.timeout != null && item.timeout.trim().length() > 0) {
            android.support.v4.media.session.TextFormatter.joinText(item.timeout, " ", this.activity.getString(R.string.minutes), holder.timeoutView);
            holder.timeoutView.setVisibility(View.VISIBLE);
        } else {
            holder.timeoutView.setVisibility(View.GONE);
        }
        if (item.amount != null && item.amount.trim().length() > 0) {
            holder.amountView.setText(item.amount);
            holder.amountView.setVisibility(View.VISIBLE);
        } else {
            holder.amountView.setVisibility(View.GONE);
        }
        // define callbacks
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
        holder.deleteButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // LinkedList.remove drops the first element equal to this item and does
                    // nothing if none matches. expandedStates stays keyed by position, so after a
                    // removal a stored open state applies to whichever item now has that position.
                    LinkedList<ListItem> customItems = CustomItemAdapter.this.items;
                    customItems.remove(item);
                    FavoritesStore.saveCustoms(customItems);
                    CustomItemAdapter.this.notifyDataSetChanged();
                }
            }
        );
        // Plain tag read by onClick; the icon key lives under the separate item_icon key.
        holder.iconView.setTag(position);
        // The toggle flips the panel and records the result so the next bind of this position
        // matches it.
        holder.moreButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check if Layout elements for more info are already showing
                    //noinspection ConstantConditions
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
        // Checking for null first avoids unboxing a missing Boolean.
        if (expanded.get(position) != null && expanded.get(position)) {
            holder.moreInfoLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.moreInfoLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * v must be an icon view bound in getView, whose plain tag is its row position; otherwise the
     * int cast fails.
     */
    @Override
    public void onClick(View v) {
        //noinspection ConstantConditions
        final int position = (int)v.getTag();
        ListItem item = items.get(position);
    }

    /**
     * Runs once the download started by CustomIconCheckListener has written the icon file.
     */
    public static class CustomIconDownloadListener<S> implements OnSuccessListener {
        public String key;
        public long timestamp;
        public ImageView iconView;
        public File iconFile;
        @Override
        public void onSuccess(Object x) {
            // The time is stored before the row check, so the file counts as current even if this
            // row now shows another icon.
            Prefs.editor.putLong(this.key, this.timestamp);
            Prefs.editor.apply(); // async write
            // A row rebound in the meantime to another key keeps its current icon; the file is
            // still cached for the next bind.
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
    public static class CustomIconCheckListener<S> implements OnSuccessListener {
        public StorageReference storageRef;
        public String key;
        public File iconFile;
        public ImageView iconView;
        @Override
        public void onSuccess(Object x) {
            final StorageMetadata tmp = (StorageMetadata) x;
            // Remote update time in milliseconds, compared with the value stored after the last
            // successful download.
            final long timestamp = tmp.getUpdatedTimeMillis();
            // a key missing from the shared prefs reads as 0, which never matches
            // a server timestamp, so the icon gets downloaded
            if (timestamp != Prefs.preferences.getLong(key, 0)) {
                // Prefs only receives the new time on success, so a failed download is retried on
                // the next bind.
                FileDownloadTask downloadTask = this.storageRef.getFile(this.iconFile);
                CustomIconDownloadListener downloadListener = new CustomIconDownloadCallback();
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
