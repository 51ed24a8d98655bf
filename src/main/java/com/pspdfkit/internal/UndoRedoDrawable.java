/*
 * Draws the undo icon and the redo icon side by side inside this drawable's bounds. The
 * constructor loads only the icons whose actions are allowed, the two setters record which are
 * enabled and ask for a redraw, and draw() splits the width between them. Each icon is drawn at
 * full opacity while enabled and dimmed while disabled.
 */
package com.pspdfkit.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.Icons;

/**
 * The undo icon and, beside it, the redo icon, each dimmed while its action is disabled.
 */
public final class UndoRedoDrawable extends Drawable {
    /**
     * Alpha out of 255 for a disabled icon, so it stays visible but faint.
     */
    private static final int DISABLED_ALPHA = 80;
    @Nullable private final Drawable undoIcon;
    @Nullable private final Drawable redoIcon;
    private boolean undoEnabled;
    private boolean redoEnabled;

    public UndoRedoDrawable(Context context, boolean undoAllowed, boolean redoAllowed, int undoIconRes, int redoIconRes) {
        // An action that is not allowed gets no icon at all, and drawIcon() then skips it.
        undoIcon = undoAllowed ? Icons.getDrawable(context, undoIconRes) : null;
        redoIcon = redoAllowed ? Icons.getDrawable(context, redoIconRes) : null;
    }

    public void setUndoEnabled(boolean enabled) {
        undoEnabled = enabled;
        invalidateSelf();
    }

    public void setRedoEnabled(boolean enabled) {
        redoEnabled = enabled;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        // With both icons, each takes half the width: for bounds 0 to 100, undo covers 0 to 50 and
        // redo 50 to 100. Without a redo icon, undo spans 0 to 100. Without an undo icon, redo
        // still takes only the right half and the left half stays empty.
        final int middle = redoIcon == null ? bounds.right : bounds.centerX();
        drawIcon(canvas, undoIcon, undoEnabled, bounds.left, middle);
        drawIcon(canvas, redoIcon, redoEnabled, middle, bounds.right);
    }

    private void drawIcon(Canvas canvas, @Nullable Drawable icon, boolean enabled, int left, int right) {
        if (icon != null) {
            // Only the horizontal slice changes; every icon takes the full height of this
            // drawable.
            icon.setBounds(left, getBounds().top, right, getBounds().bottom);
            icon.setAlpha(enabled ? 255 : DISABLED_ALPHA);
            icon.draw(canvas);
        }
    }

    /**
     * Alpha and colour filters set on this drawable are ignored, because each icon's alpha depends
     * only on its enabled flag.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because dimmed icons and the gaps around them let the background
        // show through.
        return PixelFormat.TRANSLUCENT;
    }
}
