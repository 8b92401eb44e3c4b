/*
 * Backs the browser screen's bottom menu: it fills the menu from a menu resource and, when the
 * close item is picked, tears down the web view and then finishes the browser activity. The switch
 * has only the close case, so any other item id does nothing.
 */
package app.listeners;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;

import bottommenu.BottomMenu;

public final class BrowserMenuListener implements BottomMenu.MenuCallback {
    public final WebView webView;
    public final BrowserActivity browserActivity;

    public BrowserMenuListener(BrowserActivity browserActivity, WebView webView) {
        this.webView = webView;
        this.browserActivity = browserActivity;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.option_bottom_alert_no_translate, menu);
    }

    @Override
    public final void onMenuItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_close:
                // The web view is destroyed before the activity is finished, so the page is
                // released while the screen is still closing.
                webView.destroy();
                browserActivity.finish();
        }
    }
}
