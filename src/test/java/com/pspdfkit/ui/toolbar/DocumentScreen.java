/*
 * Sets up the example's document activity with Robolectric and exposes its PdfFragment, the
 * fragment's ToolbarCoordinatorLayout and the document's annotations as fixed fields for the
 * tests. Each action performs a click or tap and then idles the main looper, so posted callbacks
 * finish before a test asserts. toolbar() reads the coordinator's contextualToolbar field on every
 * call and is null when no toolbar shows.
 */
package com.pspdfkit.ui.toolbar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.edm.app.DocumentActivity;
import com.pspdfkit.R;
import com.pspdfkit.ui.PdfFragment;

import model.Annotation;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The example's document screen, used as a user would use it. */
final class DocumentScreen {
    final DocumentActivity activity = Robolectric.setupActivity(DocumentActivity.class);
    final PdfFragment fragment = (PdfFragment) activity.getFragmentManager().findFragmentById(R.id.document_container);
    final ToolbarCoordinatorLayout coordinator = (ToolbarCoordinatorLayout) fragment.getView();
    /**
     * The document must hold at least seven annotations in this order, or construction fails with
     * IndexOutOfBoundsException.
     */
    final List<Annotation> annotations = fragment.getDocument().getAnnotations();
    final Annotation note = annotations.get(0);
    final Annotation freeText = annotations.get(1);
    final Annotation ink = annotations.get(2);
    final Annotation stamp = annotations.get(3);
    final Annotation file = annotations.get(4);
    final Annotation sound = annotations.get(5);
    final Annotation silentSound = annotations.get(6);

    /**
     * Runs every task queued on the main looper up to now.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the annotation in the page's list. */
    void tap(Annotation annotation) {
        // indexOf gives -1 for an annotation that is not in the list, and that value is passed on
        // as the position.
        final int position = annotations.indexOf(annotation);
        ((ListView) coordinator.getChildAt(0)).performItemClick(null, position, position);
        idle();
    }

    void startCreation() {
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        idle();
    }

    ContextualToolbar toolbar() {
        return coordinator.contextualToolbar;
    }

    ContextualToolbarMenuItem item(int id) {
        // Also searches the sub items of groups and gives null when no item has the id.
        return ContextualToolbar.findItemById(id, toolbar().displayedMenuItems);
    }

    void click(int id) {
        // Only items that exist as views in the toolbar can be clicked here; for any other id,
        // findViewById gives null.
        toolbar().findViewById(id).performClick();
        idle();
    }

    /** Ids of the toolbar's items that show, in their order. */
    List<Integer> shownIds() {
        final List<Integer> ids = new ArrayList<>();
        // Only direct children count, and both INVISIBLE and GONE items are skipped.
        for (int i = 0; i < toolbar().getChildCount(); i++) {
            final View item = toolbar().getChildAt(i);
            if (item.getVisibility() == View.VISIBLE) {
                ids.add(item.getId());
            }
        }
        return ids;
    }
}
