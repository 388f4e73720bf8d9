/*
 * Supplies string rows to a spinner and ticks the selected row in its drop-down list. Both view
 * methods inflate the same row layout and size it with CommonUtils scale factors. Each keeps the
 * row's child views in a ViewHolder set as the row's tag, so recycled rows skip inflation and
 * lookups. Only the drop-down rows show the tick.
 */
package com.cyrotor.android.iq.components;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.CommonUtils;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    private List<String> items;
    /**
     * Each adapter keeps its own selection. Constructing an adapter or calling
     * setSelectedPosition changes it for that adapter only.
     */
    private int selectedPosition;

    /**
     * items is kept by reference, not copied; position is the row ticked at first.
     */
    public SpinnerAdapter(List<String> items, int position) {
        this.items = items;
        selectedPosition = position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    /**
     * An empty list yields an empty string instead of calling get; a non-empty list still needs an
     * in-range position.
     */
    public String getItemText(int position) {
        if (items.size() > 0) {
            return items.get(position);
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Any exception is printed and swallowed, and the row is returned as far as it was built.
        try {
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                // Passing parent with attachToRoot false gives the row layout params from parent
                // without adding it to parent, so getLayoutParams below is set.
                convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_custom_spinner_item, parent, false);
                viewHolder = new ViewHolder(this);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
                viewHolder.layout.setBackgroundColor(Color.WHITE);
                // Height is 40 times the resize factor times density, cast down to int: resize 1.0
                // and density 2.5 give 100 pixels.
                convertView.getLayoutParams().height = (int) (40 * CommonUtils.getResize() * CommonUtils.density);
                convertView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                CommonUtils.setTextSize(viewHolder.textView, 15);
                convertView.setTag(viewHolder);
            }

            // With an empty list, the text stays as inflated or as the recycled row had it.
            if (items != null && items.size() > 0)
                viewHolder.textView.setText(items.get(position));
            convertView.setBackgroundResource(R.drawable.sp_account_arrow);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Sets up rows the same way as getView and also looks up the tick; a ViewHolder built by
     * getView has no tick.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        try {
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_custom_spinner_item, parent, false);
                viewHolder = new ViewHolder(this);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
                viewHolder.tick = (ImageView) convertView.findViewById(R.id.tick);
                viewHolder.layout.setBackgroundColor(Color.WHITE);
                convertView.getLayoutParams().height = (int) (40 * CommonUtils.getResize() * CommonUtils.density);
                convertView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                CommonUtils.setTextSize(viewHolder.textView, 15);
                convertView.setTag(viewHolder);
            }

            CommonUtils.reSizeView(viewHolder.tick, 15, 15);
            // INVISIBLE rather than GONE keeps the tick's space, so ticked and unticked rows lay
            // out alike.
            if (selectedPosition == position)
                viewHolder.tick.setVisibility(View.VISIBLE);
            else viewHolder.tick.setVisibility(View.INVISIBLE);
            if (items != null && items.size() > 0)
                viewHolder.textView.setText(items.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


}
