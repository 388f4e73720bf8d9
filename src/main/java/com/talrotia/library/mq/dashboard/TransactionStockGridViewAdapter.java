/*
 * Shows up to four news headlines in the transaction-stock grid. It always reports four rows,
 * fills each row from the list that DashBoardTransactionStockFM passes to setData, and blanks any
 * row that has no data. Tapping a headline hands the whole list and its position to whichever
 * dashboard main fragment instance exists, then opens the news content.
 */
package com.talrotia.library.mq.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

class TransactionStockGridViewAdapter extends BaseAdapter {
	final DashBoardTransactionStockFM fragment;
	ArrayList<HashMap<String, Object>> tmplist = new ArrayList<HashMap<String, Object>>();

	TransactionStockGridViewAdapter(DashBoardTransactionStockFM fragment) {
		this.fragment = fragment;
	}
	public void setData(ArrayList<HashMap<String, Object>> tmplist){
		// Stores the list itself, not a copy; the caller must call notifyDataSetChanged
		// afterwards.
		this.tmplist = tmplist;
	}
	@Override
	public int getCount() {
		// Fixed at 4 whatever the list size. With 2 items, rows 2 and 3 take the else branch below
		// and show empty text.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TransactionStockViewHolder holder;
		if (convertView == null) {
			// Inflates with the parent but does not attach to it, so the grid can add the row
			// itself. The holder is kept in the tag so recycled rows skip findViewById.
			convertView = fragment.mInflater.inflate(R.layout.com_talrotia_dashboard_tansaction_gridview, parent,false);
			CommonUtils.reSizeView(convertView, FrameLayout.LayoutParams.MATCH_PARENT, 90);
			holder = new TransactionStockViewHolder(fragment);
			holder.headline = (TextView) convertView.findViewById(R.id.quote_number);
			holder.newsDate = (TextView) convertView.findViewById(R.id.quote_per);
			convertView.setTag(holder);
		} else {
			holder = (TransactionStockViewHolder) convertView.getTag();
		}
		// Applied on every bind, not only on inflation, so recycled rows also get the 60 height.
		CommonUtils.reSizeView(holder.headline, FrameLayout.LayoutParams.MATCH_PARENT, 60);
		if(tmplist!=null&&tmplist.size()>position) {
			HashMap<String,Object> newsMap = tmplist.get(position);
			CommonUtils.setTextSize(holder.headline, 15);
			CommonUtils.setTextSize(holder.newsDate, 12);
			// A missing or null headline key shows empty text instead of stale text from a
			// recycled row.
			if (newsMap != null && newsMap.get("headline") != null) {
				holder.headline.setText(newsMap.get("headline").toString());
			} else {
				holder.headline.setText("");
			}
			if (newsMap != null && newsMap.get("newsdate") != null) {
				holder.newsDate.setText(newsMap.get("newsdate").toString());
			} else {
				holder.newsDate.setText("");
			}
			if(newsMap != null && !newsMap.isEmpty()) {
				// The listener captures both position and the adapter's current tmplist, so a tap
				// opens the item from the list at the time of binding.
				holder.headline.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.setGAevent("Click", "Home_click");
						if (DashBoardMainFM.instance!= null) {
							DashBoardMainFM.instance.contentFrag.setData(tmplist, position, false);
							DashBoardMainFM.instance.showNewsContent();
						}
						// This is not an else branch: if both main fragment instances exist, both
						// get the data and both open the content view.
						if (DashBoardSsMainFM.instance!= null) {
							DashBoardSsMainFM.instance.contentFrag.setData(tmplist, position, false);
							DashBoardSsMainFM.instance.showNewsContent();
						}
					}
				});
			}
		} else {
			holder.headline.setText("");
			holder.newsDate.setText("");
			// Removes the listener left by a recycled row, so a blank row does nothing when
			// tapped.
			holder.headline.setOnClickListener(null);
		}
		return convertView;
	}
}
