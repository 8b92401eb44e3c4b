/*
 * Holds a fixed reference to the main activity and does nothing else with it.
 */
package app.listeners;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

public final class MainActivityHolder {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
