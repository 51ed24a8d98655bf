/*
 * A test helper that draws an activity's decor view into an ARGB bitmap of the same size and saves
 * it as a PNG.
 */
package com.edm.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes what an activity's window shows to target/. */
final class Screenshots {
    static void write(Activity activity, String fileName) throws IOException {
        final View window = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + fileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
