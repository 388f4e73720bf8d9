/*
 * Fragment listing the codes returned by a sorted-codes request that carries a risk filter, in one
 * of two variants chosen by an int argument (0 or 1). onCreate reads the variant, then
 * onCreateView runs initCode to pick the category, sort URL and chart parameters, and initView to
 * bind the list, adapter and pull-to-refresh. sendRequest picks the field string and issues the
 * sort request. Replies come back as handler messages to _refreshUI, which replaces the code list,
 * starts a quote fetch for the rows near the screen, redraws, and updates the header views.
 * initCode has to run before sendRequest, since category and sortUrl stay null until then.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAShareAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;

import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

public class AShareRiskBMPFrag extends CommonScrollRefreshBmpFrag {

	private static final String EXTRA_TYPE = "type";
	private String sortUrl;
	private String category;
	private ExpandAShareAdapter adapter;
	/**
	 * Passed unchanged as the last argument of the sort request in sendRequest.
	 */
	private String riskFilter = "(315=ST|315=*ST|315=S*ST|315=SST)";

	public static AShareRiskBMPFrag newInstance(int type) {
		AShareRiskBMPFrag ashareBMPFrag = new AShareRiskBMPFrag();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_TYPE, type);
		ashareBMPFrag.setArguments(bundle);
		return ashareBMPFrag;
	}

	/**
	 * Stays 0 when no arguments were set, so the first variant is the default.
	 */
	int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt(EXTRA_TYPE);
		}

	}

	/**
	 * Only a change to visible logs a screen name, and the log call is posted to mHandler to run
	 * later. Each variant uses its own name, and any other type logs nothing.
	 */
	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (type == 0) {
						CommonUtils.setGAscreen("AShare_RiskAlert_SH");
					}
					if (type == 1) {
						CommonUtils.setGAscreen("AShare_RiskAlert_SZ");
					}
				}
			});
		}
	}

	/**
	 * The layout is inflated with no parent, and the value returned is the result of createView,
	 * not v itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.com_talrotia_market_constituent, null);
		initCode();
		initView(v);
		return createView(v);
	}

	/**
	 * Only 0 and 1 set these fields; any other type leaves category and sortUrl null and
	 * chartParams unchanged.
	 */
	private void initCode() {
		if (type == 0) {
			category = "9";
			sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url,RequestCommand.RT);
			chartParams = "&type=csistock" + RequestCommand.GROUP_ID + "=rt";
		} else if (type == 1) {
			category = "11";
			sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url,RequestCommand.DL);
			chartParams = "&type=szstock" + RequestCommand.GROUP_ID + "=dl";
		}
	}

	private void initView(View v) {
		mListView = (MyListViewItemNoMove) v.findViewById(R.id.list);
		// The adapter is built on the fragment's own codes, resultMap and imgMap, so later changes
		// to them show after notifyDataSetChanged.
		adapter = new ExpandAShareAdapter(codes, resultMap, imgMap);
		adapter.setType(0);
		mListView.setAdapter(adapter);
		swipe = (PullToRefreshLayout) v.findViewById(R.id.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Set before the request so that the next SORTED_CODES or REFRESH_ADAPTER message
				// closes the refresh indicator.
				isRefreshing = true;
				performRequest();
			}
		});
		mListView.setSwipe(swipe);
		mListView.setOnScrollListener(this);
	}

	@Override
	public void setReturnData(String resp, PorDataStruct parser, Map<String, Object> resultMap) {
		AShareUtil.setReturnCodeData(resp, parser, resultMap);
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		case RequestCommand.SORTED_CODES:
			// sorted code list, comma separated
			String temp = (String) msg.obj;
			codes.clear();
			codes.addAll(QuoteUtils.convertStringToList(temp, ","));
			adapter.setList(codes);
			// With no codes there is no quote fetch to wait for, so loading and refresh state are
			// cleared here; otherwise they stay until REFRESH_ADAPTER arrives.
			if (codes.size() == 0) {
				setLoadingVisibility(false);
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
				adapter.notifyDataSetChanged();
			} else {
				structureDataForSort(codes);
				// 获取codes中screen显示的几个数据的快照
				new RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(mListView, codes, 50)).start();
			}
			break;
		case REFRESH_ADAPTER:
			setLoadingVisibility(false);
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
			}
			adapter.setList(codes);
			adapter.notifyDataSetChanged();
			break;
		case RequestCommand.REFRESH_TIME:
			time_ll.setVisibility(View.VISIBLE);
			// Type 0 gets the realtime prefix and "SH"; any other type gets the other prefix and
			// "SZ".
			String channelType = type == 0 ?  CommonUtils
					.getString(R.string.com_talrotia_tip_realtime) : CommonUtils.getString(R.string.com_talrotia_tip_dl15);
			String[] refTime = (String[]) msg.obj;
			time.setText(channelType
					+ QuoteUtils.getAllRefreshTime(refTime, type == 0 ? "SH" : "SZ"));
			break;
		case UIREADY:
			if (time_ll != null) {
				time_ll.setVisibility(View.VISIBLE);
				ashare_ll.setVisibility(View.VISIBLE);
			}
			if (type == 0) {
				ashare_sz_ll.setVisibility(View.GONE);
				ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sh));
			} else {
				ashare_sz_ll.setVisibility(View.VISIBLE);
				ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sz));
			}
			// The parent's refresh view is shown only when this fragment is nested and has a
			// parent.
			BaseFragment parent = (BaseFragment) getParentFragment();
			if (parent != null) {
				parent.refresh.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void sendRequest() {
		// Two choices set fieldStr: type 0 takes the RT group and any other type takes DL, and
		// viewMode 0 takes the unexpanded URL while any other value takes the full one.
		if (type == 0) {
			if (AShareUtil.viewMode == 0) {
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url,RequestCommand.RT);
			} else {
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url, RequestCommand.RT);
			}
		} else {
			if (AShareUtil.viewMode == 0) {
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url,RequestCommand.DL);
			} else {
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url, RequestCommand.DL);
			}
		}
		// Uses the sortUrl and category set by initCode, so this must run after onCreateView.
		RequestCommand.send4SortedCodes(mHandler, sortUrl, "6", category, "1", "A", 0, 1000, "", riskFilter);
	}
}
