/*
 * Owns the fragment's editing and creation modes and applies annotation changes as undoable steps.
 * editor and creationController are each non-null exactly while their mode is on. Selecting an
 * annotation and entering creation mode each end the other mode first, so at most one mode is on.
 * changeAnnotation and removeAnnotation run their change at once and hand an undo and redo pair to
 * the fragment's undo manager, notifying listeners each time either one runs. toggleInspector
 * keeps its dialog so that a second call can hide it.
 */
package com.pspdfkit.internal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.ui.PdfFragment;

import creation.AnnotationCreationController;
import editors.AnnotationEditor;
import events.OnAnnotationEditingModeChangeListener;
import model.Annotation;
import model.OnAnnotationUpdatedListener;
import modes.OnAnnotationCreationModeChangeListener;
import modes.OnAnnotationCreationModeSettingsChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntConsumer;

/**
 * The fragment's modes and annotation changes: it starts and ends the editing and creation modes, records every
 * change to an annotation in the undo manager, and tells the listeners of all of it.
 */
public final class AnnotationManager {
    private final PdfFragment fragment;
    /**
     * Copy-on-write lists let a listener add or remove listeners while being notified. Each loop
     * walks the list as it was when the loop began.
     */
    private final List<OnAnnotationUpdatedListener> updatedListeners = new CopyOnWriteArrayList<>();
    private final List<OnAnnotationEditingModeChangeListener> editingListeners = new CopyOnWriteArrayList<>();
    private final List<OnAnnotationCreationModeChangeListener> creationListeners = new CopyOnWriteArrayList<>();
    private final List<OnAnnotationCreationModeSettingsChangeListener> settingsListeners = new CopyOnWriteArrayList<>();
    /**
     * The editor of the selected annotation; null when nothing is selected.
     */
    @Nullable private AnnotationEditor editor;
    @Nullable private AnnotationCreationController creationController;
    /**
     * The dialog that toggleInspector last showed. It is cleared only when toggleInspector itself
     * hides it.
     */
    @Nullable private Dialog inspector;

    public AnnotationManager(PdfFragment fragment) {
        this.fragment = fragment;
    }

    public void addOnAnnotationUpdatedListener(OnAnnotationUpdatedListener listener) {
        updatedListeners.add(listener);
    }

    public void removeOnAnnotationUpdatedListener(OnAnnotationUpdatedListener listener) {
        updatedListeners.remove(listener);
    }

    public void addOnAnnotationEditingModeChangeListener(OnAnnotationEditingModeChangeListener listener) {
        editingListeners.add(listener);
    }

    public void removeOnAnnotationEditingModeChangeListener(OnAnnotationEditingModeChangeListener listener) {
        editingListeners.remove(listener);
    }

    public void addOnAnnotationCreationModeChangeListener(OnAnnotationCreationModeChangeListener listener) {
        creationListeners.add(listener);
    }

    public void removeOnAnnotationCreationModeChangeListener(OnAnnotationCreationModeChangeListener listener) {
        creationListeners.remove(listener);
    }

    public void addOnAnnotationCreationModeSettingsChangeListener(OnAnnotationCreationModeSettingsChangeListener listener) {
        settingsListeners.add(listener);
    }

    public void removeOnAnnotationCreationModeSettingsChangeListener(OnAnnotationCreationModeSettingsChangeListener listener) {
        settingsListeners.remove(listener);
    }

    /** Selects the annotation for editing, ending creation mode; null ends the editing mode. */
    public void setSelectedAnnotation(@Nullable Annotation annotation) {
        // Kept so that exit listeners receive the editor that is ending, after the field has
        // already been cleared.
        final AnnotationEditor previous = editor;
        if (annotation == null) {
            editor = null;
            // Deselecting when nothing is selected notifies no one.
            if (previous != null) {
                for (OnAnnotationEditingModeChangeListener listener : editingListeners) {
                    listener.onExitAnnotationEditingMode(previous);
                }
            }
            return;
        }
        // Creation mode ends before the editor exists, so creation exit listeners never see both
        // modes on.
        exitAnnotationCreationMode();
        editor = new AnnotationEditor(fragment, annotation);
        // Enter fires only when coming from no selection. Moving from annotation A to annotation B
        // gives only a change call with B's new editor, and no exit for A.
        if (previous == null) {
            for (OnAnnotationEditingModeChangeListener listener : editingListeners) {
                listener.onEnterAnnotationEditingMode(editor);
            }
        }
        // This also runs after enter, so a first selection gives enter followed by change.
        notifyAnnotationEditingModeChange();
    }

    public void notifyAnnotationEditingModeChange() {
        // Without a selection this does nothing.
        if (editor != null) {
            for (OnAnnotationEditingModeChangeListener listener : editingListeners) {
                listener.onChangeAnnotationEditingMode(editor);
            }
        }
    }

