/*
 * Binds TransStruct trade records to list rows of time with type, volume and price, colouring each
 * row by its A/B flag and showing the first row's price in red. Callers replace the data with
 * setList or empty it with clear, and both notify the list to redraw. getView reuses a holder
 * cached in the view's tag and reads records by position, blanking any row whose position has no
 * record.
 */
package com.talrotia.library.android.adapter;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.fieldstruct.TransStruct;
import com.talrotia.library.utilities.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Same trade list as LastTransSsAdapter, but with no bid/ask column. Times are cut to
 * hours:minutes, prices always use 2 decimals, and rows keep the fixed itemHeight.
 */
public class LastTransBmpAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TransStruct> records = new ArrayList<>();
    /**
     * Row height in pixels, written into the layout params only when a row is first inflated.
     */
    private int itemHeight;
    /**
     * Theme colour com_talrotia_txt01, or -1 when the attribute is unset; rows without a
     * recognised flag fall back to it.
     */
    private int defaultColor;

    public LastTransBmpAdapter(LayoutInflater inflater, int itemHeight) {
        this.inflater = inflater;
        this.itemHeight = itemHeight;
        TypedArray array = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_txt01});
        defaultColor = array.getColor(0,-1);
        array.recycle();
    }

    public void clear() {
        records.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the given list, so the caller's later edits do not reach the adapter and clear()
     * never empties the caller's list.
     */
    public void setList(List<TransStruct> mList) {
        this.records = new ArrayList<>(mList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if(records != null && records.size() > position){
            return records.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LastTransHolder holder;
        if (convertView == null) {
            holder = new LastTransHolder();
            convertView = inflater.inflate(R.layout.com_talrotia_lasttrans_listitem2, parent, false);
            // Inflating with the parent and attachToRoot false gives the view layout params from
            // the parent, so lp is not null here.
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            lp.height = itemHeight;
            convertView.setLayoutParams(lp);

            holder.time = (TransTextView) convertView.findViewById(R.id.time);
            holder.volume = (TransTextView) convertView.findViewById(R.id.volume);
            holder.price = (TransTextView) convertView.findViewById(R.id.price);

            convertView.setTag(holder);
        } else {
            holder = (LastTransHolder) convertView.getTag();
        }

        TransStruct trans = null;
        if (records != null && records.size() > position) {
            trans = records.get(position);
        }
        // Local copy, so the per-row flag colour never changes the field that later rows start
        // from.
        int defaultColor = this.defaultColor;

        if (trans != null) {
            String text = "";
            if (trans.getTime() != null) {
                // Example: time "09:31:05" with type "X" is shown as "09:31 X".
                text = TimeFormat(trans.getTime());
            }
            if (trans.getTransType() != null) {
                text += " " + trans.getTransType();
            }
            holder.time.setText(text);

            if (trans.getVolume() != null && !trans.getVolume().equals("")) {
                holder.volume.setText(Formatter.getNumberOfShareDisplay(trans.getVolume().longValue()));
            } else {
                holder.volume.setText("");
            }

            if (trans.getPrice() != null) {
                holder.price.setText(StringUtil.formatRoundNumber(trans.getPrice(), 2));
            } else {
                holder.price.setText("");
            }
            // Flag "A" gives time, volume and price the bid colour, and "B" the ask colour; any
            // other flag, including null, keeps the theme colour.
            if ("A".equals(trans.getBidAskFlag())) {
                defaultColor = CommonUtils.getColor(R.color.com_talrotia_bid);
            } else if ("B".equals(trans.getBidAskFlag())) {
                defaultColor = CommonUtils.getColor(R.color.com_talrotia_ask);
            }
            holder.time.setTextColor(defaultColor);
            holder.volume.setTextColor(defaultColor);
        } else {
            holder.time.setText("");
            holder.volume.setText("");
            holder.price.setText("");

        }
        // Runs for blank rows too, so a recycled view always gets a price colour; position 0 is
        // red whether or not it has a record.
        holder.price.setTextColor(position == 0 ? Color.RED : defaultColor);

        return convertView;
    }

    /**
     * Keeps the first two ':'-separated parts, so "09:31:05" becomes "09:31". A string with no ':'
     * splits into one part, so reading index 1 throws; the trace is printed and "" is returned.
     */
    private String TimeFormat(String s) {
        String time = "";
        String[] timeString = s.split(":");
        try {
            time = timeString[0] + ":" + timeString[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    class LastTransHolder {
        TransTextView time;
        TransTextView volume;
        TransTextView price;
    }
}
