package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: the default shared preferences, opened by {@link #init}.
 */
public final class Prefs {
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    private Prefs() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = preferences.edit();
    }

    /** The stored value, or defaultValue; opens the settings from AppConfig.context if no screen has. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (preferences == null) {
            init(AppConfig.context);
        }
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value).apply();
    }
}
