package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout: a FrameLayout around a list. Pulling down while the list is
 * at its top asks the refresh listener; pulling up while it is at its end asks the load-more
 * listener, if load-more is enabled. The content follows the finger while dragging. A refresh
 * or load-more stays in progress (no new one starts) until finishRefresh() or finishLoadMore() ends it.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * A fixed 48dp, where the library starts a refresh once the pull reaches its header's height.
     */
    private static final float TRIGGER_DP = 48f;

    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 when not dragging. */
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        // Only clears the flag, where the library also animates its footer closed.
        loading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Only clears the flag, where the library also animates its header closed.
        refreshing = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDirection = startDirection(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the touch (for example an empty list): keep the
                // gesture so that a pull can still start here.
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = startDirection(dy);
                }
                if (dragDirection != 0) {
                    float offset = dragDirection > 0 ? Math.max(0f, dy) : Math.min(0f, dy);
                    setContentOffset(offset / 2f);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int direction = dragDirection;
                dragDirection = 0;
                // The content always springs back on release, even when a refresh or load-more
                // starts, whereas the library holds its header or footer open until
                // finishRefresh() or finishLoadMore().
                setContentOffset(0f);
                if (direction > 0 && dy >= triggerDistance) {
                    startRefresh();
                } else if (direction < 0 && -dy >= triggerDistance) {
                    startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                setContentOffset(0f);
                return true;
            default:
                return true;
        }
    }

    /**
     * Which pull a vertical move of dy starts: 1 down (refresh), -1 up (load more), 0 none.
     */
    private int startDirection(float dy) {
        if (refreshing || loading) {
            return 0;
        }
        if (dy > touchSlop && refreshListener != null && !canScroll(this, -1)) {
            return 1;
        }
        if (-dy > touchSlop && loadMoreEnabled && loadMoreListener != null && !canScroll(this, 1)) {
            return -1;
        }
        return 0;
    }

    /**
     * Whether any shown view inside could still scroll in that direction (-1 up, 1 down).
     */
    private static boolean canScroll(ViewGroup group, int direction) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child.canScrollVertically(direction)
                    || (child instanceof ViewGroup && canScroll((ViewGroup) child, direction))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the children move, and no header or footer is drawn in the gap they leave, unlike the
     * library.
     */
    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void startRefresh() {
        refreshing = true;
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        loading = true;
        loadMoreListener.onLoadMore(this);
    }
}
