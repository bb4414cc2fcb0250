/*
 * Reserves SIZE pixels at the right and bottom of every item and paints those strips with mPaint
 * on each draw pass. Because it draws in onDraw, the strips sit under the item views.
 */
package com.oblato.mangguo.CustomView.HorizontalPageRecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// 网格分割线：每个格子的右边和下边画一条 1px 的浅灰线
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SIZE = 1;
    private final Paint mPaint = new Paint();

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // These insets are why HorizontalPageLayoutManager measures each child 1 px narrower and
        // shorter than its cell, which leaves room inside the cell for the lines.
        outRect.set(0, 0, SIZE, SIZE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // The bottom strip runs to right + SIZE so it also fills the corner pixel below the
            // right strip. For example, right 100 gives x from left to 101.
            c.drawRect(left, bottom, right + SIZE, bottom + SIZE, mPaint);
            c.drawRect(right, top, right + SIZE, bottom, mPaint);
        }
    }
}
