package com.talrotia.library.components.dragsortlistview;

import android.support.annotation.Keep;
import android.widget.ImageView;

import com.talrotia.library.components.TransTextView;

/**
 * Views of one row, kept together with the adapter whose deletion state the click listener
 * updates.
 */
@Keep
public class DragListAdapter$Holder {
    final DragListAdapter dragListAdapter;
    public ImageView check_del;
    public TransTextView del;
    public TransTextView tv;
    public ImageView drag;

    public DragListAdapter$Holder(DragListAdapter dragListAdapter){
        this.dragListAdapter = dragListAdapter;
    }
}
