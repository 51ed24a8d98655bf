/*
 * Builds round colour swatches as drawables.
 */
package com.pspdfkit.internal;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public final class ColorIcons {
    private ColorIcons() {
    }

    /** A filled circle of the colour. */
    public static GradientDrawable createColorIcon(Context context, int size, int color) {
        final GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(color);
        // Width and height are both size, so the oval is a circle at its intrinsic size.
        icon.setSize(size, size);
        return icon;
    }
}
