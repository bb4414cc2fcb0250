/*
 * Reserves dividerHeight pixels after every item, the last one included. It paints the divider
 * drawable into that gap across the parent's padded width or height.
 */
package com.oblato.mangguo.RecyclerViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// 线性列表的分割线：在每一项之后画 drawableId，厚度 dividerHeight
public class LinearLayoutManagerDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private Drawable mDivider;
    private int dividerHeight;

    public LinearLayoutManagerDecoration(Context context, int orientation, int drawableId, int dividerHeight) {
        this.orientation = orientation;
        this.mDivider = ContextCompat.getDrawable(context, drawableId);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only RecyclerView.VERTICAL puts the gap below. Every other orientation value is treated
        // as horizontal and puts the gap to the right.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // The divider starts past the bottom margin, where the offset sits. For example,
                // child bottom 200 with margin 10 and height 2 gives bounds from y 210 to 212.
                int top = child.getBottom() + lp.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerHeight);
            } else {
                int left = child.getRight() + lp.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + dividerHeight, parent.getHeight() - parent.getPaddingBottom());
            }
            // Drawing in onDraw puts the divider beneath the item views.
            mDivider.draw(c);
        }
    }
}
