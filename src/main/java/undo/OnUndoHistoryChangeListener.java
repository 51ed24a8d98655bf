/*
 * Called after every record, undo or redo changes the edit history.
 */
package undo;

public interface OnUndoHistoryChangeListener {
    void onUndoHistoryChanged();
}
