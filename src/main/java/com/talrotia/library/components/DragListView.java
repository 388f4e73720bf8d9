package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrotia.library.components.dragsortlistview.DragSortListView;

/**
 * Drag-sort list that can be locked while a keypad edits one of its rows: the first touch on a
 * locked list unlocks it, tells the unlock listener and goes no further.
 */
public class DragListView extends DragSortListView {

    public interface UnlockListener {
        void unlock();
    }

    private boolean lock = false;
    private boolean swallowing = false;
    private UnlockListener unlockListener;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (lock && action == MotionEvent.ACTION_DOWN) {
            lock = false;
            swallowing = true;
            if (unlockListener != null) {
                unlockListener.unlock();
            }
        }
        if (swallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
