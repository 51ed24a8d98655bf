/*
 * Answers feature queries by looking members up in the configuration's sets, so everything is
 * enabled until it is removed from them. FeatureRegistry holds the shared instance.
 */
package com.pspdfkit.internal;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/** Tells which annotation features the configuration enables. */
public final class FeatureChecker {
    public boolean isAnnotationToolEnabled(PdfConfiguration configuration, AnnotationTool tool) {
        return configuration.enabledAnnotationTools.contains(tool);
    }

    public boolean isAnnotationTypeEnabled(PdfConfiguration configuration, AnnotationType type) {
        return configuration.editableAnnotationTypes.contains(type);
    }

    public boolean isMeasurementToolsEnabled(PdfConfiguration configuration) {
        // Either measurement tool alone counts as enabled; the answer is false only when both have
        // been removed.
        return isAnnotationToolEnabled(configuration, AnnotationTool.MEASUREMENT_DISTANCE)
                || isAnnotationToolEnabled(configuration, AnnotationTool.MEASUREMENT_AREA);
    }
}
