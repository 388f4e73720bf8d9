/*
 * Feeds a sticky-header grid of watchlist quotes. Each cell is a code string from mList, looked up
 * in resultMap to a PorDataStruct and bound to a recycled GridHolder. getCount adds one cell past
 * the list; getView returns a bare View for it, and getHeaderId and getHeaderView give it header
 * id 2 and a remark-tip layout. Headers group items by each item's getSection, which also indexes
 * times and remarks. setTextForCommonHolder fills the shared arry field, and getView reads it
 * right after to pick the cell background, so those two calls must stay in that order.
 */
package com.talrotia.library.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersSimpleAdapter;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.ashare.AShareUtil;
import com.talrotia.library.mq.watchlist.WatchListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private LayoutInflater mInflater;
    /**
     * Private copy of the caller's codes; setList replaces its contents in place rather than
     * swapping the reference.
     */
    private List<String> mList;
    /**
     * Code to quote data; a code with no entry is shown as a hidden cell and gets header id -1.
     */
    private Map<String, Object> resultMap;
    private Context mContext;
    private View.OnClickListener itemListener;
    private int defaultColor;
    private String[] times, remarks;
    /**
     * Result of CommonUtils.getCurrentColorArrowInt for the cell being bound: index 0 is the text
     * color, 1 the arrow drawable, 2 the arrow visibility, 3 a drawable id for the background.
     */
    Object[] arry = null;
    /**
     * Besides the reminder source, type 0 also enables the previous-close fallback for an empty
     * nominal price.
     */
    private int type = 0;//0:normal watchlist else ashare
    /**
     * When true, list items get an empty View as header; the trailing cell and an empty list still
     * get the remark tip.
     */
    private boolean noNeedHeader = false;

    /**
     * Header texts indexed by section; when set, it needs an entry for every section value in
     * resultMap, or getHeaderView goes out of bounds.
     */
    public void setTimes(String[] times) {
        this.times = times;
    }

    public void setRemarks(String[] remarks) {
        this.remarks = remarks;
    }

    //0:normal watchlist else ashare
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The list is copied, so later changes to the caller's list have no effect until setList is
     * called. The context comes from CommonUtils.curActivity at construction time.
     */
    public StickyGridAdapter(List<String> list, Map<String, Object> resultMap, LayoutInflater mInflater) {
        super();
        this.mList = new ArrayList<String>(list);
        this.resultMap = resultMap;
        this.mContext = CommonUtils.curActivity;
        defaultColor = Color.TRANSPARENT;

        this.mInflater = mInflater;
        itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the GridHolder set in getView; stockCode is set only for cells that
                // had quote data.
                ViewHolder holder = (ViewHolder) v.getTag();
                if (!TextUtils.isEmpty(holder.stockCode) && CommonUtils.getMenuChangedCallback() != null) {
                    CommonUtils.getMenuChangedCallback().showSecBase(holder.stockCode, true);
                }
            }
        };
    }

    public void setList(List<String> list) {
        this.mList.clear();
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, 4 codes give 5 positions, and position 4 is the extra cell.
     */
    public int getCount() {
        return mList.size() + 1;  // one extra empty cell at the end
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        // Cleared per cell so that, when info is null, the background step below cannot use colors
        // left over from the previous cell.
        arry=null;
        if(position==mList.size())
            return new View(CommonUtils.globalContext);
        View v = convertView;
        // The untagged plain View made for the trailing cell is never reused; a new item layout is
        // inflated instead.
        if (v == null || v.getTag() == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.com_talrotia_watchlist_griditem, parent, false);
            holder = new GridHolder();
            findViewCommonHolder(holder,v);
            holder.colorLine = (LinearLayout) v.findViewById(R.id.gridview_item_layout);
            holder.chg_chgPer2_ly = (LinearLayout) v.findViewById(R.id.chg_chgPer2_ly);
            holder.chg_chgPer3_ly = (LinearLayout) v.findViewById(R.id.chg_chgPer3_ly);
            holder.chg3 = (TransTextView) v.findViewById(R.id.change3);
            holder.chgPer3 = (TransTextView) v.findViewById(R.id.change_per3);
            holder.img_layout = (LinearLayout) v.findViewById(R.id.img_layout);
            v.setTag(holder);
        } else {
            holder = (GridHolder) v.getTag();
        }
        // Recycled cells may still show labels from an earlier item; they are hidden first, and
        // the checks below turn them back on.
        holder.mth_high_low.setVisibility(View.INVISIBLE);
        holder.remind.setVisibility(View.INVISIBLE);
        holder.suspend.setVisibility(View.INVISIBLE);

        String key = mList.get(position);
        PorDataStruct info = null;
        v.setOnClickListener(itemListener);
        // A null key or a missing map entry leaves info null, and the cell is hidden further down.
        if (key != null && resultMap.get(key) != null) {
            info = (PorDataStruct) resultMap.get(key);
            holder.stockCode = key;
        }

        setTextForCommonHolder(holder,info);

        // blockType 2 shows the second change/percent layout with a weight sum of 3; any other
        // value shows the third layout with a weight sum of 1.
        if (SettingHelper.blockType == 2) {
            holder.chg_chgPer3_ly.setVisibility(View.GONE);
            holder.chg_chgPer2_ly.setVisibility(View.VISIBLE);
            holder.img_layout.setWeightSum(3);
        } else {
            holder.chg_chgPer3_ly.setVisibility(View.VISIBLE);
            holder.chg_chgPer2_ly.setVisibility(View.GONE);
            holder.img_layout.setWeightSum(1);
        }

        if(info!=null) {
            v.setVisibility(View.VISIBLE);
            // The background changes only when the color array supplies index 3.
            if(arry != null&&arry[3]!=null){
                CommonUtils.setBackgroundDrawable(holder.colorLine,CommonUtils.getDrawable((int)arry[3]));
            }
            holder.chg3.setText(info.getChg());
            holder.chgPer3.setText(info.getChgPercent());
            // The flag returned here is combined with the suspend and reminder labels by
            // WatchListUtil.checkLabel; blockType 3 is passed as a boolean switch.
            int flag = CommonUtils.checkMth52HighLow(info,holder.mth_high_low, SettingHelper.blockType == 3);
            CommonUtils.checkSuspend(info.getSuspend(),holder.suspend);
            if(type==0){
                CommonUtils.checkReminder(true,info.getEvent(),holder.remind,true);
            }else{
                CommonUtils.checkReminder(false,info.getAshareEvent(),holder.remind,true);
            }
            WatchListUtil.checkLabel(flag,holder.suspend,holder.mth_high_low,holder.remind);
        }else{
            // Without data the cell gets the normal background, has its texts cleared and is
            // collapsed with GONE.
            holder.colorLine.setBackgroundResource(R.drawable.com_talrotia_gridview_normal);
            holder.chg3.setText("");
            holder.chgPer3.setText("");
            v.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Fills the fields shared by all holder types and, as a side effect, sets arry. A null info
     * clears the texts, sets their colors to transparent and hides the arrow.
     */
    private void setTextForCommonHolder(ViewHolder viewHolder, PorDataStruct info) {
        if(info != null) {
            viewHolder.code.setText(QuoteUtils.formatCodeByRealCode(info.getCode()));
            String name = "";
            // In English, a non-empty A-share event is separated from the name by a space;
            // otherwise the two are joined directly.
            if (SettingHelper.checkLan(SettingHelper.ENG) && !TextUtils.isEmpty(info.getAshareEvent())) {
                name = info.getAshareEvent() + " " + info.getName();
            } else {
                name = info.getAshareEvent() + info.getName();
            }
            String nominalValue = info.getNominal();
            // The fallback applies only when type is 0.
            if (TextUtils.isEmpty(nominalValue) && type == 0) {     // show previous close when nominal is empty
                nominalValue = info.getPrvClose();
            }
            viewHolder.name.setText(name);
            viewHolder.nominal.setText(nominalValue);

            viewHolder.change.setText(info.getChg());
            viewHolder.changePer.setText(info.getChgPercent());
            CommonUtils.reSizeView(viewHolder.arrow, 15, 14);
            arry = CommonUtils.getCurrentColorArrowInt(mContext,info.getChg());
            if(arry!=null) {
                viewHolder.nominal.setTextColor((int)arry[0]);
                viewHolder.arrow.setImageDrawable((Drawable) arry[1]);
                viewHolder.arrow.setVisibility((int) arry[2]);
            }
            // Called after the color arrow is set up, using the same arrow view.
            AShareUtil.checkLimitUpAndDown(info.getLimitState(),viewHolder.arrow);
        }else{
            viewHolder.code.setText("");
            viewHolder.name.setText("");
            viewHolder.nominal.setText("");
            viewHolder.change.setText("");
            viewHolder.changePer.setText("");
            viewHolder.nominal.setTextColor(defaultColor);
            viewHolder.change.setTextColor(defaultColor);

            viewHolder.changePer.setTextColor(defaultColor);
            viewHolder.arrow.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the views common to every holder; relativelayout is not assigned here.
     */
    private void findViewCommonHolder(ViewHolder holder,View v) {
        holder.code = (TransTextView) v.findViewById(R.id.code);
        holder.name = (TransTextView) v.findViewById(R.id.name);
        holder.nominal = (TransTextView) v.findViewById(R.id.nominal);
        holder.change = (TransTextView) v.findViewById(R.id.change);
        holder.changePer = (TransTextView) v.findViewById(R.id.change_per);
        holder.mth_high_low = (LinearLayout) v.findViewById(R.id.mth_high_low);
        holder.remind = (TransTextView) v.findViewById(R.id.remind);
        holder.suspend = (TransTextView) v.findViewById(R.id.suspend);
        holder.vcm = (TransTextView) v.findViewById(R.id.vcm);
        holder.arrow = (ImageView)v.findViewById(R.id.arrow_img);
    }

    class ViewHolder {
        TransTextView code;
        TransTextView name;
        TransTextView nominal;
        TransTextView change;
        TransTextView changePer;
        RelativeLayout relativelayout;
        LinearLayout mth_high_low;
        TransTextView remind;
        public TransTextView suspend;
        TransTextView vcm;
        ImageView arrow;
        String stockCode;
    }

    class GridHolder extends ViewHolder {
        LinearLayout colorLine;
        LinearLayout chg_chgPer2_ly;
        LinearLayout chg_chgPer3_ly;
        TransTextView chg3;
        TransTextView chgPer3;
        public LinearLayout img_layout;

    }
    /**
     * Adds a high_low view to the common fields.
     */
    class ListHolder extends ViewHolder {
        TransTextView high_low;
    }

    /**
     * The trailing cell gets id 2, cells without data get -1, and the rest get their section. For
     * example, sections 0,0,1 produce two header groups.
     */
    @Override
    public long getHeaderId(int position) {
        if (position == mList.size()) {
            return 2l;
        }
        if (resultMap.get(mList.get(position)) == null) {
            return -1l;
        }
        return ((PorDataStruct) resultMap.get(mList.get(position))).getSection();
    }

    public void setNoHeader(boolean isNoHeader){
        this.noNeedHeader = isNoHeader;
    }
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // With an empty list, position 0 equals the size, so it also takes the remark-tip branch.
        if (mList.size() == 0 || position == mList.size()) {
            v = mInflater.inflate(R.layout.com_talrotia_remark_tip_hkex, null);
        }else {
            if (noNeedHeader){
                v = new View(CommonUtils.globalContext);
            } else {
                // A new header is inflated on every call; convertView is not reused.
                HeaderViewHolder headerHolder = new HeaderViewHolder();
                v = mInflater.inflate(R.layout.com_talrotia_watchlist_title_remark, null);
                headerHolder.remark = (TextView) v.findViewById(R.id.remark);
                headerHolder.time = (TextView) v.findViewById(R.id.time);
                CommonUtils.setTextSize(headerHolder.remark,15);
                CommonUtils.setTextSize(headerHolder.time,15);
                // Defaults to section 0 when the key has no data, so the first time and remark are
                // shown.
                int section = 0;
                String key = mList.get(position);
                if (key != null && resultMap.get(key) != null) {
                    section = ((PorDataStruct) resultMap.get(key)).getSection();
                }
                if (times != null) {
                    headerHolder.time.setText(times[section]);
                }
                if (remarks != null) {
                    headerHolder.remark.setText(remarks[section]);
                }
            }
        }
        return v;
    }

    class HeaderViewHolder {
        TextView time;
        TextView remark;
    }
}
