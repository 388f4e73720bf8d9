/*
 * Risk-filtered list fragment for the same two variants, driven by subscriptions instead of
 * one-off requests. sendRequest registers a sort request through RequestCommand and keeps the
 * sequence number it returns in seqNo. removeRequest cancels that sort request and any quote
 * requests for the codes in curList, using the field ids that initCode copied into fieldList.
 * _refreshUI sends the request again on each timer message and redraws on REFRESH_ADAPTER. On
 * UIREADY it hides the time header and, depending on the update setting, the parent's refresh
 * view. handleUI redraws on pushed updates.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAShareAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

public class AShareRiskSsFrag extends CommonScrollRefreshSsFrag {

	private static final String EXTRA_TYPE = "type";
	/**
	 * 23 field ids, appended to the inherited fieldList by initCode on every onCreateView call.
	 * removeRequest passes that list when it cancels quote requests.
	 */
	private String[] field = new String[] { "1", "2", "4", "3", "34", "40", "36", "37", "38", "43", "41", "42", "319", "18", "9",
			"10", "11", "12", "315", "327", "286", "422", "438" };
	private String category;
	int type = 0;
	private final String riskFilter = "(315=ST|315=*ST|315=S*ST|315=SST)";

	public static AShareRiskSsFrag newInstance(int index) {
		AShareRiskSsFrag ashareSsFrag = new AShareRiskSsFrag();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_TYPE, index);
		ashareSsFrag.setArguments(bundle);
		return ashareSsFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt(EXTRA_TYPE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.com_talrotia_market_constituent, null);
		initCode();
		initView(v);
		return createView(v);
	}

	private void initCode() {
		// Type 1 uses "=rt" here as well, and any type other than 0 or 1 leaves category null.
		if (type == 0) {
			category = "9";
			chartParams = "&type=csistock" + RequestCommand.GROUP_ID + "=rt";
		} else if (type == 1) {
			category = "11";
			chartParams = "&type=szstock" + RequestCommand.GROUP_ID + "=rt";
		}
		fieldList.addAll(Arrays.asList(field));
	}

	private void initView(View v) {
		mListView = (MyListViewItemNoMove) v.findViewById(R.id.list);
		adapter = new ExpandAShareAdapter(codes, resultMap, imgMap);
		((ExpandAShareAdapter) adapter).setType(0);
		mListView.setAdapter(adapter);
		// initPullToRefresh sets swipe; the list is tied to it only when it reports pullable.
		initPullToRefresh(v);
		if (swipe.getPullable()) {
			mListView.setSwipe(swipe);
		}
		mListView.setOnScrollListener(this);
	}

	@Override
	public void setReturnData(String resp, PorDataStruct parser, Map<String, Object> resultMap) {
		AShareUtil.setReturnCodeData(resp, parser, resultMap);
	}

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

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		case APIConstants.TIMER_MES:
			// TIMER_MES re-sends the sort request, and seqNo is replaced by the new sequence
			// number.
			sendRequest();
			break;
		case REFRESH_ADAPTER:
			adapter.notifyDataSetChanged();
			break;
		case UIREADY:
			if (time_ll != null) {
				time_ll.setVisibility(View.GONE);
			}
			// The parent's refresh view is hidden only when updateType is non-zero and the
			// fragment has a parent.
			if (SettingHelper.updateType != 0) {
				BaseFragment parent = (BaseFragment) getParentFragment();
				if (parent != null) {
					parent.refresh.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	@Override
	public void sendRequest() {
		// The returned number replaces seqNo so that removeRequest cancels the most recent sort
		// request.
		seqNo = RequestCommand.sendSortRequestTcp("6", seqNo, commandType, category, "1", "A", 0, 1000, "", "(315=ST|315=*ST|315=S*ST|315=SST)", "");
	}

	/**
	 * Ignores the map and just redraws the list.
	 */
	@Override
	public void handleUI(HashMap<String, Object> buy_sellMap) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void removeRequest() {
		super.removeRequest();
		// -1 marks "no active sort request"; resetting it after removal makes a second call skip
		// the cancel.
		if (seqNo != -1) {
			RequestCommand.removeSortRequestTcp("6", seqNo, "1");
			seqNo = -1;
		}
		// Quote requests are cancelled only when codes exist; preList is cleared with curList so
		// both start empty next time.
		if (curList.size() > 0) {
			RequestCommand.removeQuoteRequestTcp(curList, fieldList);
			curList.clear();
			preList.clear();
		}
	}
}
