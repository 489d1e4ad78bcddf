/*
 * Decodes the image behind a URI, shrinks it so that its longer side is at most MAX_SIDE pixels,
 * and saves it as a JPEG at JPEG_QUALITY in a new temp file in the cache directory. Each call
 * creates a new file.
 */
package com.lordania.searchbyimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes a scaled-down JPEG copy of an image to the app's cache.
 */
public class ImageCompressor {

    static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 80;

    /**
     * Returns the path of the compressed copy. Throws an unchecked exception when the image can't
     * be read or written.
     */
    public static String compressImage(Context context, Uri uri) {
        try {
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // decodeStream returns null instead of throwing for data it can't decode; the
                // check below turns that into an IOException.
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            // Example: 4000x3000 gives 1024/4000 = 0.256 and a 1024x768 result; 800x600 gives
            // 1024/800 = 1.28, which is capped at 1, so the image keeps its size.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            File file = File.createTempFile("compressed", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            }
            return file.getPath();
        } catch (IOException e) {
            // Checked failures leave as UncheckedIOException, so that is what callers must catch.
            throw new UncheckedIOException(e);
        }
    }
}
