/*
 * Small annotation queries: an annotation's colour, and whether its type can take a separate note.
 */
package com.pspdfkit.internal;

import com.pspdfkit.annotations.AnnotationType;

import model.Annotation;

public final class AnnotationUtils {
    private AnnotationUtils() {
    }

    public static int getColor(Annotation annotation) {
        return annotation.getColor();
    }

    /** Notes and free text carry their text themselves; every other type can take a note. */
    public static boolean isSupportedForNote(Annotation annotation) {
        // A stamp or an ink annotation gives true; a note or a free text annotation gives false.
        return annotation.getType() != AnnotationType.NOTE && annotation.getType() != AnnotationType.FREETEXT;
    }
}
