/*
 * A Robolectric test that launches DocumentActivity with native graphics and checks that the PDF
 * fragment's list shows one row per document annotation. It then saves a screenshot.
 */
package com.edm.app;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import com.pspdfkit.ui.PdfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentActivityTest {
    @Test
    public void showsTheDocumentAndWritesAScreenshot() throws Exception {
        final DocumentActivity activity = Robolectric.setupActivity(DocumentActivity.class);
        final PdfFragment fragment = (PdfFragment) activity.getFragmentManager().findFragmentById(R.id.document_container);
        // Assumes the fragment's root view is a ViewGroup whose first child is the ListView of
        // rows.
        final ListView page = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals(fragment.getDocument().getAnnotations().size(), page.getCount());
        // Native graphics mode means the saved image holds real rendered pixels.
        Screenshots.write(activity, "document-activity.png");
    }
}
