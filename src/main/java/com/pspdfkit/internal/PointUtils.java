/*
 * Euclidean distance between two points; (0, 0) to (3, 4) gives 5.
 */
package com.pspdfkit.internal;

import android.graphics.PointF;

public final class PointUtils {
    private PointUtils() {
    }

    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
