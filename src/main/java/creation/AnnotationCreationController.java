/*
 * Holds the creation mode of one PdfFragment: the active tool and variant and the colour and
 * thickness it draws with. changeAnnotationCreationMode() records the tool in the tool history,
 * loads the tool's saved colour and thickness from the preferences and then tells the fragment's
 * AnnotationManager, so listeners read the new values. A colour picked in the inspector is kept
 * for this tool and saved back to the preferences. Leaving the mode goes through the
 * AnnotationManager.
 */
package creation;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.AnnotationManager;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import history.AnnotationToolHistory;
import preferences.AnnotationPreferencesManager;

/** Creation mode of a fragment: the active tool and the colour and thickness that it draws with. */
public final class AnnotationCreationController {
    private final PdfFragment fragment;
    private final AnnotationPreferencesManager preferences;
    /**
     * No tool is active until changeAnnotationCreationMode() is called, and colour and thickness
     * stay 0 until then.
     */
    private AnnotationTool tool = AnnotationTool.NONE;
    private AnnotationToolVariant variant = AnnotationToolVariant.DEFAULT;
    private int color;
    private float thickness;

    public AnnotationCreationController(PdfFragment fragment) {
        this.fragment = fragment;
        // The preferences are made from the fragment's activity, so the fragment should be
        // attached when this is built.
        preferences = new AnnotationPreferencesManager(fragment.getActivity());
    }

    public AnnotationManager getAnnotationManager() {
        return fragment.getAnnotationManager();
    }

    public PdfFragment getFragment() {
        return fragment;
    }

    public PdfConfiguration getConfiguration() {
        return fragment.getConfiguration();
    }

    public AnnotationPreferencesManager getAnnotationPreferences() {
        return preferences;
    }

    public AnnotationTool getActiveAnnotationTool() {
        return tool;
    }

    public AnnotationToolVariant getActiveAnnotationToolVariant() {
        return variant;
    }

    public void changeAnnotationCreationMode(AnnotationTool tool, AnnotationToolVariant variant) {
        this.tool = tool;
        this.variant = variant;
        AnnotationToolHistory.getInstance(fragment.getActivity()).addTool(tool, variant);
        // Colour and thickness come from the preferences for this tool and variant, so each tool
        // keeps its own style.
        color = preferences.getColor(tool, variant);
        thickness = preferences.getThickness(tool, variant);
        // Listeners are told last, after tool, colour and thickness are all updated.
        getAnnotationManager().notifyAnnotationCreationModeChange(this);
    }

    public int getColor() {
        return color;
    }

    public float getThickness() {
        return thickness;
    }

    /** Every tool but the eraser draws with a colour. */
    public boolean shouldDisplayPicker() {
        return tool != AnnotationTool.NONE && tool != AnnotationTool.ERASER;
    }

    /** A colour picked in the inspector becomes the active tool's colour. */
    public void toggleAnnotationInspector() {
        // The pick is saved for the current tool, so choosing that tool again starts with this
        // colour.
        getAnnotationManager().toggleInspector(picked -> {
            color = picked;
            preferences.setColor(tool, variant, picked);
            getAnnotationManager().notifyAnnotationCreationModeSettingsChange(this);
        });
    }

    public void exitActiveMode() {
        getAnnotationManager().exitAnnotationCreationMode();
    }
}
