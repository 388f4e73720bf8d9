/*
 * Shows TransStruct trade records as rows of time with type, A/B flag, volume and price, coloured
 * by the flag, with the first row's price in red. Data comes in through setList, which copies the
 * list, or is emptied with clear, and each is followed by notifyDataSetChanged. Row height starts
 * at itemHeight and, once setmListView has been given a ListView, is reset on every getView to a
 * fifth of that list's height. isAShare only sets how many decimals prices get: 2 when true, 3
 * when false.
 */
package com.talrotia.library.android.adapter;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.fieldstruct.TransStruct;
import com.talrotia.library.utilities.Formatter;

import java.util.ArrayList;
import java.util.List;

public class LastTransSsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TransStruct> records = new ArrayList<>();
    private int itemHeight;
    private int defaultColor;
    private boolean isAShare;

    public LastTransSsAdapter(LayoutInflater inflater, int itemHeight, boolean isAShare) {
        this.inflater = inflater;
        this.itemHeight = itemHeight;
        this.isAShare = isAShare;
        // The default text colour comes from the theme attribute com_talrotia_txt01, or -1 (opaque
        // white as an ARGB int) if it is unset. The TypedArray must be recycled after reading.
        TypedArray array = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_txt01});
        defaultColor = array.getColor(0,-1);
        array.recycle();
    }

    /**
     * Optional; while it is null, rows keep the itemHeight set when they were inflated.
     */
    private ListView mListView;

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    public void clear() {
        records.clear();
        notifyDataSetChanged();
    }

    /**
     * The copy separates records from the caller: later edits to mList are not shown, and clear()
     * leaves mList intact.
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
            convertView = inflater.inflate(R.layout.com_talrotia_lasttrans_listitem, parent, false);
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            // Applies only to newly inflated views; the mListView step below may override it on
            // every bind.
            lp.height = itemHeight;
            convertView.setLayoutParams(lp);

            holder.time = (TransTextView) convertView.findViewById(R.id.time);
            holder.bidask = (TransTextView) convertView.findViewById(R.id.flag);
            holder.volume = (TransTextView) convertView.findViewById(R.id.volume);
            holder.price = (TransTextView) convertView.findViewById(R.id.price);

            convertView.setTag(holder);
        } else {
            holder = (LastTransHolder) convertView.getTag();
        }

        // fit five rows into the list's height
        if(mListView != null){
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            // Float division, then truncation: a 487 px list gives 97 px rows. Before the list is
            // laid out, getHeight() returns 0, so rows get height 0.
            lp.height = (int) (mListView.getHeight()/5F);
            convertView.setLayoutParams(lp);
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
                // Time is shown as received, then the transaction type after a space, e.g.
                // "09:31:05 X".
                text = trans.getTime();
            }
            if (trans.getTransType() != null) {
                text += " " + trans.getTransType();
            }
            holder.time.setText(text);

            if (trans.getBidAskFlag() != null) {
                // The raw flag text is shown as is; the same value picks the row colour below.
                holder.bidask.setText(trans.getBidAskFlag());
            } else {
                holder.bidask.setText("");
            }

            if (trans.getVolume() != null && !trans.getVolume().equals("")) {
                holder.volume.setText(Formatter.getNumberOfShareDisplay(trans.getVolume().longValue()));
            } else {
                holder.volume.setText("");
            }

            if (trans.getPrice() != null) {
                holder.price.setText(StringUtil.formatRoundNumber(trans.getPrice(), isAShare? 2 : 3));
            } else {
                holder.price.setText("");
            }
            // Flag "A" gives time, flag, volume and price the bid colour, and "B" the ask colour;
            // any other flag, including null, keeps the theme colour.
            if ("A".equals(trans.getBidAskFlag())) {
                defaultColor = CommonUtils.getColor(R.color.com_talrotia_bid);
            } else if ("B".equals(trans.getBidAskFlag())) {
                defaultColor = CommonUtils.getColor(R.color.com_talrotia_ask);
            }
            holder.time.setTextColor(defaultColor);
            holder.bidask.setTextColor(defaultColor);
            holder.volume.setTextColor(defaultColor);
        } else {
            // Blank rows clear the text of all four views but leave their text colours as they
            // were.
            holder.time.setText("");
            holder.bidask.setText("");
            holder.volume.setText("");
            holder.price.setText("");

        }
        // Runs for blank rows too, so a recycled view always gets a price colour; position 0 is
        // red whether or not it has a record.
        holder.price.setTextColor(position == 0 ? Color.RED : defaultColor);

        return convertView;
    }

    /**
     * Caches a row's four child views in its tag, so findViewById runs only on inflation.
     */
    class LastTransHolder {
        TransTextView time;
        TransTextView bidask;
        TransTextView volume;
        TransTextView price;
    }
}
