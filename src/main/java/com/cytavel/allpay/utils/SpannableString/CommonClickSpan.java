/*
 * A ClickableSpan base that colors its text from a color resource and sets or clears the
 * underline; subclasses still supply onClick.
 */
package com.cytavel.allpay.utils.SpannableString;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.hello.pet.R;

public abstract class CommonClickSpan extends ClickableSpan{

    private Context context;

    private int colorRes;

    private boolean underlined;

    /**
     * Uses R.color.color_D1 and no underline.
     */
    public CommonClickSpan(Context context) {
        this(context, R.color.color_D1, false);
    }

    public CommonClickSpan(Context context, @ColorRes int colorRes) {
        this(context, colorRes, false);
    }

    public CommonClickSpan(Context context, @ColorRes int colorRes, boolean underlined) {
        this.context = context;
        this.colorRes = colorRes;
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs first because ClickableSpan's own version sets the link color and an underline; the
        // lines after it override both.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, colorRes));
        ds.setAntiAlias(true);
        ds.setUnderlineText(underlined);
    }
}
