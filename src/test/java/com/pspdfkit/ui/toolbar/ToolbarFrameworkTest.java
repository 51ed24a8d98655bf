/*
 * Robolectric tests of the contextual toolbar framework, with native graphics so that drawing
 * writes real pixels. Tapping the ink annotation brings up the annotation editing toolbar, whose
 * items are drawn in each state and which is dragged across the coordinator to check docking,
 * orientation and the analytics log entry. The grouping test builds bare menu items and runs
 * MenuItemGroupingRule and findItemById over them directly, with no toolbar involved.
 */
package com.pspdfkit.ui.toolbar;

import static com.pspdfkit.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.pspdfkit.internal.Internals;
import com.pspdfkit.internal.MenuItemGroupingRule;
import com.pspdfkit.internal.ToolGroup;
import com.pspdfkit.ui.toolbar.ContextualToolbarMenuItem.Position;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarFrameworkTest {
    private final DocumentScreen screen = new DocumentScreen();

    @Test
    public void enabledDisabledAndSelectedItemsLookDifferent() {
        screen.tap(screen.ink);
        final ContextualToolbarMenuItem item = screen.item(pspdf__annotation_editing_menu_delete);
        final Bitmap enabled = draw(item);
        item.setEnabled(false);
        final Bitmap disabled = draw(item);
        item.setEnabled(true);
        item.selected = true;
        final Bitmap selected = draw(item);
        // All three renderings must differ in pairs, so each state changes at least one pixel.
        assertFalse(enabled.sameAs(disabled) || enabled.sameAs(selected) || disabled.sameAs(selected));
    }

    private static Bitmap draw(ContextualToolbarMenuItem item) {
        // The item must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        final Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void dragDocksAtTheNearestAllowedEdge() {
        screen.tap(screen.ink);
        final ContextualToolbar toolbar = screen.toolbar();
        final LayoutParams params = (LayoutParams) toolbar.getLayoutParams();
        // Dropping 5 px from the left edge at mid height docks LEFT, and a side position turns the
        // toolbar vertical.
        drag(toolbar, 5, screen.coordinator.getHeight() / 2f);
        assertEquals(LayoutParams.Position.LEFT, params.position);
        assertEquals(LinearLayout.VERTICAL, toolbar.getOrientation());
        final List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(Internals.Analytics.TAG);
        // Each move logs an analytics event under this tag; only the latest one is checked.
        assertEquals("move_toolbar value=LEFT", events.get(events.size() - 1).msg);

        // With RIGHT disallowed, a drop near the right edge a quarter of the way down goes to the
        // nearest edge still allowed, here TOP.
        params.allowedPositions.remove(LayoutParams.Position.RIGHT);
        drag(toolbar, screen.coordinator.getWidth() - 5, screen.coordinator.getHeight() / 4f);
        assertEquals(LayoutParams.Position.TOP, params.position);

        // With no allowed positions, the toolbar falls back to DEFAULT_POSITION and turns
        // horizontal again.
        params.allowedPositions.clear();
        drag(toolbar, 5, screen.coordinator.getHeight() / 2f);
        assertEquals(LayoutParams.DEFAULT_POSITION, params.position);
        assertEquals(LinearLayout.HORIZONTAL, toolbar.getOrientation());

        final MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // A listener on a toolbar that is not inside the coordinator does not consume ACTION_DOWN,
        // even with a null view.
        assertFalse(new ToolbarTouchListener(new AnnotationContextualToolbar(screen.activity)).onTouch(null, down));
    }

    private void drag(ContextualToolbar toolbar, float x, float y) {
        // Starts 2 px inside the toolbar's top-left corner so the down event lands on the toolbar.
        final float startX = toolbar.getLeft() + 2;
        final float startY = toolbar.getTop() + 2;
        touch(MotionEvent.ACTION_DOWN, startX, startY);
        touch(MotionEvent.ACTION_MOVE, x, y);
        assertFalse(toolbar.docked);
        // While dragging, the toolbar is undocked and its X translation follows the finger, within
        // half a pixel.
        assertEquals(x - startX, toolbar.getTranslationX(), 0.5f);
        touch(MotionEvent.ACTION_UP, x, y);
        assertTrue(toolbar.docked);
        // Lets the re-layout after docking run before the next drag reads getLeft and getTop.
        DocumentScreen.idle();
    }

    private void touch(int action, float x, float y) {
        // Events go to the coordinator, as the screen would deliver them; both times and the meta
        // state are 0.
        screen.coordinator.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void groupingRuleGroupsInPlaceAndFindItemByIdSearchesGroups() {
        final ContextualToolbarMenuItem distance = item(pspdf__annotation_creation_toolbar_item_measurement_distance);
        final ContextualToolbarMenuItem ink = item(pspdf__annotation_creation_toolbar_item_ink);
        final ContextualToolbarMenuItem area = item(pspdf__annotation_creation_toolbar_item_measurement_area);
        final List<ContextualToolbarMenuItem> grouped = new MenuItemGroupingRule(screen.activity,
                EnumSet.of(ToolGroup.MEASUREMENT_TOOLS)).groupMenuItems(List.of(distance, ink, area));
        // Distance and area merge into one group item at the first member's place, and ink keeps
        // its own slot after it.
        assertEquals(2, grouped.size());
        assertEquals(List.of(distance, area), grouped.get(0).subMenuItems);
        assertSame(ink, grouped.get(1));
        // findItemById descends into the group's sub items and gives null when no item or sub item
        // matches.
        assertSame(area, ContextualToolbar.findItemById(pspdf__annotation_creation_toolbar_item_measurement_area, grouped));
        assertNull(ContextualToolbar.findItemById(pspdf__contextual_toolbar_close, grouped));
    }

    private ContextualToolbarMenuItem item(int id) {
        // Bare items with no icon and an empty title, enough for grouping by id.
        return ContextualToolbarMenuItem.create(screen.activity, id, null, "", 10, 10, Position.START, true);
    }
}
