/*
 * On a row click, records the index, reports it and its text to the dialog's listener, redraws the
 * marks and closes the dialog. A listener must already be set, since it is called without a null
 * check.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
  final SpinnerDialog dialog;

  SpinnerItemClickListener(SpinnerDialog dialog) {
    this.dialog = dialog;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    dialog.selectedIndex = position;
    dialog.listener.onSelected(position, dialog.items.get(position));
    dialog.adapter.notifyDataSetChanged();
    dialog.dismiss();
  }
}
