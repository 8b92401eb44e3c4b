/*
 * Reads and writes the browser's site lists in the app's files directory. The site catalog is read
 * from a Base64-encoded JSON file into AppConfig.sites; favorites and custom entries are stored as
 * plain Gson JSON of a LinkedList of ListItem. AppConfig.context must be set before any call.
 * Failures are caught: reads fall back to null or an empty list, and a failed write throws nothing
 * to the caller.
 */
package com.GalvoTia.defaults.browser;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.Scanner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import config.AppConfig;

public final class FavoritesStore
{
    /**
     * Returns the UTF-8 text of a Base64 value, or an empty string if decoding fails for any
     * reason.
     */
    public static String decodeBase64(String value)
    {
        try
        {
            return new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static void loadSitesFromFile()
    {
        // A missing file leaves AppConfig.sites as it was; a file that exists but can't be read,
        // decoded or parsed sets it to null.
        File file = new File(AppConfig.context.getFilesDir() + "/B.enc");

        if (file.exists())
        {
            try
            {
                FileInputStream inputStream = new FileInputStream(file);

                // The \\A delimiter matches only at the start of input, so next() returns the
                // whole file as one token; an empty file yields an empty string.
                Scanner s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");

                String encoded = s.hasNext() ? s.next() : "";

                s.close();

                String decoded = new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");

                AppConfig.sites = new Gson().fromJson(decoded, TypeToken.get(ListItem[].class));
            }
            catch (Exception e)
            {
                AppConfig.sites = null;
            }
        }
    }

    /**
     * Returns the saved favorites, or a new empty list when the file is missing or unreadable, or
     * parses to null, as empty content does.
     */
    public static LinkedList<ListItem> loadFavorites()
    {
        Gson jsonParser = new Gson();
        File file = new File(AppConfig.context.getFilesDir() + "/favoritesB");

        try
        {
            FileReader fr = new FileReader(file);

            BufferedReader br = new BufferedReader(fr);

            String line;

            StringBuilder favoriteTexts = new StringBuilder();

            while ((line = br.readLine()) != null)
            {
                // Line breaks are put back so the JSON text reaches Gson as it was written.
                favoriteTexts.append(line).append("\n");
            }

            br.close();

            Type listType = new TypeToken<LinkedList<ListItem>>(){}.getType();

            LinkedList<ListItem> favorites = jsonParser.fromJson(favoriteTexts.toString(), listType);

            if (favorites != null)
            {
                return favorites;
            }
        }
        catch (Exception ignored){ }

        return new LinkedList<>();
    }

    /**
     * Replaces the file's content with the whole list on each call, so callers pass the complete
     * list, not just new items.
     */
    public static void saveCustoms(LinkedList<ListItem> items)
    {
        String json = new Gson().toJson(items, new TypeToken<LinkedList<ListItem>>(){}.getType());
        File file = new File(AppConfig.context.getFilesDir() + "/customsB");

        try
        {
            FileWriter fw = new FileWriter(file);

            fw.write(json);

            fw.close();
        }
        catch (Exception ignored){ }
    }

    /**
     * Same format and overwrite rule as saveCustoms, in the file loadFavorites reads.
     */
    public static void saveFavorites(LinkedList<ListItem> arrayList)
    {
        String json = new Gson().toJson(arrayList, new TypeToken<LinkedList<ListItem>>(){}.getType());
        File file = new File(AppConfig.context.getFilesDir() + "/favoritesB");

        try
        {
            FileWriter fw = new FileWriter(file);

            fw.write(json);

            fw.close();
        }
        catch (Exception ignored){ }
    }
}
