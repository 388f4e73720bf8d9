/*
 * Draws the rows of a SpinnerDialog from its items list, marking the entry at the dialog's
 * selectedIndex with an active bullet and the selected color.
 */
package com.cyrotor.android.iq.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrotor.android.R;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class SpinnerAdapter extends BaseAdapter {
  final SpinnerDialog dialog;

  SpinnerAdapter(SpinnerDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Reads the dialog's list on each call, so the count follows whatever list the dialog currently
   * holds.
   */
  public int getCount() {
    return dialog.items.size();
  }

  public Object getItem(int position) {
    return dialog.items.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    // Rows are inflated from the current activity and given a SpinnerViewHolder tag only once;
    // recycled rows reuse that holder.
    if (convertView == null) {
      convertView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(R.layout.com_talrotia_trade_spinner_listitem, parent, false);
      SpinnerViewHolder viewHolder = new SpinnerViewHolder(SpinnerAdapter.this);
      viewHolder.nameView = ((TransTextView) convertView.findViewById(R.id.name));
      viewHolder.radioView = ((ImageView) convertView.findViewById(R.id.radioButton));
      convertView.setTag(viewHolder);
    }

    SpinnerViewHolder viewHolder = (SpinnerViewHolder) convertView.getTag();
    viewHolder.nameView.setText(dialog.items.get(position));
    // Both branches set the bullet and the text color because a recycled row keeps whatever state
    // it last showed.
    if (position == dialog.selectedIndex) {
      viewHolder.radioView.setImageResource(R.drawable.com_talrotia_bullet_active);
      viewHolder.nameView.setTextColor(dialog.selectedColor);
    } else {
      viewHolder.radioView.setImageResource(R.drawable.com_talrotia_bullet_inactive);
      viewHolder.nameView.setTextColor(dialog.normalColor);
    }

    return convertView;
  }
}
