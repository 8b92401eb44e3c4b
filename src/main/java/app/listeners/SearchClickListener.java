/*
 * Runs a search from the main activity's search dialog. It builds a URL from a saved template,
 * choosing the Twitter or the web template by the radio button, and opens it in BrowserActivity
 * with a matching title. Any exception, such as a missing template, shows an info toast instead.
 * The search dialog is closed either way.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import config.Prefs;
import es.dmoral.toasty.Toasty;

public final class SearchClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText editText;
    public final RadioButton twitterRadio;

    public SearchClickListener(MainActivity mainActivity, EditText editText, RadioButton radioButton) {
        this.activity = mainActivity;
        this.editText = editText;
        this.twitterRadio = radioButton;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        try {
            // Stored as "webTemplate|twitterTemplate"
            String[] split = Prefs.preferences.getString("SEARCH", "").split("\\|");
            String searchTerm = Uri.encode(editText.getText().toString().trim());
            String pageTitle;
            String pageUrl;

            if (twitterRadio.isChecked()) {
                pageTitle = activity.getString(R.string.twitter);
                // Every "{searchTerms}" is replaced with the trimmed, URL-encoded term. For example,
                // "q={searchTerms}" with " izmir " gives "q=izmir".
                pageUrl = split[1].replace("{searchTerms}", searchTerm);
            } else {
                pageTitle = activity.getString(R.string.web);
                pageUrl = split[0].replace("{searchTerms}", searchTerm);
            }

            intent = new Intent(activity.context, BrowserActivity.class);
            intent.putExtra("pagetitle", pageTitle);
            intent.putExtra("pageurl", pageUrl);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toasty.info(activity.context, activity.getString(R.string.search_not_available), Toast.LENGTH_LONG).show();
        }

        // Runs after both paths, so the dialog closes whether the browser opened or not.
        if (activity.searchDialog != null) {
            activity.searchDialog.dismiss();
        }
    }
}
