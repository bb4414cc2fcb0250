/* Stand-in for RecyclerViewUtils (com.cundong.recyclerview): sets the header of the list's
   HeaderAndFooterRecyclerViewAdapter. */
package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtils {

    public static void setHeaderView(RecyclerView recyclerView, View view) {
        ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).setHeaderView(view);
    }
}
