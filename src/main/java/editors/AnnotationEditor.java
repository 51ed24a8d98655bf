/*
 * Editing mode for one selected annotation, built with the fragment and that annotation. Changes
 * to the annotation go through AnnotationManager.changeAnnotation() as a pair of lambdas, one that
 * sets the new value and one that puts back the value captured before, for the contents dialog,
 * the colour picker and recorded audio. Sound annotations can be played back through an AudioTrack
 * kept in this object, or recorded for a few seconds from the microphone on a background thread,
 * with the result handed back to the main thread. The shouldDisplay methods tell the toolbar which
 * buttons fit this annotation.
 */
package editors;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.AnnotationManager;
import com.pspdfkit.ui.PdfFragment;

import model.Annotation;
import model.SoundAnnotation;

/** Editing mode of one selected annotation. */
public final class AnnotationEditor {
    /**
     * Recording length, which fixes the size of the recording buffer.
     */
    private static final int RECORDING_SECONDS = 3;
    private final PdfFragment fragment;
    private final Annotation annotation;
    /**
     * Kept so that a new playback releases the previous track first.
     */
    @Nullable private AudioTrack player;

    public AnnotationEditor(PdfFragment fragment, Annotation annotation) {
        this.fragment = fragment;
        this.annotation = annotation;
    }

    public AnnotationManager getAnnotationManager() {
        return fragment.getAnnotationManager();
    }

    public PdfConfiguration getConfiguration() {
        return fragment.getConfiguration();
    }

    public PdfFragment getFragment() {
        return fragment;
    }

    public Annotation getCurrentlySelectedAnnotation() {
        return annotation;
    }

    public void exitActiveMode() {
        // Leaving editing mode means clearing the manager's selection.
        getAnnotationManager().setSelectedAnnotation(null);
    }

    public void deleteCurrentlySelectedAnnotation() {
        getAnnotationManager().removeAnnotation(annotation);
    }

    /** A dialog that edits the annotation's contents; the annotation is editing while it is open. */
    public void showAnnotationEditor(Annotation annotation) {
        final EditText text = new EditText(fragment.getActivity());
        text.setText(annotation.getContents());
        // The flag is set and the manager notified before the dialog opens; the dismiss listener
        // undoes both.
        annotation.isEditing = true;
        getAnnotationManager().notifyAnnotationEditingModeChange();
        new AlertDialog.Builder(fragment.getActivity())
                .setView(text)
                .setPositiveButton(R.string.pspdf__save, (dialog, which) -> {
                    // The old contents are captured only when Save is pressed, so the revert
                    // lambda puts back what the annotation held just before this edit.
                    final String contents = annotation.contents;
                    final String edited = text.getText().toString();
                    getAnnotationManager().changeAnnotation(annotation, () -> annotation.contents = edited,
                            () -> annotation.contents = contents);
                })
                .setOnDismissListener(dialog -> {
                    annotation.isEditing = false;
                    getAnnotationManager().notifyAnnotationEditingModeChange();
                })
                .show();
    }

    public void toggleAnnotationInspector() {
        getAnnotationManager().toggleInspector(picked -> {
            // The colour before the pick is captured, so the revert lambda can restore it.
            final int color = annotation.color;
            getAnnotationManager().changeAnnotation(annotation, () -> annotation.color = picked, () -> annotation.color = color);
        });
    }

    public void enterAudioPlaybackMode() {
        // This throws ClassCastException unless the annotation is a SoundAnnotation, so callers
        // check shouldDisplayPlayAudioButton() first.
        final SoundAnnotation sound = (SoundAnnotation) annotation;
        if (player != null) {
            player.release();
        }
        // Static mode with a buffer the size of the whole clip: the data is 16-bit mono PCM at the
        // annotation's sample rate, and it is written once before play().
        player = new AudioTrack.Builder()
                .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sound.sampleRate).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setTransferMode(AudioTrack.MODE_STATIC)
                .setBufferSizeInBytes(sound.audioData.length)
                .build();
        player.write(sound.audioData, 0, sound.audioData.length);
        player.play();
    }

    /** Records a few seconds from the microphone into the sound annotation, after asking for the permission. */
    public void enterAudioRecordingMode() {
        final Activity activity = fragment.getActivity();
        // Without the permission the method only asks for it and returns; nothing is recorded
        // until it is called again after the user grants it.
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        final SoundAnnotation sound = (SoundAnnotation) annotation;
        // Two bytes per 16-bit mono sample: at 44100 Hz, three seconds need 44100 × 2 × 3 = 264600
        // bytes.
        final byte[] audio = new byte[sound.sampleRate * 2 * RECORDING_SECONDS];
        final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sound.sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioRecord.getMinBufferSize(sound.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        final Handler handler = new Handler(Looper.getMainLooper());
        // Reading blocks until samples arrive, so recording runs off the main thread.
        new Thread(() -> {
            recorder.startRecording();
            int length = 0;
            int read;
            // The loop stops once the buffer is full, or at the first read that returns 0 or a
            // negative error code; any bytes not reached stay zero.
            while (length < audio.length && (read = recorder.read(audio, length, audio.length - length)) > 0) {
                length += read;
            }
            recorder.stop();
            recorder.release();
            // The change is posted to the main thread; its revert lambda sets audioData back to
            // null.
            handler.post(() -> getAnnotationManager().changeAnnotation(sound, () -> sound.audioData = audio,
                    () -> sound.audioData = null));
        }).start();
    }

    public boolean shouldDisplayPicker() {
        // Every annotation type except stamps shows the colour picker.
        return annotation.getType() != AnnotationType.STAMP;
    }

    public boolean shouldDisplayPlayAudioButton() {
        // For a sound annotation exactly one of play and record is offered, depending on
        // hasAudioData(); other annotation types get neither.
        return annotation instanceof SoundAnnotation && ((SoundAnnotation) annotation).hasAudioData();
    }

    public boolean shouldDisplayRecordAudioButton() {
        return annotation instanceof SoundAnnotation && !((SoundAnnotation) annotation).hasAudioData();
    }
}
