/*
 * Stand-in for com.kaopiz.kprogresshud.KProgressHUD (the KProgressHUD library), which no registry
 * here serves. A small working replacement: show() shows a real android.app.Dialog holding an
 * indeterminate ProgressBar and the label and details texts; dismiss() dismisses it. Only the
 * chained setters the app calls. The animation speed is kept but not applied (the platform
 * spinner has a fixed speed).
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds a real Dialog on the first show() and reuses it for later shows. Each show() reapplies
 * the label, details, cancel and dim settings before showing, so setters called between shows take
 * effect on the next show(). The Style enum has only SPIN_INDETERMINATE, while the library also
 * offers determinate pie, annular and bar styles with progress setters. Its size, window-colour
 * and corner-radius setters are absent too.
 */
public class KProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private boolean cancellable = true;
    private int animationSpeed = 1;
    private float dimAmount = 0f;
    private String label;
    private String detailsLabel;
    private Dialog dialog;
    private TextView labelText;
    private TextView detailsText;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The style is stored but never read, so every style shows the same platform spinner; the
     * library draws a different indicator for each style.
     */
    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public KProgressHUD setAnimationSpeed(int scale) {
        this.animationSpeed = scale;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        this.detailsLabel = detailsLabel;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        applySettings();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB0000000);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        labelText = new TextView(context);
        labelText.setTextColor(Color.WHITE);
        labelText.setGravity(Gravity.CENTER);
        box.addView(labelText);

        detailsText = new TextView(context);
        detailsText.setTextColor(Color.WHITE);
        detailsText.setGravity(Gravity.CENTER);
        box.addView(detailsText);

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return d;
    }

    private void applySettings() {
        labelText.setText(label);
        labelText.setVisibility(label == null ? View.GONE : View.VISIBLE);
        detailsText.setText(detailsLabel);
        detailsText.setVisibility(detailsLabel == null ? View.GONE : View.VISIBLE);
        dialog.setCancelable(cancellable);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            if (dimAmount > 0f) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }
}
