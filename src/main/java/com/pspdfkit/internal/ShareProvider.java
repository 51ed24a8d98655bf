/*
 * A content provider that supports only opening files. Each URI names a file in the app's cache
 * directory by its last path segment, and that file is opened read only. Every other operation
 * returns null or 0.
 */
package com.pspdfkit.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;

/** Serves, read only, the files that {@link AnnotationAction} shares from the app's cache. */
public final class ShareProvider extends ContentProvider {
    public static String authority(Context context) {
        // Must equal the authority the provider is registered under, or URIs built with it resolve
        // to no provider.
        return context.getPackageName() + ".share";
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; true reports a successful load.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // The requested mode is ignored. If the file is missing, open throws FileNotFoundException
        // to the reader.
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is given here; the share intent carries its own type.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }
}
