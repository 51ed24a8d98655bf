/*
 * Process-wide switches with synchronized getters, so readers see writes made under the same lock.
 */
package com.pspdfkit.internal;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;

/**
 * Switches of the toolbars' features. Change them while holding this object's lock.
 */
public final class FeatureFlags {
    public boolean restricted;
    public boolean enabled = true;
    public boolean freeTextNoteEnabled = true;

    public synchronized boolean isRestricted() {
        return restricted;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized boolean isFreeTextNoteEnabled(PdfConfiguration configuration) {
        // Both conditions must hold. The configuration is consulted only when the flag is true, so
        // by default the configuration alone decides.
        return freeTextNoteEnabled && FeatureRegistry.getChecker().isAnnotationTypeEnabled(configuration, AnnotationType.FREETEXT);
    }
}
