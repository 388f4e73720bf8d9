/*
 * Draws the current section header of a sectioned ListView on top of its rows and keeps it there
 * while the rows scroll. The view registers itself as its own scroll listener and passes each
 * callback on to any listener a caller sets. On each scroll it finds the section of the first
 * visible row, fetches or reuses that section's header view from the adapter, measures it, and
 * works out how far the next header pushes it up. dispatchDraw then paints the header over the
 * rows. Each touch event also tells a linked pull-to-refresh layout whether the list is at its
 * top.
 */
package com.talrotia.library.components.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talrotia.library.components.PullToRefreshLayout;

/**
 * ListView of sections whose current section header stays pinned at the top while its items
 * scroll under it; the next header pushes it away. Pull-to-refresh is allowed only at the top.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Adapter contract needed for pinning; positions here are adapter positions, which exclude
     * views added with addHeaderView.
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        /**
         * The list passes its previous pinned view as convertView only when the header view type
         * is unchanged, and null otherwise.
         */
        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        int getCount();
    }

    /** Item clicks told as section and position in it; header clicks as the section. */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            ListAdapter adapter = ((ListView) adapterView).getAdapter();
            int headers = ((ListView) adapterView).getHeaderViewsCount();
            // rawPosition counts header views added to the list, so they are subtracted; with one
            // header view, raw position 4 becomes adapter position 3.
            int position = rawPosition - headers;
            SectionedBaseAdapter sectioned = null;
            // When header or footer views are added, ListView wraps the adapter in a
            // HeaderViewListAdapter, so the sectioned adapter is looked for inside that wrapper as
            // well.
            if (adapter instanceof SectionedBaseAdapter) {
                sectioned = (SectionedBaseAdapter) adapter;
            } else if (adapter instanceof android.widget.HeaderViewListAdapter
                    && ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof SectionedBaseAdapter) {
                sectioned = (SectionedBaseAdapter) ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // Clicks on added header or footer views, or on a list whose adapter is not sectioned,
            // fall outside this check and are dropped.
            if (sectioned == null || position < 0 || position >= sectioned.getCount()) {
                return;
            }
            int section = sectioned.getSectionForPosition(position);
            if (sectioned.isSectionHeader(position)) {
                onSectionClick(adapterView, view, section, id);
            } else {
                // Header rows were handled above, so the position in the section passed here is
                // never -1.
                onItemClick(adapterView, view, section, sectioned.getPositionInSectionForPosition(position), id);
            }
        }
    }

    /**
     * Null when the adapter is not sectioned, which turns pinning off in both onScroll and
     * dispatchDraw.
     */
    private PinnedSectionedHeaderAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    /**
     * Not a child of the list, so it is measured, laid out and drawn by hand in this class.
     */
    private View mCurrentHeader;
    private int mCurrentHeaderViewType = -1;
    private int mCurrentSection = -1;
    /**
     * Zero, or negative while the next section's header pushes the pinned one up.
     */
    private float mHeaderOffset;
    private boolean mShouldPin = true;
    private PullToRefreshLayout swipe;

    public PinnedHeaderListView(Context context) {
        super(context);
        // The overridden setOnScrollListener only stores a caller's listener, so the list
        // registers itself through super.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setPinHeaders(boolean shouldPin) {
        mShouldPin = shouldPin;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the pinned header so the next scroll fetches one from the new adapter.
        mCurrentHeader = null;
        mCurrentSection = -1;
        mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The caller's listener is called first from this view's own callbacks, so setting it
        // leaves pinning in place.
        mOnScrollListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    public void setSwipe(PullToRefreshLayout swipe) {
        this.swipe = swipe;
    }

    /** How far (px, rows taken as the first row's height) the list is scrolled from its top. */
    public int getScroll() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        // Assumes equal row heights: first visible position 3, rows 100 px, first row top at -20
        // gives 3 * 100 + 20 = 320.
        return getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    public boolean isTop() {
        if (getFirstVisiblePosition() == 0) {
            View v = getChildAt(0);
            // An empty list counts as being at its top.
            return v == null || v.getTop() >= 0;
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // firstVisibleItem counts added header views; the adapter's positions do not.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (mAdapter == null || !mShouldPin || mAdapter.getCount() == 0 || position < 0 || position >= mAdapter.getCount()) {
            mCurrentHeader = null;
            mHeaderOffset = 0;
            return;
        }
        int section = mAdapter.getSectionForPosition(position);
        int viewType = mAdapter.getSectionHeaderViewType(section);
        // A new header view is fetched and measured only when the section or its view type
        // changes; otherwise the measured one is reused.
        if (mCurrentHeader == null || section != mCurrentSection || viewType != mCurrentHeaderViewType) {
            mCurrentHeader = mAdapter.getSectionHeaderView(section, viewType == mCurrentHeaderViewType ? mCurrentHeader : null, this);
            mCurrentSection = section;
            mCurrentHeaderViewType = viewType;
            measureHeader();
        }
        mHeaderOffset = 0;
        // the next section's header pushes the pinned one up as it reaches it
        for (int i = 1; i < visibleItemCount; i++) {
            int p = position + i;
            if (p < mAdapter.getCount() && mAdapter.isSectionHeader(p)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
                    // With a 40 px pinned header and the next header's top at 25, the offset is
                    // -15, so the pinned header is drawn 15 px higher and its bottom meets the
                    // next header.
                    mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
                }
                // Only the first header below the top row matters.
                break;
            }
        }
        // Requests a redraw so dispatchDraw paints the header at its new offset.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void measureHeader() {
        if (mCurrentHeader == null) {
            return;
        }
        // The width inside the side padding; a negative value is clamped to 0 in the measure call
        // below.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mCurrentHeader.getLayoutParams();
        if (lp == null) mCurrentHeader.setLayoutParams(lp = generateDefaultLayoutParams());
        // A positive fixed height is used exactly; match or wrap content heights are negative
        // constants, so the header takes its natural height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mCurrentHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightSpec);
        // Laying out at the origin gives the view the bounds draw needs; its place on screen comes
        // from the canvas translation in dispatchDraw.
        mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first, so the header covers them.
        super.dispatchDraw(canvas);
        if (mAdapter == null || !mShouldPin || mCurrentHeader == null) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), mHeaderOffset);
        // Clipping to the header's height keeps it from painting over rows below.
        canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pull flag is updated on each event before the list handles it.
        followTop(swipe, ev, isTop());
        return super.dispatchTouchEvent(ev);
    }

    /** Pull-to-refresh is allowed only while the list is at its top; a release allows it again. */
    public static void followTop(PullToRefreshLayout swipe, MotionEvent ev, boolean top) {
        if (swipe != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Down and move allow a pull only when top is true.
                    swipe.setPullable(top);
                    break;
                case MotionEvent.ACTION_UP:
                    swipe.setPullable(true);
                    break;
            }
        }
    }
}
