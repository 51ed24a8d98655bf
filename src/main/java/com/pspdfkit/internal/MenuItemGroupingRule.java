/*
 * Collapses toolbar items into group items, one ToolGroup at a time, working on a copy of the
 * input list.
 */
package com.pspdfkit.internal;

import android.content.Context;

import com.pspdfkit.ui.toolbar.ContextualToolbarMenuItem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** Replaces the items of each of its groups by one group item, at the place of the group's first item. */
public final class MenuItemGroupingRule {
    private final EnumSet<ToolGroup> groups;

    public MenuItemGroupingRule(Context context, EnumSet<ToolGroup> groups) {
        this.groups = groups;
    }

    public List<ContextualToolbarMenuItem> groupMenuItems(List<ContextualToolbarMenuItem> items) {
        final List<ContextualToolbarMenuItem> result = new ArrayList<>(items);
        for (ToolGroup group : groups) {
            final List<ContextualToolbarMenuItem> members = new ArrayList<>();
            // Members are collected from the input list in its order, so the first member is the
            // earliest one in the toolbar.
            for (ContextualToolbarMenuItem item : items) {
                if (group.contains(item.getId())) {
                    members.add(item);
                }
            }
            // A group with none of its items present adds nothing.
            if (!members.isEmpty()) {
                final int index = result.indexOf(members.get(0));
                result.removeAll(members);
                // The group item takes the first member's place and its position value; for
                // example, the items [distance, x, area] become [group, x].
                result.add(index, ContextualToolbarMenuItem.createGroupItem(group.groupId, members.get(0).position, true, members));
            }
        }
        return result;
    }
}
