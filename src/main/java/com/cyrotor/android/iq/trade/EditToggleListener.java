/*
 * Toggles the watch list between its two display states when SettingFragment's edit text is
 * tapped, flipping editMode and switching the top bar, adapter mode, drag flag and label together.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.R;
import com.cyrotor.mq.setting.SettingFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class EditToggleListener implements View.OnClickListener {
    final WatchlistEditFragment fragment;

    EditToggleListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // While editMode is true, this click clears it, shows the top bar, puts the adapter in
        // edit mode with dragging allowed and sets the finish label; the else branch reverses each
        // step.
        if (fragment.editMode) {
            fragment.editMode = false;
            fragment.topLayout.setVisibility(View.VISIBLE);
            fragment.listAdapter.setEditMode(true);
            // Drag stays enabled on the list view in both branches; only the adapter's disabledrag
            // flag differs.
            fragment.dragListView.setDragEnabled(true);
            fragment.listAdapter.disabledrag = false;
            fragment.listAdapter.notifyDataSetChanged();

            SettingFragment.getInstance().tradeNoticeEditText.setText(AuxiliaryUtil.getString(R.string.com_talrotia_finish));
        } else {
            fragment.editMode = true;
            fragment.topLayout.setVisibility(View.GONE);
            fragment.listAdapter.setEditMode(false);
            fragment.dragListView.setDragEnabled(true);
            fragment.listAdapter.disabledrag = true;
            fragment.listAdapter.notifyDataSetChanged();

            SettingFragment.getInstance().tradeNoticeEditText.setText(AuxiliaryUtil.getString(R.string.notification_edit));
        }
    }
}
