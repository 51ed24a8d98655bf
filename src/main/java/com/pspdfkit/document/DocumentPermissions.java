/*
 * Permissions a document grants, held as a set by PdfDocument.
 */
package com.pspdfkit.document;

public enum DocumentPermissions {
    /** Content may be extracted, as by sharing an annotation. */
    EXTRACT
}
