/*
 * Callbacks for entering, changing and leaving annotation creation mode, each given the
 * AnnotationCreationController that drives it.
 */
package modes;

import creation.AnnotationCreationController;

public interface OnAnnotationCreationModeChangeListener {
    void onEnterAnnotationCreationMode(AnnotationCreationController controller);

    void onChangeAnnotationCreationMode(AnnotationCreationController controller);

    void onExitAnnotationCreationMode(AnnotationCreationController controller);
}
