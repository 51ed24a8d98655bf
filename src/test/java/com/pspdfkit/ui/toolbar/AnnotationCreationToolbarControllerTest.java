/*
 * Robolectric tests that drive the annotation creation toolbar as a user would, through
 * DocumentScreen: start creation mode, click items by id, then check which items show, which are
 * selected or enabled, and what the bound controller reports. JUnit creates a new instance for
 * each test, so every test gets its own DocumentScreen with a freshly set up activity. The
 * controller is reached through the toolbar's annotationController field, so it can only be read
 * while the creation toolbar is the one shown. Configuration is edited between a close and a new
 * start, and the following bind shows the effect.
 */
package com.pspdfkit.ui.toolbar;

import static com.pspdfkit.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupMenu;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import creation.AnnotationCreationController;
import preferences.AnnotationPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnnotationCreationToolbarControllerTest {
    private final DocumentScreen screen = new DocumentScreen();

    /**
     * Casts whatever toolbar the coordinator holds; after a close toolbar() is null and this call
     * throws NullPointerException.
     */
    private AnnotationCreationController controller() {
        return ((AnnotationCreationToolbarController) screen.toolbar()).annotationController;
    }

    @Test
    public void bindShowsTheEnabledTools() {
        screen.startCreation();
        // Only VISIBLE children are listed, in layout order: the tools first, with the measurement
        // group standing for both measurement tools, then undo, redo, the undo/redo menu and
        // close.
        assertEquals(Arrays.asList(pspdf__annotation_creation_toolbar_item_ink, pspdf__annotation_creation_toolbar_item_freetext,
                pspdf__annotation_creation_toolbar_item_note, pspdf__annotation_creation_toolbar_group_measurement,
                pspdf__annotation_creation_toolbar_item_eraser, pspdf__contextual_menu_item_undo, pspdf__contextual_menu_item_redo,
                pspdf__contextual_menu_item_undo_redo_menu, pspdf__contextual_toolbar_close), screen.shownIds());
        // The colour picker exists but stays INVISIBLE while no tool is active, which also keeps
        // it out of shownIds.
        assertEquals(View.INVISIBLE, screen.item(pspdf__contextual_menu_item_inspector_color_picker).getVisibility());

        // The toolbar is closed before the configuration changes, and the next startCreation binds
        // again with the new values.
        screen.click(pspdf__contextual_toolbar_close);
        final PdfConfiguration configuration = screen.fragment.getConfiguration();
        // Removing INK from the editable types still leaves the ink item shown below, while
        // removing both measurement tools drops the whole group.
        configuration.editableAnnotationTypes.remove(AnnotationType.INK);
        configuration.enabledAnnotationTools.remove(AnnotationTool.MEASUREMENT_DISTANCE);
        configuration.enabledAnnotationTools.remove(AnnotationTool.MEASUREMENT_AREA);
        // With redo off, the redo item goes, but undo and the undo/redo menu stay.
        configuration.redoEnabled = false;
        screen.startCreation();
        assertEquals(Arrays.asList(pspdf__annotation_creation_toolbar_item_ink, pspdf__annotation_creation_toolbar_item_freetext,
                pspdf__annotation_creation_toolbar_item_note, pspdf__contextual_menu_item_undo,
                pspdf__contextual_menu_item_undo_redo_menu, pspdf__contextual_toolbar_close), screen.shownIds());
    }

    @Test
    public void clicksActivateAndToggleToolsUndoRedoAndClose() {
        screen.startCreation();
        screen.click(pspdf__annotation_creation_toolbar_item_ink);
        assertEquals(AnnotationTool.INK, controller().getActiveAnnotationTool());
        assertTrue(screen.item(pspdf__annotation_creation_toolbar_item_ink).selected);
        assertEquals(View.VISIBLE, screen.item(pspdf__contextual_menu_item_inspector_color_picker).getVisibility());
        // A second click on the active tool toggles back to NONE and clears the item's selection.
        screen.click(pspdf__annotation_creation_toolbar_item_ink);
        assertEquals(AnnotationTool.NONE, controller().getActiveAnnotationTool());
        assertFalse(screen.item(pspdf__annotation_creation_toolbar_item_ink).selected);

        // The assertions below show the first action sets color 1 and the second sets it back to 2
        // on undo; redo stays disabled until something has been undone.
        screen.fragment.getAnnotationManager().changeAnnotation(screen.ink, () -> screen.ink.color = 1, () -> screen.ink.color = 2);
        assertFalse(screen.item(pspdf__contextual_menu_item_redo).isEnabled());
        screen.click(pspdf__contextual_menu_item_undo);
        assertEquals(2, screen.ink.color);
        // Only one change was recorded, so after a single undo there is nothing left to undo.
        assertFalse(screen.item(pspdf__contextual_menu_item_undo).isEnabled());
        screen.click(pspdf__contextual_menu_item_redo);
        assertEquals(1, screen.ink.color);

        screen.click(pspdf__contextual_toolbar_close);
        assertNull(screen.toolbar());
    }

    @Test
    public void pickedColourIsStoredForTheActiveTool() {
        screen.startCreation();
        screen.click(pspdf__annotation_creation_toolbar_item_ink);
        screen.click(pspdf__contextual_menu_item_inspector_color_picker);
        // Picks the entry at index 1 in the colour dialog, the same index read from the inspector
        // colour array below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Runs the work the pick queued on the main looper before any result is read.
        DocumentScreen.idle();
        final int red = screen.activity.getResources().obtainTypedArray(R.array.pspdf__inspector_colors).getColor(1, 0);
        // The one pick must reach the controller, the stored INK/DEFAULT preference, the ink
        // item's style indicator and the fill of the picker's GradientDrawable icon.
        assertEquals(red, controller().getColor());
        assertEquals(red, new AnnotationPreferencesManager(screen.activity).getColor(AnnotationTool.INK, AnnotationToolVariant.DEFAULT));
        assertEquals(Integer.valueOf(red), screen.item(pspdf__annotation_creation_toolbar_item_ink).styleIndicator.color);
        assertEquals(red, ((GradientDrawable) screen.item(pspdf__contextual_menu_item_inspector_color_picker).icon)
                .getColor().getDefaultColor());
    }

    @Test
    public void indicatorsShowEachToolsStoredStyle() {
        // Stored before startCreation, so the indicator reads it when the toolbar binds.
        new AnnotationPreferencesManager(screen.activity).setColor(AnnotationTool.FREETEXT, AnnotationToolVariant.DEFAULT, Color.GREEN);
        screen.startCreation();
        assertEquals(Integer.valueOf(Color.GREEN), screen.item(pspdf__annotation_creation_toolbar_item_freetext).styleIndicator.color);
        // Ink carries a style indicator and note does not.
        assertTrue(screen.item(pspdf__annotation_creation_toolbar_item_ink).hasStyleIndicator);
        assertFalse(screen.item(pspdf__annotation_creation_toolbar_item_note).hasStyleIndicator);
    }

    @Test
    public void groupOffersItsToolsAndShowsTheMostRecent() {
        screen.startCreation();
        ContextualToolbarMenuItem group = screen.item(pspdf__annotation_creation_toolbar_group_measurement);
        // Before any pick, the group shows its distance sub item.
        assertEquals(pspdf__annotation_creation_toolbar_item_measurement_distance, group.selectedSubItem.getId());
        group.performClick();
        final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked directly with the menu entry at index 1, which selects
        // the area tool.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        DocumentScreen.idle();
        assertEquals(AnnotationTool.MEASUREMENT_AREA, controller().getActiveAnnotationTool());

        // Switching to ink and then closing shows that the group keeps its last pick across a new
        // bind rather than falling back to distance.
        screen.click(pspdf__annotation_creation_toolbar_item_ink);
        screen.click(pspdf__contextual_toolbar_close);
        screen.startCreation();
        group = screen.item(pspdf__annotation_creation_toolbar_group_measurement);
        assertEquals(pspdf__annotation_creation_toolbar_item_measurement_area, group.selectedSubItem.getId());
    }

    @Test
    public void clickWithoutControllerThrowsAndUnbindIsRepeatable() {
        final AnnotationCreationToolbarController unbound = new AnnotationCreationToolbarController(screen.activity);
        // An unbound controller throws IllegalStateException with this exact message on any menu
        // click, here the close button.
        assertEquals("Controller must be bind to the AnnotationCreationToolbar before menu clicks can be handled.",
                assertThrows(IllegalStateException.class, () -> unbound.onContextualMenuItemClick(unbound.closeButton)).getMessage());

        screen.startCreation();
        // Kept in a local so the mode change below goes to the same controller the toolbar was
        // bound to.
        final AnnotationCreationController controller = controller();
        ((AnnotationCreationToolbarController) screen.toolbar()).unbind();
        ((AnnotationCreationToolbarController) screen.toolbar()).unbind();
        // After unbinding, mode changes no longer reach the toolbar, so the ink item stays
        // unselected.
        controller.changeAnnotationCreationMode(AnnotationTool.INK, AnnotationToolVariant.DEFAULT);
        DocumentScreen.idle();
        assertFalse(screen.item(pspdf__annotation_creation_toolbar_item_ink).selected);
    }
}
