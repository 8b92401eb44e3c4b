/*
 * Checks the first and later starts of the app. launch resolves the launcher activity from the
 * package's launch intent, as a launcher would, and builds it through setup. countries measures
 * and lays out the template grid so its view holders can be clicked. On first start the picker
 * shows 13 templates, a click toasts the choice, and save stores SCREEN_SELECTION and opens
 * MainActivity. With SCREEN_SELECTION already stored, the picker finishes at once and hands over
 * to MainActivity.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.GalvoTia.depremverileri.ui.main.activities.InitialConfiguration;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start of the app: the template picker on first start, MainActivity after it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity as a device's launcher would. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest, so the tests follow whatever activity is declared as
        // the launcher.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup();
    }

    static RecyclerView countries(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_countries);
        // A manual 1080×1920 layout creates view holders for the visible rows; without it,
        // findViewHolderForAdapterPosition finds none.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void firstStartChoosesATemplateAndOpensMain() throws Exception {
        Activity picker = launch().get();
        assertTrue(picker instanceof InitialConfiguration);
        RecyclerView grid = countries(picker);
        assertEquals(13, grid.getAdapter().getItemCount());

        // Position 3 is the fourth template, whose text and SELECT_4 key the asserts expect.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(picker.getString(R.string.SELECT_4_TEXT) + " " + picker.getString(R.string.secildi),
                ShadowToast.getTextOfLatestToast());

        // Save stores the template's key string, not its position.
        picker.findViewById(R.id.save).performClick();
        assertEquals(picker.getString(R.string.SELECT_4),
                PreferenceManager.getDefaultSharedPreferences(picker).getString("SCREEN_SELECTION", null));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void saveWithoutChoiceOnlyWarns() throws Exception {
        Activity picker = launch().get();
        picker.findViewById(R.id.save).performClick();
        assertEquals(picker.getString(R.string.lutfen_secim_yap), ShadowToast.getTextOfLatestToast());
        // Without a choice, nothing is stored and no next activity starts.
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Back is refused as well: after the looper runs, the picker is still not finishing.
        picker.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void laterStartSkipsThePicker() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SCREEN_SELECTION", "SELECT_1").commit();
        Activity picker = launch().get();
        // A stored selection makes the picker finish during setup and start MainActivity.
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivityTest starts MainActivity with this intent
    }
}
