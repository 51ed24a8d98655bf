/*
 * A contextual toolbar for annotation creation. bind builds one menu item for each creation tool
 * that the bound controller's configuration enables, plus undo, redo and color picker items. It
 * records which tool and variant each item id stands for. It listens to the controller's mode and
 * mode-settings changes and to the fragment's undo history, keeping item selection, undo/redo
 * enabled state, picker visibility and style indicators in step with the controller. bind must run
 * before any menu click arrives, because click handling checks that a controller is bound.
 */
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.ColorPickerIcon;
import com.pspdfkit.internal.FeatureChecker;
import com.pspdfkit.internal.FeatureRegistry;
import com.pspdfkit.internal.MenuItemGroupingRule;
import com.pspdfkit.internal.Preconditions;
import com.pspdfkit.internal.ResourceUtils;
import com.pspdfkit.internal.ToolGroup;
import com.pspdfkit.internal.UndoRedoDrawable;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import creation.AnnotationCreationController;
import history.AnnotationToolHistory;
import indicator.StyleIndicator;
import modes.OnAnnotationCreationModeChangeListener;
import modes.OnAnnotationCreationModeSettingsChangeListener;
import preferences.AnnotationPreferencesManager;
import undo.OnUndoHistoryChangeListener;
import undo.UndoManager;
import util.Icons;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

public final class AnnotationCreationToolbarController extends ContextualToolbar implements OnAnnotationCreationModeSettingsChangeListener, OnAnnotationCreationModeChangeListener, OnUndoHistoryChangeListener {
    public int iconColor;
    public int iconColorActivated;
    public int undoDrawableRes;
    public int redoDrawableRes;
    public UndoManager undoManager;
    public UndoRedoDrawable undoRedoDrawable;
    public AnnotationCreationController annotationController;
    /**
     * Maps a tool item's view id to the tool and variant it activates. bind fills it, click
     * handling and findItemId read it, and style indicator lookups use it. Nothing in this class
     * removes entries, so a later bind overwrites matching ids and keeps the rest.
     */
    public SparseArray<Pair<AnnotationTool, AnnotationToolVariant>> itemToolMap;
    /**
     * Ids of tool items that show a color and thickness indicator; applyItemPreferences and the
     * settings listener clear the indicator on any item whose id is not here.
     */
    public HashSet<Integer> styleIndicatorIds;

    public AnnotationCreationToolbarController(Context context) {
        super(context);
        this.itemToolMap = new SparseArray<>();
        this.styleIndicatorIds = new HashSet<>();
        this.iconColor = context.getColor(R.color.pspdf__icon);
        this.iconColorActivated = context.getColor(R.color.pspdf__icon_activated);
        this.undoDrawableRes = R.drawable.pspdf__ic_undo;
        this.redoDrawableRes = R.drawable.pspdf__ic_redo;
    }

    @Override
    public final boolean isAttached() {
        // A bound controller counts as attached; unbind sets the field back to null.
        return this.annotationController != null;
    }

