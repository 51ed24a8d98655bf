/*
 * Shows a demonstration document in a PdfFragment, below a button that puts the fragment's
 * annotation manager into creation mode. onCreate builds the view tree and then adds the fragment
 * into the container by that container's id. exampleDocument builds the document in memory,
 * including a stamp bitmap and a synthesized tone. SAMPLE_RATE ties the tone's length to the rate
 * given to the sound annotations.
 */
package com.edm.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.ui.PdfFragment
import model.Annotation
import model.FileAnnotation
import model.NoteAnnotation
import model.SoundAnnotation
import model.StampAnnotation
import java.util.EnumSet
import kotlin.math.sin

/** The toolbars' example: PdfFragment shows a document of a few annotations, and a button starts creation mode. */
class DocumentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = PdfFragment.newInstance(exampleDocument(), PdfConfiguration())
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val button = Button(this)
        button.setText(R.string.start_creation)
        // The listener reads fragment.annotationManager at click time, after the transaction has
        // attached the fragment.
        button.setOnClickListener { fragment.annotationManager.enterAnnotationCreationMode() }
        layout.addView(button)
        val container = FrameLayout(this)
        container.id = R.id.document_container
        // A height of 0 with weight 1 gives the container all the height the button leaves.
        layout.addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(layout)
        // The container must already be in the content view when the transaction runs, because the
        // fragment is placed by the container's id.
        fragmentManager.beginTransaction().add(R.id.document_container, fragment).commit()
    }

    private fun exampleDocument(): PdfDocument {
        // A 64 by 32 pixel bitmap, filled with one colour, serves as the stamp's image.
        val stamp = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)
        stamp.eraseColor(Color.GREEN)
        // One second of a 440 Hz tone, as 16-bit little-endian PCM.
        val tone = ByteArray(2 * SAMPLE_RATE)
        for (i in 0 until SAMPLE_RATE) {
            // An amplitude of 8000 stays within the signed 16-bit range. At i = 1 the sine is
            // about 0.125, which gives 1000, stored as the bytes 0xE8 then 0x03.
            val sample = (sin(2 * Math.PI * 440 * i / SAMPLE_RATE) * 8000).toInt()
            tone[2 * i] = sample.toByte()
            // The arithmetic shift keeps the sign: -8000 is 0xE0C0, stored as 0xC0 then 0xE0.
            tone[2 * i + 1] = (sample shr 8).toByte()
        }
        // All permissions are granted, so extraction is allowed. The last sound annotation is
        // given null for its audio.
        return PdfDocument(EnumSet.allOf(DocumentPermissions::class.java), listOf(
            NoteAnnotation("Check the totals", Color.YELLOW),
            Annotation(AnnotationType.FREETEXT, "Approved", Color.RED),
            Annotation(AnnotationType.INK, "Signature", Color.BLACK),
            StampAnnotation("Draft", stamp, Color.GREEN),
            FileAnnotation("notes.txt", "Meeting at ten".toByteArray(), Color.BLUE),
            SoundAnnotation("Voice memo", SAMPLE_RATE, tone, Color.MAGENTA),
            SoundAnnotation("New memo", SAMPLE_RATE, null, Color.MAGENTA)))
    }

    companion object {
        /**
         * Samples per second: the tone is exactly one second long, 22050 samples in 44100 bytes.
         */
        const val SAMPLE_RATE = 22050
    }
}
