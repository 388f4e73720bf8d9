/*
 * Backs a pinned-header list of related news. sections holds the section titles in order, and
 * dataMap maps each title to its rows of "headline", "timestamp" and "newsId" strings. The
 * constructor keeps both collections by reference and there is no setter, so changes go into those
 * same collections, followed by notifyDataSetChanged. Each row and header is inflated once and
 * then reused through its view holder.
 */
package com.talrotia.library.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relative News list adapter.
 */
public class RelativeNewsAdapter extends SectionedBaseAdapter {
	
	/**
	 * Text sizes passed to CommonUtils.setTextSize; DATE_SIZE is used for the section headers.
	 */
	private static final int HEADLINE_SIZE = 16;
	private static final int DATE_SIZE = 14;
	private static final int TIME_SIZE = 12;
	
	private LayoutInflater mInflater;
	private List<String> sections;
	private Map<String, ArrayList<HashMap<String, String>>> dataMap;
	
	public RelativeNewsAdapter(Context context, List<String> sections, Map<String, ArrayList<HashMap<String, String>>> dataMap) {
		// Inflation uses the given context, not CommonUtils.curActivity.
		mInflater = LayoutInflater.from(context);
		this.sections = sections;
		this.dataMap = dataMap;
	}

	@Override
	public Object getItem(int section, int position) {
		return dataMap.get(sections.get(section)).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		try {
			// Uses the numeric newsId as the id. A missing or non-numeric id, or a failed lookup,
			// falls back to the position within the section, so ids can repeat across sections.
			return Long.valueOf(dataMap.get(sections.get(section)).get(position).get("newsId"));
		} catch (Exception e) {
			return position;
		}
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Each guard returns 0 instead of throwing: no sections, an empty key, an absent or empty
		// map, or a key with no rows.
		if (sections.size() == 0) return 0;
		String key = sections.get(section);
		if (TextUtils.isEmpty(key)) return 0;
		if (dataMap == null || dataMap.size() == 0) return 0;
		if (dataMap.get(key) == null) return 0;
		return dataMap.get(key).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.com_talrotia_relative_news_item, null);
			holder = new ItemViewHolder();
			holder.headline = (TextView) convertView.findViewById(R.id.headline);
			holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			CommonUtils.setTextSize(holder.headline, HEADLINE_SIZE);
			CommonUtils.setTextSize(holder.timestamp, TIME_SIZE);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// Needs the section's rows to exist; getCountForSection reports 0 for sections that have
		// none.
		HashMap<String, String> data = dataMap.get(sections.get(section)).get(position);
		holder.headline.setText(data.get("headline"));
		holder.timestamp.setText(data.get("timestamp"));
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		SectionViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.com_talrotia_relative_news_section, null);
			holder = new SectionViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			CommonUtils.setTextSize(holder.date, DATE_SIZE);
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}
		// The section key itself is the header text.
		holder.date.setText(sections.get(section));
		return convertView;
	}
	
	class ItemViewHolder {
		TextView headline;
		TextView timestamp;
	}
	
	class SectionViewHolder {
		TextView date;
	}

}
