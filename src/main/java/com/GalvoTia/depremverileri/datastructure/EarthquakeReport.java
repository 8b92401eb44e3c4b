/*
 * Gson populates this quake record from single-letter JSON keys. The record turns its
 * epoch-millisecond timestamp into cached "dd/MM/yyyy - HH:mm:ss" text and its details array into
 * one line per entry.
 */
package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class EarthquakeReport {
    @SerializedName("t")
    public String magnitudeType;

    @SerializedName("m")
    public String magnitude;

    @SerializedName("l")
    public String latitude;

    @SerializedName("b")
    public String longitude;

    @SerializedName("n")
    public String neighborhood;

    @SerializedName("d")
    public String depth;

    /**
     * Stays 0 when the "e" key is absent, which getFormattedTime then shows as the 1970 epoch in
     * the device zone.
     */
    @SerializedName("e")
    public long timestamp;

    @SerializedName("r")
    public String rawText;

    @SerializedName("s")
    public int tsunami;

    @SerializedName("x")
    public SeismicSource[] details;

    @SerializedName("convertedDateString")
    private String convertedDate = null;

    /**
     * Formats through the device default zone and stores the text in convertedDate, so only the
     * first call reads timestamp. For example, 0 on a UTC device gives "01/01/1970 - 00:00:00",
     * and a convertedDateString key in the JSON is returned as is.
     */
    public final String getFormattedTime() {
        if (convertedDate != null) return convertedDate;
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        Date d = new Date(timestamp);
        convertedDate = sdf.format(d);
        return convertedDate;
    }

    /**
     * Lists details as label[distance/region] per line. Throws on null details, and returns "" for
     * an empty array.
     */
    public final String getDetailsText() {
        String detailsText = "";
        for (SeismicSource item : details) {
            // Entries A and B give "A[1/x], \r\nB[2/y]" after the trailing separator is cut. A
            // null entry throws.
            detailsText += item.label + "[" + item.distance + "/" + item.region + "], \r\n";
        }
        // Strips the final four characters, the last ", \r\n".
        if (detailsText.contains(", \r\n"))
            detailsText = detailsText.substring(0, detailsText.length() - 4);
        return detailsText;
    }
}