    public final void bind(AnnotationCreationController annotationController) {
        // Detaching first means a second bind does not leave this toolbar registered as a listener
        // on the previous controller or undo manager.
        this.unbind();
        this.annotationController = annotationController;
        annotationController.getAnnotationManager().addOnAnnotationCreationModeSettingsChangeListener(this);
        annotationController.getAnnotationManager().addOnAnnotationCreationModeChangeListener(this);
        PdfFragment fragment = annotationController.getFragment();
        // The undo manager is taken only when the fragment's configuration enables undo, so
        // undoManager stays null otherwise and the undo/redo update and undo click handling do
        // nothing.
        if (fragment.getConfiguration().isUndoEnabled()) {
            this.undoManager = fragment.getUndoManager();
            this.undoManager.addOnUndoHistoryChangeListener(this);
        }
        if (FeatureRegistry.getChecker().isMeasurementToolsEnabled(annotationController.getConfiguration())) {
            // With measurement tools enabled, a grouping rule for that tool group is installed,
            // and the current items are set again under the new rule.
            this.menuItemGroupingRule = new MenuItemGroupingRule(this.getContext(), EnumSet.of(ToolGroup.MEASUREMENT_TOOLS));
            this.setMenuItems(this.menuItems);
        }
        Context context = this.getContext();
        this.closeButton.setIconColor(this.iconColor);
        FeatureChecker featureChecker = FeatureRegistry.getChecker();
        PdfConfiguration configuration = this.annotationController != null ? this.annotationController.getConfiguration() : null;
        ArrayList<ContextualToolbarMenuItem> tabItems = new ArrayList<>(20);
        TypedArray declaredStyle = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__AnnotationCreationToolbarIcons, R.attr.pspdf__annotationCreationToolbarIconsStyle, 0);
        for (AnnotationCreationToolMenuItem tabItem : AnnotationCreationToolMenuItem.values()) {
            // The eraser item needs both the INK annotation type and the ERASER tool enabled.
            // Every other item needs only its own tool enabled; a failed check skips the item
            // entirely.
            if (tabItem == AnnotationCreationToolMenuItem.ERASER_ITEM) {
                if (configuration != null && (!featureChecker.isAnnotationTypeEnabled(configuration, AnnotationType.INK) || !featureChecker.isAnnotationToolEnabled(configuration, AnnotationTool.ERASER))) {
                    continue;
                }
            } else if (configuration != null && !featureChecker.isAnnotationToolEnabled(configuration, tabItem.annotationTool)) {
                continue;
            }

            // A drawable from the theme's annotation creation icon style takes precedence; when
            // that attribute is unset, getResourceId falls back to the item's built-in drawable.
            Drawable drawable = Icons.getDrawable(context, declaredStyle.getResourceId(tabItem.styleableId, tabItem.drawableId));
            // An item whose drawable cannot be loaded is left out of the toolbar, and also out of
            // itemToolMap and styleIndicatorIds, so it cannot be selected or styled later.
            if (drawable != null) {
                String tooltipText = ResourceUtils.getString(context, tabItem.stringId, null);
                ContextualToolbarMenuItem menuItem = ContextualToolbarMenuItem.createSingleItem(context, tabItem.id, drawable, tooltipText, this.iconColor, this.iconColorActivated, ContextualToolbarMenuItem.Position.START, true);
                tabItems.add(menuItem);
                this.itemToolMap.put(tabItem.id, new Pair<>(tabItem.annotationTool, tabItem.annotationToolVariant));
                if (tabItem.isStyleIndicatorEnabled) {
                    this.styleIndicatorIds.add(tabItem.id);
                }
            }
        }

        // The TypedArray is released once every icon has been read from it; it must not be used
        // after this.
        declaredStyle.recycle();
        if (configuration == null || configuration.isUndoEnabled()) {
            // Separate undo and redo items are added at the end of the toolbar. Redo is offered
            // only when undo is also enabled, because it sits inside this block.
            ContextualToolbarMenuItem undoItem = ContextualToolbarMenuItem.createSingleItem(context, R.id.pspdf__contextual_menu_item_undo, Icons.getDrawable(context, this.undoDrawableRes), ResourceUtils.getString(context, R.string.pspdf__undo, null), this.iconColor, this.iconColorActivated, ContextualToolbarMenuItem.Position.END, false);
            tabItems.add(undoItem);
            if (configuration == null || configuration.isRedoEnabled()) {
                ContextualToolbarMenuItem redoItem = ContextualToolbarMenuItem.createSingleItem(context, R.id.pspdf__contextual_menu_item_redo, Icons.getDrawable(context, this.redoDrawableRes), ResourceUtils.getString(context, R.string.pspdf__redo, null), this.iconColor, this.iconColorActivated, ContextualToolbarMenuItem.Position.END, false);
                tabItems.add(redoItem);
            }

            // undoRedoDrawable is created whenever undo is enabled. undoManager is set only in
            // that case too, so updateUndoRedoState can use it without a null check.
            this.undoRedoDrawable = new UndoRedoDrawable(context, configuration == null || configuration.isUndoEnabled(), configuration == null || configuration.isRedoEnabled(), this.undoDrawableRes, this.redoDrawableRes);
            // The combined undo/redo drawable is wrapped in an item carrying the undo id. The
            // group item is given that item as its content, so a click on the group is handled as
            // undo in onContextualMenuItemClick.
            ContextualToolbarMenuItem undoRedoItem = ContextualToolbarMenuItem.createSingleItem(context, R.id.pspdf__contextual_menu_item_undo, this.undoRedoDrawable, ResourceUtils.getString(context, R.string.pspdf__undo, null), this.iconColor, this.iconColorActivated, ContextualToolbarMenuItem.Position.END, false);
            ContextualToolbarMenuItem undoRedoMenu = ContextualToolbarMenuItem.createGroupItem(R.id.pspdf__contextual_menu_item_undo_redo_menu, ContextualToolbarMenuItem.Position.END, false, new ArrayList<>(), undoRedoItem);
            // The group never opens its submenu on click or long click, so every press goes
            // straight to the click handler.
            undoRedoMenu.opensSubMenuOnClick = false;
            undoRedoMenu.opensSubMenuOnLongClick = false;
            tabItems.add(undoRedoMenu);
            // Sets initial enabled states from the undo manager's current history; returns at once
            // when no undo manager was taken.
            this.updateUndoRedoState();
        }

