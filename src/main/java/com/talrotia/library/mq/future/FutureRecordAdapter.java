/*
 * Backs a futures record list. Its first two rows summarise one contract's previous day (row 0)
 * and today (row 1) from FutureDataStruct objects, and the remaining rows show String[] records.
 * Callers pass data through setList and the decimal places for computed change through setDigit.
 * getView then fills a recycled row through ViewHolder and colours it in setColor, and a record
 * row's change is its last price minus today's close.
 */
package com.talrotia.library.mq.future;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;

public class FutureRecordAdapter extends BaseAdapter {
    /**
     * The adapter's own list: setList replaces its contents rather than keeping the caller's list.
     */
    private List<String[]> mList = new ArrayList<String[]>();
    private FutureDataStruct currentFds, lastFds;
    private int digit;

    /**
     * Row positions of the two summary rows.
     */
    private final int TODAY = 1, YESTODAY = 0;
    private int activeDayBg, activeNightBg, mthTxt, premDefault;

    /**
     * Reads four theme colours from the current activity once, each falling back to black when the
     * attribute is absent, then recycles the TypedArray.
     */
    public FutureRecordAdapter() {
        super();
        TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_futures_active_day_bg,
                R.attr.com_talrotia_futures_active_night_bg,
                R.attr.com_talrotia_futures_mth_txt,
                R.attr.com_talrotia_txt01});
        activeDayBg = a.getColor(0, Color.BLACK);
        activeNightBg = a.getColor(1, Color.BLACK);
        mthTxt = a.getColor(2, Color.BLACK);
        premDefault = a.getColor(3, Color.BLACK);
        a.recycle();
    }

    public void setList(List<String[]> mList, FutureDataStruct currentFds, FutureDataStruct lastFds) {
        this.mList.clear();
        this.mList.addAll(mList);
        this.currentFds = currentFds;
        this.lastFds = lastFds;
        this.notifyDataSetChanged();
    }

    /**
     * Decimal places used only for the change computed on record rows; summary rows show the
     * struct's own strings. It is 0 until set.
     */
    public void setDigit(int digit) {
        this.digit = digit;
    }

    @Override
    public int getCount() {
        // There are always two rows even with no records; for example, 3 records give 5 rows.
        return 2 + (mList != null ? mList.size() : 0);
    }

    @Override
    public Object getItem(int pos) {
        // Rows are built from their position alone, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        ViewHolder vh;
        // Each row layout is inflated once and its views cached in the tag for reuse.
        if (v == null) {
            v = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_future_record_list_item, parent, false);
            vh = new ViewHolder();
            vh.timeTrans = (TransTextView) v.findViewById(R.id.time);
            vh.lastTrans = (TransTextView) v.findViewById(R.id.last);
            vh.premTrans = (TransTextView) v.findViewById(R.id.prem);
            vh.highTrans = (TransTextView) v.findViewById(R.id.high);
            vh.lowTrans = (TransTextView) v.findViewById(R.id.low);
            vh.volTrans = (TransTextView) v.findViewById(R.id.vol);
            vh.chgTrans = (TransTextView) v.findViewById(R.id.chg);
            vh.arrow = (ImageView) v.findViewById(R.id.arrow);
            vh.timeBgView = v.findViewById(R.id.time_bg);
            CommonUtils.reSizeView(vh.arrow, 15, 15);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        if (pos == TODAY || pos == YESTODAY) {
            FutureDataStruct futureDataStruct = pos == TODAY ? currentFds : lastFds;
            // A missing struct is replaced by an empty FutureDataStruct so the getters below can
            // still be called.
            futureDataStruct = futureDataStruct == null ? new FutureDataStruct() : futureDataStruct;
            if (pos == TODAY) {
                vh.timeTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_today));
                vh.timeBgView.setBackgroundColor(activeDayBg);
            } else {
                vh.timeTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_pre_day));
                vh.timeBgView.setBackgroundColor(activeNightBg);
            }
            vh.timeTrans.setTextColor(mthTxt);
            vh.lastTrans.setText(futureDataStruct.getNominal());
            vh.premTrans.setText(futureDataStruct.getPrem());
            vh.chgTrans.setText(futureDataStruct.getChg());
            vh.highTrans.setText(futureDataStruct.getHigh());
            vh.lowTrans.setText(futureDataStruct.getLow());
            vh.volTrans.setText(futureDataStruct.getVol());
            setColor(vh, futureDataStruct.getChg(), futureDataStruct.getPrem());
        } else {
            // records are shown newest first, below the two summary rows
            int realPos = mList.size() - pos + 1;
            // Example: with 3 records, positions 2, 3 and 4 map to indices 2, 1 and 0; the size
            // check guards against an index past the end.
            String[] data = mList != null && mList.size() > realPos ? mList.get(realPos) : null;
            if (data != null) {
                // Record layout is time, last, premium, high, low, volume at indices 0 to 5.
                String time = data[0];
                String timeStr = data[0];
                vh.timeTrans.setText(timeStr);
                vh.timeBgView.setBackgroundColor(Color.TRANSPARENT);
                vh.timeTrans.setTextColor(premDefault);

                vh.lastTrans.setText(data[1]);
                vh.premTrans.setText(data[2]);
                vh.highTrans.setText(data[3]);
                vh.lowTrans.setText(data[4]);
                vh.volTrans.setText(data[5]);

                String chg = null;
                // Example: last 20150 and close 20100 give the string "50.0", which is then
                // rounded to digit places. chg stays null when there is no struct or either value
                // is empty.
                if (currentFds != null && !TextUtils.isEmpty(data[1]) && !TextUtils.isEmpty(currentFds.getClose())) {
                    chg = "" + (StringUtil.parseDouble(data[1]) - StringUtil.parseDouble(currentFds.getClose()));
                }
                vh.chgTrans.setText(StringUtil.formatRoundNumber(chg, digit, true));
                setColor(vh, chg, data[2]);
            }
        }
        return v;
    }

    /**
     * Last price and change share the colour chosen from the sign of chg, along with the arrow
     * drawable and its visibility. Premium uses the up colour when above 0, the down colour when
     * below 0, and the default for zero or empty.
     */
    private void setColor(ViewHolder vh, String chg, String prem) {
        Object[] objects = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, chg);
        vh.lastTrans.setTextColor((Integer) objects[0]);
        vh.chgTrans.setTextColor((Integer) objects[0]);
        vh.arrow.setImageDrawable((Drawable) objects[1]);
        vh.arrow.setVisibility((Integer) objects[2]);
        if (TextUtils.isEmpty(prem)) {
            vh.premTrans.setTextColor(premDefault);
        } else if (StringUtil.parseDouble(prem) > 0) {
            vh.premTrans.setTextColor(CommonUtils.getColorByUpDown(true));
        } else if (StringUtil.parseDouble(prem) < 0) {
            vh.premTrans.setTextColor(CommonUtils.getColorByUpDown(false));
        } else {
            vh.premTrans.setTextColor(premDefault);
        }
    }

    /**
     * Child views of one row, kept as its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {

        View timeBgView;
        TransTextView timeTrans;
        TransTextView lastTrans;
        TransTextView premTrans;
        TransTextView highTrans;
        TransTextView lowTrans;
        TransTextView volTrans;
        TransTextView chgTrans;
        ImageView arrow;
    }
}
