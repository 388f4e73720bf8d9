/*
 * Shows the futures watchlist as rows of day and night contracts and fetches their quotes and
 * underlying values by request. initCodes turns each entry of FutureUtil.futureWatchlist into a
 * day code and a night code. It groups a FutureDataStruct for each code by its
 * underlying-with-month key in underlyFdsMap, then posts the list update to mHandler.
 * sendRequestForUnderly and sendRequestForFuture send the grouped keys and the contract codes.
 * setUnderlyData copies the returned underlying fields into every struct of the matching group and
 * sets isNeedRefresh. initCodes must run before either request, because underlyFdsMap is only
 * created there.
 */
package com.talrotia.library.mq.future;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment.TimeCallBack;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期指list - watchlist
 */
public class FutureWatchlistBmpFrag extends FutureRefreshBmpFrag {
	public List<String> watchlistList = new ArrayList<String>();
	TransTextView noWatchListTrans;
	TextView footerView;
	public Map<String, List<FutureDataStruct>> underlyFdsMap;

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.setGAscreen("Futures_Watchlist");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_future_watchlist_bmp, null);
		code108 = new String[]{"37", "39", "41", "43"};
		initViews();
		return createView(view);
	}

	@Override
	public void initViews() {
		remark = CommonUtils.getString(R.string.com_talrotia_future_remark_show_chart);
		super.initViews();
		// The footer is added to mListview after super.initViews() has run, and its text is filled
		// in later by the refresh-time callback in sendRequestForFuture.
		footerView = (TextView) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_future_footer_view, null);
		CommonUtils.setTextSize(footerView, 14f);
		mListview.addFooterView(footerView);
		madapter.setNeedChangeBg(true);
		noWatchListTrans = (TransTextView) view.findViewById(R.id.no_watchlist);

		initViewPager();
	}

	@Override
	public void structList() {
		super.structList();
		initCodes();
		madapter.setShowName(true, FutureUtil.getNamesMap());
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the per-view lists and detaches the click listener so nothing from the destroyed
		// view is kept.
		layoutViews.clear();
		mListview.setOnItemClickListener(null);
		dayCRS.clear();
		nightCRS.clear();
	}

	/**
	 * 由自选列表生成日市及夜市合约代码
	 */
	public void initCodes() {
		dayCodes.clear();
		nightCodes.clear();
		codes.clear();
		showNightMap.clear();
		canShowNight = true;
		watchlistList.clear();
		// Works on a copy of the shared watchlist, so each rebuild starts from the current global
		// list.
		watchlistList.addAll(FutureUtil.futureWatchlist);
		String c;
		String h;
		int monthIndex;
		for (int i = 0; i < watchlistList.size(); i ++) {
			c = watchlistList.get(i);
			// Each entry is a code prefix plus one digit giving the 1-based month position. For
			// example, "ABC2" gives h = "ABC" and monthIndex 1, which picks the second month from
			// getFutureMonth. A non-digit last character makes parseInt throw.
			h = c.substring(0, c.length() - 1);
			monthIndex = Integer.parseInt(c.substring(c.length() - 1)) - 1;
			String nightCode = DataLoadScreen.getAHFTCode(h);
			// A null placeholder is added only when there is no night code at all. If a night code
			// exists but its month list is too short, nothing is added for that entry.
			if (!TextUtils.isEmpty(nightCode)) {
				List<String> months = FutureUtil.getFutureMonth(nightCode);
				if (months != null && months.size() > monthIndex) {
					nightCodes.add(nightCode + "." + months.get(monthIndex));
				}
			} else {
				nightCodes.add(null);
			}
			List<String> months = FutureUtil.getFutureMonth(h);
			if (months != null && months.size() > monthIndex) {
				dayCodes.add(h + "." + months.get(monthIndex));
			}
		}
		// codes holds all day codes followed by all night codes, and it can include the null
		// placeholders.
		codes.addAll(dayCodes);
		codes.addAll(nightCodes);
		futureDataMap.clear();
		underlyFdsMap = new HashMap<String, List<FutureDataStruct>>();
		for (int i = 0; i < codes.size(); i ++) {
			String code = codes.get(i);
			FutureDataStruct fds = new FutureDataStruct(!FutureUtil.isNightCode(code), code);
			String underlyWithMonth = FutureUtil.getFutureUnderlyWMth(code);
			fds.setUnderlyCode(underlyWithMonth);
			futureDataMap.put(code, fds);
			if (!TextUtils.isEmpty(code)) {
				// Every non-empty code built above contains ".", so the prefix before it is the
				// short code. A prefix ending in "1" is swapped for the key that
				// DataLoadScreen.getAHFTKeyByValue returns.
				String shortCode = code.substring(0, code.indexOf("."));
				if (shortCode.endsWith("1")) {
					shortCode = DataLoadScreen.getAHFTKeyByValue(shortCode);
				}
				fds.setShortCode(shortCode);
			}
			List<FutureDataStruct> fdsList = underlyFdsMap.get(underlyWithMonth);
			if (fdsList != null) {
				fdsList.add(fds);
			} else {
				fdsList = new ArrayList<FutureDataStruct>();
				fdsList.add(fds);
				// A struct with an empty underlying key is not stored in any group, so underlying
				// quotes never update it.
				if (!TextUtils.isEmpty(underlyWithMonth)) {
					underlyFdsMap.put(underlyWithMonth, fdsList);
				}
			}

		}
		// View changes are posted to mHandler and run after all lists are rebuilt.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (watchlistList == null || watchlistList.size() == 0) {
					noWatchListTrans.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
				} else {
					noWatchListTrans.setVisibility(View.GONE);
					mListview.setVisibility(View.VISIBLE);
				}
				if (dayCodes != null && dayCodes.size() > 0) {
					// No row is preselected when the first day contract's month index is above 1;
					// otherwise the first row is selected.
					if (futureDataMap.get(dayCodes.get(0)).getMonthIndex() > 1) {
						madapter.setSelectedPosition(-1);
					} else {
						madapter.setSelectedPosition(0);
					}
				}
				madapter.setList(dayCodes, nightCodes);
			}
		});
	}

	@Override
	public void sendRequestForUnderly() {
		super.sendRequestForUnderly();
		// All group keys are sent in one request; underlyFdsMap is null until initCodes has run.
		List<String> ulFdsList = new ArrayList<String>(underlyFdsMap.keySet());
		String underlystr = QuoteUtils.convertToString(ulFdsList);
		RequestCommand.send4CodesData(underlyUrl, underlystr, mHandler, null, true);
	}

	@Override
	public void setUnderlyData(QuoteStruct quoteStruct) {
		super.setUnderlyData(quoteStruct);
		// Only quotes whose code is a group key are used, and every struct in that group gets the
		// same values.
		if (!TextUtils.isEmpty(quoteStruct.getCode())
				&& underlyFdsMap != null && underlyFdsMap.containsKey(quoteStruct.getCode())) {
			Map<String, Object> valueMap = quoteStruct.getFieldValueMap();
			List<FutureDataStruct> futureDataStructList = underlyFdsMap.get(quoteStruct.getCode());
			FutureDataStruct fds;
			if (futureDataStructList != null) {
				for (int i = 0; i < futureDataStructList.size(); i++) {
					fds = futureDataStructList.get(i);
					if (fds != null) {
						// Field "34" is stored as the nominal value and field "49" as the close;
						// both values are cast to Double.
						if (valueMap.containsKey("34")) {
							fds.setIndexNominal((Double) valueMap.get("34"));
						}
						if (valueMap.containsKey("49")) {
							fds.setIndexClose((Double) valueMap.get("49"));
						}
						// 需要刷新界面
						isNeedRefresh = true;
					}
				}
			}
		}
	}

	@Override
	public void sendRequestForFuture() {
		super.sendRequestForFuture();
		curCode = "";
		codeStr = "";
		codeStr = QuoteUtils.convertToString(codes);
		// When there are no codes, loading is hidden and no request is sent.
		if ("".equals(codeStr)) {
			setLoadingVisibility(false);
			return;
		}
		madapter.setList(dayCodes, nightCodes);
		RequestCommand.sendQuoteRequestBmp(new TimeCallBack() {

			@Override
			public void handleTime(String[] refreshTime) {
				setLoadingVisibility(false);
				// Both time slots get the same "HK" refresh time.
				times[0] = QuoteUtils.getAllRefreshTime(refreshTime, "HK");
				times[1] = QuoteUtils.getAllRefreshTime(refreshTime, "HK");
				// The footer shows the refresh-time label and time, then the watchlist remark on a
				// new line.
				footerView.setText(CommonUtils.getString(R.string.com_talrotia_future_rt) + QuoteUtils.getAllRefreshTime(refreshTime, "HK") + "\n" + CommonUtils.getString(R.string.com_talrotia_future_remark_watchlist));
			}

			@Override
			public void errorResponse() {
			}
		}, CommonUtils.getString(R.string.com_talrotia_future_quote, RequestCommand.RT), codeStr, null);
	}

	@Override
	protected void sendRequestOnItemClick(int position, FutureDataStruct currFds, FutureDataStruct nightFds) {
		super.sendRequestOnItemClick(position, currFds, nightFds);
		if (currFds != null) {
			// The clicked day code and its night code, when present, are joined with a comma into
			// one request.
			String codes = currFds.getCode();
			if (nightFds != null) {
				codes += "," + nightFds.getCode();
			}
			RequestCommand.sendQuoteRequestBmp(null, CommonUtils.getString(R.string.com_talrotia_future_quote, RequestCommand.RT), codes, null);
		}
	}
}
