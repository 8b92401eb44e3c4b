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
        String text = activity.urlInput.getText().toString().replaceAll(" ", "").trim();

        if (!(text.toLowerCase().startsWith("http://") || text.toLowerCase().startsWith("https://")))
            text = "http://" + text;

        ListItem newItem = new ListItem();

        newItem.favorite = false;
        newItem.code = activity.codeInput.getText().toString().trim().toUpperCase();
        newItem.type = 0;
        newItem.order = 99999;
        newItem.url = text;
        newItem.homeUrl = text;
        newItem.logo = "";
        newItem.description = "";
        newItem.scripts = new String[0];
        newItem.title = activity.nameInput.getText().toString().trim();

        CustomItemAdapter adapter = (CustomItemAdapter) activity.customList.getAdapter();

        LinkedList<ListItem> list = adapter.items;

        // The adapter's own list is changed and saved before notifyDataSetChanged, so the file and
        // the screen show the same items.
        list.add(newItem);

        FavoritesStore.saveCustoms(list);

        adapter.notifyDataSetChanged();

        // Runs on a new thread, off the UI thread.
        Thread optionTask = new Thread(activity.new OptionMenuListener(text));

        optionTask.start();

        if (activity.addSiteDialog != null)
        {
            activity.addSiteDialog.dismiss();
        }
    }
}
