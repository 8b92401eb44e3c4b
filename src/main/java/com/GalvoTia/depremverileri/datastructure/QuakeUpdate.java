/*
 * Gson fills this update record from single-letter JSON keys. The millisecond timestamp becomes
 * date text that is computed once and cached, and details become per-entry lines rebuilt on each
 * call.
 */
package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class QuakeUpdate {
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

    @SerializedName("e")
    public long timestamp;

    @SerializedName("s")
    public int tsunami;

    @SerializedName("r")
    public String rawText;

    @SerializedName("x")
    public SeismicSource[] details;

    /**
     * First written by getFormattedTime, or supplied by a convertedDateString JSON key, and then
     * returned as is on every later call.
     */
    @SerializedName("convertedDateString")
    private String convertedDate = null;

    /**
     * Reads timestamp as epoch milliseconds in the device zone, so 0 on a UTC device gives
     * "01/01/1970 - 00:00:00". A missing "e" key leaves 0, and the cached text ignores later
     * changes.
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
     * Lists each details entry as label[distance/region] on its own line. details must be non-null,
     * and an empty array gives "".
     */
    public final String getDetailsText() {
        String detailsText = "";
        for (SeismicSource item : details) {
            // Two entries A and B yield "A[1/x], \r\nB[2/y]" after the strip below. A null element
            // throws.
            detailsText += item.label + "[" + item.distance + "/" + item.region + "], \r\n";
        }
        // Strips the final four characters, the last ", \r\n".
        if (detailsText.contains(", \r\n"))
            detailsText = detailsText.substring(0, detailsText.length() - 4);
        return detailsText;
    }
}
