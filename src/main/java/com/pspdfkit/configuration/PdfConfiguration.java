/*
 * Holds public, mutable switches and enum sets that FeatureChecker and other code read. The sets
 * are final, but their contents can be changed to switch members off.
 */
package com.pspdfkit.configuration;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.sharing.ShareFeatures;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;

/**
 * What the document screen offers. Everything is enabled until it is switched off.
 */
public final class PdfConfiguration {
    public boolean undoEnabled = true;
    public boolean redoEnabled = true;
    public boolean copyPasteEnabled = true;
    public final EnumSet<ShareFeatures> enabledShareFeatures = EnumSet.allOf(ShareFeatures.class);
    /**
     * FeatureChecker reads this set and the next one directly rather than through getters.
     */
    public final EnumSet<AnnotationTool> enabledAnnotationTools = EnumSet.allOf(AnnotationTool.class);
    public final EnumSet<AnnotationType> editableAnnotationTypes = EnumSet.allOf(AnnotationType.class);

    public boolean isUndoEnabled() {
        return undoEnabled;
    }

    public boolean isRedoEnabled() {
        return redoEnabled;
    }

    public boolean isCopyPasteEnabled() {
        return copyPasteEnabled;
    }

    /**
     * Returns this same set, so removing a member from the result changes the configuration.
     */
    public EnumSet<ShareFeatures> getEnabledShareFeatures() {
        return enabledShareFeatures;
    }
}
