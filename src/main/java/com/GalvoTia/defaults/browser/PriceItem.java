package com.GalvoTia.defaults.browser;

/** One row of the price table that /newsbt/getb.php answers (a JSON array of these). */
public class PriceItem {
    public String symbol;
    public double price;
    /** The day's change in percent. */
    public double dailyChange;
}
