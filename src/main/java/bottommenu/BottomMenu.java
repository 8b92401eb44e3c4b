/*
 * Builds a bottom sheet from a menu that the caller fills. PopupDialog gives an empty MenuBuilder
 * and a MenuInflater to MenuCallback.onCreateMenu, then turns each visible item into a padded text
 * row with its icon at the start. Tapping a row dismisses the sheet before passing that item to
 * onMenuItemSelected. Each row's click lambda keeps the callback for as long as the dialog lives.
 */
package bottommenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The app's bottom popup menu: the callback fills a menu, the sheet lists its visible items, and a
 * tapped item closes the sheet and goes back to the callback.
 */
public final class BottomMenu {
    private BottomMenu() {
    }

    public interface MenuCallback {
        void onCreateMenu(Menu menu, MenuInflater inflater);

        void onMenuItemSelected(MenuItem item);
    }

    public static class PopupDialog extends BottomSheetDialog {
        public PopupDialog(Context context, MenuCallback callback) {
            super(context);
            MenuBuilder menu = new MenuBuilder(context);
            callback.onCreateMenu(menu, new MenuInflater(context));
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            // 16 dp converted to pixels for this screen's density, used for the icon gap and all
            // four row paddings; for example, density 2.625 gives 42 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            // Items hidden by the menu resource or by the callback are skipped, so they get no
            // row.
            for (MenuItem item : menu.getVisibleItems()) {
                TextView row = new TextView(context);
                row.setText(item.getTitle());
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
                row.setCompoundDrawablePadding(padding);
                row.setPadding(padding, padding, padding, padding);
                row.setOnClickListener(v -> {
                    dismiss();
                    callback.onMenuItemSelected(item);
                });
                list.addView(row);
            }
            setContentView(list);
        }
    }
}