        // The color picker starts invisible and non-selectable. updateColorPicker shows it when
        // the controller asks for the picker, and a click on it toggles the inspector instead of
        // selecting it.
        Drawable pickerIcon = ColorPickerIcon.create(context, this.iconColor, this.iconColorActivated);
        ContextualToolbarMenuItem colorPickerButton = ContextualToolbarMenuItem.createSingleItem(context, R.id.pspdf__contextual_menu_item_inspector_color_picker, pickerIcon, ResourceUtils.getString(context, R.string.pspdf__colour, null), this.iconColor, this.iconColorActivated, ContextualToolbarMenuItem.Position.END, false);
        colorPickerButton.selectable = false;
        colorPickerButton.refresh();
        colorPickerButton.setVisibility(View.INVISIBLE);
        tabItems.add(colorPickerButton);
        // The built list replaces all earlier items, so any rebuild starts only from what this
        // bind produced.
        this.menuItems = tabItems;
        this.setMenuItems(this.menuItems);
        this.refreshSelection();
    }

    public final void unbind() {
        if (this.annotationController != null) {
            // Listeners come off only when a controller is bound. The undo listener is removed in
            // the same branch, so undoManager is cleared only together with the controller.
            this.annotationController.getAnnotationManager().removeOnAnnotationCreationModeSettingsChangeListener(this);
            this.annotationController.getAnnotationManager().removeOnAnnotationCreationModeChangeListener(this);
            this.annotationController = null;
            if (this.undoManager != null) {
                this.undoManager.removeOnUndoHistoryChangeListener(this);
                this.undoManager = null;
            }
        }

    }

    public final void updateColorPicker() {
        if (this.annotationController == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the picker's space in the layout, so showing or hiding
        // it does not shift the other end items.
        boolean shouldDisplay = this.annotationController.shouldDisplayPicker();
        ContextualToolbarMenuItem inspectorMenuItem = ContextualToolbar.findItemById(R.id.pspdf__contextual_menu_item_inspector_color_picker, this.displayedMenuItems);
        if (inspectorMenuItem != null && shouldDisplay) {
            // The icon is rebuilt with the controller's current color in place of the activated
            // color used at creation, so the picker previews the active color.
            inspectorMenuItem.icon = ColorPickerIcon.create(this.getContext(), this.iconColor, this.annotationController.getColor());
            inspectorMenuItem.refresh();
        }

        this.setItemVisibility(R.id.pspdf__contextual_menu_item_inspector_color_picker, shouldDisplay ? View.VISIBLE : View.INVISIBLE);
    }

    public final void updateUndoRedoState() {
        if (this.undoManager == null) {
            return;
        }
        PdfConfiguration configuration = this.annotationController != null ? this.annotationController.getConfiguration() : null;
        boolean undoEnabled = configuration == null || configuration.isUndoEnabled();
        boolean redoEnabled = configuration == null || configuration.isRedoEnabled();
        boolean canUndo = this.undoManager.canUndo();
        boolean canRedo = this.undoManager.canRedo();
        // The group is enabled when any action that the configuration permits is possible.
        // Example: undo allowed and redo disabled, canUndo false, canRedo true gives false. The
        // individual items and the drawable halves follow only canUndo and canRedo.
        this.setItemEnabled(R.id.pspdf__contextual_menu_item_undo_redo_menu, undoEnabled && canUndo || redoEnabled && canRedo);
        this.setItemEnabled(R.id.pspdf__contextual_menu_item_undo, canUndo);
        this.setItemEnabled(R.id.pspdf__contextual_menu_item_redo, canRedo);
        this.undoRedoDrawable.setUndoEnabled(canUndo);
        this.undoRedoDrawable.setRedoEnabled(canRedo);
    }

    /**
     * Walks itemToolMap in key order and returns the first id whose tool and variant both equal
     * the given pair and whose item is currently displayed. It returns null when the tool has no
     * item or its item is not shown, which callers treat as nothing to select or update.
     */
    public final Integer findItemId(Pair<AnnotationTool, AnnotationToolVariant> tool) {
        for(int i = 0; i < this.itemToolMap.size(); ++i) {
            int itemId = this.itemToolMap.keyAt(i);
            if (this.itemToolMap.get(itemId).equals(tool)) {
                ContextualToolbarMenuItem menuItem = ContextualToolbar.findItemById(itemId, this.displayedMenuItems);
                if (menuItem != null) {
                    return itemId;
                }
            }
        }

        return null;
    }

    /**
     * Requires a bound controller because color and thickness come from its annotation
     * preferences. Groups are handled recursively first, then each item is styled as a whole.
     */
    public final void applyItemPreferences(List<ContextualToolbarMenuItem> toolbarItems) {
        if (this.annotationController == null) {
            return;
        }

        for (ContextualToolbarMenuItem menuItem : toolbarItems) {
            if (menuItem.isGroup()) {
                this.applyItemPreferences(menuItem.subMenuItems);
            }

            Pair<AnnotationTool, AnnotationToolVariant> toolMapItem = null;
            // A group takes the style of its currently selected sub item. A plain item uses its
            // own id. Anything outside styleIndicatorIds, including a group showing the undo item,
            // falls into the clearing branch.
            if (menuItem.isGroup()) {
                View contentView = menuItem.selectedSubItem;
                if (contentView != null && this.styleIndicatorIds.contains(contentView.getId())) {
                    toolMapItem = this.itemToolMap.get(contentView.getId());
                }
            } else if (this.styleIndicatorIds.contains(menuItem.getId())) {
                toolMapItem = this.itemToolMap.get(menuItem.getId());
            }

            if (toolMapItem != null) {
                AnnotationPreferencesManager preferenceManager = this.annotationController.getAnnotationPreferences();
                // Stored preferences for that tool and variant are used here, not the controller's
                // live values; the settings-change listener uses the live values instead.
                int color = preferenceManager.getColor(toolMapItem.first, toolMapItem.second);
                float thickness = preferenceManager.getThickness(toolMapItem.first, toolMapItem.second);
                menuItem.setStyleIndicator(thickness, color);
            } else {
                StyleIndicator styleIndicator = menuItem.styleIndicator;
                styleIndicator.color = null;
                styleIndicator.thickness = null;
                menuItem.hasStyleIndicator = false;
                menuItem.refresh();
            }
        }

    }

    /**
     * Returns true when the id is a mapped tool item, or when it names a group in itemGroup that
     * holds a mapped item at any depth. Example: a group whose sub items include the ink item is
     * not in itemToolMap itself, but the recursive check of its sub items finds ink. The recursion
     * searches each nested level within the group's own sub item list.
     */
    public final boolean containsToolItem(int itemId, List<ContextualToolbarMenuItem> itemGroup) {
        Pair<AnnotationTool, AnnotationToolVariant> toolMapItem = this.itemToolMap.get(itemId);
        boolean containsItemId = toolMapItem != null;
        ContextualToolbarMenuItem menuItem = ContextualToolbar.findItemById(itemId, itemGroup);
        if (!containsItemId && menuItem != null && menuItem.isGroup() && menuItem.subMenuItems != null) {
            for (ContextualToolbarMenuItem contentItem : menuItem.subMenuItems) {
                containsItemId = containsItemId || this.containsToolItem(contentItem.getId(), menuItem.subMenuItems);
            }
        }

        return containsItemId;
    }

    @Override
    public final List<ContextualToolbarMenuItem> prepareMenuItems(List<ContextualToolbarMenuItem> originalItems) {
        ArrayList<Pair<AnnotationTool, AnnotationToolVariant>> recentTools = AnnotationToolHistory.getInstance(this.getContext()).getRecentTools();

        for (ContextualToolbarMenuItem item : originalItems) {
            int itemId = item.getId();
            // Items unrelated to annotation tools, such as undo/redo, the picker or the close
            // button, are left as they are.
            if (!this.containsToolItem(itemId, originalItems)) {
                continue;
            }

            List<ContextualToolbarMenuItem> contentItems = item.subMenuItems;
            if (contentItems != null && !contentItems.isEmpty()) {

                // Show the sub item whose tool comes first in the recent tools list.
                ContextualToolbarMenuItem chosenContentItem = null;
                // Starting from MAX_VALUE lets the first sub item found in the history win, and
                // only a smaller index replaces it. Example: recent tools [highlight, ink] with
                // sub items ink then highlight gives indices 1 and 0, so highlight is chosen.
                // Tools absent from the history give -1 and are never chosen.
                int lastPriority = Integer.MAX_VALUE;
                for (ContextualToolbarMenuItem contentItem : contentItems) {
                    int contentItemId = contentItem.getId();
                    Pair<AnnotationTool, AnnotationToolVariant> tool = this.itemToolMap.get(contentItemId);
                    int newPriority = recentTools.indexOf(tool);
                    if (newPriority != -1 && newPriority < lastPriority) {
                        lastPriority = newPriority;
                        chosenContentItem = contentItem;
                    }
                }

                if (chosenContentItem != null) {
                    item.setSelectedSubItem(chosenContentItem);
                } else if (item.selectedSubItem == null) {
                    item.setSelectedSubItem(contentItems.get(0));
                }
            }
        }

        // Refreshing selection is deferred to the next animation frame, so it runs after this
        // method has returned the prepared list.
        this.postOnAnimation(this::refreshSelection);
        return originalItems;
    }

    @Override
    public final void onContextualMenuItemClick(ContextualToolbarMenuItem item) {
        // Fails the state check when no controller is bound, since every branch below drives the
        // controller or its undo manager.
        Preconditions.checkState(this.annotationController != null, "Controller must be bind to the AnnotationCreationToolbar before menu clicks can be handled.");
        // The toggle direction is read from the clicked item before it is replaced by its selected
        // sub item, so a click on a group uses the group's own selected state.
        boolean shouldSelect = !item.selected;
        item = item.selectedSubItem != null ? item.selectedSubItem : item;
        // Disabled items, such as undo with an empty history, ignore clicks.
        if (!item.isEnabled()) {
            return;
        }

        if (item.getId() == R.id.pspdf__contextual_menu_item_inspector_color_picker) {
            this.annotationController.toggleAnnotationInspector();
        } else if (item == this.closeButton) {
            this.annotationController.exitActiveMode();
        } else if (item.getId() != R.id.pspdf__contextual_menu_item_undo && item.getId() != R.id.pspdf__contextual_menu_item_undo_redo_menu) {
            if (item.getId() == R.id.pspdf__contextual_menu_item_redo) {
                if (this.undoManager != null && this.undoManager.canRedo()) {
                    this.undoManager.redo();
                }
            } else {
                Pair<AnnotationTool, AnnotationToolVariant> clickedItemTool = this.itemToolMap.get(item.getId());
                if (clickedItemTool != null) {
                    AnnotationTool targetMode = clickedItemTool.first;
                    AnnotationToolVariant targetModeVariant = clickedItemTool.second;
                    // Clicking an item mapped to NONE while no tool is active would change
                    // nothing, so the controller is not called.
                    if (this.annotationController.getActiveAnnotationTool() == AnnotationTool.NONE && targetMode == AnnotationTool.NONE) {
                        return;
                    }

                    // Clicking the item of the already active tool and variant while it is
                    // selected switches the tool off. Example: active INK with DEFAULT and a
                    // selected ink item makes shouldSelect false, so the target becomes NONE.
                    if (targetMode == this.annotationController.getActiveAnnotationTool() && targetModeVariant.equals(this.annotationController.getActiveAnnotationToolVariant()) && !shouldSelect) {
                        targetMode = AnnotationTool.NONE;
                    }

                    if (targetMode == AnnotationTool.NONE) {
                        // Leaving creation mode always pairs NONE with the DEFAULT variant,
                        // whatever variant the clicked item carried.
                        targetModeVariant = AnnotationToolVariant.DEFAULT;
                    }

                    this.annotationController.changeAnnotationCreationMode(targetMode, targetModeVariant);
                }
            }
        } else if (this.undoManager != null && this.undoManager.canUndo()) {
            this.undoManager.undo();
        }

    }

    /**
     * Brings the whole toolbar in line with the controller in this order: undo/redo state, picker,
     * the selected tool item, then style indicators for all displayed items. Does nothing while
     * unbound.
     */
    public final void refreshSelection() {
        if (this.annotationController == null) {
            return;
        }

        this.updateUndoRedoState();
        this.updateColorPicker();
        if (this.annotationController != null) {
            AnnotationTool activeMode = this.annotationController.getActiveAnnotationTool();
            AnnotationToolVariant activeModeVariant = this.annotationController.getActiveAnnotationToolVariant();
            if (activeMode != null && activeModeVariant != null) {
                // No active tool clears the selection. Otherwise the displayed item for the active
                // tool and variant is selected, and an active tool without a displayed item leaves
                // the selection unchanged.
                if (activeMode == AnnotationTool.NONE) {
                    this.clearSelection();
                } else {
                    Pair<AnnotationTool, AnnotationToolVariant> modeToSelect = new Pair<>(activeMode, activeModeVariant);
                    Integer itemIdToSelect = this.findItemId(modeToSelect);
                    if (itemIdToSelect != null) {
                        ContextualToolbarMenuItem item = ContextualToolbar.findItemById(itemIdToSelect, this.displayedMenuItems);
                        if (item != null) {
                            this.selectItem(item);
                        }
                    }
                }
            }
        }

        this.applyItemPreferences(this.displayedMenuItems);
    }

    /**
     * Nothing to do here; this class refreshes only on onChangeAnnotationCreationMode, settings
     * changes and undo history changes.
     */
    @Override
    public final void onExitAnnotationCreationMode(AnnotationCreationController controller) {
    }

    @Override
    public final void onEnterAnnotationCreationMode(AnnotationCreationController controller) {
    }

    @Override
    public final void onChangeAnnotationCreationMode(AnnotationCreationController controller) {
        this.refreshSelection();
    }

    @Override
    public final void onAnnotationCreationModeSettingsChange(AnnotationCreationController controller) {
        // Reacts to color or thickness changes of the active tool. Unlike applyItemPreferences, it
        // uses the controller's live values, and it updates only the active tool's item and the
        // group showing it.
        this.updateColorPicker();
        if (this.annotationController != null) {
            AnnotationTool activeMode = this.annotationController.getActiveAnnotationTool();
            AnnotationToolVariant activeModeVariant = this.annotationController.getActiveAnnotationToolVariant();
            if (activeMode != null && activeModeVariant != null) {
                Pair<AnnotationTool, AnnotationToolVariant> mode = new Pair<>(activeMode, activeModeVariant);
                Integer itemIdToUpdate = this.findItemId(mode);
                if (itemIdToUpdate != null) {
                    Integer parentId = null;

                    // Find the group item currently showing the tool item.
                    for (ContextualToolbarMenuItem item : this.displayedMenuItems) {
                        if (item.selectedSubItem != null && item.selectedSubItem.getId() == itemIdToUpdate) {
                            parentId = item.getId();
                        }
                    }

                    ContextualToolbarMenuItem itemToUpdate = ContextualToolbar.findItemById(itemIdToUpdate, this.displayedMenuItems);
                    ContextualToolbarMenuItem parentToUpdate;
                    if (parentId != null) {
                        parentToUpdate = ContextualToolbar.findItemById(parentId, this.displayedMenuItems);
                    } else {
                        parentToUpdate = null;
                    }

                    // The item and its parent group are styled the same way, so a collapsed group
                    // shows the same indicator as its selected sub item.
                    if (this.styleIndicatorIds.contains(itemIdToUpdate)) {
                        int color = this.annotationController.getColor();
                        float thickness = this.annotationController.getThickness();
                        if (itemToUpdate != null) {
                            itemToUpdate.setStyleIndicator(thickness, color);
                        }

                        if (parentToUpdate != null) {
                            parentToUpdate.setStyleIndicator(thickness, color);
                        }
                    } else {
                        // A tool without a style indicator has any stale color and thickness
                        // cleared from both its item and its group.
                        if (itemToUpdate != null) {
                            StyleIndicator styleIndicator = itemToUpdate.styleIndicator;
                            styleIndicator.color = null;
                            styleIndicator.thickness = null;
                            itemToUpdate.hasStyleIndicator = false;
                            itemToUpdate.refresh();
                        }

                        if (parentToUpdate != null) {
                            StyleIndicator styleIndicator = parentToUpdate.styleIndicator;
                            styleIndicator.color = null;
                            styleIndicator.thickness = null;
                            parentToUpdate.hasStyleIndicator = false;
                            parentToUpdate.refresh();
                        }
                    }
                }
            }
        }

    }

    @Override
    public final void onUndoHistoryChanged() {
        // Each change in undo history re-evaluates which undo and redo items are enabled.
        this.updateUndoRedoState();
    }
}
