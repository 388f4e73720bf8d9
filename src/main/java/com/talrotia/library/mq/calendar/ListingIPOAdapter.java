/*
 * Binds each HashMap of an upcoming-IPO list to one row of the listing layout: code, name,
 * industry, application period, listing date, board lot, offer price and admission fee. Row views
 * are inflated once and keep their children in a ViewHolder tag. There is no click handling.
 * setList replaces the rows with a copy of the new list and asks the list view to redraw.
 */
package com.talrotia.library.mq.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ListingIPOAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> result;

    public ListingIPOAdapter(ArrayList<HashMap<String, Object>> result) {
        this.result = result;

    }

    public void setList(ArrayList<HashMap<String, Object>> list) {
        // The copy is shallow, so the row maps themselves stay shared with the caller.
        this.result = new ArrayList<HashMap<String, Object>>(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parentView) {
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_calendar_ipo_item, null);
            ViewHolder holder = new ViewHolder();
            holder.code = (TransTextView) convertView.findViewById(R.id.code);
            holder.name = (TransTextView) convertView.findViewById(R.id.name);
            holder.industry = (TransTextView) convertView.findViewById(R.id.industry);
            holder.date = (TransTextView) convertView.findViewById(R.id.date);
            holder.mktDate = (TransTextView) convertView.findViewById(R.id.mktdate);
            // The offer price goes to the view with id price, and the board lot, below, to the
            // view with id volume.
            holder.offerp = (TransTextView) convertView.findViewById(R.id.price);
            holder.boardlot = (TransTextView) convertView.findViewById(R.id.volume);
            holder.admissionfee = (TransTextView) convertView.findViewById(R.id.admit_fee);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Map<String, Object> m = result.get(pos);

        // Each value is concatenated with an empty string, so a missing key shows the text "null".
        holder.code.setText(m.get("code") + "");
        // The name follows the language setting with no fallback, so an empty nameeng shows blank
        // in English even when namechi is set.
        holder.name.setText(SettingHelper.checkLan(SettingHelper.ENG)?m.get("nameeng")+"":m.get("namechi")+"");
        holder.industry.setText(m.get("industry") + "");
        holder.date.setText(m.get("appperiod") + "");
        holder.mktDate.setText((m.get("listdate") + ""));
        holder.boardlot.setText(m.get("boardlot") + "");
        holder.offerp.setText(m.get("offerp") + "");

        holder.admissionfee.setText(m.get("admissionfee") + "");

        return convertView;
    }

    static class ViewHolder {
        TransTextView date;
        TransTextView name, code, industry, mktDate, boardlot, offerp, admissionfee;

    }
}
