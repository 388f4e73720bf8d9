/*
 * Backs a list of price alerts, one row per PriceAlertStruct, in two modes: monitor mode shows
 * each alert's time as hour and day/month, and edit mode hides the time and shows a per-row delete
 * button. Both constructors copy the given list into the adapter's own mList, take names from
 * PriceUtil.nameMap and read the row text colour from the current activity's theme, falling back
 * to white. setList, setNameMap, setEditMode and deleteItem each change state and then call
 * notifyDataSetChanged. A delete tap goes through PriceUtil.deleteAlert with the row's position
 * and the callback.
 */
package com.talrotia.library.mq.pricealert;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.pricealertstruct.PriceAlertStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class PriceMonitorAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: constructors and setList copy entries in, so later changes to a
     * caller's list do not show here.
     */
    private List<PriceAlertStruct> mList = new ArrayList<PriceAlertStruct>();
    HashMap<String, String> typenames;
    private boolean isEditMode = false;
    PriceEditInterface mCall;
    SimpleDateFormat mTimeFormat;
    SimpleDateFormat mDateFormat;
    Map<String, String> nameMap;
    private int textColor;

    /**
     * This constructor takes the caller's time and date formats; the edit-mode one below makes the
     * same, so that rows render outside edit mode whichever built the adapter.
     */
    public PriceMonitorAdapter(List<PriceAlertStruct> simpList, HashMap<String, String> typenames, SimpleDateFormat timeFormat, SimpleDateFormat dateFormat) {
        mList.addAll(simpList);
        this.typenames = typenames;
        mTimeFormat = timeFormat;
        mDateFormat = dateFormat;
        nameMap = PriceUtil.nameMap;
        int[] attrsSet = {R.attr.com_talrotia_txt01};
        TypedArray typedArray = CommonUtils.curActivity.obtainStyledAttributes(attrsSet);
        textColor = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();
    }

    public PriceMonitorAdapter(List<PriceAlertStruct> simpList, HashMap<String, String> typenames, boolean isEditMode, PriceEditInterface mCall) {
        mList.addAll(simpList);
        this.typenames = typenames;
        this.isEditMode = isEditMode;
        this.mCall = mCall;
        // The formats PriceRefreshFrag.initTimeFormats makes, used once edit mode is turned off.
        TimeZone tz = TimeZone.getTimeZone("Hongkong");
        mTimeFormat = new SimpleDateFormat("HH:mm");
        mTimeFormat.setTimeZone(tz);
        mDateFormat = new SimpleDateFormat("dd/MM");
        mDateFormat.setTimeZone(tz);
        nameMap = PriceUtil.nameMap;
        int[] attrsSet = {R.attr.com_talrotia_txt01};
        TypedArray typedArray = CommonUtils.curActivity.obtainStyledAttributes(attrsSet);
        textColor = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();
    }

    public void setmCall(PriceEditInterface mCall) {
        this.mCall = mCall;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setNameMap(Map<String, String> names) {
        nameMap = names;
        notifyDataSetChanged();
    }

    public void setList(List<PriceAlertStruct> list) {
        mList.clear();
        // The list must not be null, since addAll would throw; callers pass an empty list instead.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<PriceAlertStruct> getmList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout, caches its views in a holder and sets the text colour
        // once; recycled rows get the holder back from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(CommonUtils.globalContext).inflate(R.layout.com_talrotia_price_monitor_field_value, null);
            holder = new ViewHolder();
            holder.hourTrans = ((TransTextView) convertView.findViewById(R.id.hour));
            holder.dateTrans = (TransTextView) convertView.findViewById(R.id.date);
            holder.codeTrans = ((TransTextView) convertView.findViewById(R.id.code));
            holder.nameTrans = ((TransTextView) convertView.findViewById(R.id.name));
            holder.typeTrans = ((TransTextView) convertView.findViewById(R.id.type));
            holder.alertedValTrans = ((TransTextView) convertView.findViewById(R.id.alerted_val));
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.time_ly = (LinearLayout) convertView.findViewById(R.id.time_ly);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.codeTrans.setTextColor(textColor);
            holder.nameTrans.setTextColor(textColor);
            holder.typeTrans.setTextColor(textColor);
            holder.alertedValTrans.setTextColor(textColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sizes are set on every bind because the row may be recycled; the padding is 5 scaled by
        // resize and density, e.g. resize 1 and density 2 give 10 pixels.
        CommonUtils.reSizeView(holder.delete, 0, 30);
        int p = (int) (5 * CommonUtils.getResize() * CommonUtils.density);
        holder.delete.setPadding(p, p, p, p);
        CommonUtils.reSizeView(holder.imageView1, 0, 30);

        PriceAlertStruct struct;
        // A position past the end or a null entry returns the row without rebinding it.
        if (mList != null && mList.size() > position) {
            struct = mList.get(position);
        } else {
            return convertView;
        }
        if (null == struct) {
            return convertView;
        }

        if (isEditMode) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.imageView1.setVisibility(View.INVISIBLE);
            holder.time_ly.setVisibility(View.GONE);
            // A new listener on each bind captures this row's struct and position, which the
            // callback then uses to remove that row.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PriceUtil.deleteAlert(struct.getId(), position, mCall);
                }
            });
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.time_ly.setVisibility(View.VISIBLE);
            String longTime = struct.getTime();
            // The time string is parsed as epoch milliseconds, and both formats render the same
            // Date.
            Date date = new Date(Long.valueOf(longTime));
            String hour = mTimeFormat.format(date);
            holder.hourTrans.setText(hour);
            String dateStr = mDateFormat.format(date);
            holder.dateTrans.setText(dateStr);
        }


        String code = struct.getCode();
        String value = struct.getValue();
        // Codes starting with SH. or SZ. are shown with 2 decimal places, all others with 3.
        boolean isHs = code.startsWith("SH.") || code.startsWith("SZ.");
        int precision = isHs ? 2 : 3;
        // For type "38" an empty value stays empty, a parsed value of 10000 or more is reformatted
        // with that precision, and smaller values are shown as given.
        if (struct.getAlerttype().equals("38")) {
            if (TextUtils.isEmpty(value))
                value = "";
            else if (StringUtil.formatKMBToDouble(value) >= 10000)
                value = StringUtil.bigNumVolumeFormatEx4Double(StringUtil.formatKMBToDouble(value), precision, true, 10000);
        }
        // The label shown is the typenames entry for this type when there is one, else the raw
        // type code.
        String alerttype = struct.getAlerttype();
        holder.codeTrans.setText(QuoteUtils.formatCodeByRealCode(code));
        // Cleared first so a recycled row does not keep an earlier name when nameMap is null.
        holder.nameTrans.setText("");
        if (typenames != null && typenames.containsKey(alerttype))
            alerttype = typenames.get(alerttype);
        holder.typeTrans.setText(alerttype);
        holder.alertedValTrans.setText(value);
        if (nameMap != null)
            holder.nameTrans.setText(nameMap.get(code));
        return convertView;
    }

    public void deleteItem(int position) {
        // Out-of-range positions are ignored; with 3 rows, position 3 returns without change.
        if (position < 0 || mList == null || mList.size() <= position) {
            return;
        }

        mList.remove(position);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TransTextView hourTrans, dateTrans, codeTrans, nameTrans, typeTrans, alertedValTrans;
        ImageView delete, imageView1;
        LinearLayout time_ly;
    }
}
