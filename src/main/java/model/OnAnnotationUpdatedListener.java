/*
 * Callbacks for an annotation that is created, updated or removed, or for a page whose annotations
 * are reordered, giving both the old and the new order.
 */
package model;

import androidx.annotation.NonNull;

import java.util.List;

public interface OnAnnotationUpdatedListener {
    void onAnnotationCreated(@NonNull Annotation annotation);

    void onAnnotationUpdated(@NonNull Annotation annotation);

    void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder);

    void onAnnotationRemoved(@NonNull Annotation annotation);
}
