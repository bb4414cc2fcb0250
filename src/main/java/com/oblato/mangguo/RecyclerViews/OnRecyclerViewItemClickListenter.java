/*
 * Callback contract that reports a clicked item to the implementer only by its integer position.
 */
package com.oblato.mangguo.RecyclerViews;

public interface OnRecyclerViewItemClickListenter {
    void onItemClick(int position);
}
