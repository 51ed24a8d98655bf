/*
 * Builds a bordered swatch on top of ColorIcons.
 */
package com.pspdfkit.internal;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public final class ColorPickerIcon {
    private ColorPickerIcon() {
    }

    /** A circle of the fill colour inside a ring of the border colour. */
    public static GradientDrawable create(Context context, int borderColor, int fillColor) {
        // Half the toolbar item size, in pixels.
        final int size = context.getResources().getDimensionPixelSize(com.pspdfkit.R.dimen.pspdf__toolbar_item_size) / 2;
        final GradientDrawable icon = ColorIcons.createColorIcon(context, size, fillColor);
        // The ring is one eighth of the size but never under 2 pixels: a size of 48 gives 6, and a
        // size of 12 gives 2.
        icon.setStroke(Math.max(2, size / 8), borderColor);
        return icon;
    }
}
