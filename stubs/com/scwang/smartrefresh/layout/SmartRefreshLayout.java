/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), not served by any registry here: a layout around
   one content child; pulling down at its top calls onRefresh, pulling up at its bottom calls onLoadMore. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private final int touchSlop;
    private final float threshold;
    private float downY;
    private int pulling; // 1 pull down (refresh), -1 pull up (load more), 0 none
    private boolean busy;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        // Only clears the busy flag so that the next pull can start; the real library's
        // finishRefresh also animates its header closed, while this stub has no header to hide.
        busy = false;
    }

    @Override
    public void finishLoadMore() {
        busy = false;
    }

    // starts a pull when the drag goes past the slop and the content can't scroll further that way
    private void checkPull(float dy) {
        if (busy || getChildCount() == 0) return;
        View content = getChildAt(0);
        if (dy > touchSlop && onRefreshListener != null && !content.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && onLoadMoreListener != null && !content.canScrollVertically(1)) {
            pulling = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            checkPull(ev.getY() - downY);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) checkPull(dy);
                if (pulling != 0) {
                    // The content moves by half the drag, with no header or footer drawn in the
                    // gap it leaves, whereas the real layout shows refresh and load-more views
                    // there.
                    getChildAt(0).setTranslationY(pulling == 1 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) getChildAt(0).setTranslationY(0);
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && pulling == 1 && dy > threshold) {
                    busy = true;
                    onRefreshListener.onRefresh(this);
                } else if (up && pulling == -1 && -dy > threshold) {
                    busy = true;
                    onLoadMoreListener.onLoadMore(this);
                }
                pulling = 0;
                break;
        }
        return true;
    }
}
