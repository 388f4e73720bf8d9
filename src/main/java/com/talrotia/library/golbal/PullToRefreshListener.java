/*
 * Touch listener that lets a PullToRefreshLayout start a pull only while the touched list is
 * scrolled fully to its top. Pulling is switched back on when the finger lifts.
 */
package com.talrotia.library.golbal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.talrotia.library.components.PullToRefreshLayout;

public class PullToRefreshListener implements View.OnTouchListener {
    PullToRefreshLayout swipe;

    public  PullToRefreshListener(PullToRefreshLayout swipe){
        super();
        this.swipe =swipe;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean enable = true;
        if (v instanceof AbsListView) {
            AbsListView listView = (AbsListView) v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    // If item 0 is visible but has no child view yet, enable stays true.
                    if (listView.getFirstVisiblePosition() == 0) {
                        View firstChildView = listView.getChildAt(0);
                        if (firstChildView != null) {
                            int scrollHeight =  firstChildView.getTop();
                            // Pulling is allowed only when the first item's top is at or below the
                            // list's top edge; a getTop() of -12 means it is partly scrolled out,
                            // so pulling is turned off.
                            enable = scrollHeight < 0 ?false:true;
                        }
                    } else {
                        enable = false;
                    }
                    swipe.setPullable(enable);
                }
                    break;
                case MotionEvent.ACTION_UP: {
                    swipe.setPullable(true);
                }
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the list still receives it and scrolls
        // normally.
        return false;
    }
}
