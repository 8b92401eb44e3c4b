/*
 * TextView that paints a stroke-coloured ring around a filled circle behind its text; the setters
 * set the colours and ring width.
 */
package com.GalvoTia.depremverileri;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircularTextView extends TextView {
    public int solidColor;
    public int strokeColor;
    public float strokeWidth;

    public  CircularTextView(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    //dynamic color support
    @Override
    public final void draw(Canvas canvas) {
        Paint circlePaint  = new Paint();
        circlePaint.setColor(solidColor);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint  = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // The circle uses the larger side: a 40x60 view gives diameter 60 and radius 30, centred
        // at (30,30).
        int diameter = ((h > w) ? h : w);
        int radius = diameter / 2;

        this.setHeight(diameter);
        this.setWidth(diameter);

        // Both paints fill, so the ring is the part of the outer disk left showing around the
        // inner one: strokeWidth 6 shows a 6-pixel band. The text is drawn last, on top.
        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, circlePaint);


        super.draw(canvas);
    }

    public void setSolidColor(String solidColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as an
        // unknown colour name.
        this.solidColor = Color.parseColor(solidColor);
    }

    public void setSolidColor(int solidColor) {  this.solidColor = solidColor; }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = Color.parseColor(strokeColor);
    }

    /**
     * Converts dp to pixels, e.g. 2 dp at density 3.0 gives 6.
     */
    public void setStrokeWidth(int strokeWidthDp) { this.strokeWidth = strokeWidthDp * getContext().getResources().getDisplayMetrics().density;}
}
