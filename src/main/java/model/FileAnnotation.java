/*
 * A file annotation whose contents start out as the file name, with the file's bytes optional.
 */
package model;

import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

public final class FileAnnotation extends Annotation {
    public final String fileName;
    @Nullable private final byte[] embeddedFile;

    public FileAnnotation(String fileName, @Nullable byte[] embeddedFile, int color) {
        super(AnnotationType.FILE, fileName, color);
        // fileName is final, but the inherited contents field is public and may later be changed
        // so that the two differ.
        this.fileName = fileName;
        this.embeddedFile = embeddedFile;
    }

    @Nullable
    public byte[] getEmbeddedFile() {
        return embeddedFile;
    }
}
