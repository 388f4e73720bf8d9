/*
 * Fetches the latest real-time headlines as one string response from the news URL, choosing the
 * language from the settings. NewsFormatter.getHeadline parses the response, and the result goes
 * into the grid adapter. onCreateView must create the adapter before a response arrives, or the
 * parsed list is dropped.
 */
package com.talrotia.library.mq.dashboard;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class DashBoardTransactionStockFM extends RefreshContentFragment{
	private View homeView;
	private MyGridView transaction_stock_grid;
	LayoutInflater mInflater;
	TransactionStockGridViewAdapter stockAdapter;

	@Override
	public void sendRequest() {
			// checkLan(TC) gives TC, checkLan(SC) gives SC, and anything else gives EN.
			// pseudocategory follows the same choice, so the two must change together.
			String lang = SettingHelper.checkLan(SettingHelper.TC) ? "TC" : (SettingHelper.checkLan(SettingHelper.SC) ? "SC" : "EN");
			String pseudocategory = SettingHelper.checkLan(SettingHelper.TC) ? "_Z5TC_" : (SettingHelper.checkLan(SettingHelper.SC) ? "_Z5SC_" : "_Z5EN_");
			String url = CommonUtils.getString(R.string.com_talrotia_news_url);
			// The request asks for 4 items, which matches the fixed row count in
			// TransactionStockGridViewAdapter.getCount.
			String postData = "lang=" + lang + "&limitno=4&section=REALTIME&packagecd=IQ&pseudocategory=" + pseudocategory
					+ "&isrestricted=" + CommonUtils.getIsRestricted();
			Response.Listener<String> listListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String data) {
					// These are reset before the empty check, so an empty reply still ends the
					// loading state.
					setLoadingVisibility(false);
					isRefreshing=false;
					if (TextUtils.isEmpty(data))
						return;
					ArrayList<HashMap<String, Object>> tmplist=new ArrayList<>();
					tmplist= NewsFormatter.getHeadline(data);
					if(stockAdapter!=null) {
						stockAdapter.setData(tmplist);
						stockAdapter.notifyDataSetChanged();
					}
				}
			};
			// The parameters go in the URL query string and the last argument is empty. The error
			// listener is built with the inverse of the login flag.
			RequestCommand.send4StringData(listListener, new CommonUtils.RequestErrorListener(!CommonUtils.isLoginOn), url + "?" + postData, "");
	}

	@Override
	public void _refreshUI(Message msg) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mInflater = inflater;
		homeView = inflater.inflate(R.layout.com_talrotia_dashboard_trans_stock_frag, null);
		initView();
		setAdapter();
		// createView wraps the inflated layout, and what it returns is the fragment's root view.
		return createView(homeView);
	}

	private void initView() {
		transaction_stock_grid = (MyGridView) homeView.findViewById(R.id.transaction_stock);
	}

	private void setAdapter() {
		stockAdapter = new TransactionStockGridViewAdapter(this);
		transaction_stock_grid.setAdapter(stockAdapter);
	}
}
