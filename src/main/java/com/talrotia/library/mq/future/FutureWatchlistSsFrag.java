/*
 * Shows the futures watchlist over subscription-based TCP quotes rather than one-off requests.
 * initCodes builds the day and night codes, the code-to-struct map and the underlying groups in
 * the same way as the request-based watchlist. initViews converts the field-id arrays to lists
 * through initFields, and those lists are used both to subscribe and to unsubscribe. sendRequest,
 * sendRequestForUnderly and sendRequestForFuture subscribe to market status, the underlying groups
 * and the contracts. removeRequest drops all of them plus the chart subscriptions. setUnderlyData
 * copies underlying fields into each matching struct and returns whether a refresh is needed.
 */
package com.talrotia.library.mq.future;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期指list - watchlist
 */
public class FutureWatchlistSsFrag extends FutureRefreshSsFrag {
	public List<String> watchlistList = new ArrayList<String>();

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.setGAscreen("Futures_Watchlist");
	}

	/**
	 * Field-id list built from futureQuoteFids; the same list is used when subscribing and
	 * unsubscribing the contract codes.
	 */
	private List<String> futureWatchlistFidList;

	private List<String> futureUnderlyFidList;

	private List<String> marketStatusFidList;

	/**
	 * 需要更新的期指相关数据
	 */
	private String[] futureQuoteFids = new String[] { "34", "40", "36", "41", "42", "54", "49", "38", "39", "123",
			"126", "125", "120", "409", "422", "53", "52", "119" };

	/**
	 * 需要更新的期指标的相关数据
	 */
	private String[] futureUnderlyFids = new String[] { "34", "49" };

	/* market status */
	private String[] marketStatusFids = new String[] { "292" };
	TransTextView noWatchListTrans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_future_watchlist_bmp, null);
		code108 = new String[]{"37", "39", "41", "43"};
		initViews();
		return createView(view);
	}

	@Override
	public void initViews() {
		// initFields runs before any request method, which all read the field-id lists it fills.
		super.initViews();
		noWatchListTrans = (TransTextView) view.findViewById(R.id.no_watchlist);
		initFields();
		initViewPager();
	}

	@Override
	public void structList() {
		super.structList();
		// After the base setup, the codes are rebuilt and the adapter, cast to
		// FutureQuoteWatchListNewAdapter, is given the names map.
		initCodes();
		((FutureQuoteWatchListNewAdapter)madapter).setShowName(true, FutureUtil.getNamesMap());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		layoutViews.clear();
		dayCRS.clear();
		nightCRS.clear();
	}

	public Map<String, List<FutureDataStruct>> underlyFdsMap;

	public void initCodes() {
		dayCodes.clear();
		nightCodes.clear();
		codes.clear();
		canShowNight = true;
		showNightMap.clear();
		watchlistList.clear();
		watchlistList.addAll(FutureUtil.futureWatchlist);
		String c;
		String h;
		int monthIndex;
		for (int i = 0; i < watchlistList.size(); i ++) {
			c = watchlistList.get(i);
			h = c.substring(0, c.length() - 1);
			// The last digit of the entry is a 1-based month position; for example, "ABC3" reads
			// the third month of "ABC".
			monthIndex = Integer.parseInt(c.substring(c.length() - 1)) - 1;
			String nightCode = DataLoadScreen.getAHFTCode(h);
			if (!TextUtils.isEmpty(nightCode)) {
				List<String> months = FutureUtil.getFutureMonth(nightCode);
				if (months != null && months.size() > monthIndex) {
					nightCodes.add(nightCode + "." + months.get(monthIndex));
				}
			} else {
				// Without a night code, a null placeholder is added, but a night code with too few
				// months adds nothing.
				nightCodes.add(null);
			}
			List<String> months = FutureUtil.getFutureMonth(h);
			if (months != null && months.size() > monthIndex) {
				dayCodes.add(h + "." + months.get(monthIndex));
			}
		}
		codes.addAll(dayCodes);
		codes.addAll(nightCodes);
		futureDataMap.clear();
		underlyFdsMap = new HashMap<String, List<FutureDataStruct>>();
		for (int i = 0; i < codes.size(); i ++) {
			String code = codes.get(i);
			FutureDataStruct fds = new FutureDataStruct(!FutureUtil.isNightCode(code), code);
			String underlyWithMonth = FutureUtil.getFutureUnderlyWMth(code);
			fds.setUnderlyCode(underlyWithMonth);
			if (!TextUtils.isEmpty(code)) {
				// The codes built above always contain ".", so the substring before it is safe. A
				// prefix ending in "1" is replaced by the key that getAHFTKeyByValue returns.
				String shortCode =  code.substring(0, code.indexOf("."));
				if (shortCode.endsWith("1")) {
					shortCode = DataLoadScreen.getAHFTKeyByValue(shortCode);
				}
				fds.setShortCode(shortCode);
			}
			futureDataMap.put(code, fds);
			List<FutureDataStruct> fdsList = underlyFdsMap.get(underlyWithMonth);
			if (fdsList != null) {
				fdsList.add(fds);
			} else {
				fdsList = new ArrayList<FutureDataStruct>();
				fdsList.add(fds);
				// An empty underlying key leaves its struct out of underlyFdsMap, so underlying
				// quotes never reach it.
				if (!TextUtils.isEmpty(underlyWithMonth)) {
					underlyFdsMap.put(underlyWithMonth, fdsList);
				}
			}
		}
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
				// With no codes, no quote data will ever arrive, so the loading indicator is
				// hidden here.
				if (codes.size() == 0) {
					setLoadingVisibility(false);
				}
				if (dayCodes != null && dayCodes.size() > 0) {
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
	public void sendRequest() {
		super.sendRequest();
		// Market status is subscribed to on "HSI" with field "292", and the flag marks that a
		// status reply is awaited.
		isNeedRequestByMarketStatus = true;
		RequestCommand.sendQuoteRequestTcp("HSI", marketStatusFidList, commandType);
	}

	@Override
	public void removeRequest() {
		super.removeRequest();
		RequestCommand.removeQuoteRequestTcp(codes, futureWatchlistFidList);
		// underlyFdsMap is null before initCodes, so removal must follow at least one rebuild.
		RequestCommand.removeQuoteRequestTcp(new ArrayList<String>(underlyFdsMap.keySet()), futureUnderlyFidList);
		RequestCommand.removeQuoteRequestTcp("HSI", marketStatusFidList);
		// Chart subscriptions for the day and night panes are dropped along with the quote
		// subscriptions.
		if (dayCRS != null) {
			dayCRS.removeTcpRequest();
		}
		if (nightCRS != null) {
			nightCRS.removeTcpRequest();
		}
	}

	private void initFields() {
		futureWatchlistFidList = QuoteUtils.convertArrayToList(futureQuoteFids);
		futureUnderlyFidList = QuoteUtils.convertArrayToList(futureUnderlyFids);
		marketStatusFidList = QuoteUtils.convertArrayToList(marketStatusFids);
	}

	@Override
	public void sendRequestForUnderly() {
		super.sendRequestForUnderly();
		RequestCommand.sendQuoteRequestTcp(new ArrayList<String>(underlyFdsMap.keySet()), futureUnderlyFidList, commandType);
	}

	@Override
	public void sendRequestForFuture() {
		super.sendRequestForFuture();
		RequestCommand.sendQuoteRequestTcp(codes, futureWatchlistFidList, commandType);
	}

	@Override
	public boolean setUnderlyData(QuoteStruct quoteStruct) {
		if (!TextUtils.isEmpty(quoteStruct.getCode())
				&& underlyFdsMap != null && underlyFdsMap.containsKey(quoteStruct.getCode())) {
			Map<String, Object> valueMap = quoteStruct.getFieldValueMap();
			List<FutureDataStruct> futureDataStructList = underlyFdsMap.get(quoteStruct.getCode());
			FutureDataStruct fds;
			// Field "34" sets the nominal value on every struct in the matching group, and field
			// "49" sets the close.
			if (valueMap.containsKey("34")) {
				Double nominal = (Double) valueMap.get("34");
				if (codes != null) {
					for (int i = 0; i < futureDataStructList.size(); i++) {
						fds = futureDataStructList.get(i);
						if (fds != null) {
							fds.setIndexNominal(nominal);
							// 需要刷新界面
							isNeedRefresh = true;
						}
					}
				}
			}
			if (valueMap.containsKey("49")) {
				Double close = (Double) valueMap.get("49");
				for (int i = 0; i < futureDataStructList.size(); i++) {
					fds = futureDataStructList.get(i);
					if (fds != null) {
						fds.setIndexClose(close);
						// 需要刷新界面
						isNeedRefresh = true;
					}
				}
			}
		}
		// The flag is only ever set here, never cleared, so a true from an earlier update is
		// returned unchanged.
		return isNeedRefresh;
	}

	@Override
	public void sendChartData(FutureDataStruct currFds) {
		if (currFds != null) {
			// The underlying-with-month code of the chosen contract is stored before the base
			// method runs.
			underlyCode = FutureUtil.getFutureUnderlyWMth(currFds.getCode());
		}
		super.sendChartData(currFds);
	}
}
