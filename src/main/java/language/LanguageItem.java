package language;

/** One row of the reading-language spinner. */
public final class LanguageItem {
    /** The flag drawable, 0 when there is none. */
    public int iconId;
    public String code;
    public String name;
    public String country;
}
