package links;

/**
 * One entry of the web-link strip, as the web-links file holds it (JSON keys = field names).
 */
public final class PageLink {
    public String title;
    public String url;
    /** Scripts the browser runs after the page has loaded. */
    public String[] jsArray;
    /** Hex colour without "#": the link's background tint. */
    public String color;
    /** Hex colour without "#": the link's text colour; styling applies only when both colours are set. */
    public String secondaryColor;
}
