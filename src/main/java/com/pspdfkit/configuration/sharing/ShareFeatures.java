/*
 * Lists five sharable content kinds: embedded files, images, sounds, free-text and note
 * annotations.
 */
package com.pspdfkit.configuration.sharing;

public enum ShareFeatures {
    EMBEDDED_FILE_SHARING, IMAGE_SHARING, SOUND_SHARING, FREE_TEXT_ANNOTATION_SHARING, NOTE_ANNOTATION_SHARING
}
