package com.pspdfkit.ui.special_mode.controller;

/**
 * The tools of creation mode; NONE means no tool is active.
 */
public enum AnnotationTool {
    NONE, INK, FREETEXT, NOTE, MEASUREMENT_DISTANCE, MEASUREMENT_AREA, ERASER
}
