/*
 * Mutable annotation model. The type is fixed at construction, while callers change the contents,
 * colour, flags, properties and editing marker in place, and the getters read those same fields.
 * Each instance owns its own flag set, property map and State.
 */
package model;

import android.util.SparseBooleanArray;

import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;

import java.util.EnumSet;

public class Annotation {
    private final AnnotationType type;
    public String contents;
    public int color;
    /**
     * Starts empty. Callers add flags directly, and hasFlag and isLocked read this same set.
     */
    public final EnumSet<AnnotationFlags> flags = EnumSet.noneOf(AnnotationFlags.class);
    public final Properties properties = new Properties();
    /**
     * Built with a reference back to this instance, so state.annotation is always the enclosing
     * annotation.
     */
    public final State state = new State(this);
    /** True while the contents editor is open for this annotation. */
    public boolean isEditing;

    public Annotation(AnnotationType type, String contents, int color) {
        this.type = type;
        this.contents = contents;
        this.color = color;
    }

    public AnnotationType getType() {
        return type;
    }

    public String getContents() {
        return contents;
    }

    public int getColor() {
        return color;
    }

    public boolean hasFlag(AnnotationFlags flag) {
        return flags.contains(flag);
    }

    public boolean isLocked() {
        // Only LOCKED counts here; other flags such as LOCKEDCONTENTS do not make this true.
        return hasFlag(AnnotationFlags.LOCKED);
    }

    /** Boolean properties by numeric key. */
    public static final class Properties {
        private final SparseBooleanArray values = new SparseBooleanArray();

        public boolean getBoolean(int key, boolean defaultValue) {
            // A key that was never put returns defaultValue, and a later put for the same key
            // replaces the earlier value.
            return values.get(key, defaultValue);
        }

        public void putBoolean(int key, boolean value) {
            values.put(key, value);
        }
    }

    public static final class State {
        public final Annotation annotation;

        State(Annotation annotation) {
            this.annotation = annotation;
        }
    }
}
