/* Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api): the picture of a Weibo share. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        // This stub only keeps the bitmap, while the Weibo SDK compresses it into imageData.
        this.bitmap = bitmap;
    }
}
