package com.lordania.searchbyimage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lordania.searchbyimage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths for picked or shared images, and sharing the app.
 */
public class AppFileHelper {

    /**
     * Returns a readable file path for the image: a file URI's own path when it can be read,
     * otherwise a copy of the content in the app's cache. Returns the literal "error" when the
     * image can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "error";
        }
        if ("file".equals(uri.getScheme()) && new File(uri.getPath()).canRead()) {
            return uri.getPath();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return "error";
            }
            File copy = File.createTempFile("picked", ".img", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            LogHelper.logError(context, "getPath: " + e);
            return "error";
        }
    }

    /**
     * Sends the share message with the app's store link through a chooser.
     */
    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
                activity.getString(R.string.share_app_message) + "\n" + RatingHelper.storeLink(activity));
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.app_name)));
    }
}
