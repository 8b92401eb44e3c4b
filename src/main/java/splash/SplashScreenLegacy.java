package splash;

import android.app.Activity;

import androidx.core.splashscreen.SplashScreen;

/**
 * The launch splash, through core-splashscreen (the theme's windowSplashScreen* values); called
 * before the activity's super.onCreate.
 */
public class SplashScreenLegacy {
    public final Activity activity;

    public SplashScreenLegacy(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        SplashScreen.installSplashScreen(activity);
    }
}
