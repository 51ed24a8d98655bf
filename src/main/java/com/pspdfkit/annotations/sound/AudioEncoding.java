/*
 * Encodings that sound samples may use; there is a single one.
 */
package com.pspdfkit.annotations.sound;

public enum AudioEncoding {
    /** Signed 16-bit PCM. */
    SIGNED
}
