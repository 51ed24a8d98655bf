/*
 * Each constant links a view id in the creation toolbar to the AnnotationTool that it activates.
 * It also carries the styleable attribute that may supply the icon, the drawable and title string
 * resources, and whether the item shows a style indicator. The fields are public and final, so
 * code that builds the toolbar reads them directly.
 */
package com.pspdfkit.ui.toolbar;

import com.pspdfkit.R;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** The tool items of the annotation creation toolbar, in the order that it shows them. */
public enum AnnotationCreationToolMenuItem {
    /**
     * True in the last argument means the item shows a style indicator for the tool's current
     * style.
     */
    INK_ITEM(R.id.pspdf__annotation_creation_toolbar_item_ink, AnnotationTool.INK,
            R.styleable.pspdf__AnnotationCreationToolbarIcons_pspdf__inkIcon,
            R.drawable.pspdf__ic_ink, R.string.pspdf__annotation_type_ink, true),
    FREETEXT_ITEM(R.id.pspdf__annotation_creation_toolbar_item_freetext, AnnotationTool.FREETEXT,
            R.styleable.pspdf__AnnotationCreationToolbarIcons_pspdf__freeTextIcon,
            R.drawable.pspdf__ic_freetext, R.string.pspdf__annotation_type_freetext, true),
    /**
     * The note item shows no style indicator.
     */
    NOTE_ITEM(R.id.pspdf__annotation_creation_toolbar_item_note, AnnotationTool.NOTE,
            R.styleable.pspdf__AnnotationCreationToolbarIcons_pspdf__noteIcon,
            R.drawable.pspdf__ic_note, R.string.pspdf__annotation_type_note, false),
    MEASUREMENT_DISTANCE_ITEM(R.id.pspdf__annotation_creation_toolbar_item_measurement_distance,
            AnnotationTool.MEASUREMENT_DISTANCE,
            R.styleable.pspdf__AnnotationCreationToolbarIcons_pspdf__measurementDistanceIcon,
            R.drawable.pspdf__ic_measure_distance, R.string.pspdf__measurement_distance, true),
    MEASUREMENT_AREA_ITEM(R.id.pspdf__annotation_creation_toolbar_item_measurement_area,
            AnnotationTool.MEASUREMENT_AREA,
            R.styleable.pspdf__AnnotationCreationToolbarIcons_pspdf__measurementAreaIcon,
            R.drawable.pspdf__ic_measure_area, R.string.pspdf__measurement_area, true),
    /**
     * The eraser shows no style indicator; AnnotationCreationController also shows no colour
     * picker for it.
     */
    ERASER_ITEM(R.id.pspdf__annotation_creation_toolbar_item_eraser, AnnotationTool.ERASER,
            R.styleable.pspdf__AnnotationCreationToolbarIcons_pspdf__eraserIcon,
            R.drawable.pspdf__ic_eraser, R.string.pspdf__eraser, false);

    public final int id;
    public final AnnotationTool annotationTool;
    /**
     * Every item uses DEFAULT, the only variant, so it is not a constructor argument.
     */
    public final AnnotationToolVariant annotationToolVariant = AnnotationToolVariant.DEFAULT;
    /** The index in R.styleable.pspdf__AnnotationCreationToolbarIcons of the attribute that may replace the icon. */
    public final int styleableId;
    /**
     * The drawable resource used as the item's icon when the styleable attribute does not replace
     * it.
     */
    public final int drawableId;
    /**
     * The string resource for the item's title.
     */
    public final int stringId;
    public final boolean isStyleIndicatorEnabled;

    /**
     * The arguments follow the field order: view id, tool, styleable index, drawable, title
     * string, then the style indicator flag.
     */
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
