/*
 * Draws an inline drawable so that its vertical middle lines up with the middle of the surrounding
 * font's ascent-to-descent box, with extra horizontal space before and after it. getSize reserves
 * the width and reshapes the line metrics around the drawable's height. draw then paints the
 * drawable, taken from a weakly held cache, at the matching offset.
 */
package com.hello.pet.livefeed.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class PetCenterImageSpan extends ImageSpan {


    private Paint paint;
    private WeakReference<Drawable> mDrawableRef;
    private int mMarginLeft;
    private int mMarginRight;


    public PetCenterImageSpan(Drawable d){
        this(d,0,0);
    }

    public PetCenterImageSpan(Drawable drawable, int marginLeft, int marginRight) {
        super(drawable);
        this.mMarginLeft = marginLeft;
        this.mMarginRight = marginRight;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
    }

    /**
     * Returns the drawable held through a weak reference. When there is no reference yet, or it
     * has been cleared, it fetches the drawable again from getDrawable and wraps it in a new
     * reference.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;
        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // draw icon, vertically centered on the text line
        Drawable b = getCachedDrawable();
        canvas.save();
        float transY = 0;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The left margin shifts only where the drawable is painted; getSize has already counted
        // it in the span's width.
        x+=mMarginLeft;
        int fontHeight = fm.descent - fm.ascent;
        // The drawable's top is the centre of the font box minus half the drawable's height.
        // Example: baseline y 40, ascent -30, descent 8 give fontHeight 38 and a centre at 40+8-19
        // = 29, so a 20-pixel-high drawable gets top 29-10 = 19.
        transY = (y + fm.descent - fontHeight / 2) - (b.getBounds().bottom - b.getBounds().top)/2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.translate(-x, 0);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // This is the font's centre relative to the baseline. For example, ascent -30 and
            // descent 8 give -30+19 = -11, and a 20-pixel drawable then sets ascent and top to -21
            // and descent and bottom to -1.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        // The width runs from x 0 to the right edge of the bounds, so it equals the drawable's
        // width only when the bounds start at 0, as the bounds set in PetLiveTagTextView do. For
        // example, margins 12 and 0 around a 72-pixel drawable give 84.
        return mMarginLeft+rect.right+mMarginRight;
    }
}
