/*
 * An annotation fixed to the NOTE type that adds nothing beyond the base model.
 */
package model;

import com.pspdfkit.annotations.AnnotationType;

public final class NoteAnnotation extends Annotation {
    public NoteAnnotation(String contents, int color) {
        super(AnnotationType.NOTE, contents, color);
    }
}
