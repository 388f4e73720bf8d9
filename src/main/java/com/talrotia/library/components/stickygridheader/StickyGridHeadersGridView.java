package com.talrotia.library.components.stickygridheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrotia.library.components.PullToRefreshLayout;

/**
 * The served sticky-header grid (com.tonicartos stickygridheaders 1.0.1) with what the app adds:
 * pull-to-refresh allowed only at the top, the scroll distance, and the headers-ignore-padding flag.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {
    private PullToRefreshLayout swipe;
    private boolean headersIgnorePadding = false;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Whether headers span the grid's side padding. The 1.0.1 grid draws headers inside the
     * padding, which is the same thing for the app's grids: they have no side padding.
     */
    public void setHeadersIgnorePadding(boolean ignore) {
        headersIgnorePadding = ignore;
        invalidate();
    }

    public boolean getHeadersIgnorePadding() {
        return headersIgnorePadding;
    }

    public void setSwipe(PullToRefreshLayout swipe) {
        this.swipe = swipe;
    }

    /** How far (px, rows taken as the first row's height) the grid is scrolled from its top. */
    public int getScroll() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        int columns = Math.max(getNumColumns(), 1);
        return getFirstVisiblePosition() / columns * first.getHeight() - first.getTop();
    }

    public boolean isTop() {
        if (getFirstVisiblePosition() == 0) {
            View v = getChildAt(0);
            return v == null || v.getTop() >= getPaddingTop();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        com.talrotia.library.components.pinnedheader.PinnedHeaderListView.followTop(swipe, ev, isTop());
        return super.dispatchTouchEvent(ev);
    }
}
