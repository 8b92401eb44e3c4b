/*
 * Shrinks an AutofitTextView's text so it fits the view's padded width in at most maxLines lines,
 * with sizes kept between minTextSize and maxTextSize. autofit does the sizing through the
 * recursive bisection in searchTextSize, measuring on a scratch paint copied from the view.
 * setEnabled attaches a text watcher and a layout listener that rerun autofit on every edit and
 * layout pass; disabling detaches them and restores originalTextSize.
 */
package me.grantland.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public final class AutofitHelper {
    public AutofitTextView textView;
    public boolean enabled;
    public boolean autofitting;
    public LayoutChangeListener layoutListener;
    public AutofitTextWatcher textWatcher;
    public ArrayList<OnTextSizeChangeListener> listeners;
    /**
     * Sizes here are pixels: autofit applies them with COMPLEX_UNIT_PX, and setMinTextSize stores
     * its value already converted.
     */
    public float minTextSize;
    /**
     * The search stops once the low..high range is narrower than this many pixels.
     */
    public float precision;
    public float originalTextSize;
    /**
     * A scratch paint: autofit copies the view's paint into it before measuring, so trial sizes
     * never change the view's own paint.
     */
    public TextPaint paint;
    public float maxTextSize;
    public int maxLines;

    // Binary search between low and high for a text size that fills the width within maxLines.
    public static float searchTextSize(CharSequence charSequence, TextPaint textPaint, float targetWidth, int maxLines, float low, float high, float precision, DisplayMetrics displayMetrics) {
        // Each probe sets the paint to mid pixels (unit 0 is COMPLEX_UNIT_PX, so nothing is
        // converted) and halves the range. For example, with low 0 and high 40 the first probe is
        // 20; the next is 10 in 0..20 if 20 wraps past maxLines, or 30 in 20..40 if it wraps less
        // or its widest line is narrower.
        float mid = (low + high) / 2.0f;
        textPaint.setTextSize(TypedValue.applyDimension(0, mid, displayMetrics));
        StaticLayout staticLayout = null;
        int lineCount = 1;
        // For a single line no layout is built and lineCount stays 1, so only the equal-count
        // branch runs, and the measured width of the text decides.
        if (maxLines != 1) {
            staticLayout = new StaticLayout(charSequence, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = ((StaticLayout) staticLayout).getLineCount();
        }
        if (lineCount > maxLines) {
            return ((high - low) < precision) ? low : searchTextSize(charSequence, textPaint, targetWidth, maxLines, low, mid, precision, displayMetrics);
        } else if (lineCount < maxLines) {
            return searchTextSize(charSequence, textPaint, targetWidth, maxLines, mid, high, precision, displayMetrics);
        } else {
            float maxLineWidth;
            if (maxLines == 1) {
                maxLineWidth = textPaint.measureText(charSequence, 0, charSequence.length());
            } else {
                maxLineWidth = 0.0F;
                for (int i = 0; i < lineCount; i++) {
                    if (((StaticLayout) staticLayout).getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = ((StaticLayout) staticLayout).getLineWidth(i);
                    }
                }
            }

            if ((high - low) < precision) {
                return low;
            } else if (maxLineWidth > targetWidth) {
                return searchTextSize(charSequence, textPaint, targetWidth, maxLines, low, mid, precision, displayMetrics);
            } else {
                return maxLineWidth < targetWidth ? searchTextSize(charSequence, textPaint, targetWidth, maxLines, mid, high, precision, displayMetrics) : mid;
            }
        }
    }

    public final void autofit() {
        float textSize;
        float minTextSize;
        float maxTextSize;
        float PRECISION = precision;
        AutofitTextView textView = this.textView;
        // Captured before resizing, so the listeners are checked only when the size actually
        // changed.
        float originalSize = textView.getTextSize();
        autofitting = true;
        TextPaint paint = this.paint;
        minTextSize = this.minTextSize;
        maxTextSize = this.maxTextSize;

        // If the line limit is unset or unbounded, no sizing happens, but the listener check below
        // still runs.
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE) {
            int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            // A view that has not been laid out yet has zero width and is skipped; the layout
            // listener reruns autofit once the view has a width.
            if (width > 0) {
                CharSequence text = textView.getText();
                // Measures the text as the view's transformation method displays it, not the raw
                // text.
                TransformationMethod method = textView.getTransformationMethod();
                if (method != null) {
                    text = method.getTransformation(text, textView);
                }

                Context context = textView.getContext();
                Resources resources = context == null ? Resources.getSystem() : context.getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                paint.set(textView.getPaint());
                paint.setTextSize(maxTextSize);
                boolean singleLineMeasure = maxLines == 1;
                // Despite its name, this flag is true only when single-line text is wider than the
                // width at maxTextSize.
                boolean fits = singleLineMeasure && paint.measureText(text, 0, text.length()) > (float) width;
                if (singleLineMeasure && fits) {
                    textSize = searchTextSize(text, paint, (float) width, maxLines, 0.0F, this.maxTextSize, PRECISION, displayMetrics);
                } else {
                    paint.setTextSize(TypedValue.applyDimension(0, maxTextSize, displayMetrics));
                    StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                    textSize = maxTextSize;
                    if (staticLayout.getLineCount() > maxLines) {
                        textSize = searchTextSize(text, paint, (float) width, maxLines, 0.0F, maxTextSize, PRECISION, displayMetrics);
                    }
                }

                // The search starts at 0 and can go below the minimum, so the result is clamped up
                // to minTextSize.
                if (textSize < minTextSize) {
                    textSize = minTextSize;
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        autofitting = false;
        if (textView.getTextSize() != originalSize) {
            ArrayList<OnTextSizeChangeListener> listeners = this.listeners;
            if (listeners != null) {
                int index = 0;
                for (int size = listeners.size(); index < size; ++index) {
                    // The listener type declares no callback; each entry is only null-checked.
                    listeners.get(index).getClass();
                }
            }

        }
    }

    /**
     * Every layout pass reruns autofit, so a change in the view's size refits the text.
     */
    public final class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public final void onLayoutChange(View view, int w, int x, int y, int z, int oldw, int oldx, int oldy, int oldz) {
            AutofitHelper.this.autofit();
        }
    }

    /**
     * Only onTextChanged triggers a refit; the other two callbacks do nothing.
     */
    public final class AutofitTextWatcher implements TextWatcher {

        @Override
        public final void afterTextChanged(Editable s) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            AutofitHelper.this.autofit();
        }
    }

    public interface OnTextSizeChangeListener {
    }

    /**
     * Converts size in the given TypedValue unit to pixels using the view's display metrics, or
     * the system resources if there is no context; for example, COMPLEX_UNIT_DIP 12 at density 2
     * stores 24. An unchanged value skips the refit.
     */
    public final void setMinTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        float minTextSize = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            this.autofit();
        }
    }

    /**
     * Does nothing when the state is unchanged, so listeners are never attached twice. Enabling
     * attaches the watcher and layout listener and fits at once; disabling detaches them and
     * restores originalTextSize in pixels.
     */
    public final void setEnabled(boolean enabled) {
        AutofitHelper.LayoutChangeListener layoutListener = this.layoutListener;
        AutofitHelper.AutofitTextWatcher textWatcher = this.textWatcher;
        AutofitTextView textView = this.textView;
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }

    }
}
