/*
 * A horizontal or vertical bar of ContextualToolbarMenuItem views with a close button at the end.
 * setMenuItems() runs the items through the optional grouping rule and then prepareMenuItems(),
 * keeps the result as displayedMenuItems and adds one view per shown item. Clicks go to the
 * subclass's onContextualMenuItemClick(); a group item may open a popup instead, and a pick from
 * it is reported as a click on the group. Lookups, enabling, visibility and selection all work on
 * displayedMenuItems and the sub items of those items.
 */
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.internal.MenuItemGroupingRule;

import util.Icons;

import java.util.ArrayList;
import java.util.List;

/**
 * A toolbar of {@link ContextualToolbarMenuItem}s that a {@link ToolbarCoordinatorLayout} shows: the START
 * items, the END items, then the close button.
 */
public abstract class ContextualToolbar extends LinearLayout {
    /** The layout that shows this toolbar; null while none does. */
    @Nullable public ViewGroup coordinator;
    /**
     * Starts docked, and ToolbarCoordinatorLayout docks it again each time it is shown; while this
     * is false the layout moves the toolbar with the finger.
     */
    public boolean docked = true;
    /**
     * Built once and added last by every setMenuItems() call; it is not in displayedMenuItems, so
     * findItemById() and the setters below never reach it.
     */
    public final ContextualToolbarMenuItem closeButton;
    public List<ContextualToolbarMenuItem> menuItems = new ArrayList<>();
    /**
     * The items after grouping and preparing; lookups and selection search only this list.
     */
    public List<ContextualToolbarMenuItem> displayedMenuItems = new ArrayList<>();
    /**
     * When set, it groups the items before prepareMenuItems() sees them.
     */
    @Nullable public MenuItemGroupingRule menuItemGroupingRule;

    public ContextualToolbar(Context context) {
        super(context);
        setBackgroundColor(context.getColor(R.color.pspdf__toolbar_background));
        // The border around the items is where a drag of the toolbar starts.
        final int border = context.getResources().getDimensionPixelSize(R.dimen.pspdf__toolbar_item_size) / 6;
        setPadding(border, border, border, border);
        closeButton = new ContextualToolbarMenuItem(context, R.id.pspdf__contextual_toolbar_close,
                Icons.getDrawable(context, R.drawable.pspdf__ic_close), context.getString(R.string.pspdf__close),
                ContextualToolbarMenuItem.Position.END, false);
    }

    public abstract boolean isAttached();

    public abstract void onContextualMenuItemClick(@NonNull ContextualToolbarMenuItem item);

    /** Lets a toolbar adjust the items that it shows. */
    public List<ContextualToolbarMenuItem> prepareMenuItems(List<ContextualToolbarMenuItem> items) {
        return items;
    }

    public void setMenuItems(List<ContextualToolbarMenuItem> items) {
        // Grouping runs first and prepareMenuItems() second, so a subclass sees and can change the
        // grouped list.
        displayedMenuItems = prepareMenuItems(menuItemGroupingRule == null ? items : menuItemGroupingRule.groupMenuItems(items));
        // All previous item views go, the close button included, so repeated calls do not pile up
        // views.
        removeAllViews();
        // Going through the positions in enum order puts every START item before every END item,
        // whatever order the list has; items whose showAsAction is false are left out.
        for (ContextualToolbarMenuItem.Position position : ContextualToolbarMenuItem.Position.values()) {
            for (ContextualToolbarMenuItem item : displayedMenuItems) {
                if (item.position == position && item.showAsAction) {
                    addItemView(item);
                }
            }
        }
        addItemView(closeButton);
    }

    private void addItemView(ContextualToolbarMenuItem item) {
        // A group with opensSubMenuOnClick opens its popup; any other item, a group without that
        // flag included, is passed to the subclass as the clicked item.
        item.setOnClickListener(view -> {
            if (item.isGroup() && item.opensSubMenuOnClick) {
                showSubMenu(item);
            } else {
                onContextualMenuItemClick(item);
            }
        });
        item.setOnLongClickListener(view -> {
            if (item.isGroup() && item.opensSubMenuOnLongClick) {
                showSubMenu(item);
                return true;
            }
            // The long click is not consumed, so the view treats it as not handled.
            return false;
        });
        // Items share out the room of the edge when they need more than it has.
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Lets the user pick one of the group's sub items; the pick counts as a click on the group. */
    private void showSubMenu(ContextualToolbarMenuItem group) {
        final PopupMenu popup = new PopupMenu(getContext(), group);
        // Each popup entry's id is the sub item's index, which the click listener uses to find the
        // sub item again.
        for (int i = 0; i < group.subMenuItems.size(); i++) {
            popup.getMenu().add(0, i, i, group.subMenuItems.get(i).title);
        }
        popup.setOnMenuItemClickListener(menuItem -> {
            // The pick becomes the group's shown sub item before the subclass hears of the click,
            // so the handler can read it from selectedSubItem.
            group.setSelectedSubItem(group.subMenuItems.get(menuItem.getItemId()));
            onContextualMenuItemClick(group);
            return true;
        });
        popup.show();
    }

    /** Finds the item with the id among the items and their sub items. */
    @Nullable
    public static ContextualToolbarMenuItem findItemById(int id, @Nullable List<ContextualToolbarMenuItem> items) {
        if (items != null) {
            for (ContextualToolbarMenuItem item : items) {
                // The search is depth-first: an item is checked before its sub items, and the
                // first match wins if ids repeat.
                final ContextualToolbarMenuItem found = item.getId() == id ? item : findItemById(id, item.subMenuItems);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setItemEnabled(int id, boolean enabled) {
        final ContextualToolbarMenuItem item = findItemById(id, displayedMenuItems);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    public void setItemVisibility(int id, int visibility) {
        final ContextualToolbarMenuItem item = findItemById(id, displayedMenuItems);
        if (item != null) {
            item.setVisibility(visibility);
        }
    }

    /** Selects the item alone; a sub item selects its group too, which then shows it. */
    public void selectItem(ContextualToolbarMenuItem item) {
        // The whole toolbar is cleared first, so at most one item, with its group, stays selected.
        clearSelection();
        item.selected = true;
        item.refresh();
        // The group is marked selected and shows the picked sub item; setSelectedSubItem() redraws
        // the group.
        if (item.parentItem != null) {
            item.parentItem.selected = true;
            item.parentItem.setSelectedSubItem(item);
        }
    }

    public void clearSelection() {
        // Only top-level items are redrawn; sub items are only cleared, because they are drawn
        // through their group.
        for (ContextualToolbarMenuItem item : displayedMenuItems) {
            item.selected = false;
            item.refresh();
            if (item.isGroup()) {
                for (ContextualToolbarMenuItem subItem : item.subMenuItems) {
                    subItem.selected = false;
                }
            }
        }
    }
}
