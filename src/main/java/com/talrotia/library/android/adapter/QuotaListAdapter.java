/*
 * Lists daily quota records, one row per map in data, each with "date", "dq", "dl" and "tt" as
 * strings. A row whose "tt" is zero or less shows only a no-quota message, chosen by the isHK flag
 * set at construction. Other rows show dq, dq as a share of dl, and tt.
 */
package com.talrotia.library.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuotaListAdapter  extends BaseAdapter {

	/**
	 * A private copy: setData replaces its contents from the given list and then refreshes.
	 */
	private List<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
	private boolean isHK ;
	/**
	 * true selects the southbound no-quota text, false the northbound one.
	 */
	public QuotaListAdapter(boolean isHK) {
		this.isHK = isHK;
	}
	public void setData(List<HashMap<String,String>> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Rows have no item object and no stable id.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder vh = null;
		if (convertView == null) {
			vh = new ListViewHolder();
			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ashare_quota_history_list_item, null);

			vh.date = (TransTextView) convertView.findViewById(R.id.quota_date);
			vh.dq = (TransTextView) convertView.findViewById(R.id.quota_dq);
			vh.ofTotal = (TransTextView) convertView.findViewById(R.id.quota_aq);
			vh.aqdiff = (TransTextView) convertView.findViewById(R.id.quota_aqdiff);
			vh.noQuota = (TransTextView) convertView.findViewById(R.id.no_quota_tv);
			convertView.setTag(vh);
		} else {
			vh = (ListViewHolder) convertView.getTag();
		}
		
		Map<String,String> map = data.get(position);
		vh.date.setText(map.get("date"));
		
		// "tt" must be present and numeric here, unlike the parsing with a fallback further down.
		if (Double.valueOf(map.get("tt")) <= 0) {
			vh.noQuota.setVisibility(View.VISIBLE);
			if (isHK) {
				vh.noQuota.setText(CommonUtils.getString(R.string.com_talrotia_ashare_no_south_quota));
			} else {
				vh.noQuota.setText(CommonUtils.getString(R.string.com_talrotia_ashare_no_north_quota));
			}
		} else {
			vh.noQuota.setVisibility(View.GONE);
			
			String quotaTT = map.get("dq");
			String quotaTL = map.get("dl");
			String quotaTD = map.get("tt");
			
			// The names differ from the keys: tdStr holds dq and qoutaStr holds tt, and both are
			// passed to formatToE with 2.
			String tdStr = StringUtil.formatToE(StringUtil.parseDouble(quotaTT, 0.0), 2);
			// Missing values parse as 0.0, and a dl of zero makes the share infinite or NaN, which
			// shows as 0%. For dq 30 and dl 120 the share is 0.25, so 25 is rounded to 2 digits
			// and a percent sign is added.
			Double percent = StringUtil.parseDouble(quotaTT, 0.0) / StringUtil.parseDouble(quotaTL, 0.0);
			String percentStr = "0%";
			if(!percent.isInfinite() && !percent.isNaN())
				percentStr = StringUtil.formatRoundNumber(Double.valueOf(percent * 100), 2) + "%";
			
			String qoutaStr = StringUtil.formatToE(Double.valueOf(StringUtil.parseDouble(quotaTD, 0.0)),2);
			vh.dq.setText(tdStr);
			vh.ofTotal.setText(percentStr);
			vh.aqdiff.setText(qoutaStr);
		}
		return convertView;
	}

	
	
	
}
