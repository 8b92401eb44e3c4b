package splash;

import android.app.Activity;

/**
 * The launch splash on Android 12 and later, where core-splashscreen hands it to the platform's
 * splash screen.
 */
public class SplashScreenApi31 extends SplashScreenLegacy {
    public SplashScreenApi31(Activity activity) {
        super(activity);
    }
}
