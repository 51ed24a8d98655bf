/*
 * Keeps a most-recent-first list of tool and variant pairs in a private preferences file, stored
 * as one comma-separated string of tool:variant entries. Every read parses that string again, and
 * every addTool rewrites it whole.
 */
package history;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.ArrayList;
import java.util.StringJoiner;

/** The tools in the order of their last use, most recent first, kept across starts. */
public final class AnnotationToolHistory {
    private static final String KEY = "recent_tools";
    private final SharedPreferences preferences;

    private AnnotationToolHistory(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static AnnotationToolHistory getInstance(Context context) {
        // Each call makes a new instance, but all of them share the same preferences file, so
        // there is no in-memory state to keep in step.
        return new AnnotationToolHistory(context.getSharedPreferences("pspdf__annotation_tool_history", Context.MODE_PRIVATE));
    }

    public ArrayList<Pair<AnnotationTool, AnnotationToolVariant>> getRecentTools() {
        final ArrayList<Pair<AnnotationTool, AnnotationToolVariant>> tools = new ArrayList<>();
        // An unset key yields the empty string, and splitting that gives one empty entry, which
        // the check below skips; the result is an empty list.
        for (String entry : preferences.getString(KEY, "").split(",")) {
            if (!entry.isEmpty()) {
                final String[] parts = entry.split(":");
                // Parsing relies on each entry having been written by addTool from the toString
                // forms of its tool and variant.
                tools.add(new Pair<>(AnnotationTool.valueOf(parts[0]), AnnotationToolVariant.valueOf(parts[1])));
            }
        }
        return tools;
    }

    public void addTool(AnnotationTool tool, AnnotationToolVariant variant) {
        final ArrayList<Pair<AnnotationTool, AnnotationToolVariant>> tools = getRecentTools();
        final Pair<AnnotationTool, AnnotationToolVariant> used = new Pair<>(tool, variant);
        // Pair equality compares both members, so an earlier use of the same pair is dropped. For
        // example, stored A:x,B:y plus a new use of B:y is written as B:y,A:x, with no duplicate
        // and no length limit.
        tools.remove(used);
        tools.add(0, used);
        final StringJoiner entries = new StringJoiner(",");
        for (Pair<AnnotationTool, AnnotationToolVariant> entry : tools) {
            entries.add(entry.first + ":" + entry.second);
        }
        preferences.edit().putString(KEY, entries.toString()).apply();
    }
}
