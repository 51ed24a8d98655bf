/*
 * Robolectric tests of the annotation contextual toolbar, run through a DocumentScreen that
 * selects annotations by tap, clicks items by id, lists the shown item ids and exposes the
 * fragment and annotation list. The tests check which items appear for each annotation type and
 * how flags, configuration and editing hide or disable them. They also check that colour, note,
 * delete, undo, redo, sound, copy, cut, share, close and detach act on the model.
 */
package com.pspdfkit.ui.toolbar;

import static com.pspdfkit.R.id.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.document.DocumentPermissions;

import model.SoundAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnotationContextualToolbarTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from a fresh screen whose
     * annotations it may change freely.
     */
    private final DocumentScreen screen = new DocumentScreen();

    @Test
    public void menuFitsTheSelection() {
        // The expected list fixes both which items are shown and the order they appear in.
        screen.tap(screen.freeText);
        assertEquals(Arrays.asList(pspdf__annotation_editing_menu_copy, pspdf__annotation_editing_menu_cut,
                pspdf__annotation_editing_menu_undo, pspdf__annotation_editing_menu_redo, pspdf__annotation_editing_menu_edit,
                pspdf__annotation_editing_menu_colour, pspdf__annotation_editing_menu_share,
                pspdf__annotation_editing_menu_delete, pspdf__contextual_toolbar_close), screen.shownIds());
        // The colour item's icon is a GradientDrawable filled with the selected annotation's
        // colour.
        assertEquals(screen.freeText.getColor(),
                ((GradientDrawable) screen.item(pspdf__annotation_editing_menu_colour).icon).getColor().getDefaultColor());

        // Tapping another annotation replaces the selection and rebuilds the menu without closing
        // it first.
        screen.tap(screen.file);
        assertEquals(Arrays.asList(pspdf__annotation_editing_menu_edit, pspdf__annotation_editing_menu_colour,
                pspdf__annotation_editing_menu_share, pspdf__contextual_toolbar_close), screen.shownIds());
        screen.tap(screen.note);
        assertEquals(Arrays.asList(pspdf__annotation_editing_menu_copy, pspdf__annotation_editing_menu_cut,
                pspdf__annotation_editing_menu_undo, pspdf__annotation_editing_menu_redo, pspdf__annotation_editing_menu_note,
                pspdf__annotation_editing_menu_share, pspdf__annotation_editing_menu_delete, pspdf__contextual_toolbar_close),
                screen.shownIds());
        screen.tap(screen.sound);
        assertEquals(Arrays.asList(pspdf__annotation_editing_menu_undo, pspdf__annotation_editing_menu_redo,
                pspdf__annotation_editing_menu_edit, pspdf__annotation_editing_menu_playback,
                pspdf__annotation_editing_menu_share, pspdf__annotation_editing_menu_delete, pspdf__contextual_toolbar_close),
                screen.shownIds());
    }

    @Test
    public void menuRulesFollowFlagsConfigurationAndEditing() {
        // The flags are changed before the tap, so the menu built for this selection sees them.
        screen.ink.flags.add(AnnotationFlags.LOCKED);
        screen.ink.flags.add(AnnotationFlags.LOCKEDCONTENTS);
        screen.tap(screen.ink);
        assertFalse(screen.item(pspdf__annotation_editing_menu_delete).isEnabled());
        assertFalse(screen.item(pspdf__annotation_editing_menu_colour).isEnabled());
        assertNull(screen.item(pspdf__annotation_editing_menu_cut));
        assertTrue(screen.item(pspdf__annotation_editing_menu_copy).isEnabled());

        // Turning redo off, and the note property off for stamps, removes those items outright
        // (null); the stamp's colour item still exists but is GONE.
        screen.fragment.getConfiguration().redoEnabled = false;
        screen.fragment.getAnnotationConfiguration().setAnnotationPropertySupported(
                AnnotationType.STAMP, AnnotationProperty.ANNOTATION_NOTE, false);
        screen.tap(screen.stamp);
        assertNull(screen.item(pspdf__annotation_editing_menu_redo));
        assertNull(screen.item(pspdf__annotation_editing_menu_edit));
        assertEquals(View.GONE, screen.item(pspdf__annotation_editing_menu_colour).getVisibility());
        // Undo is turned off only here, so it affects the note tap below and not the stamp checks
        // above.
        screen.fragment.getConfiguration().undoEnabled = false;
        screen.tap(screen.note);
        assertNull(screen.item(pspdf__annotation_editing_menu_undo));

        // The ink still carries the LOCKED flags from above when this property is set.
        screen.ink.properties.putBoolean(2000, true);
        screen.tap(screen.ink);
        assertEquals(Arrays.asList(pspdf__annotation_editing_menu_delete, pspdf__contextual_toolbar_close), screen.shownIds());

        // While the contents editor is open, the menu shrinks to edit and close, and the edit
        // item's title becomes the description string.
        screen.tap(screen.freeText);
        screen.click(pspdf__annotation_editing_menu_edit);
        assertEquals(Arrays.asList(pspdf__annotation_editing_menu_edit, pspdf__contextual_toolbar_close), screen.shownIds());
        assertEquals(screen.activity.getString(R.string.pspdf__description), screen.item(pspdf__annotation_editing_menu_edit).title);
    }

    @Test
    public void shareIsEnabledOnlyWithDataAndTheExtractPermission() {
        screen.tap(screen.freeText);
        // With the extract permission in place, free text, stamp, file and sound annotations that
        // hold data can all be shared.
        assertTrue(((AnnotationContextualToolbar) screen.toolbar()).canShareSelectedAnnotation());
        for (model.Annotation annotation : List.of(screen.stamp, screen.file, screen.sound)) {
            screen.tap(annotation);
            assertTrue(((AnnotationContextualToolbar) screen.toolbar()).canShareSelectedAnnotation());
        }
        // silentSound has no audio, so share is disabled; emptying the free text's contents has
        // the same effect.
        screen.tap(screen.silentSound);
        assertFalse(screen.item(pspdf__annotation_editing_menu_share).isEnabled());
        screen.freeText.contents = "";
        screen.tap(screen.freeText);
        assertFalse(screen.item(pspdf__annotation_editing_menu_share).isEnabled());
        // Removing EXTRACT disables share even for the stamp that could be shared above.
        screen.fragment.getDocument().getPermissions().remove(DocumentPermissions.EXTRACT);
        screen.tap(screen.stamp);
        assertFalse(screen.item(pspdf__annotation_editing_menu_share).isEnabled());
    }

    @Test
    public void closeEndsTheEditingMode() {
        screen.tap(screen.ink);
        final AnnotationContextualToolbar toolbar = (AnnotationContextualToolbar) screen.toolbar();
        // Close must both clear the screen's toolbar and leave the old toolbar detached.
        screen.click(pspdf__contextual_toolbar_close);
        assertNull(screen.toolbar());
        assertFalse(toolbar.isAttached());
    }

    @Test
    public void colourPicksRecolourAndNoteEditsContents() {
        screen.tap(screen.ink);
        screen.click(pspdf__annotation_editing_menu_colour);
        // Picker item 1 matches index 1 of pspdf__inspector_colors, which the lines below read as
        // the expected colour.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DocumentScreen.idle();
        final int red = screen.activity.getResources().obtainTypedArray(R.array.pspdf__inspector_colors).getColor(1, 0);
        assertEquals(red, screen.ink.getColor());
        // The icon shows the new colour without the annotation being selected again.
        assertEquals(red, ((GradientDrawable) screen.item(pspdf__annotation_editing_menu_colour).icon).getColor().getDefaultColor());

        screen.tap(screen.note);
        screen.click(pspdf__annotation_editing_menu_note);
        final AlertDialog editor = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(editor).getView()).setText("Totals checked");
        // Confirming the dialog writes the text into the note's contents and ends its editing
        // state.
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DocumentScreen.idle();
        assertEquals("Totals checked", screen.note.getContents());
        assertFalse(screen.note.isEditing);
    }

    @Test
    public void deleteUndoAndRedo() {
        screen.tap(screen.ink);
        screen.click(pspdf__annotation_editing_menu_delete);
        // The delete is recorded in a history that outlives this selection, so the free text's
        // menu below can undo it.
        assertFalse(screen.annotations.contains(screen.ink));
        assertNull(screen.toolbar());

        screen.tap(screen.freeText);
        // Nothing has been undone yet, so redo starts out disabled.
        assertFalse(screen.item(pspdf__annotation_editing_menu_redo).isEnabled());
        screen.click(pspdf__annotation_editing_menu_undo);
        // Undo restores the same ink object at index 2. With the only step undone, undo becomes
        // disabled and redo enabled.
        assertSame(screen.ink, screen.annotations.get(2));
        assertFalse(screen.item(pspdf__annotation_editing_menu_undo).isEnabled());
        assertTrue(screen.item(pspdf__annotation_editing_menu_redo).isEnabled());
        screen.click(pspdf__annotation_editing_menu_redo);
        assertFalse(screen.annotations.contains(screen.ink));
    }

    @Test
    public void playsAndRecordsSound() throws Exception {
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Collects every buffer the shadow AudioTrack receives, so the played bytes can be
        // compared as a whole.
        final ShadowAudioTrack.OnAudioDataWrittenListener listener =
                (track, audio, format) -> played.write(audio, 0, audio.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        screen.tap(screen.sound);
        screen.click(pspdf__annotation_editing_menu_playback);
        // The listener is registered statically, so it is removed straight after playback to keep
        // it from outliving this part of the test.
        ShadowAudioTrack.removeAudioDataListener(listener);
        // Playback must write the stored bytes unchanged, with no header and no conversion.
        assertArrayEquals(((SoundAnnotation) screen.sound).audioData, played.toByteArray());

        // Recording needs the microphone permission to be granted first.
        shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.tap(screen.silentSound);
        screen.click(pspdf__annotation_editing_menu_record);
        // Polls up to 100 times, 20 ms apart (about two seconds), for the recorded audio to
        // arrive.
        for (int i = 0; i < 100 && !((SoundAnnotation) screen.silentSound).hasAudioData(); i++) {
            Thread.sleep(20);
            DocumentScreen.idle();
        }
        // Once audio exists, the menu shows playback in place of record.
        assertEquals(View.VISIBLE, screen.item(pspdf__annotation_editing_menu_playback).getVisibility());
        assertEquals(View.GONE, screen.item(pspdf__annotation_editing_menu_record).getVisibility());
    }

    @Test
    public void copyEndsEditingAndCutRemoves() {
        screen.tap(screen.freeText);
        screen.click(pspdf__annotation_editing_menu_copy);
        // Copy puts the same object, not a copy, into the paste manager and also ends editing.
        assertSame(screen.freeText, screen.fragment.getInternal().getPasteManager().copiedAnnotation);
        assertNull(screen.toolbar());

        screen.tap(screen.ink);
        // Cut does the same as copy and also removes the ink from the document's list.
        screen.click(pspdf__annotation_editing_menu_cut);
        assertSame(screen.ink, screen.fragment.getInternal().getPasteManager().copiedAnnotation);
        assertFalse(screen.annotations.contains(screen.ink));
    }

    @Test
    public void shareSendsTextOrStreamUnlessDetached() throws Exception {
        screen.tap(screen.freeText);
        screen.click(pspdf__annotation_editing_menu_share);
        // Text annotations share their contents as EXTRA_TEXT in an ACTION_SEND intent wrapped in
        // a chooser.
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Approved", send.getStringExtra(Intent.EXTRA_TEXT));

        screen.tap(screen.sound);
        screen.click(pspdf__annotation_editing_menu_share);
        send = sharedIntent();
        // Sound is shared as a stream whose content begins with a RIFF header.
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream wav = screen.activity.getContentResolver().openInputStream(stream)) {
            assertEquals("RIFF", new String(wav.readNBytes(4), "US-ASCII"));
        }

        // Share is started again and the toolbar is detached at once; after the wait no activity
        // has started, so detaching drops the pending share.
        screen.click(pspdf__annotation_editing_menu_share);
        ((AnnotationContextualToolbar) screen.toolbar()).detach();
        Thread.sleep(300);
        DocumentScreen.idle();
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }

    /**
     * Sharing completes later, so this polls for the chooser for about two seconds, assumes one
     * arrives, and returns the intent it wraps.
     */
    private Intent sharedIntent() throws InterruptedException {
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            DocumentScreen.idle();
            chooser = shadowOf(screen.activity).getNextStartedActivity();
        }
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void detachRemovesEveryListener() {
        screen.tap(screen.ink);
        final AnnotationContextualToolbar toolbar = (AnnotationContextualToolbar) screen.toolbar();
        toolbar.detach();
        // An editing mode change fired after detach must not attach the toolbar again, which shows
        // it no longer listens.
        screen.fragment.getAnnotationManager().notifyAnnotationEditingModeChange();
        assertFalse(toolbar.isAttached());
        // Detach also drops the toolbar's reference to the undo manager.
        assertNull(toolbar.undoManager);
    }
}
