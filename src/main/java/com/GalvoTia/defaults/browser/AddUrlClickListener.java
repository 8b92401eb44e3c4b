/*
 * Handles the add-link button. It builds a custom list entry from the dialog's name, link and type
 * fields and appends it to the adapter's list. It then saves that list to disk, refreshes the
 * view, posts the URL on a background thread and closes the dialog.
 */
package com.GalvoTia.defaults.browser;

import android.view.View;

import java.util.LinkedList;

public final class AddUrlClickListener implements View.OnClickListener
{
    public final BActivity activity;

    public AddUrlClickListener(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        String text = activity.linkEditText.getText().toString().replaceAll(" ", "").trim();

        if (!(text.toLowerCase().startsWith("http://") || text.toLowerCase().startsWith("https://")))
            text = "http://" + text;

        ListItem newItem = new ListItem();

        newItem.favorite = false;
        newItem.category = activity.typeEditText.getText().toString().trim().toUpperCase();
        newItem.openMode = 0;
        newItem.order = 99999;
        newItem.url = text;
        newItem.homeUrl = text;
        newItem.logo = "";
        newItem.desc = "";
        newItem.scripts = new String[0];
        newItem.name = activity.nameEditText.getText().toString().trim();

        CustomItemAdapter adapter = (CustomItemAdapter) activity.customList.getAdapter();

        LinkedList<ListItem> list = adapter.items;

        list.add(newItem);

        // Writes the whole list, not just the new item, so after each add the file matches the
        // adapter.
        FavoritesStore.saveCustoms(list);

        adapter.notifyDataSetChanged();

        // Posting runs on its own thread, off the UI thread that calls onClick.
        Thread optionTask = new Thread(activity.new PostLinkRunnable(text));

        optionTask.start();

        if (activity.addLinkDialog != null)
        {
            activity.addLinkDialog.dismiss();
        }
    }
}
