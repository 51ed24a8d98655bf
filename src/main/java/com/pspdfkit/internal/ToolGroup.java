/*
 * Each constant pairs a group item id with the ids of the items it gathers. MenuItemGroupingRule
 * calls contains to sort items into groups.
 */
package com.pspdfkit.internal;

import com.pspdfkit.R;

/** Tools that a toolbar shows as one group item. */
public enum ToolGroup {
    MEASUREMENT_TOOLS(R.id.pspdf__annotation_creation_toolbar_group_measurement,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_distance,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area);

    public final int groupId;
    private final int[] itemIds;

    ToolGroup(int groupId, int... itemIds) {
        this.groupId = groupId;
        this.itemIds = itemIds;
    }

    /**
     * Scans the ids linearly; an id that is in no group gives false.
     */
    public boolean contains(int itemId) {
        for (int id : itemIds) {
            if (id == itemId) {
                return true;
            }
        }
        return false;
    }
}
