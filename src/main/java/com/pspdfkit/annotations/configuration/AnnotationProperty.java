/*
 * Properties that AnnotationConfiguration can switch off per type; the note is the only one.
 */
package com.pspdfkit.annotations.configuration;

public enum AnnotationProperty {
    ANNOTATION_NOTE
}
