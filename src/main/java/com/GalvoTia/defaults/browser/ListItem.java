package com.GalvoTia.defaults.browser;

/**
 * One news site of BActivity's lists: the built-in ones (B.enc, AppConfig.sites), the favourites
 * (favoritesB) and the user's own (customsB). Gson reads and writes it by these field names.
 */
public class ListItem {
    public int id;
    public String name;
    public String url;
    public String homeUrl;
    public String logo;
    /**
     * The site's type code: its first two letters, lower case, are the key of the filter switches
     * ("usdc..." gives "dc"); it also names the icon pictures/icon_&lt;code&gt;.png.
     */
    public String category;
    public String timeout;
    public String amount;
    public String desc;
    public String language;
    public String region;
    public int rank;
    public int order;
    /** 1: the host blocker is off on this site. */
    public int openMode;
    /** 1: the site's popup windows always open. */
    public int popupMode;
    /** 1: links to other hosts open in the WebView too. */
    public int linkMode;
    /** Run after each page of the site has loaded. */
    public String[] scripts;
    public boolean favorite;
    public boolean visible;
}
