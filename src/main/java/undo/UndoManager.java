/*
 * Holds edits as pairs on two stacks. record pushes onto the undo stack; undo runs a pair's first
 * action and moves the pair to the redo stack; redo runs the second action and moves it back.
 * Every change then notifies all listeners.
 */
package undo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The document's edit history. Each edit is a pair of actions: the first undoes it, the second does it again.
 */
public final class UndoManager {
    private final Deque<Runnable[]> undoStack = new ArrayDeque<>();
    private final Deque<Runnable[]> redoStack = new ArrayDeque<>();
    /**
     * Iteration works on a copy-on-write snapshot, so a listener may add or remove listeners while
     * being notified.
     */
    private final List<OnUndoHistoryChangeListener> listeners = new CopyOnWriteArrayList<>();

    /** Records an edit that has just been done; a new edit drops what could be redone. */
    public void record(Runnable undo, Runnable redo) {
        undoStack.push(new Runnable[] {undo, redo});
        // For example, record a, record b, then undo leaves b on the redo stack; a following
        // record of c drops b for good.
        redoStack.clear();
        notifyListeners();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        // Call this only when canUndo is true, because pop on an empty ArrayDeque throws
        // NoSuchElementException; redo has the same rule with canRedo.
        final Runnable[] edit = undoStack.pop();
        edit[0].run();
        redoStack.push(edit);
        notifyListeners();
    }

    public void redo() {
        final Runnable[] edit = redoStack.pop();
        edit[1].run();
        undoStack.push(edit);
        notifyListeners();
    }

    public void addOnUndoHistoryChangeListener(OnUndoHistoryChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnUndoHistoryChangeListener(OnUndoHistoryChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (OnUndoHistoryChangeListener listener : listeners) {
            listener.onUndoHistoryChanged();
        }
    }
}
