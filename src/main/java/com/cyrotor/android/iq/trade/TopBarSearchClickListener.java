/*
 * Same steps as the toolbar add button, fired from the fragment's top bar: lock the drag list,
 * enable the code field and show the search dialog unless it is already open.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class TopBarSearchClickListener implements View.OnClickListener {
    final WatchlistEditFragment fragment;

    TopBarSearchClickListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.searchDialog.isShowing()) {
            fragment.dragListView.setLock(true);
            fragment.searchDialog.setEditEnabled(fragment.searchDialog.codeEdit, true);
            fragment.searchDialog.showAt(fragment.getView());
        }
    }
}
