package com.pspdfkit.ui.special_mode.controller;

/**
 * The only tool variant, the default for every creation item and controller.
 */
public enum AnnotationToolVariant {
    DEFAULT
}
