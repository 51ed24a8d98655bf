/*
 * Hosts the page content and at most one ContextualToolbar, placed with this class's LayoutParams
 * at the top, left or right edge. displayContextualToolbar() replaces any shown toolbar, links it
 * back to this layout, gives it a ToolbarTouchListener and applies its edge. dispatchTouchEvent()
 * sees every touch before the children do: it records where a gesture starts and, while the
 * toolbar is undocked, moves the toolbar by the finger's offset from that start. The dock points
 * are the midpoints of the three edges, recomputed on each size change and public for the touch
 * listener.
 */
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.EnumSet;

/**
 * Shows one {@link ContextualToolbar} along an edge of its content. The toolbar can be dragged off its edge and
 * dropped near another one, where {@link ToolbarTouchListener} docks it.
 */
public class ToolbarCoordinatorLayout extends FrameLayout {
    /**
     * The one toolbar currently shown, or null.
     */
    @Nullable public ContextualToolbar contextualToolbar;
    /** Where the finger is during a drag, in this layout's coordinates. */
    public float dragX;
    public float dragY;
    /** How far the toolbar has been moved from its docked place during the drag. */
    public float dragOffsetX;
    public float dragOffsetY;
    /**
     * Cleared by notifyDragStateChanged().
     */
    public boolean dragStateChanged;
    /**
     * All three stay at 0,0 until the first size change.
     */
    public final PointF topDockPoint = new PointF();
    public final PointF leftDockPoint = new PointF();
    public final PointF rightDockPoint = new PointF();
    private float dragStartX;
    private float dragStartY;

    public ToolbarCoordinatorLayout(Context context) {
        super(context);
    }

    public void displayContextualToolbar(ContextualToolbar toolbar) {
        // Any previous toolbar goes first, so only one is ever a child.
        removeContextualToolbar();
        contextualToolbar = toolbar;
        toolbar.coordinator = this;
        toolbar.docked = true;
        // A fresh LayoutParams is used each time, so a toolbar shown again starts at the top edge
        // whatever edge it was last docked to.
        toolbar.setLayoutParams(new LayoutParams());
        toolbar.setOnTouchListener(new ToolbarTouchListener(toolbar));
        addView(toolbar);
        // This must come after setLayoutParams(), because applyToolbarPosition() casts the
        // toolbar's params to this class's LayoutParams.
        applyToolbarPosition(toolbar);
    }

    public void removeContextualToolbar() {
        if (contextualToolbar != null) {
            removeView(contextualToolbar);
            // The touch listener and the back link are cleared, so a removed toolbar no longer
            // reacts to drags or points at this layout.
            contextualToolbar.setOnTouchListener(null);
            contextualToolbar.coordinator = null;
            contextualToolbar = null;
        }
    }

    /** Lays the toolbar along the edge of its position: a row at the top, a column at the sides. */
    public void applyToolbarPosition(ContextualToolbar toolbar) {
        final LayoutParams layoutParams = (LayoutParams) toolbar.getLayoutParams();
        final boolean top = layoutParams.position == LayoutParams.Position.TOP;
        toolbar.setOrientation(top ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layoutParams.gravity = top ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                : (layoutParams.position == LayoutParams.Position.LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        toolbar.setLayoutParams(layoutParams);
    }

    /** Shows whether the toolbar is being dragged: it is see-through while undocked. */
    public void notifyDragStateChanged() {
        dragStateChanged = false;
        if (contextualToolbar != null) {
            // A docked toolbar is opaque; an undocked one is drawn at 60 % opacity.
            contextualToolbar.setAlpha(contextualToolbar.docked ? 1f : 0.6f);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // For a 1080 by 1920 layout: top (540, 0), left (0, 960), right (1080, 960).
        topDockPoint.set(width / 2f, 0);
        leftDockPoint.set(0, height / 2f);
        rightDockPoint.set(width, height / 2f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every gesture starts a new drag origin, so offsets are measured from where the
            // current finger went down.
            dragStartX = event.getX();
            dragStartY = event.getY();
        }
        dragX = event.getX();
        dragY = event.getY();
        // Only an undocked toolbar follows the finger: down at (100, 50) and a move to (160, 300)
        // translate it by (60, 250).
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && contextualToolbar != null && !contextualToolbar.docked) {
            dragOffsetX = dragX - dragStartX;
            dragOffsetY = dragY - dragStartY;
            contextualToolbar.setTranslationX(dragOffsetX);
            contextualToolbar.setTranslationY(dragOffsetY);
        }
        // The event still reaches the children, so the toolbar's own touch listener also sees it.
        return super.dispatchTouchEvent(event);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public enum Position { TOP, LEFT, RIGHT }

        public static final Position DEFAULT_POSITION = Position.TOP;

        public EnumSet<Position> allowedPositions = EnumSet.allOf(Position.class);
        public Position position = DEFAULT_POSITION;

        public LayoutParams() {
            // Wraps its content in both directions; the edge comes from position and
            // applyToolbarPosition().
            super(WRAP_CONTENT, WRAP_CONTENT);
        }
    }
}
