/*
 * Gson populates this report from one-letter JSON keys. It derives a cached date string from the
 * epoch-millisecond timestamp and a details listing rebuilt per call.
 */
package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SeismicReport {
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

    @SerializedName("r")
    public String rawText;

    @SerializedName("s")
    public int tsunami;

    @SerializedName("x")
    public SeismicSource[] details;

    /**
     * Cache for getFormattedTime. A convertedDateString key in incoming JSON fills it directly, so
     * the timestamp is then never formatted.
     */
    @SerializedName("convertedDateString")
    private String convertedDate = null;

    /**
     * Formats timestamp as milliseconds since the epoch in the device default zone, so 0 on a UTC
     * device gives "01/01/1970 - 00:00:00". After the first call, changes to timestamp or to the
     * zone have no effect.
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
     * One label[distance/region] line per details item. A null details array throws, and an empty
     * one returns "".
     */
    public final String getDetailsText() {
        String detailsText = "";
        for (SeismicSource item : details) {
            // Entries A and B end as "A[1/x], \r\nB[2/y]" once the strip runs. A null element
            // throws.
            detailsText += item.label + "[" + item.distance + "/" + item.region + "], \r\n";
        }
        // Strips the final four characters, the last ", \r\n".
        if (detailsText.contains(", \r\n"))
            detailsText = detailsText.substring(0, detailsText.length() - 4);
        return detailsText;
    }
}
