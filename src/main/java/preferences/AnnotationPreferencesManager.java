/*
 * Stores a colour for each tool and variant in a private preferences file and reads a thickness
 * the same way. Any pair with nothing stored gets the fixed defaults below.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** The colour and thickness that each tool draws with, kept across starts. */
public final class AnnotationPreferencesManager {
    private static final int DEFAULT_COLOR = 0xFF1E88E5;
    private static final float DEFAULT_THICKNESS = 4f;
    private final SharedPreferences preferences;

    public AnnotationPreferencesManager(Context context) {
        // Every instance opens the same named file, so a value set through one instance is seen by
        // all of them.
        preferences = context.getSharedPreferences("pspdf__annotation_preferences", Context.MODE_PRIVATE);
    }

    public int getColor(AnnotationTool tool, AnnotationToolVariant variant) {
        return preferences.getInt(key(tool, variant, "color"), DEFAULT_COLOR);
    }

    public void setColor(AnnotationTool tool, AnnotationToolVariant variant, int color) {
        preferences.edit().putInt(key(tool, variant, "color"), color).apply();
    }

    public float getThickness(AnnotationTool tool, AnnotationToolVariant variant) {
        return preferences.getFloat(key(tool, variant, "thickness"), DEFAULT_THICKNESS);
    }

    private static String key(AnnotationTool tool, AnnotationToolVariant variant, String property) {
        // Keys join the toString forms of the tool and variant with the property name, so colour
        // and thickness for one pair never share a key. For example, tool T with variant V gives
        // T_V_color.
        return tool + "_" + variant + "_" + property;
    }
}
