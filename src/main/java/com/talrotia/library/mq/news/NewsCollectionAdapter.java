/*
 * Adapter for a list of bookmarked news entries, each a map of values. An entry whose "AD" value
 * is "AD1" or "AD2" is shown as an ad row, and any other entry as a headline and time row. Each of
 * the two ad views is requested once, then moved into a newly inflated container each time its row
 * is bound. Data comes in through setData, delData and addData.
 */
package com.talrotia.library.mq.news;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.AdUtil;
import com.talrotia.library.android.util.CommonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NewsCollectionAdapter extends BaseAdapter {

	/**
	 * Each map is read for "AD", "topic", "headline" and "newsdate".
	 */
	private List<HashMap<String, Object>> collections;
	private PublisherAdView ad1,ad2;
	
	public NewsCollectionAdapter(List<HashMap<String, Object>> cl){
		// A null list is replaced by an empty list, so getCount and getItem never see null.
		if(cl == null){
			this.collections = new ArrayList<HashMap<String, Object>>();
		} else {
			this.collections = cl;
		}
		
	}
	public void setData(List<HashMap<String, Object>> cl){
		if(cl == null){
			// A null argument clears the list currently held, which may be a list a caller passed
			// in earlier.
			this.collections.clear();
		}else{
			this.collections = cl;
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Neither delData nor addData calls notifyDataSetChanged, so the caller must do it.
	 */
	public void delData(int position){
		this.collections.remove(position);
	}
	
	public void addData(HashMap<String, Object> collect){
		this.collections.add(collect);
	}
	
	@Override
	public int getCount() {
		return collections.size();
	}

	@Override
	public Object getItem(int position) {
		return collections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Concatenating with "" turns a missing "AD" value into "null", which matches neither ad
		// tag, so such rows fall through to the headline layout.
		String ad = "" + collections.get(position).get("AD");
		if ("AD1".equals(ad)) {
			// Ad rows always get a new untagged container and ignore convertView.
			final LinearLayout adViewLayout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout, null);
			if (null == ad1) {
				// The failure listener captures the container that exists at request time, so only
				// that first container is hidden on failure.
				ad1 = AdUtil.requestNewsDoubleAds(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						adViewLayout.setVisibility(View.GONE);
					}
				});
			} else {
				// A view can have only one parent, so the ad is detached before addView. Otherwise
				// addView throws IllegalStateException, and removeAllViews also clears the old
				// container.
				ViewGroup vg = (ViewGroup) ad1.getParent();
				if (null != vg)
					vg.removeAllViews();
			}
			adViewLayout.addView(ad1);
			return adViewLayout;
		} else if ("AD2".equals(ad)) {
			final LinearLayout adViewLayout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout, null);

			if (null == ad2) {
				ad2 = AdUtil.requestNewsLREFAds(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						adViewLayout.setVisibility(View.GONE);
					}
				});
			} else {
				ViewGroup vg = (ViewGroup) ad2.getParent();
				if (null != vg)
					vg.removeAllViews();
			}

			adViewLayout.addView(ad2);
			return adViewLayout;
		}

		// Recycled ad containers carry no tag, so they are not reused and a headline row is
		// inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_news_collection_item, null);
			holder.headline = (TextView) convertView.findViewById(R.id.collection_item_headline);
			holder.timestamp = (TextView) convertView.findViewById(R.id.collection_item_time);
			CommonUtils.setTextSize(holder.headline, 18.0f);
			CommonUtils.setTextSize(holder.timestamp, 14.0f);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = collections.get(position);
		// Topic and headline are joined and parsed as HTML, so markup in either one is rendered,
		// and a missing value shows as "null".
		holder.headline.setText(Html.fromHtml("" + map.get("topic") + map.get("headline")));
		holder.timestamp.setText("" + map.get("newsdate"));

		return convertView;
	}
	
	class ViewHolder {
		TextView headline;
		TextView timestamp;
	}
	
}
