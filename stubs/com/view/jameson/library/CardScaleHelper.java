/* Stand-in for CardScaleHelper (com.view.jameson.library), not served by any registry here: the list snaps to a
   card, and while it scrolls the cards shrink in height the further they are from its centre. */
package com.view.jameson.library;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardScaleHelper {
    private static final float SIDE_SCALE = 0.9f; // scaleY of a card one place away from the centre

    public void attachToRecyclerView(RecyclerView recyclerView) {
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                float center = rv.getWidth() / 2f;
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View card = rv.getChildAt(i);
                    float offset = Math.abs((card.getLeft() + card.getRight()) / 2f - center);
                    float fraction = Math.min(1f, offset / Math.max(1, card.getWidth()));
                    card.setScaleY(1 - (1 - SIDE_SCALE) * fraction);
                }
            }
        });
    }
}
