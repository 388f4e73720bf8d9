/*
 * Opens the chart page when a chart image is tapped, taking the instrument code from the view's
 * tag, which the adapter resets on each row bind.
 */
package com.talrotia.library.android.adapter;

import android.text.TextUtils;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

/**
 * chart点击的监听类
 */
class ChartClickListener implements View.OnClickListener{
	final ExpandHotSectorAdapter adapter;
	
	ChartClickListener(ExpandHotSectorAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		String code= (String)v.getTag();
		// A null or empty tag makes the tap do nothing.
		if (!TextUtils.isEmpty(code)) {
			CommonUtils.isClick=true;
			CommonUtils.jumpToChartPage(CommonUtils.curActivity,code,"I5");
		}
	}
}
