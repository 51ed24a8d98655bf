/*
 * Copy and cut return Operation objects that do their work only when execute or subscribe runs it,
 * on the calling thread. Cut removes the annotation through AnnotationManager, so undo restores
 * it.
 */
package com.pspdfkit.internal;

import androidx.annotation.Nullable;

import model.Annotation;

/** Holds the annotation that was last copied or cut. */
public final class PasteManager {
    private final AnnotationManager annotationManager;
    /**
     * Holds a reference to the annotation itself, so later changes to the annotation show in what
     * is held.
     */
    @Nullable public Annotation copiedAnnotation;

    public PasteManager(AnnotationManager annotationManager) {
        this.annotationManager = annotationManager;
    }

    public Operation copyAnnotation(Annotation annotation) {
        return new Operation(() -> copiedAnnotation = annotation);
    }

    /** Copies the annotation and removes it from the document; undo puts it back. */
    public Operation cutAnnotation(Annotation annotation) {
        return new Operation(() -> {
            copiedAnnotation = annotation;
            annotationManager.removeAnnotation(annotation);
        });
    }

    public static final class Operation {
        private final Runnable work;

        Operation(Runnable work) {
            this.work = work;
        }

        public void execute() {
            work.run();
        }

        /** Does the work, then calls back. */
        public void subscribe(Runnable callback) {
            // The callback runs only after the work returns, and not at all if the work throws.
            work.run();
            callback.run();
        }
    }
}
