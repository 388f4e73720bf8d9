/*
 * The drag-sort ListView under the package the app names: the served library
 * (asia.ivity.android:drag-sort-listview, package com.mobeta.android.dslv) does the work;
 * this class only gives it the app's name and the nested DropListener the app implements.
 */
package com.talrotia.library.components.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;

public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    /** Told the start and end rows when a dragged row is dropped. */
    public interface DropListener extends com.mobeta.android.dslv.DragSortListView.DropListener {
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
