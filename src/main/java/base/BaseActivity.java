package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;
import config.Prefs;

/**
 * Base of the app's screens: the shared context and settings are ready before a screen's own
 * onCreate, also when the screen is the first one the system restores.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.context = getApplicationContext();
        Prefs.init(getApplicationContext());
        super.onCreate(savedInstanceState);
    }
}
