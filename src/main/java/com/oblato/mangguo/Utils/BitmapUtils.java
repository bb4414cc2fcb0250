/*
 * Compresses a bitmap to JPEG at quality 100, which drops any alpha. It returns Base64 text that,
 * with DEFAULT flags, is broken into lines.
 */
package com.oblato.mangguo.Utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
