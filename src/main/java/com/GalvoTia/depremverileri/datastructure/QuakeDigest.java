package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuakeDigest {
    @SerializedName("t")
    public String dateText;

    @SerializedName("b")
    public String longitude;

    @SerializedName("e")
    public String latitude;

    @SerializedName("m")
    public String magnitudeText;

    @SerializedName("l")
    public String location;

    @SerializedName("d")
    public String depthText;

    @SerializedName("s")
    public String timeText;

    @SerializedName("q")
    public String cursor;

    @SerializedName("a")
    public String magnitudeType;

    @SerializedName("r")
    public String rawText;

    @SerializedName("x")
    public SeismicSource[] details;

    @SerializedName("convertedDateString")
    private String convertedDate = null;

    /**
     * Returns "dd/MM/yyyy - " plus timeText, built from the date at the start of dateText, and
     * caches it. Unlike QuakeRecord, no time zone shift is applied here.
     */
    public final String getFormattedTime() {
        if (convertedDate != null) return convertedDate;
        try {
            final DateFormat formatDots = new SimpleDateFormat("yyyy.MM.dd");
            final DateFormat formatDashes = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            // Dots are tried before dashes. A dateText with neither leaves date null, and the raw
            // dateText is kept, as happens on any parse failure or null dateText.
            if (dateText.contains("."))
                date = formatDots.parse(dateText);
            else if (dateText.contains("-"))
                date = formatDashes.parse(dateText);
            if (date != null)
                convertedDate = (new SimpleDateFormat("dd/MM/yyyy").format(date)) + " - " + timeText;
            else convertedDate = dateText + " - " + timeText;
        } catch (Exception e) {
            convertedDate = dateText + " - " + timeText;
        }
        return convertedDate;
    }

    /**
     * details must be non-null; each entry becomes a label[distance/region] line.
     */
    public final String getDetailsText() {
        String detailsText = "";
        for (SeismicSource item : details) {
            detailsText += item.label + "[" + item.distance + "/" + item.region + "], \r\n";
        }
        if (detailsText.contains(", \r\n"))
            detailsText = detailsText.substring(0, detailsText.length() - 4);
        return detailsText;
    }
}
