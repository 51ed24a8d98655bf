/*
 * A static drawable loader that cannot be instantiated.
 */
package util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public final class Icons {
    private Icons() {
    }

    /** A new, mutable drawable of the resource, or null for the id 0. */
    @Nullable
    public static Drawable getDrawable(Context context, int id) {
        // mutate lets callers tint or change this drawable without affecting others loaded from
        // the same resource.
        return id == 0 ? null : context.getDrawable(id).mutate();
    }
}
