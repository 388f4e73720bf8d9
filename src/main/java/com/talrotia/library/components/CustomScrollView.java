/*
 * A ScrollView that reports each vertical scroll offset to an optional listener and, during a
 * touch, sets a shared flag in CommonUtils. A press sets the flag to true; releasing or cancelling
 * the touch clears it and calls QuoteProcessor.refreshScreen, so the press and the release always
 * come as a pair.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;

public class CustomScrollView extends ScrollView {

    private OnScrollListener onScrollListener;
    float scrollY;
    private PullToRefreshLayout swipe;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener){
        this.onScrollListener = onScrollListener;
    }


    public void setSwipe(PullToRefreshLayout swipe) {
        this.swipe = swipe;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(onScrollListener!=null){
            onScrollListener.onScroll(t);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The flag stays true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and both exits
        // clear it and refresh, so a cancelled gesture can't leave it set.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                CommonUtils.isNeedStopPushDataConditionsOne = false;

                QuoteProcessor.refreshScreen();
                break;
            case MotionEvent.ACTION_DOWN:
                CommonUtils.isNeedStopPushDataConditionsOne = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                CommonUtils.isNeedStopPushDataConditionsOne = false;

                QuoteProcessor.refreshScreen();
                break;
        }

        // Always delegates to ScrollView after the flag change, so normal scrolling and its return
        // value are kept.
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
