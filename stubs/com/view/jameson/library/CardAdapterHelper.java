/* Stand-in for CardAdapterHelper (com.view.jameson.library), not served by any registry here: cards as wide as the
   list less a margin on each side, the first and last with that margin outside so they can be centred. */
package com.view.jameson.library;

import android.view.View;
import android.view.ViewGroup;

public class CardAdapterHelper {
    private static final int SIDE_DP = 25; // space left of and right of the centred card
    private static final int GAP_DP = 5;   // half the space between two cards

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = width - 2 * dp(parent, SIDE_DP);
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int side = dp(itemView, SIDE_DP);
        int gap = dp(itemView, GAP_DP);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        lp.setMargins(position == 0 ? side : gap, lp.topMargin, position == itemCount - 1 ? side : gap, lp.bottomMargin);
        itemView.setLayoutParams(lp);
    }

    private static int dp(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }
}
