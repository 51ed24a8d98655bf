/*
 * Callbacks for the three stages of annotation editing mode, each given the AnnotationEditor in
 * use.
 */
package events;

import editors.AnnotationEditor;

public interface OnAnnotationEditingModeChangeListener {
    void onEnterAnnotationEditingMode(AnnotationEditor annotationEditor);

    void onChangeAnnotationEditingMode(AnnotationEditor annotationEditor);

    void onExitAnnotationEditingMode(AnnotationEditor annotationEditor);
}
