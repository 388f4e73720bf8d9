/*
 * Backs a pinned-header list of news, sectioned. sections holds the header titles in order, and
 * dataMap maps each title to that section's row maps. Rows are read by key: "AD" marks a slot for
 * one of two shared ad views, and "topic", "headline" and "newsdate" fill normal rows. setData
 * swaps in the caller's collections without a refresh. setEmptyData clears them and refreshes.
 * setNeedTopic decides whether the topic is put in front of the headline.
 */
package com.talrotia.library.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.AdUtil;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAdapter extends SectionedBaseAdapter {
	public List<String> sections = new ArrayList<String>();
	/**
	 * Keyed by the strings in sections; a section whose key has no entry here counts as empty.
	 */
	public Map<String, ArrayList<HashMap<String, Object>>> dataMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
	public ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	public Context context;

	/**
	 * Stores the given references without copying them or calling notifyDataSetChanged, so the
	 * caller has to start the refresh.
	 */
	public void setData(List<String> sections, Map<String, ArrayList<HashMap<String, Object>>> dataMap, ArrayList<HashMap<String, Object>> list) {
		this.sections = sections;
		this.dataMap = dataMap;
		this.list = list;
	}

	/**
	 * Clears the collections in place, so lists handed in through setData are emptied for their
	 * owner too.
	 */
	public void setEmptyData() {
		this.sections.clear();
		this.dataMap.clear();
		this.list.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int section, int position) {
		return dataMap.get(sections.get(section)).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Gives a flat index across sections: with section sizes 3 and 5, section 1 position 2
		// gives 3 + 2 = 5.
		long retVal = 0;
		for (int i = 0; i < section; i++) {
			retVal += getCountForSection(i);
		}
		return retVal + position;
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public int getCountForSection(int section) {
		ArrayList<HashMap<String, Object>> list = dataMap.get(sections.get(section));
		return list == null ? 0 : list.size();
	}

	private PublisherAdView ad1;
	private PublisherAdView ad2;

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// Starts empty, so a missing row or a thrown lookup leaves a value that matches neither ad
		// key; a null "AD" value concatenates to "null".
		String ad = "";
		try {
			ad += dataMap.get(sections.get(section)).get(position).get("AD");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each ad row gets a freshly inflated container; convertView is not reused for ads.
		final LinearLayout adLayout;
		if ("AD1".equals(ad)) {
			adLayout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout, null);
			// Each ad view is created once and then moved from container to container.
			if (ad1 == null) {
				ad1 = AdUtil.requestNewsDoubleAds(new AdListener() {
					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
						// If the failure arrives before the field is assigned, the container built
						// in this call is hidden; otherwise whichever container now holds the ad
						// is hidden.
						View shown = ad1 == null ? adLayout : (View) ad1.getParent();
						if (shown != null)
							shown.setVisibility(View.GONE);
					}
				});
			} else {
				// A view can have only one parent, so the old container is emptied before the ad
				// is added to the new one.
				ViewGroup viewGroup = (ViewGroup) ad1.getParent();
				if (viewGroup != null)
					viewGroup.removeAllViews();
			}
			adLayout.addView(ad1);
			return adLayout;
		} else if ("AD2".equals(ad)) {
			adLayout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout, null);
			if (ad2 == null) {
				ad2 = AdUtil.requestNewsLREFAds(new AdListener() {
					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
						View shown = ad2 == null ? adLayout : (View) ad2.getParent();
						if (shown != null)
							shown.setVisibility(View.GONE);
					}
				});
			} else {
				ViewGroup viewGroup = (ViewGroup) ad2.getParent();
				if (viewGroup != null)
					viewGroup.removeAllViews();
			}
			adLayout.addView(ad2);
			return adLayout;
		}

		ViewHolder holder;
		// Views without a tag, such as the ad containers above, which this code never tags, are
		// not reused for a news row.
		if (null == convertView || null == convertView.getTag()) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_common_news_item, null);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			CommonUtils.setTextSize(holder.header, 18F);
			CommonUtils.setTextSize(holder.time, 14F);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = null;
		try {
			map = dataMap.get(sections.get(section)).get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (map != null) {
			String s = "";
			// The topic is joined to the headline with no separator, and null values appear as the
			// text "null".
			if (isNeedTopic)
				s += "" + map.get("topic") + map.get("headline");
			else
				s += map.get("headline");
			holder.header.setText(s.trim());
			holder.time.setText(map.get("newsdate") + "");
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		ParentHolder holder = null;
		if (null == convertView) {
			holder = new ParentHolder();
			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_common_news_item_header, null);
			holder.tv = (TransTextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		}
		holder = (ParentHolder) convertView.getTag();
		// An out-of-range section keeps whatever title the recycled view showed last.
		if (section < sections.size())
			holder.tv.setText(sections.get(section));
		return convertView;
	}

	class ViewHolder {
		TextView header;
		TextView topic;
		TextView time;
	}

	class ParentHolder {
		TransTextView tv;
	}

	/**
	 * Read on every bind, so a change affects only rows bound afterwards.
	 */
	private boolean isNeedTopic = false;

	public void setNeedTopic(boolean isNeedTopic) {
		this.isNeedTopic = isNeedTopic;
	}

}
