package language;

import android.content.Context;

import com.GalvoTia.depremverileri.R;

import java.util.HashMap;

/**
 * The languages the news can be read aloud in. A code's country (string "<key>_coun") and flag
 * (drawable "by_<code>") are looked up by SearchMenuClickListener.
 */
public final class LanguageList {
    public final Context context;
    /** The first one is the default reading language (spinner_select 0). */
    public final String[] codes = {"tr", "en", "de", "ja", "zh-TW"};
    /** The names' string ids, in the order of codes. */
    public final int[] ids = {R.string.lang_tr, R.string.lang_en, R.string.lang_de, R.string.lang_ja, R.string.lang_zh_TW};
    /** Code -> name. */
    public final HashMap<String, String> names = new HashMap<>();

    public LanguageList(Context context) {
        this.context = context;
        for (int i = 0; i < codes.length; i++) {
            names.put(codes[i], context.getString(ids[i]));
        }
    }

    /** The name of a language by its resource key (the code, with "_" for "-"). */
    public String displayName(String key) {
        return names.get(key.replace('_', '-'));
    }
}
