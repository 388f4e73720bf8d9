package com.talrotia.library.android.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of codes, one row each; subclasses draw the row in getView.
 */
public abstract class CommonListAdapter extends BaseAdapter {
    protected List<String> mList = new ArrayList<String>();

    /** Shows a copy of list (null shows nothing). */
    public void setList(List<String> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
