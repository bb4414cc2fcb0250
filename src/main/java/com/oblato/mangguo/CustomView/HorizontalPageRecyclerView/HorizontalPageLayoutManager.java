/*
 * Places items in pages of rows times columns, with page p starting p usable widths to the right.
 * It scrolls by shifting all children while offsetX keeps the distance. Every layout pass detaches
 * all views and adds one per item, and the PageDecorationLastJudge methods tell a decoration where
 * pages, rows and columns end.
 */
package com.oblato.mangguo.CustomView.HorizontalPageRecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// 按页横向排列：每页 rows 行 × columns 列，一页一屏宽
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageDecorationLastJudge {

    private int rows;
    private int columns;
    private int onePageSize;
    private int offsetX = 0;
    /**
     * Width of all pages, set only in onLayoutChildren. Before the first layout it is 0, so
     * scrollHorizontallyBy clamps every dx to 0.
     */
    private int totalWidth = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.onePageSize = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int width = getUsableWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int itemWidth = width / columns;
        int itemHeight = height / rows;
        // Pages round up. With 10 items and 8 per page, (10 + 7) / 8 = 2, so totalWidth is twice
        // the usable width; with no items it is 0.
        totalWidth = (count + onePageSize - 1) / onePageSize * width;
        offsetX = Math.max(0, Math.min(offsetX, totalWidth - width));
        Rect insets = new Rect();
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            calculateItemDecorationsForChild(view, insets);
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, itemHeight - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
            int index = i % onePageSize;
            // With 2 rows, 4 columns and width 1080, item 10 has index 2 on page 1. Its left is
            // padding + 1080 + 2*270 - offsetX, and its top is padding + 0.
            int left = getPaddingLeft() + i / onePageSize * width + index % columns * itemWidth - offsetX;
            int top = getPaddingTop() + index / columns * itemHeight;
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns only what was actually moved, so RecyclerView sees the edge. For example,
        // offsetX 1000, totalWidth 2160, width 1080 and dx 200 give newX 1080 and 80 consumed.
        int newX = Math.max(0, Math.min(offsetX + dx, totalWidth - getUsableWidth()));
        int consumed = newX - offsetX;
        offsetX = newX;
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    @Override
    public boolean isPageLast(int position) {
        return position / onePageSize == (getItemCount() - 1) / onePageSize;
    }

    @Override
    public boolean isLastColumn(int pos) {
        // The very last item also counts, even mid-row; position 9 of 10 with 4 columns returns
        // true.
        return pos % onePageSize % columns == columns - 1 || pos == getItemCount() - 1;
    }

    @Override
    public boolean isLastRow(int pos) {
        return pos % onePageSize / columns == rows - 1;
    }
}
