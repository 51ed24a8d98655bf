/*
 * Looks up a string, formatting it only when arguments are given.
 */
package com.pspdfkit.internal;

import android.content.Context;

import androidx.annotation.Nullable;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(Context context, int id, @Nullable Object[] formatArgs) {
        // With null arguments the string is returned unformatted, so a percent sign in it is left
        // as it is.
        return formatArgs == null ? context.getString(id) : context.getString(id, formatArgs);
    }
}
