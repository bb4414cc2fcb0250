/*
 * Encodes a bitmap as PNG bytes and can recycle it afterwards.
 */
package com.oblato.mangguo.Utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes already sit in the stream, so recycling does not affect them, but callers must
        // not use a recycled bitmap afterwards.
        return output.toByteArray();
    }
}
