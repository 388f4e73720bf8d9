/*
 * Supplies rows for a pinned-header list of triggered price alerts. Each section header string
 * keys a list of PriceAlertStruct. setAlertedMap replaces all data at once. Each row shows the
 * trigger time split into hour and date, the formatted code, the type label, the current and
 * trigger values, and a name looked up by code in nameMap.
 */
package com.talrotia.library.mq.pricealert;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.storage.struct.pricealertstruct.PriceAlertStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceAlertedAdapter extends SectionedBaseAdapter {
	/**
	 * Maps an alert type code to its display label. A code with no entry is shown as it is.
	 */
	HashMap<String, String> typenames;
	/**
	 * Every string in sections must be a key here, because row counts and rows are looked up by
	 * section string.
	 */
	Map<String, List<PriceAlertStruct>> alertedMap = new HashMap<String, List<PriceAlertStruct>>();
	private List<String> sections = new ArrayList<String>();
	SimpleDateFormat mTimeFormat;
	SimpleDateFormat mDateFormat;
	Map<String, String> nameMap;
	/**
	 * Resolved once from the theme attribute. If the attribute is unset, it is -1 (opaque white).
	 */
	int textColor;
	
	public PriceAlertedAdapter(HashMap<String, String> typenames, SimpleDateFormat mTimeFormat, SimpleDateFormat mDateFormat) {
		this.typenames = typenames;
		this.mTimeFormat = mTimeFormat;
		this.mDateFormat = mDateFormat;
		// Holds a reference to the shared PriceUtil.nameMap, not a copy, so later changes to that
		// map appear on the next redraw.
		nameMap = PriceUtil.nameMap;
		
		// Needs CommonUtils.curActivity to be set when the adapter is built.
		TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_txt01 });
		textColor = ta.getColor(0, -1);
		ta.recycle();
	}
	
	public void setNameMap(Map<String, String> nameMap) {
		this.nameMap = nameMap;
		notifyDataSetChanged();
	}

	/**
	 * Copies into the adapter's own containers, so later changes to the caller's map or list are
	 * not seen. A null sections list gives an empty list. alertedMap itself must not be null.
	 */
	public void setAlertedMap(Map<String, List<PriceAlertStruct>> alertedMap, List<String> sections) {
		this.alertedMap.clear();
		this.alertedMap.putAll(alertedMap);
		this.sections.clear();
		if(sections != null){
			this.sections.addAll(sections);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getSectionCount() {
		return sections == null ? 0 : sections.size();
	}

	@Override
	public int getCountForSection(int section) {
		return alertedMap.get(sections.get(section)).size();
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is the position within its section, so ids repeat across sections.
		return position;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row view gets the theme text colour once. Recycled rows get their holder back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_price_alerted_field_value, null);
			holder = new ViewHolder();
			holder.hourTrans =(TransTextView) convertView.findViewById(R.id.hour);
			holder.dateTrans = (TransTextView) convertView.findViewById(R.id.date);
			holder.codeTrans = (TransTextView) convertView.findViewById(R.id.code);
			holder.nameTrans = (TransTextView) convertView.findViewById(R.id.name);
			holder.typeTrans = (TransTextView) convertView.findViewById(R.id.trigger_type);
			holder.valueTrans = (TransTextView) convertView.findViewById(R.id.value);
			holder.alertedValTrans = (TransTextView) convertView.findViewById(R.id.alerted_val);
			holder.codeTrans.setTextColor(textColor);
			holder.nameTrans.setTextColor(textColor);
			holder.typeTrans.setTextColor(textColor);
			holder.valueTrans.setTextColor(textColor);
			holder.alertedValTrans.setTextColor(textColor);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PriceAlertStruct struct = alertedMap.get(sections.get(section)).get(position);
		if (struct!=null) {
			String code = struct.getCode();
			String triggerTime = struct.getTriggerTime();
			String value = struct.getValue();
			String triggerValue = struct.getTriggerValue();
			// Codes that start with "SH." or "SZ." are formatted with 2 decimals, and all other
			// codes with 3. code must not be null.
			int precision = 3;
	        if(code.startsWith("SH.") || code.startsWith("SZ.")){
	        	precision = 2;
	        }
			// For type "38", a value of 10000 or more (after formatKMBToDouble) is abbreviated
			// with the chosen precision. For example, "25000" is reformatted and "9000" stays as
			// it is. Empty or null values become "".
			if (struct.getAlerttype().equals("38")) {
				if (TextUtils.isEmpty(triggerValue)) {
					triggerValue = "";
				}else {
					if (StringUtil.formatKMBToDouble(triggerValue)>=10000) {
						triggerValue = StringUtil.bigNumVolumeFormatEx4Double(StringUtil.formatKMBToDouble(triggerValue), precision, true, 10000);
					}
				}
				
				if (TextUtils.isEmpty(value)) {
					value ="";
				} else {
					if (StringUtil.formatKMBToDouble(value)>=10000) {
						value = StringUtil.bigNumVolumeFormatEx4Double(StringUtil.formatKMBToDouble(value), precision, true, 10000);
					}
				}
					
			}
			String alerttype = struct.getAlerttype();
			
			
			// triggerTime must be a numeric string of epoch milliseconds; any other text throws
			// NumberFormatException.
			Date date = new Date(Long.valueOf(triggerTime));
			String hour = mTimeFormat.format(date);
			holder.hourTrans.setText(hour);
			String day = mDateFormat.format(date);
			holder.dateTrans.setText(day);
			holder.codeTrans.setText(QuoteUtils.formatCodeByRealCode(code));
			// Cleared first so a recycled row does not keep the previous name when nameMap is
			// null.
			holder.nameTrans.setText("");
			if (typenames.containsKey(alerttype)) {
				alerttype = typenames.get(alerttype);
			}
			holder.typeTrans.setText(alerttype);
			holder.valueTrans.setText(value);
			holder.alertedValTrans.setText(triggerValue);

			if( nameMap!= null){
				holder.nameTrans.setText(nameMap.get(code));
			}
		}
		return convertView;
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
	    ParentHolder holder;
	    if (convertView == null) {
	        holder = new ParentHolder();
	        convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_common_news_item_header, null);
	        holder.tv = (TransTextView)convertView.findViewById(R.id.header);
	        convertView.setTag(holder);
	    } else {
	        holder = (ParentHolder) convertView.getTag();
	    }
	    // The header text is set only when at least one section exists.
	    if(sections.size() != 0){
   	        holder.tv.setText(sections.get(section));
	    }
	    return convertView;
	}
	
	class ParentHolder {
	    TransTextView tv;
	}
	
	class ViewHolder{
		TransTextView nameTrans,codeTrans,typeTrans,valueTrans,dateTrans,hourTrans,alertedValTrans;
	}
}
