/*
 * Annotation kinds that the sharing, note, copy and configuration checks branch on.
 */
package com.pspdfkit.annotations;

public enum AnnotationType {
    FILE, NOTE, FREETEXT, STAMP, SOUND, INK
}
