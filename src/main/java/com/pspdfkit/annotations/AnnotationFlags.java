/*
 * Names the lock states an annotation may carry.
 */
package com.pspdfkit.annotations;

public enum AnnotationFlags {
    /** The annotation can't be deleted or cut. */
    LOCKED,
    /** The annotation's contents and colour can't be changed. */
    LOCKEDCONTENTS
}
