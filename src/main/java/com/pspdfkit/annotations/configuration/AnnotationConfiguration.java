/*
 * Keeps only the switched-off (type, property) pairs in a set, so an empty set means that
 * everything is supported.
 */
package com.pspdfkit.annotations.configuration;

import android.util.Pair;

import com.pspdfkit.annotations.AnnotationType;

import java.util.HashSet;
import java.util.Set;

/** Which properties each annotation type supports; all of them until one is switched off. */
public final class AnnotationConfiguration {
    /**
     * Pairs compare by both members, so a freshly built Pair finds an equal one already stored.
     */
    private final Set<Pair<AnnotationType, AnnotationProperty>> unsupported = new HashSet<>();

    public boolean isAnnotationPropertySupported(AnnotationType type, AnnotationProperty property) {
        return !unsupported.contains(new Pair<>(type, property));
    }

    /**
     * Repeated calls are harmless: the set holds each pair once, and removing an absent pair does
     * nothing.
     */
    public void setAnnotationPropertySupported(AnnotationType type, AnnotationProperty property, boolean supported) {
        if (supported) {
            unsupported.remove(new Pair<>(type, property));
        } else {
            unsupported.add(new Pair<>(type, property));
        }
    }
}
