package styleable;

import com.pspdfkit.R;

/**
 * Theme attributes that replace the icons of the creation tools; AnnotationCreationToolMenuItem.styleableId
 * indexes this array.
 */
public final class ContextualToolbarStyleable {
    public static final int[] ATTRS = {
            R.attr.pspdf__inkIcon,
            R.attr.pspdf__freeTextIcon,
            R.attr.pspdf__noteIcon,
            R.attr.pspdf__measurementDistanceIcon,
            R.attr.pspdf__measurementAreaIcon,
            R.attr.pspdf__eraserIcon
    };

    private ContextualToolbarStyleable() {
    }
}