    /** Starts creation mode, ending the editing mode. */
    public void enterAnnotationCreationMode() {
        // Editing exit listeners run before creation enter listeners.
        setSelectedAnnotation(null);
        // A second call while already in creation mode keeps the controller and notifies no one.
        if (creationController == null) {
            creationController = new AnnotationCreationController(fragment);
            for (OnAnnotationCreationModeChangeListener listener : creationListeners) {
                listener.onEnterAnnotationCreationMode(creationController);
            }
        }
    }

    public void exitAnnotationCreationMode() {
        final AnnotationCreationController controller = creationController;
        // Cleared before the listeners run, so a listener that checks or re-enters the mode finds
        // it already ended.
        creationController = null;
        if (controller != null) {
            for (OnAnnotationCreationModeChangeListener listener : creationListeners) {
                listener.onExitAnnotationCreationMode(controller);
            }
        }
    }

    public void notifyAnnotationCreationModeChange(AnnotationCreationController controller) {
        // Fires for the controller passed in, whether or not it is the current one.
        for (OnAnnotationCreationModeChangeListener listener : creationListeners) {
            listener.onChangeAnnotationCreationMode(controller);
        }
    }

    public void notifyAnnotationCreationModeSettingsChange(AnnotationCreationController controller) {
        for (OnAnnotationCreationModeSettingsChangeListener listener : settingsListeners) {
            listener.onAnnotationCreationModeSettingsChange(controller);
        }
    }

    /** Makes a change to the annotation that undo reverts, and tells the listeners. */
    public void changeAnnotation(Annotation annotation, Runnable change, Runnable revert) {
        // Redo both applies the change and notifies, so listeners hear of every redo as well as
        // the first run.
        final Runnable redo = () -> {
            change.run();
            notifyAnnotationUpdated(annotation);
        };
        // The change runs once now and is recorded only after it returns; if it throws, nothing is
        // recorded.
        redo.run();
        // The first runnable is the undo step: it reverts the change and notifies the same
        // listeners.
        fragment.getUndoManager().record(() -> {
            revert.run();
            notifyAnnotationUpdated(annotation);
        }, redo);
    }

    /** Removes the annotation from the document, ending its editing; undo puts it back. */
    public void removeAnnotation(Annotation annotation) {
        // This is the document's live list, so removal and reinsertion change the document itself.
        final List<Annotation> annotations = fragment.getDocument().getAnnotations();
        // Taken before removal so that undo puts the annotation back at its old place. For
        // example, removing index 2 of five and then undoing restores the annotation at index 2.
        final int index = annotations.indexOf(annotation);
        final Runnable remove = () -> {
            // Checked by reference each time the runnable runs, including on redo. An annotation
            // that is selected again before a redo is therefore deselected first.
            if (editor != null && editor.getCurrentlySelectedAnnotation() == annotation) {
                setSelectedAnnotation(null);
            }
            annotations.remove(annotation);
            // Listeners hear of the removal only after the annotation is out of the list.
            for (OnAnnotationUpdatedListener listener : updatedListeners) {
                listener.onAnnotationRemoved(annotation);
            }
        };
        remove.run();
        fragment.getUndoManager().record(() -> {
            annotations.add(index, annotation);
            for (OnAnnotationUpdatedListener listener : updatedListeners) {
                // Undo reports the annotation as created, not as updated.
                listener.onAnnotationCreated(annotation);
            }
        }, remove);
    }

    private void notifyAnnotationUpdated(Annotation annotation) {
        for (OnAnnotationUpdatedListener listener : updatedListeners) {
            listener.onAnnotationUpdated(annotation);
        }
    }

    /** Shows the inspector, a dialog of the inspector colours, or hides it when it is shown. */
    public void toggleInspector(IntConsumer onColorPicked) {
        // A second call while the dialog is shown only hides it. A dialog dismissed some other way
        // is no longer showing, so a new one is built.
        if (inspector != null && inspector.isShowing()) {
            inspector.dismiss();
            inspector = null;
            return;
        }
        final Resources resources = fragment.getResources();
        // Names and colours are parallel arrays. The length of the names drives the loop, so the
        // colour array needs at least as many entries. An entry that is not a colour reads as 0.
        final String[] names = resources.getStringArray(R.array.pspdf__inspector_color_names);
        final TypedArray colors = resources.obtainTypedArray(R.array.pspdf__inspector_colors);
        final int[] values = new int[names.length];
        final CharSequence[] items = new CharSequence[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = colors.getColor(i, 0);
            final SpannableString item = new SpannableString("\u25CF " + names[i]);
            // The span covers only the first character, so only the leading mark is coloured and
            // the name keeps the default text colour.
            item.setSpan(new ForegroundColorSpan(values[i]), 0, 1, 0);
            items[i] = item;
        }
        // Recycled once the colours have been copied into values, which the click handler reads
        // later.
        colors.recycle();
        // The callback receives the colour value, not the index; picking the second item passes
        // values[1].
        inspector = new AlertDialog.Builder(fragment.getActivity())
                .setItems(items, (dialog, which) -> onColorPicked.accept(values[which]))
                .show();
    }
}
