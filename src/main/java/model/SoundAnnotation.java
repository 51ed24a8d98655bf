/*
 * A sound annotation with a fixed sample rate and audio bytes that callers may replace.
 */
package model;

import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.sound.AudioEncoding;

/** Holds mono audio as 16-bit little-endian PCM. */
public final class SoundAnnotation extends Annotation {
    public final int sampleRate;
    @Nullable public byte[] audioData;

    public SoundAnnotation(String contents, int sampleRate, @Nullable byte[] audioData, int color) {
        super(AnnotationType.SOUND, contents, color);
        this.sampleRate = sampleRate;
        this.audioData = audioData;
    }

    public boolean hasAudioData() {
        // A null array and a zero-length array both count as having no audio.
        return audioData != null && audioData.length > 0;
    }

    public AudioEncoding getAudioEncoding() {
        // Always SIGNED, whatever is in audioData, which fits signed 16-bit samples.
        return AudioEncoding.SIGNED;
    }
}
