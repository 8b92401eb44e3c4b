/*
 * Confirms the screen picked on the initial configuration screen. With a choice made, it saves the
 * choice under "SCREEN_SELECTION" and then either returns a result to the caller when
 * reconfiguring or opens the main activity. With the "NOT_SELECTED" value it only shows a warning
 * toast and stays on the screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.InitialConfiguration;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import config.Prefs;
import es.dmoral.toasty.Toasty;

public final class ScreenSelectionClickListener implements View.OnClickListener {
    public final InitialConfiguration configuration;

    public ScreenSelectionClickListener(InitialConfiguration initialConfiguration) {
        this.configuration = initialConfiguration;
    }

    @Override
    public final void onClick(View view) {
        if (!this.configuration.selectedScreen.equals("NOT_SELECTED")) {
            Prefs.putString("SCREEN_SELECTION", this.configuration.selectedScreen);
            if (this.configuration.reconfigure) {
                // -1 is Activity.RESULT_OK, telling the calling screen that a selection was saved.
                this.configuration.setResult(-1);
                this.configuration.finish();
                return;
            }
            // On first setup the main activity is started before this screen finishes, so the user
            // lands on it directly.
            this.configuration.activity.startActivity(new Intent(this.configuration.activity, MainActivity.class));
            this.configuration.finish();
            return;
        }
        Toasty.warning(this.configuration.activity, this.configuration.getString(R.string.lutfen_secim_yap), Toast.LENGTH_SHORT, true).show();
    }
}
