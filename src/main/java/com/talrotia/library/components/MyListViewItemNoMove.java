/*
 * A ListView with a load-more footer, hooks into quote refreshing and a pull-to-refresh parent.
 * When scrolling goes idle or flings with the last position visible, setLoadingView(true) shows
 * the footer spinner and calls the OnLoadingMoreListener; the caller must then call
 * setLoadingView(false) when the page arrives, or no further load can start. Scroll state drives
 * CommonUtils.isNeedStopPushDataConditionsTwo and touch drives isNeedStopPushDataConditionsOne,
 * with QuoteProcessor.refreshScreen() called when scrolling goes idle or a finger lifts. A
 * PullToRefreshLayout given through setSwipe may pull only while the list is at its top.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.utilities.OnLoadingMoreListener;

public class MyListViewItemNoMove extends ListView implements AbsListView.OnScrollListener {
    private OnLoadingMoreListener mOnLoadingMoreListener; //加载下一页的监听事件

    /**
     * Null until initFooterView runs; setLoadingView(true) does nothing while it is null.
     */
    private View footerView; //footer脚
    private View refreshingView;
    private TextView textView;
    private RotateAnimation refreshingAnimation;
    private RelativeLayout relativeLayout;
    /**
     * True from the start of a load until setLoadingView(false); it blocks a second onLoadingMore
     * call while one is running.
     */
    private boolean isLoadingMore = false;

    private boolean isScrollToBottom;

    /**
     * Only the two-argument constructor registers the scroll listener and the transparent
     * selector, so views built with the other constructors never trigger load-more or change the
     * scroll flag.
     */
    public MyListViewItemNoMove(Context context) {
        super(context);
    }

    public MyListViewItemNoMove(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setSelector(R.color.com_talrotia_transparent);//其实就相当于一个item的颜色不要刷新
    }

    public MyListViewItemNoMove(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removes the footer built by initFooterView; after this, getFooterViewsCount() drops and
     * load-more stops triggering.
     */
    public void removeFooterView() {
        removeFooterView(footerView);
    }

    /**
     * 初始化footerView
     */
    public void initFooterView() {
        // Each call inflates and adds another footer, so this should run once, before load-more
        // can trigger.
        footerView = View.inflate(getContext(), R.layout.com_talrotia_dividend_foot, null);
        refreshingView = footerView.findViewById(R.id.refreshing_icon);
        textView = (TextView) footerView.findViewById(R.id.tv);
        CommonUtils.setTextSize(textView,16.0F);
        CommonUtils.reSizeView(refreshingView,12,12);
        relativeLayout = (RelativeLayout) footerView.findViewById(R.id.relativelayout);
        addFooterView(footerView);//显示在listview的footerview中
        // A LinearInterpolator keeps the spinner turning at a constant speed instead of easing at
        // each turn's start and end.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
        refreshingAnimation.setInterpolator(new LinearInterpolator());
    }

    //更多数据监听
    public void SetOnLoadingMoreListener(OnLoadingMoreListener mOnLoadingMoreListener) {
        this.mOnLoadingMoreListener = mOnLoadingMoreListener;
    }

    /**
     * @param isBottom
     * @Function: 加载更多的每一页
     * @Description: isLoadingMore默认为false,true--正在加载
     */
    public void setLoadingView(boolean isBottom) {

        if (isBottom) {
            // Skips when a load is already running, or when the footer was never created or has
            // been removed.
            if (!isLoadingMore && footerView != null && getFooterViewsCount() > 0) {
                isLoadingMore = true;
                setSelection(getCount() - 1);//mlistview始终保持在最底部
                // Without a listener, isLoadingMore still becomes true, so no later load starts
                // until setLoadingView(false) is called.
                if (mOnLoadingMoreListener != null) {

                    relativeLayout.setVisibility(View.VISIBLE);
                    textView.setText(R.string.com_talrotia_dividend_loading);

                    refreshingView.setVisibility(View.VISIBLE);
                    refreshingView.startAnimation(refreshingAnimation);

                    mOnLoadingMoreListener.onLoadingMore();
                }
            }
        } else {
            // This branch has no guard, so it also runs when no load is active and simply resets
            // the footer to its idle text.
            refreshingView.clearAnimation();
            refreshingView.setVisibility(View.GONE);
            textView.setText(R.string.com_talrotia_dividend_more);
            isLoadingMore = false;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the footer, so e.g. 20 rows plus the footer give a count of 21 and a
        // load starts when position 20 is the last visible.
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            //若是最后一项加载新内容
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                setLoadingView(true);
            }
        }

        // isNeedStopPushDataConditionsTwo is held while a finger drags or the list flings, and
        // cleared with a screen refresh once scrolling goes idle.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:	//滚动结束
            	CommonUtils.isNeedStopPushDataConditionsTwo = false;
            	QuoteProcessor.refreshScreen();
                break;

            case SCROLL_STATE_TOUCH_SCROLL: //手触动滚动
            	CommonUtils.isNeedStopPushDataConditionsTwo = true;
                break;

            case SCROLL_STATE_FLING: //快速滚动
            	CommonUtils.isNeedStopPushDataConditionsTwo = true;
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same touch flag rule as the other views: set on down, cleared on up with a refresh,
        // cleared on cancel without one.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            CommonUtils.isNeedStopPushDataConditionsOne = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            CommonUtils.isNeedStopPushDataConditionsOne = false;
            QuoteProcessor.refreshScreen();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            CommonUtils.isNeedStopPushDataConditionsOne = false;
        }
        return super.onTouchEvent(ev);
    }

    private PullToRefreshLayout swipe;

    public void setSwipe(PullToRefreshLayout swipe) {
        this.swipe = swipe;
    }

    /**
     * True when the first row is at or below the list's top edge, or when no child is laid out; a
     * first row at top -5 is partly scrolled off, so the result is false.
     */
    public boolean isTop() {
        if (getFirstVisiblePosition() == 0) {
            View v = getChildAt(0);
            return v == null || v.getTop() >= 0;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During down and move the parent may pull only at the top, so drags in the middle scroll
        // the list; a release allows pulling again for the next gesture.
        if (swipe != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    swipe.setPullable(isTop());
                    break;
                case MotionEvent.ACTION_UP:
                    swipe.setPullable(true);
                    break;
            }
        }

        // An exception from ListView dispatch is printed and the event is reported as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An IndexOutOfBoundsException while drawing children is printed and the rest of that
        // frame's child drawing is skipped instead of crashing.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
