package config;

import android.content.Context;

/**
 * The app's shared state, set up by the first screen.
 */
public final class AppConfig {
    /** The application context, set before anything reads it. */
    public static Context context;

    private AppConfig() {
    }
}
