/*
 * Shows a list of strings as centered text rows, one string per row. setData copies the given list
 * and redraws, and getView binds each row's string to a holder's text view, which is reused across
 * recycled rows.
 */
package com.talrotia.library.android.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BrokerAdapter extends BaseAdapter {
    public List<String> list;

    public BrokerAdapter() {
        this.list = new ArrayList<String>();
    }

    public void setData(List<String> list) {
        // Copies the list, so later changes to the caller's list don't show until setData is
        // called again.
        this.list = new ArrayList(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public String getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent and the context of CommonUtils.curActivity; the second
            // text view is hidden so that only the name shows.
            convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_broker_stock_listitem, null);
            holder.tv = (TextView)convertView.findViewById(R.id.broker_list_name);
            holder.tv.setGravity(Gravity.CENTER);
            convertView.findViewById(R.id.broker_list_code).setVisibility(View.GONE);
            CommonUtils.setTextSize(holder.tv, 16.0F);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Set on every bind because recycled views keep their old text.
        holder.tv.setText(list.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tv;

        ViewHolder() {
        }
    }
}
