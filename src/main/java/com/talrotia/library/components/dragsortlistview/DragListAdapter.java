/*
 * A base list adapter that keeps its rows in a raw list, reorders them for drag-sorting, and runs
 * a two-step delete. Subclasses supply the row views and remove(int). A first click on a row's
 * check_del icon swaps it for the delete button and records deletePos and isHidden; a click on any
 * other view wired to onClickListener then calls remove for that row.
 */
package com.talrotia.library.components.dragsortlistview;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class DragListAdapter extends BaseAdapter {

    /**
     * default data为空
     */
    @Keep
    protected List mData = new ArrayList();
    @Keep
    public int deletePos = -1;
    @Keep
    public boolean isHidden = false;
    @Keep
    public boolean disabledrag = false;
    @Keep
    public boolean isChanged = false;

    @Keep
    abstract protected void remove(int position);

    /**
     * set data and notifiy change
     */
    @Keep
    public void setList(List<?> data) {
        // The adapter's own list is refilled in place, so data must be non-null; later changes to
        // data do not affect it.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * exchange position
     */
    @Keep
    protected void exChange(int from, int to) {
        // Moves one item so it ends up at index to. Example: [A,B,C,D] from 1 to 3: adding B at 4
        // then removing index 1 gives [A,C,D,B]; from 3 to 1: adding D at 1 then removing index 4
        // gives [A,D,B,C].
        if (from == to) return;
        isChanged = true;
        Object from_item = getItem(from);
        if (from < to) {
            mData.add(to + 1, from_item);
            mData.remove(from);
        } else {
            mData.add(to, from_item);
            mData.remove(from + 1);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after any exChange or removal.
        return position;
    }

    @Keep
    public class Holder {
        public ImageView check_del;
        public TransTextView del;
        public TransTextView tv;
        public ImageView drag;
    }

    @Keep
    public class onClickListener implements View.OnClickListener {
        private int position;
        private Holder holder;
        public onClickListener(Holder holder, int position) {
            this.holder = holder;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // Only the first click on check_del is handled here; it hides that icon and the drag
            // handle and shows the delete view.
            if (v.getId() == R.id.check_del) {
                holder.check_del.setVisibility(View.INVISIBLE);
                holder.del.setVisibility(View.VISIBLE);
                holder.drag.setVisibility(View.INVISIBLE);
                deletePos = position;
                isHidden = true;
            } else {
                remove(position);
            }
        }
    }
}
