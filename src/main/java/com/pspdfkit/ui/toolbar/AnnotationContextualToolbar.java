/*
 * Shows an action toolbar for the annotation currently selected in an annotation editor and routes
 * its clicks back to that editor, its fragment's undo manager, the paste manager or a share
 * action. attach stores the editor and registers this object as a listener on the editor's
 * annotation manager, and on the undo manager when undo is enabled; detach removes those
 * registrations and cancels a running share. reloadMenu rebuilds the item list from the selected
 * annotation's type, the configuration and feature flags, then calls updateEnabledState and
 * updateUndoRedoMenu to set enabled state and visibility on the items now displayed. Listener
 * callbacks trigger those same refreshes when an annotation, the editing mode or the undo history
 * changes. A non-null editor is the attached state, and most methods return early or report false
 * without it.
 */
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.sound.AudioEncoding;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.sharing.ShareFeatures;
import com.pspdfkit.document.DocumentPermissions;
import com.pspdfkit.internal.AnnotationAction;
import com.pspdfkit.internal.AnnotationUtils;
import com.pspdfkit.internal.ColorIcons;
import com.pspdfkit.internal.FeatureFlags;
import com.pspdfkit.internal.Internals;
import com.pspdfkit.internal.PasteManager;
import com.pspdfkit.internal.ResourceUtils;
import com.pspdfkit.internal.UndoRedoDrawable;
import com.pspdfkit.ui.PdfFragment;

import editors.AnnotationEditor;
import events.OnAnnotationEditingModeChangeListener;
import model.Annotation;
import model.FileAnnotation;
import model.NoteAnnotation;
import model.OnAnnotationUpdatedListener;
import model.SoundAnnotation;
import model.StampAnnotation;
import undo.OnUndoHistoryChangeListener;
import undo.UndoManager;
import util.Icons;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link com.pspdfkit.ui.toolbar.ContextualToolbar} implementation that implements an Annotation
 * Toolbar.
 */
