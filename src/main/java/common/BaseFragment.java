package common;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import config.AppConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the tab fragments: what the main screen asks of every tab. Each tab overrides what it
 * has; the rest does nothing.
 */
public abstract class BaseFragment extends Fragment {
    private static final Set<Class<?>> CREATED = new HashSet<>();

    /** The tab's ad-free countdown card (R.id.cardAdFreeTimer). */
    public View adFreeTimerCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs read AppConfig.firstLoad in onCreateView: true only for the first tab of its
        // class in this process.
        AppConfig.firstLoad = CREATED.add(getClass());
        super.onCreate(savedInstanceState);
    }

    /** Destroys the banners and turns the list's native ads off. */
    public void destroyAds() {
    }

    /** Empties the web-link strip. */
    public void clearLinks() {
    }

    /** Builds the web-link strip when it is empty. */
    public void refreshLinks() {
    }

    /** Redraws the list. */
    public void refreshList() {
    }

    /** Loads the banner, if ads are allowed and none is shown. */
    public void loadAds() {
    }

    /** Shows the "last update" label again. */
    public void animateLastUpdate() {
    }
}
