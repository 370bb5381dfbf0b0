/*
 * Stand-in for the maker's UI library (com.cytavel.ui.util): hands out the typeface of a font
 * family. The library's font files are not available, so each family maps to a system typeface.
 */
package com.cytavel.ui.util;

import android.content.Context;
import android.graphics.Typeface;

import com.cytavel.ui.model.entity.TypefacesType;

public final class HMUITypefacesTool {
    private HMUITypefacesTool() {
    }

    public static Typeface getTypeface(Context context, TypefacesType type) {
        return type == TypefacesType.DIN_BOLD ? Typeface.DEFAULT_BOLD : Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }
}
