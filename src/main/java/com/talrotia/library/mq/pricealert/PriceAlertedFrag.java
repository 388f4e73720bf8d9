/*
 * Shows the first tab: triggered alerts grouped under section headers. The base class supplies the
 * type names, the time formats and the data. setData receives a map with "data" and "sections"
 * entries, and setNameMap passes code-to-name lookups on to the adapter.
 */
package com.talrotia.library.mq.pricealert;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.storage.struct.pricealertstruct.PriceAlertStruct;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PriceAlertedFrag extends PriceRefreshFrag{
	private View view; 
	private PinnedHeaderListView mListView;
	private PriceAlertedAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_price_alerted, null,false);
		initViews();
		return createView(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The edit icon applies only to the monitored page, so it is hidden whenever this page
		// becomes visible.
		if(isVisibleToUser){
			if(CommonUtils.currentMainFragment instanceof PriceAlertSsMainFM){
				PriceAlertSsMainFM alertMainFM = (PriceAlertSsMainFM)CommonUtils.currentMainFragment;
				alertMainFM.edit.setVisibility(View.GONE);
			}
			CommonUtils.setGAscreen("AF_LimitAlarm_Alerted");
		}
	}

	
	private void initViews() {
		if(view != null){
			// initTypeNames and initTimeFormats must run before the adapter is built, because
			// their results are passed to its constructor.
			pageIndex = 0;
			initTypeNames();
			initTimeFormats();
			mListView = (PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);
			mAdapter = new PriceAlertedAdapter(typenames, mTimeFormat, mDateFormat);
			mListView.setAdapter(mAdapter);
		}
	}
	
	@Override
	protected void setNameMap(Map<String, String> nameMap) {
		if(mAdapter != null){
			mAdapter.setNameMap(nameMap);
		}
	}

	@Override
	protected void setData(Map<String, Object> dataMap) {
		// The loading indicator is hidden even if the adapter does not exist yet. A null dataMap
		// clears the list.
		setLoadingVisibility(false);
		if(mAdapter == null) return;
		if(dataMap != null){
			// Unchecked casts: "data" must hold a Map of lists and "sections" a List<String>. A
			// missing "data" entry would make setAlertedMap fail.
			mAdapter.setAlertedMap((Map<String, List<PriceAlertStruct>>)dataMap.get("data"), (List<String>) dataMap.get("sections"));
		}else{
			mAdapter.setAlertedMap(new TreeMap<String, List<PriceAlertStruct>>(), null);
		}
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		if(mListView != null && mListView.getScroll() != 0){
	        mListView.setSelection(0);
	        performRequest();
	        return true;
		}
		return false;
	}
}
