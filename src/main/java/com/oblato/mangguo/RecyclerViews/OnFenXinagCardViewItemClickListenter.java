/*
 * Callback contract that hands the implementer a clicked item's integer position together with a
 * Bitmap.
 */
package com.oblato.mangguo.RecyclerViews;

import android.graphics.Bitmap;

public interface OnFenXinagCardViewItemClickListenter {
    void onFenXiangCardClick(int position, Bitmap bitmap);
}
