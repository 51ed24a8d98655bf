/*
 * A stamp annotation with an optional bitmap that is fixed at construction.
 */
package model;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

public final class StampAnnotation extends Annotation {
    @Nullable public final Bitmap image;

    public StampAnnotation(String contents, @Nullable Bitmap image, int color) {
        super(AnnotationType.STAMP, contents, color);
        this.image = image;
    }

    public boolean hasImageData() {
        // Only null counts as missing; any bitmap, whatever its size, counts as image data.
        return image != null;
    }
}
