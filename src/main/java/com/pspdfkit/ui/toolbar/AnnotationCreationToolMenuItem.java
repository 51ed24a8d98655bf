package com.pspdfkit.ui.toolbar;

import com.pspdfkit.R;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** The tool items of the annotation creation toolbar, in the order that it shows them. */
public enum AnnotationCreationToolMenuItem {
    INK_ITEM(R.id.pspdf__annotation_creation_toolbar_item_ink, AnnotationTool.INK, 0,
            R.drawable.pspdf__ic_ink, R.string.pspdf__annotation_type_ink, true),
    FREETEXT_ITEM(R.id.pspdf__annotation_creation_toolbar_item_freetext, AnnotationTool.FREETEXT, 1,
            R.drawable.pspdf__ic_freetext, R.string.pspdf__annotation_type_freetext, true),
    NOTE_ITEM(R.id.pspdf__annotation_creation_toolbar_item_note, AnnotationTool.NOTE, 2,
            R.drawable.pspdf__ic_note, R.string.pspdf__annotation_type_note, false),
    MEASUREMENT_DISTANCE_ITEM(R.id.pspdf__annotation_creation_toolbar_item_measurement_distance,
            AnnotationTool.MEASUREMENT_DISTANCE, 3, R.drawable.pspdf__ic_measure_distance,
            R.string.pspdf__measurement_distance, true),
    MEASUREMENT_AREA_ITEM(R.id.pspdf__annotation_creation_toolbar_item_measurement_area,
            AnnotationTool.MEASUREMENT_AREA, 4, R.drawable.pspdf__ic_measure_area,
            R.string.pspdf__measurement_area, true),
    ERASER_ITEM(R.id.pspdf__annotation_creation_toolbar_item_eraser, AnnotationTool.ERASER, 5,
            R.drawable.pspdf__ic_eraser, R.string.pspdf__eraser, false);

    public final int id;
    public final AnnotationTool annotationTool;
    public final AnnotationToolVariant annotationToolVariant = AnnotationToolVariant.DEFAULT;
    /** Index of the theme attribute in ContextualToolbarStyleable.ATTRS that may replace the icon. */
    public final int styleableId;
    public final int drawableId;
    public final int stringId;
    public final boolean isStyleIndicatorEnabled;

    AnnotationCreationToolMenuItem(int id, AnnotationTool annotationTool, int styleableId, int drawableId,
            int stringId, boolean isStyleIndicatorEnabled) {
        this.id = id;
        this.annotationTool = annotationTool;
        this.styleableId = styleableId;
        this.drawableId = drawableId;
        this.stringId = stringId;
        this.isStyleIndicatorEnabled = isStyleIndicatorEnabled;
    }
}
