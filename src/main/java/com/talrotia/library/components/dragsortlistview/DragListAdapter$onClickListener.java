package com.talrotia.library.components.dragsortlistview;

import android.support.annotation.Keep;
import android.view.View;

import com.talrotia.library.android.mq.R$id;

@Keep
public class DragListAdapter$onClickListener implements View.OnClickListener {
    final DragListAdapter dragListAdapter;
    private int position;
    private DragListAdapter$Holder holder;
    public DragListAdapter$onClickListener(DragListAdapter dragListAdapter, DragListAdapter$Holder holder, int position) {
        this.dragListAdapter = dragListAdapter;
        this.holder = holder;
        // The position is fixed when the listener is created, so it must be rebound when rows
        // move.
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        // The first tap only reveals the delete control and records which row is pending. A tap on
        // any other view removes that row.
        if (v.getId() == R$id.check_del) {
            holder.check_del.setVisibility(View.INVISIBLE);
            holder.del.setVisibility(View.VISIBLE);
            holder.drag.setVisibility(View.INVISIBLE);
            dragListAdapter.deletePos = position;
            dragListAdapter.isHidden = true;
        } else {
            dragListAdapter.remove(position);
        }
    }
}
