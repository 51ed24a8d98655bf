/*
 * Builds an ACTION_SEND intent for one annotation on a worker thread and opens a chooser for it on
 * the main thread. start captures the application context, runs prepare off the main thread, and
 * posts the result to the main looper, where the cancelled flag is checked last. For annotations
 * that are not text, prepare writes the bytes to a file in the cache directory. It then points the
 * intent at a content URI whose path is that file name, which ShareProvider resolves back to the
 * file.
 */
package com.pspdfkit.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.PdfFragment;

import model.Annotation;
import model.FileAnnotation;
import model.SoundAnnotation;
import model.StampAnnotation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Shares an annotation with an ACTION_SEND chooser: the text of free text and notes, else the embedded file,
 * the stamp's image or the audio as WAV, as a stream that {@link ShareProvider} serves. The data is prepared
 * off the main thread; {@link #cancel()} stops the chooser before it opens.
 */
public final class AnnotationAction {
    private final PdfFragment fragment;
    private final Annotation annotation;
    /**
     * Set by cancel on any thread and read on the main thread, hence volatile. A cancel after the
     * chooser has opened has no effect.
     */
    private volatile boolean cancelled;

    private AnnotationAction(PdfFragment fragment, Annotation annotation) {
        this.fragment = fragment;
        this.annotation = annotation;
    }

    public static AnnotationAction create(PdfFragment fragment, Annotation annotation) {
        return new AnnotationAction(fragment, annotation);
    }

    public void start() {
        // Taken on the calling thread while the fragment still has an activity. The worker needs
        // only the application context, to reach the cache directory.
        final Context context = fragment.getActivity().getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Intent intent = prepare(context);
            handler.post(() -> {
                // The check runs on the main thread immediately before the chooser starts.
                if (!cancelled) {
                    fragment.startActivity(Intent.createChooser(intent, null));
                }
            });
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    private Intent prepare(Context context) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // Text types share their contents inline and write no file.
        if (annotation.getType() == AnnotationType.FREETEXT || annotation.getType() == AnnotationType.NOTE) {
            return intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, annotation.getContents());
        }
        final String name;
        final byte[] data;
        if (annotation instanceof FileAnnotation) {
            name = ((FileAnnotation) annotation).fileName;
            data = ((FileAnnotation) annotation).getEmbeddedFile();
            intent.setType("application/octet-stream");
        } else if (annotation instanceof StampAnnotation) {
            final ByteArrayOutputStream image = new ByteArrayOutputStream();
            ((StampAnnotation) annotation).image.compress(Bitmap.CompressFormat.PNG, 100, image);
            name = "stamp.png";
            data = image.toByteArray();
            intent.setType("image/png");
        } else {
            name = "audio.wav";
            data = toWav((SoundAnnotation) annotation);
            intent.setType("audio/wav");
        }
        // Each share overwrites the cache file of the same name, so two stamps shared in turn both
        // use stamp.png.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The path must be the bare file name, because ShareProvider opens the URI's last segment
        // inside the same cache directory.
        final Uri uri = new Uri.Builder().scheme("content").authority(ShareProvider.authority(context)).path(name).build();
        return intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The sound's mono 16-bit PCM in a WAV file. */
    private static byte[] toWav(SoundAnnotation sound) {
        final byte[] pcm = sound.audioData;
        // A 44-byte RIFF header precedes the samples: PCM format 1, one channel, a byte rate of
        // two bytes per sample, a block align of 2 and 16 bits per sample. For the one-second
        // 22050 Hz tone, 44100 data bytes give a RIFF size of 44136, a byte rate of 44100 and an
        // array of 44144 bytes.
        return ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sound.sampleRate).putInt(sound.sampleRate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm)
                .array();
    }
}
