/*
 * Gson fills this quake row from single-letter JSON keys, keeping most values as raw strings
 * behind getters. getFormattedDate joins the separate date and time strings, shifts them from
 * Istanbul time to the device zone and caches the result. Here "e" is latitude and "l" fills ml,
 * unlike the report classes.
 */
package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class QuakeRecord {

    @SerializedName("t")
    private String dateText;

    @SerializedName("s")
    private String timeText;

    @SerializedName("e")
    private String latitude;

    @SerializedName("b")
    private String longitude;

    @SerializedName("d")
    private String depth;

    @SerializedName("r")
    public String rawText;

    /**
     * An int from the "epoch" key. getFormattedDate ignores it and works only from dateText and
     * timeText.
     */
    @SerializedName("epoch")
    public int epochSeconds;

    @SerializedName("m")
    private String md;

    @SerializedName("l")
    private String ml;

    @SerializedName("w")
    private String mw;

    @SerializedName("i")
    private String index;

    @SerializedName("u")
    private String elevation;

    @SerializedName("x")
    private String nearbyPlaces;

    @SerializedName("y")
    private String location;

    @SerializedName("q")
    private String cursor;

    /**
     * Holds the shifted text after the first call. A convertedDateString key in the JSON is
     * returned unchanged and never shifted.
     */
    @SerializedName("convertedDateString")
    private String convertedDate = null;

    /**
     * Builds "dd/MM/yyyy - " plus timeText from dateText, then shifts the result from Istanbul
     * time to the device zone. Example: dateText "2023-02-06", timeText "04:17:32", device on UTC
     * gives "06/02/2023 - 01:17:32".
     */
    public final String getFormattedDate() {
        // The cache check also keeps the Istanbul shift below from being applied a second time to
        // already shifted text.
        if (convertedDate != null) return convertedDate;
        try {
            final DateFormat formatDots = new SimpleDateFormat("yyyy.MM.dd");
            final DateFormat formatDashes = new SimpleDateFormat("yyyy-MM-dd");
            final DateFormat formatSlashes = new SimpleDateFormat("yyyy/MM/dd");
            Date date = null;
            // The separator picks the pattern, and dashes are checked first. A null dateText throws
            // here and falls back to "null - " plus timeText.
            if (dateText.contains("-"))
                date = formatDashes.parse(dateText);
            else if (dateText.contains(".")) {
                date = formatDots.parse(dateText);
            } else date = formatSlashes.parse(dateText);
            if (date != null)
                convertedDate = (new SimpleDateFormat("dd/MM/yyyy").format(date)) + " - " + timeText;
            else convertedDate = dateText + " - " + timeText;
        } catch (Exception e) {
            // A dateText without separators, such as "06 02 2023", fails the slash pattern and is
            // kept raw here. The reparse below then fails too.
            convertedDate = dateText + " - " + timeText;
        }

        // Reparses the first-stage text. If timeText lacks seconds, such as "04:17", or the date
        // stayed raw, parsing throws, the empty catch keeps the unshifted text, and that text is
        // what gets cached.
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul")); // read as Istanbul time, then show in the device time zone
            Date d = sdf.parse(convertedDate);

            final SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
            sdf2.setTimeZone(TimeZone.getDefault());
            convertedDate = sdf2.format(new Date(d.getTime()));
        } catch (Exception E) {
        }

        return convertedDate;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final String getDepth() {
        return depth;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final String getCursor() {
        return cursor;
    }

    /**
     * getMd, getMl and getMw return the raw strings of keys m, l and w, or null when a key is
     * missing.
     */
    public final String getMd() {
        return md;
    }

    public final String getMl() {
        return ml;
    }

    public final String getMw() {
        return mw;
    }

    public final String getNearbyPlaces() {
        return nearbyPlaces;
    }

    public final String getLocation() {
        return location;
    }

}
