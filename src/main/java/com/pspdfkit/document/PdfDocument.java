/*
 * Holds a document's permission set and its annotation list.
 */
package com.pspdfkit.document;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import model.Annotation;

public final class PdfDocument {
    private final EnumSet<DocumentPermissions> permissions;
    private final List<Annotation> annotations;

    public PdfDocument(EnumSet<DocumentPermissions> permissions, List<Annotation> annotations) {
        this.permissions = permissions;
        // The annotations are copied into an ArrayList, so the list can be changed even when the
        // given one is read-only. getAnnotations returns this live list, which AnnotationManager
        // edits.
        this.annotations = new ArrayList<>(annotations);
    }

    public EnumSet<DocumentPermissions> getPermissions() {
        return permissions;
    }

    public List<Annotation> getAnnotations() {
        return annotations;
    }
}
