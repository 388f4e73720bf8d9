/*
 * Toolbar add handler: if the search dialog is closed, it locks the drag list, enables code input
 * and shows the dialog over the fragment's view; closeSearch later unlocks the list.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class ShowSearchClickListener implements View.OnClickListener {
    final WatchlistEditFragment fragment;

    ShowSearchClickListener(WatchlistEditFragment fragment) {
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
