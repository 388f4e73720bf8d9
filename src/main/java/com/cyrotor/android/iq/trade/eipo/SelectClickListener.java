/*
 * Toggles whether a list row is expanded by adding or removing its position in the adapter's
 * selectedItems. It then redraws the list and scrolls to that row.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

/**
 * 切换列表项的选中状态并滚动到该项
 */
class SelectClickListener implements View.OnClickListener {

    final EipoSubAdapter adapter;
    final int position;

    SelectClickListener(EipoSubAdapter adapter,int position) {
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View view) {
        if(adapter.selectedItems.containsKey(position)){
            adapter.selectedItems.remove(position);
        }else {
            adapter.selectedItems.put(position,"");
        }
        // The redraw makes getView re-check this position, which shows or hides its download
        // progress bar.
        adapter.notifyDataSetChanged();
        adapter.listView.smoothScrollToPosition(position);
    }
}