public final class AnnotationContextualToolbar extends ContextualToolbar implements OnAnnotationUpdatedListener,
        OnAnnotationEditingModeChangeListener, OnUndoHistoryChangeListener {

    /**
     * Non-null while attached, and isAttached reports exactly this; set by attach, replaced by
     * onChangeAnnotationEditingMode and cleared by detach.
     */
    @Nullable
    public AnnotationEditor editor;
    /**
     * Only assigned when the configuration had undo enabled at attach time; while null,
     * updateUndoRedoMenu does nothing and undo and redo clicks are ignored.
     */
    @Nullable
    public UndoManager undoManager;

    /**
     * Pixel size of each menu item, read from one dimension resource into both width and height,
     * so items are square; also passed when building color icons.
     */
    public int itemWidth;
    public int itemHeight;

    // Menu item icon references.
    public int noteIcon;
    public int deleteIcon;
    public int shareIcon;
    public int editNoteIcon;
    public int commentIcon;
    public int copyIcon;
    public int cutIcon;
    public int undoIcon;
    public int redoIcon;
    public int playIcon;
    public int recordIcon;
    /**
     * A new drawable is created each time reloadMenu builds the undo block; updateUndoRedoMenu
     * pushes the undo and redo availability into it.
     */
    @Nullable // Set when the undo/redo submenu is created.
    public UndoRedoDrawable undoRedoDrawable;
    /**
     * Holds the share action started from the share item so detach can cancel it; a later share
     * click replaces the reference.
     */
    @Nullable
    public AnnotationAction annotationAction;

    public AnnotationContextualToolbar(@NonNull final Context context) {
        super(context);
        itemWidth = itemHeight = context.getResources().getDimensionPixelSize(R.dimen.pspdf__toolbar_item_size);
        // These are drawable resource ids and are only resolved to drawables when reloadMenu
        // builds the items, so changing a field affects the next rebuild.
        noteIcon = R.drawable.pspdf__ic_note;
        deleteIcon = R.drawable.pspdf__ic_delete;
        shareIcon = R.drawable.pspdf__ic_share;
        editNoteIcon = R.drawable.pspdf__ic_edit_note;
        commentIcon = R.drawable.pspdf__ic_comment;
        copyIcon = R.drawable.pspdf__ic_copy;
        cutIcon = R.drawable.pspdf__ic_cut;
        undoIcon = R.drawable.pspdf__ic_undo;
        redoIcon = R.drawable.pspdf__ic_redo;
        playIcon = R.drawable.pspdf__ic_play;
        recordIcon = R.drawable.pspdf__ic_record;
    }

    @Override
    public final boolean isAttached() {
        return editor != null;
    }

    /**
     * Shows the menu of the editor's selection and follows the editor's annotation manager and, when the
     * configuration enables undo, the fragment's undo manager, until {@link #detach()}.
     */
    public final void attach(@NonNull final AnnotationEditor editor) {
        // The editor must be stored before reloadMenu runs, because reloadMenu returns without
        // building anything while editor is null.
        this.editor = editor;
        editor.getAnnotationManager().addOnAnnotationUpdatedListener(this);
        editor.getAnnotationManager().addOnAnnotationEditingModeChangeListener(this);
        // The undo setting is read only here; if it is off, undoManager stays null for the whole
        // attachment even if the configuration later reports otherwise.
        if (editor.getConfiguration().isUndoEnabled()) {
            undoManager = editor.getFragment().getUndoManager();
            undoManager.addOnUndoHistoryChangeListener(this);
        }
        // Built after the listeners are registered, so a change reported from now on refreshes a
        // menu that already reflects the current selection.
        reloadMenu();
    }

    public final void detach() {
        // Calling detach twice, or before attach, skips the unregistering because editor is
        // already null.
        if (editor != null) {
            editor.getAnnotationManager().removeOnAnnotationUpdatedListener(this);
            editor.getAnnotationManager().removeOnAnnotationEditingModeChangeListener(this);
            editor = null;

            if (undoManager != null) {
                undoManager.removeOnUndoHistoryChangeListener(this);
                undoManager = null;
            }
        }
        // Runs whether or not an editor was attached, so a share started from this toolbar is
        // cancelled on every detach.
        if (annotationAction != null) {
            annotationAction.cancel();
            annotationAction = null;
        }
    }

    /**
     * Refreshes the undo / redo items whenever the undo history changes.
     */
    @Override
    public final void onUndoHistoryChanged() {
        updateUndoRedoMenu();
    }

    /**
     * Updates the state of whether undo/redo is enabled, based on the currently available undo/redo states for
     * the currently loaded document.
     */
    public final void updateUndoRedoMenu() {
        // With no undo manager the undo items keep whatever enabled state they had when they were
        // created.
        if (undoManager == null) {
            return;
        }

        PdfConfiguration configuration = null;
        if (editor != null) {
            configuration = editor.getConfiguration();
        }
        // A missing configuration counts as permitting both undo and redo.
        final boolean isUndoPermitted = configuration == null || configuration.isUndoEnabled();
        final boolean isRedoPermitted = configuration == null || configuration.isRedoEnabled();

        final boolean hasUndo = undoManager.canUndo();
        final boolean hasRedo = undoManager.canRedo();
        // Enable the sub menu if any of its items is enabled.
        final boolean isSubMenuEnabled = (isUndoPermitted && hasUndo) || (isRedoPermitted && hasRedo);
        // The group item gets the combined state; for example undo permitted with nothing to undo
        // and redo not permitted but available gives (true && false) || (false && true) = false,
        // while the individual undo and redo items follow availability alone.
        setItemEnabled(R.id.pspdf__annotation_editing_menu_undo_menu, isSubMenuEnabled);
        setItemEnabled(R.id.pspdf__annotation_editing_menu_undo, hasUndo);
        setItemEnabled(R.id.pspdf__annotation_editing_menu_redo, hasRedo);

        // Only set once reloadMenu has built the undo block for a selection.
        if (undoRedoDrawable != null) {
            undoRedoDrawable.setUndoEnabled(hasUndo);
            undoRedoDrawable.setRedoEnabled(hasRedo);
        }
    }

    @Override
    public final void onContextualMenuItemClick(@NonNull final ContextualToolbarMenuItem origMenuItem) {
        // Work with the actionItem as the main item in case this is a submenu item.
        ContextualToolbarMenuItem menuItem = origMenuItem;
        // A click on a submenu child is handled by its parent's branch, so a click on any child of
        // the undo group item reaches the undo branch through the group's id.
        if (menuItem.parentItem != null) {
            menuItem = menuItem.parentItem;
        }

        // Clicks on a disabled item or on a detached toolbar are ignored.
        if (editor == null || !menuItem.isEnabled()) {
            return;
        }

        final int id = menuItem.getId();
        if (id == closeButton.getId()) {
            editor.exitActiveMode();
        } else if (id == R.id.pspdf__annotation_editing_menu_note ||
                id == R.id.pspdf__annotation_editing_menu_colour) {
            // Both the note item and the color item pass false: a note opens the note editor, any
            // other type toggles the annotation inspector.
            showAnnotationInspectorOrShowNoteEditor(false);
        } else if (id == R.id.pspdf__annotation_editing_menu_edit) {
            showAnnotationInspectorOrShowNoteEditor(true);
        } else if (id == R.id.pspdf__annotation_editing_menu_share) {
            if (editor != null) {
                final Annotation annotation = editor.getCurrentlySelectedAnnotation();
                // canShareSelectedAnnotation repeats the check that updateEnabledState used for
                // the share item's enabled state, since the selection may have changed since then.
                if (annotation != null && canShareSelectedAnnotation()) {
                    annotationAction = AnnotationAction.create(editor.getFragment(), annotation);
                    annotationAction.start();
                }
            }
        } else if (id == R.id.pspdf__annotation_editing_menu_delete) {
            editor.deleteCurrentlySelectedAnnotation();
        } else if (id == R.id.pspdf__annotation_editing_menu_undo || id == R.id.pspdf__annotation_editing_menu_undo_menu) {
            // canUndo is checked again at click time because the history can change between
            // enabling the item and the click.
            if (undoManager != null && undoManager.canUndo()) {
                undoManager.undo();
            }
        } else if (id == R.id.pspdf__annotation_editing_menu_redo) {
            if (undoManager != null && undoManager.canRedo()) {
                undoManager.redo();
            }
        } else if (id == R.id.pspdf__annotation_editing_menu_playback) {
            editor.enterAudioPlaybackMode();
        } else if (id == R.id.pspdf__annotation_editing_menu_record) {
            editor.enterAudioRecordingMode();
        } else {
            // Copy and cut are matched here in the fallback branch; an unmatched id, a missing
            // selection or a missing paste manager makes the click do nothing.
            final Annotation annotation = editor.getCurrentlySelectedAnnotation();
            final PasteManager pasteManager = editor.getFragment().getInternal().getPasteManager();
            if (annotation != null && pasteManager != null) {
                if (id == R.id.pspdf__annotation_editing_menu_copy) {
                    // Copy leaves the active editing mode only once the copy completes, through
                    // the subscription; cut does not leave the mode here.
                    pasteManager.copyAnnotation(annotation).subscribe(() -> editor.exitActiveMode());
                } else if (menuItem.getId() == R.id.pspdf__annotation_editing_menu_cut) {
                    pasteManager.cutAnnotation(annotation).execute();
                }
            }
        }
    }

    /**
     * Rebuilds the menu items for the currently selected annotation.
     */
    public final void reloadMenu() {
        final List<ContextualToolbarMenuItem> menuItems = new ArrayList<>(4);
        Context context = getContext();
        // With no editor the method returns before setMenuItems, so the previously displayed items
        // stay as they were.
        if (editor == null) {
            return;
        }

        Annotation annotation = editor.getCurrentlySelectedAnnotation();
        final PdfFragment fragment = editor.getFragment();

        if (annotation != null) {
            // Both flag values are read while holding the flags object's lock, so restriction and
            // enablement come from one consistent moment.
            final FeatureFlags featureFlags = Internals.getFeatureFlags();
            final boolean featureEnabled;
            synchronized (featureFlags) {
                featureEnabled = !featureFlags.isRestricted() && featureFlags.isEnabled();
            }

            if (featureEnabled && annotation.properties.getBoolean(2000, false)) {
                // Annotations with this property set only get a delete button.
                menuItems.add(ContextualToolbarMenuItem.create(context, R.id.pspdf__annotation_editing_menu_delete,
                        Icons.getDrawable(context, deleteIcon),
                        ResourceUtils.getString(context, R.string.pspdf__delete, null), itemWidth, itemHeight,
                        ContextualToolbarMenuItem.Position.END, false));
            } else {
                final PdfConfiguration configuration = editor.getConfiguration();
                // While a text note is being edited, the color, share, delete, copy and cut items
                // are left out, and the comment and note items switch to the comment icon.
                boolean isEditingTextNote = annotation.state.annotation.isEditing;

                // The undo block is skipped for FILE annotations and when the configuration
                // disables undo; a null configuration counts as enabled.
                if (editor != null && editor.getCurrentlySelectedAnnotation() != null
                        && editor.getCurrentlySelectedAnnotation().getType() != AnnotationType.FILE &&
                        (configuration == null || configuration.isUndoEnabled())) {
                    // Inside a menu item we have an undo and redo submenu items.
                    menuItems.add(ContextualToolbarMenuItem.create(context, R.id.pspdf__annotation_editing_menu_undo,
                            Icons.getDrawable(context, undoIcon),
                            ResourceUtils.getString(context, R.string.pspdf__undo, null),
                            itemWidth, itemHeight, ContextualToolbarMenuItem.Position.END, false));

                    // Redo is only offered inside the undo block, so disabling undo hides redo
                    // too, even when redo is enabled.
                    if (configuration == null || configuration.isRedoEnabled()) {
                        menuItems.add(ContextualToolbarMenuItem.create(context, R.id.pspdf__annotation_editing_menu_redo,
                                Icons.getDrawable(context, redoIcon),
                                ResourceUtils.getString(context, R.string.pspdf__redo, null),
                                itemWidth, itemHeight, ContextualToolbarMenuItem.Position.END, false));
                    }

                    // The group's visible item draws undo and redo together through the new
                    // drawable, which is kept in undoRedoDrawable so updateUndoRedoMenu can set
                    // each half's state.
                    final ContextualToolbarMenuItem undoRedoItem = ContextualToolbarMenuItem.create(context, R.id.pspdf__annotation_editing_menu_undo,
                            undoRedoDrawable = new UndoRedoDrawable(context, configuration == null || configuration.isUndoEnabled(),
                                    configuration == null || configuration.isRedoEnabled(), undoIcon, redoIcon),
                            ResourceUtils.getString(context, R.string.pspdf__undo, null),
                            itemWidth, itemHeight, ContextualToolbarMenuItem.Position.END, false);

                    final ContextualToolbarMenuItem undoMenu = ContextualToolbarMenuItem.createGroupItem(
                            R.id.pspdf__annotation_editing_menu_undo_menu,
                            ContextualToolbarMenuItem.Position.END,
                            false,
                            new ArrayList<>(),
                            undoRedoItem
                    );
                    undoMenu.visibleTriggerItem = false;
                    undoMenu.showAsAction = false;
                    menuItems.add(undoMenu);

                    updateUndoRedoMenu();
                }

                // The comment item needs the annotation configuration to support the note property
                // for this type; a FREETEXT annotation additionally needs the free text note
                // feature enabled for the fragment's configuration.
                final boolean isNoteAnnotationEditable = fragment.getAnnotationConfiguration()
                        .isAnnotationPropertySupported(annotation.getType(), AnnotationProperty.ANNOTATION_NOTE);
                final boolean isSupportedForNote = AnnotationUtils.isSupportedForNote(annotation);
                if ((isSupportedForNote && isNoteAnnotationEditable) ||
                        (annotation.getType() == AnnotationType.FREETEXT && isNoteAnnotationEditable
                                && Internals.getFeatureFlags().isFreeTextNoteEnabled(fragment.getConfiguration()))) {
                    final int icon;
                    final int description;
                    // While editing, the item shows the comment icon with the description label;
                    // otherwise it shows the edit-note icon with the edit-comment label.
                    if (isEditingTextNote) {
                        icon = commentIcon;
                        description = R.string.pspdf__description;
                    } else {
                        icon = editNoteIcon;
                        description = R.string.pspdf__edit_comment;
                    }

                    ContextualToolbarMenuItem commentButton = ContextualToolbarMenuItem.create(context,
                            R.id.pspdf__annotation_editing_menu_edit, Icons.getDrawable(context, icon),
                            ResourceUtils.getString(context, description, null), itemWidth, itemHeight,
                            ContextualToolbarMenuItem.Position.END, false);
                    // alwaysShown is set on the comment, play, record and share items.
                    commentButton.alwaysShown = true;
                    menuItems.add(commentButton);
                }

                // The color item is built for every type except NOTE and SOUND; its icon color and
                // visibility are set afterwards by updateEnabledState.
                if (!isEditingTextNote && annotation.getType() != AnnotationType.NOTE
                        && annotation.getType() != AnnotationType.SOUND) {
                    ContextualToolbarMenuItem colorButton = ContextualToolbarMenuItem.create(context,
                            R.id.pspdf__annotation_editing_menu_colour,
                            ColorIcons.createColorIcon(context, itemWidth, itemHeight),
                            ResourceUtils.getString(context, R.string.pspdf__colour, null),
                            itemWidth, itemHeight, ContextualToolbarMenuItem.Position.END, false);
                    colorButton.showTitle = false;
                    colorButton.refresh(); // Need to update icon alignment.
                    menuItems.add(colorButton);
                }

                // Clicking this item reaches showAnnotationInspectorOrShowNoteEditor, which always
                // opens the note editor for notes.
                if (annotation.getType() == AnnotationType.NOTE) {
                    final int icon;
                    int description = R.string.pspdf__description;
                    if (isEditingTextNote) {
                        icon = commentIcon;
                    } else {
                        icon = noteIcon;
                        description = R.string.pspdf__edit;
                    }

                    menuItems.add(ContextualToolbarMenuItem.create(context,
                            R.id.pspdf__annotation_editing_menu_note, Icons.getDrawable(context, icon),
                            ResourceUtils.getString(context, description, null), itemWidth, itemHeight,
                            ContextualToolbarMenuItem.Position.END, false));
                }

                // Sound annotations always get both play and record items; updateEnabledState then
                // hides whichever the editor says should not be displayed.
                if (annotation.getType() == AnnotationType.SOUND) {
                    ContextualToolbarMenuItem playAudioButton = ContextualToolbarMenuItem.create(context,
                            R.id.pspdf__annotation_editing_menu_playback,
                            Icons.getDrawable(context, playIcon),
                            ResourceUtils.getString(context, R.string.pspdf__description_play_audio, null), itemWidth, itemHeight,
                            ContextualToolbarMenuItem.Position.END, false);
                    playAudioButton.alwaysShown = true;
                    menuItems.add(playAudioButton);

                    ContextualToolbarMenuItem recordAudioButton = ContextualToolbarMenuItem.create(context,
                            R.id.pspdf__annotation_editing_menu_record,
                            Icons.getDrawable(context, recordIcon),
                            ResourceUtils.getString(context, R.string.pspdf__description_record_audio, null), itemWidth, itemHeight,
                            ContextualToolbarMenuItem.Position.END, false);
                    recordAudioButton.alwaysShown = true;
                    menuItems.add(recordAudioButton);
                }

                // The share item is added when any sharing feature matches the selected type;
                // whether it is enabled is decided later by canShareSelectedAnnotation, which also
                // needs extract permission and actual data.
                if (!isEditingTextNote && (isTextSharingEnabled() || isEmbeddedFileSharingEnabled()
                        || isImageSharingEnabled() || isSoundSharingEnabled())) {
                    ContextualToolbarMenuItem shareButton = ContextualToolbarMenuItem.create(context,
                            R.id.pspdf__annotation_editing_menu_share, Icons.getDrawable(context, shareIcon),
                            ResourceUtils.getString(context, R.string.pspdf__share, null),
                            itemWidth, itemHeight, ContextualToolbarMenuItem.Position.END, false);
                    shareButton.alwaysShown = true;
                    menuItems.add(shareButton);
                }

                // FILE annotations never get a delete item; for other types the item is later
                // disabled while the annotation is locked.
                if (!isEditingTextNote && editor != null && editor.getCurrentlySelectedAnnotation() != null
                        && editor.getCurrentlySelectedAnnotation().getType() != AnnotationType.FILE) {
                    menuItems.add(ContextualToolbarMenuItem.create(context,
                            R.id.pspdf__annotation_editing_menu_delete, Icons.getDrawable(context, deleteIcon),
                            ResourceUtils.getString(context, R.string.pspdf__delete, null), itemWidth, itemHeight,
                            ContextualToolbarMenuItem.Position.END, false));
                }

                // Copy needs copy and paste enabled in the fragment's configuration and the copy
                // policy's approval; cut additionally needs the annotation unlocked and without
                // LOCKEDCONTENTS, and both go to the START position while every other item goes to
                // END.
                if (!isEditingTextNote && editor != null &&
                        editor.getFragment().getConfiguration().isCopyPasteEnabled() &&
                        editor.getCurrentlySelectedAnnotation() != null &&
                        Internals.getAnnotationCopyPolicy().canCopy(editor.getCurrentlySelectedAnnotation())) {
                    menuItems.add(ContextualToolbarMenuItem.create(context,
                            R.id.pspdf__annotation_editing_menu_copy, Icons.getDrawable(context, copyIcon),
                            ResourceUtils.getString(context, R.string.pspdf__copy, null), itemWidth, itemHeight,
                            ContextualToolbarMenuItem.Position.START, false));
                    if (editor != null && editor.getCurrentlySelectedAnnotation() != null &&
                            !editor.getCurrentlySelectedAnnotation().isLocked() &&
                            !editor.getCurrentlySelectedAnnotation().hasFlag(AnnotationFlags.LOCKEDCONTENTS)) {
                        menuItems.add(ContextualToolbarMenuItem.create(context,
                                R.id.pspdf__annotation_editing_menu_cut, Icons.getDrawable(context, cutIcon),
                                ResourceUtils.getString(context, R.string.pspdf__cut, null), itemWidth, itemHeight,
                                ContextualToolbarMenuItem.Position.START, false));
                    }
                }
            }
        }

        // After setMenuItems the items are looked up in displayedMenuItems, so both update methods
        // run only now that the displayed items exist.
        this.menuItems = menuItems;
        setMenuItems(menuItems);

        // Enable items depending on whether we can perform the action.
        updateEnabledState();
        // Runs again now that the menu views exist; the call inside the undo block ran before
        // setMenuItems().
        updateUndoRedoMenu();
    }

    /**
     * Shows the note editor for note annotations. For all other annotations, either shows the
     * annotation editor or toggles the annotation inspector.
     *
     * @param retainMode If set to <code>true</code> the annotation editor is shown, otherwise the
     *                   annotation inspector is toggled.
     */
    public final void showAnnotationInspectorOrShowNoteEditor(boolean retainMode) {
        if (editor == null) {
            return;
        }

        final Annotation annotation = editor.getCurrentlySelectedAnnotation();
        if (annotation == null) {
            return;
        }

        // Notes open the editor whatever retainMode is; only other types use retainMode to choose
        // between editor and inspector.
        if (annotation.getType() == AnnotationType.NOTE) {
            editor.showAnnotationEditor(annotation);
        } else {
            if (retainMode) {
                editor.showAnnotationEditor(annotation);
            } else {
                editor.toggleAnnotationInspector();
            }
        }
    }

    /**
     * Helper method to determine if the document permits content extraction.
     */
    public final boolean hasExtractPermission() {
        // Returns false when detached or when the fragment has no document loaded.
        return editor != null && editor.getFragment().getDocument() != null &&
                editor.getFragment().getDocument().getPermissions().contains(DocumentPermissions.EXTRACT);
    }

    /**
     * Helper method to check whether the given share feature is enabled in the configuration.
     *
     * @param shareFeatures The {@link ShareFeatures} param depicting a feature like Image Sharing...
     * @return True if the feature is enabled, else false.
     */
    public final boolean isShareFeatureEnabled(final ShareFeatures shareFeatures) {
        // Returns false when detached, whatever the configuration holds.
        return editor != null &&
                editor.getFragment().getConfiguration().getEnabledShareFeatures().contains(shareFeatures);
    }

    /**
     * Helper method to determine whether shared annotation is a {@link FileAnnotation}.
     *
     * @return If the annotation can be shared, and we have a file annotation selected, return true.
     */
    public final boolean isEmbeddedFileSharingEnabled() {
        return (isShareFeatureEnabled(ShareFeatures.EMBEDDED_FILE_SHARING) &&
                editor != null && editor.getCurrentlySelectedAnnotation() != null &&
                editor.getCurrentlySelectedAnnotation().getType() == AnnotationType.FILE);
    }

    /**
     * Helper method to determine whether shared annotation is {@link StampAnnotation} and has the image data.
     *
     * @return true if the annotation can be shared and the selected annotation is an stamp image.
     */
    public final boolean isImageSharingEnabled() {
        // The cast to StampAnnotation only runs after the STAMP type check succeeds, because &&
        // stops at the first false operand.
        return (isShareFeatureEnabled(ShareFeatures.IMAGE_SHARING) &&
                editor != null && editor.getCurrentlySelectedAnnotation() != null &&
                editor.getCurrentlySelectedAnnotation().getType() == AnnotationType.STAMP &&
                ((StampAnnotation)editor.getCurrentlySelectedAnnotation()).hasImageData());
    }

    /**
     * Helper method to determine whether the selected annotation has data that can be shared.
     *
     * @return True if the share button should be enabled, else false.
     */
    public final boolean canShareSelectedAnnotation() {
        // The text path returns true when text sharing applies to a FREETEXT or NOTE annotation,
        // extract permission exists and the contents are non-empty; for example a note with
        // contents "Hi", note sharing enabled and EXTRACT permitted gives true.
        if (!isTextSharingEnabled() ||
                !hasExtractPermission() || editor == null || editor.getCurrentlySelectedAnnotation() == null ||
                TextUtils.isEmpty(editor.getCurrentlySelectedAnnotation().getContents())) {
            // Every fallback also needs extract permission: a FILE annotation needs an embedded
            // file, a stamp needs image data, and a sound needs audio data with SIGNED encoding.
            return (isEmbeddedFileSharingEnabled() && hasExtractPermission() && editor != null && editor.getCurrentlySelectedAnnotation() != null &&
                    editor.getCurrentlySelectedAnnotation().getType() == AnnotationType.FILE &&
                    ((FileAnnotation)editor.getCurrentlySelectedAnnotation()).getEmbeddedFile() != null) ||
                    (isImageSharingEnabled() && hasExtractPermission()) ||
                    (isSoundSharingEnabled() && hasExtractPermission() &&
                            editor != null && editor.getCurrentlySelectedAnnotation() != null &&
                            editor.getCurrentlySelectedAnnotation().getType() == AnnotationType.SOUND &&
                            ((SoundAnnotation)editor.getCurrentlySelectedAnnotation()).hasAudioData() &&
                            ((SoundAnnotation)editor.getCurrentlySelectedAnnotation()).getAudioEncoding() == AudioEncoding.SIGNED);
        }
        return true;
    }

    /**
     * Helper method to determine whether shared annotation is {@link SoundAnnotation}.
     *
     * @return If the annotation can be shared, and we have a sound annotation selected, return true.
     */
    public final boolean isSoundSharingEnabled() {
        return isShareFeatureEnabled(ShareFeatures.SOUND_SHARING) && editor != null && editor.getCurrentlySelectedAnnotation() != null &&
                editor.getCurrentlySelectedAnnotation().getType() == AnnotationType.SOUND;
    }

    /**
     * Helper method to determine whether shared annotation is a free text annotation or a {@link NoteAnnotation}.
     *
     * @return If the annotation can be shared, and we have a free text annotation or a note annotation, return {@code true}.
     *      Otherwise return {@code false}.
     */
    public final boolean isTextSharingEnabled() {
        // Only FREETEXT and NOTE can be shared as text, each governed by its own share feature;
        // every other type, and no selection, gives false.
        if (editor != null && editor.getCurrentlySelectedAnnotation() != null) {
            if (editor.getCurrentlySelectedAnnotation().getType() == AnnotationType.FREETEXT) {
                return isShareFeatureEnabled(ShareFeatures.FREE_TEXT_ANNOTATION_SHARING);
            } else if (editor.getCurrentlySelectedAnnotation().getType() == AnnotationType.NOTE) {
                return isShareFeatureEnabled(ShareFeatures.NOTE_ANNOTATION_SHARING);
            }
        }
        return false;
    }

    /**
     * Update the enabled state of all the menu items in the annotation contextual toolbar.
     */
    public final void updateEnabledState() {
        // Returns before touching any item when detached or when nothing is selected.
        if (editor == null || editor.getCurrentlySelectedAnnotation() == null) {
            return;
        }

        // Lookup goes through displayedMenuItems, so an item that was not built for this
        // annotation comes back null and is skipped.
        final ContextualToolbarMenuItem colorButton = ContextualToolbar.findItemById(
                R.id.pspdf__annotation_editing_menu_colour, displayedMenuItems);
        if (colorButton != null) {
            // When the picker should be shown, the icon is rebuilt in the annotation's current
            // color and disabled while the contents are locked; otherwise the item is hidden.
            if (editor.shouldDisplayPicker()) {
                Annotation annotation = editor.getCurrentlySelectedAnnotation();
                final boolean enabled = !annotation.hasFlag(AnnotationFlags.LOCKEDCONTENTS);
                final int color = AnnotationUtils.getColor(editor.getCurrentlySelectedAnnotation());
                colorButton.icon = ColorIcons.createColorIcon(getContext(), itemWidth, color);
                colorButton.refresh(); // Need to update icon alignment.
                colorButton.setEnabled(enabled);
                colorButton.setVisibility(View.VISIBLE);
            } else {
                colorButton.setVisibility(View.GONE);
            }
        }

        final ContextualToolbarMenuItem deleteButton = ContextualToolbar.findItemById(
                R.id.pspdf__annotation_editing_menu_delete, displayedMenuItems);
        if (deleteButton != null) {
            // Locked annotations cannot be deleted from the toolbar.
            deleteButton.setEnabled(!editor.getCurrentlySelectedAnnotation().isLocked());
        }

        final ContextualToolbarMenuItem shareButton = ContextualToolbar.findItemById(
                R.id.pspdf__annotation_editing_menu_share, displayedMenuItems);
        if (shareButton != null) {
            // Uses the same decision as the click handler, so the share item is only enabled when
            // a click would start a share.
            shareButton.setEnabled(canShareSelectedAnnotation());
        }

        final View playItem = ContextualToolbar.findItemById(
                R.id.pspdf__annotation_editing_menu_playback, displayedMenuItems);
        if (playItem != null) {
            // Visibility of the audio items is decided by the editor for each refresh.
            if (editor.shouldDisplayPlayAudioButton()) {
                playItem.setVisibility(View.VISIBLE);
            } else {
                playItem.setVisibility(View.GONE);
            }
        }

        final View recordItem = ContextualToolbar.findItemById(
                R.id.pspdf__annotation_editing_menu_record, displayedMenuItems);
        if (recordItem != null) {
            if (editor.shouldDisplayRecordAudioButton()) {
                recordItem.setVisibility(View.VISIBLE);
            } else {
                recordItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onAnnotationCreated(@NonNull Annotation annotation) {
        // Not used.
    }

    /**
     * Only enabled state and visibility are refreshed here; the item set stays the same until
     * reloadMenu runs.
     */
    @Override
    public final void onAnnotationUpdated(@NonNull Annotation annotation) {
        // Update the menu so the color picker button immediately reflects the changed annotation color.
        updateEnabledState();
    }

    @Override
    public final void onAnnotationZOrderChanged(final int pageIndex, @NonNull final List<Annotation> oldOrder, @NonNull final List<Annotation> newOrder) {
        // Not used.
    }

    @Override
    public final void onAnnotationRemoved(@NonNull Annotation annotation) {
        // Not used.
    }

    @Override
    public final void onEnterAnnotationEditingMode(final AnnotationEditor annotationEditor) {
        // Not used.
    }

    @Override
    public final void onChangeAnnotationEditingMode(final AnnotationEditor annotationEditor) {
        // Recreate the annotation toolbar if the annotation changes, and/or if the selected annotation is updated.
        this.editor = annotationEditor;
        // A full rebuild is needed, not just updateEnabledState, because which items exist depends
        // on the selected annotation's type and editing state.
        reloadMenu();
    }

    @Override
    public final void onExitAnnotationEditingMode(final AnnotationEditor annotationEditor) {
        // Not used.
    }
}
