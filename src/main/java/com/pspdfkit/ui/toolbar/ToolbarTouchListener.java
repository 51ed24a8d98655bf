/*
 * Handles touches on a contextual toolbar that sits in a ToolbarCoordinatorLayout: a down on a
 * docked toolbar undocks the layout's toolbar and zeroes the drag offsets, and an up on an
 * undocked one docks it at the nearest allowed dock point. The docked flag is read from the
 * listened toolbar, while both transitions change the layout's contextualToolbar. Each transition
 * sets the layout's dragStateChanged flag, redraws and notifies drag-state listeners; between them
 * the listener only reads the layout's dragX and dragY when the finger lifts.
 */
package com.pspdfkit.ui.toolbar;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.Internals;
import com.pspdfkit.internal.PointUtils;

/**
 * Touch listener of a {@link ContextualToolbar}. A touch down on a docked toolbar undocks it, and lifting the
 * finger from an undocked toolbar docks it at the nearest allowed position of its coordinator layout.
 */
public final class ToolbarTouchListener implements View.OnTouchListener {

    public final ContextualToolbar toolbar;

    public ToolbarTouchListener(@NonNull final ContextualToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Without a coordinator the touch is not consumed; every other path returns true, so moves
        // and other actions are consumed too.
        if (toolbar.coordinator == null) {
            return false;
        }
        final int action = motionEvent.getActionMasked();

        // A new move starts, the toolbar gets undocked.
        if (action == MotionEvent.ACTION_DOWN && toolbar.docked) {
            if (toolbar.coordinator != null) {
                final ToolbarCoordinatorLayout layout = (ToolbarCoordinatorLayout) toolbar.coordinator;
                final ContextualToolbar contextualToolbar = layout.contextualToolbar;
                if (contextualToolbar == null) {
                    return true;
                }
                contextualToolbar.docked = false;
                contextualToolbar.invalidate();
                // Each new drag starts with both offsets at zero.
                layout.dragOffsetX = 0.0F;
                layout.dragOffsetY = 0.0F;
                layout.dragStateChanged = true;
                layout.invalidate();
                layout.notifyDragStateChanged();
                return true;
            }
        }

        // The user removes the finger from the screen, we dock the toolbar again.
        if (action == MotionEvent.ACTION_UP && !toolbar.docked) {
            if (toolbar.coordinator != null) {
                final ToolbarCoordinatorLayout layout = (ToolbarCoordinatorLayout) toolbar.coordinator;
                final ContextualToolbar contextualToolbar = layout.contextualToolbar;
                if (contextualToolbar != null) {
                    contextualToolbar.docked = true;
                    contextualToolbar.invalidate();
                    // Translations are cleared so the docked placement comes only from the layout
                    // params and applyToolbarPosition.
                    contextualToolbar.setTranslationX(0.0F);
                    contextualToolbar.setTranslationY(0.0F);
                    final ToolbarCoordinatorLayout.LayoutParams layoutParams =
                            (ToolbarCoordinatorLayout.LayoutParams) contextualToolbar.getLayoutParams();
                    // The last drag position is compared with the allowed dock points only.
                    final PointF dropPoint = new PointF(layout.dragX, layout.dragY);
                    // A position that is not allowed gets Float.MAX_VALUE so it never wins; for
                    // example, with all allowed and distances top 300, right 120, left 500, the
                    // toolbar docks RIGHT, and on ties top wins over right, and right over left.
                    final float distanceToTop = layoutParams.allowedPositions.contains(ToolbarCoordinatorLayout.LayoutParams.Position.TOP)
                            ? PointUtils.distance(dropPoint, layout.topDockPoint) : Float.MAX_VALUE;
                    final float distanceToLeft = layoutParams.allowedPositions.contains(ToolbarCoordinatorLayout.LayoutParams.Position.LEFT)
                            ? PointUtils.distance(dropPoint, layout.leftDockPoint) : Float.MAX_VALUE;
                    final float distanceToRight = layoutParams.allowedPositions.contains(ToolbarCoordinatorLayout.LayoutParams.Position.RIGHT)
                            ? PointUtils.distance(dropPoint, layout.rightDockPoint) : Float.MAX_VALUE;

                    // Dock at the nearest allowed position, checking top first, then right, then left.
                    if (layoutParams.allowedPositions.contains(ToolbarCoordinatorLayout.LayoutParams.Position.TOP)
                            && distanceToTop <= distanceToRight && distanceToTop <= distanceToLeft) {
                        layoutParams.position = ToolbarCoordinatorLayout.LayoutParams.Position.TOP;
                    } else if (layoutParams.allowedPositions.contains(ToolbarCoordinatorLayout.LayoutParams.Position.RIGHT)
                            && distanceToRight <= distanceToLeft) {
                        layoutParams.position = ToolbarCoordinatorLayout.LayoutParams.Position.RIGHT;
                    } else if (layoutParams.allowedPositions.contains(ToolbarCoordinatorLayout.LayoutParams.Position.LEFT)) {
                        layoutParams.position = ToolbarCoordinatorLayout.LayoutParams.Position.LEFT;
                    } else {
                        // Reached when no position is allowed, since all three distances are then
                        // Float.MAX_VALUE.
                        layoutParams.position = ToolbarCoordinatorLayout.LayoutParams.DEFAULT_POSITION;
                    }
                    // The updated params are set back on the toolbar before the layout applies the
                    // new position.
                    contextualToolbar.setLayoutParams(layoutParams);
                    layout.applyToolbarPosition(contextualToolbar);
                    // The enum name of the chosen position is sent as the analytics value.
                    Internals.getAnalytics().event("move_toolbar")
                            .addString("value", layoutParams.position.name()).send();
                    layout.dragStateChanged = true;
                    layout.invalidate();
                    layout.notifyDragStateChanged();
                }
            }
        }
        return true;
    }
}
