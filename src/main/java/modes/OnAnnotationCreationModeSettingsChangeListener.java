/*
 * A single callback, given the controller, that fires when creation mode settings change.
 */
package modes;

import creation.AnnotationCreationController;

public interface OnAnnotationCreationModeSettingsChangeListener {
    void onAnnotationCreationModeSettingsChange(AnnotationCreationController controller);
}
