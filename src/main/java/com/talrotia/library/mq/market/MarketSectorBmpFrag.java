/*
 * Lists sector quotes for one of three types, "DTDC", "AH" or "ADR", chosen by the argument given
 * to newInstance. structList builds the code lists, the row list and resultMap from
 * DataLoadScreen, and sendSortRequest orders them. For DTDC and AH it then requests the RMB rate,
 * and the reply in setReturnData stores currency and calls sendData, which starts quote threads
 * for the codes picked from the list and for their paired codes. Each reply fills a PorDataStruct;
 * a REFRESH_ADAPTER message in _refreshUI works out premiums for DTDC and AH and hands resultMap
 * and porList to the adapter. ADR skips the rate request and the premium step.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talrotia.library.android.adapter.MarketDTDCAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag.RefreshQuoteThread;
import com.talrotia.library.mq.basefragments.CommonTitleSortBmpFrag;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.portfliostruct.SortList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketSectorBmpFrag extends CommonTitleSortBmpFrag {

	private View view;
	/**
	 * Starts empty so the many type.equals checks stay false, not failing, when the fragment has
	 * no arguments.
	 */
	String type = "";
	private static final String EXTRA_TYPE = "type";
	private MarketDTDCAdapter adapter;
	/**
	 * Rate written only by the RMB reply in setReturnData; both premium methods multiply the
	 * paired price by it, and it stays 0 until that reply arrives.
	 */
	private double currency;//RMB的汇率
	/**
	 * Trimmed HK codes for DTDC, kept in the same order as porList so sendData asks for quotes in
	 * display order.
	 */
	private List<String> DTDC_hkcodes = new ArrayList<String>();//港股（DTDC）
	private List<String> AH_hkcodes = new ArrayList<String>();

	/**
	 * One row per HK code (or per ADR code); paired codes live only in resultMap and aCodes, so
	 * each pair shows as a single row.
	 */
	private List<PorDataStruct> porList = new ArrayList<PorDataStruct>();

	/**
	 * Stores the type in the arguments Bundle, which Android keeps when it recreates the fragment;
	 * onCreate reads it back.
	 */
	public static final MarketSectorBmpFrag newInstance(String type) {
		MarketSectorBmpFrag fragment = new MarketSectorBmpFrag();
		Bundle extras = new Bundle();
		extras.putString(EXTRA_TYPE, type);
		fragment.setArguments(extras);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		if (extras != null) {
			type = extras.getString(EXTRA_TYPE);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView absListView, int state) {
		// Refreshes only once scrolling has stopped and the first visible row has moved more than
		// 10 rows from the last fetch, e.g. from row 5 to row 20.
		if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE == state && Math.abs(absListView.getFirstVisiblePosition() - lastFirstVisible) > 10) {
			lastFirstVisible = absListView.getFirstVisiblePosition();
			// DTDC and AH refresh the rate first, and the RMB reply then calls sendData; ADR needs
			// no rate and fetches straight away.
			if(!type.equals("ADR"))
				RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_market_sector_exchange_url), "RMB", mHandler, "", true);
			else
				sendData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_market_sector_main, null);
		// code108 is chosen per type before initView and createView, which may read it.
		if(type.equals("DTDC"))
			code108 = new String[] { "40" };
		else if(type.equals("AH")) {
			code108 = new String[] { "4" };
		} else if(type.equals("ADR")) {
			code108 = new String[] { "9" };
		}
		needChart = false;
		initView(view);
		return createView(view);
	}

	private void initView(View view) {
		mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
		// The adapter also gets the type, so it can lay rows out for that sector.
		adapter = new MarketDTDCAdapter(type);
		mListView.setAdapter(adapter);
		swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Flagged so _refreshUI can end the pull animation when the data lands.
				isRefreshing = true;
				performRequest();
			}
		});
		mListView.setSwipe(swipe);
		mListView.setOnScrollListener(this);
		titleIDs = new int[] { };
		// Index 0 is the field for sorting by HK code and index 1 the field for sorting by the
		// paired code; ADR has only index 0.
		if(type.equals("AH"))
			sortPopFields=new String[]{"hcode","a_code"};
		else if(type.equals("DTDC"))
			sortPopFields=new String[]{"hkdCode","cnyCode"};
		else if(type.equals("ADR"))
			sortPopFields=new String[]{"hkCode"};
		findTitleAndSetClick(view);
		// Ascending code order is the default until the user picks another.
		sortOrder = "A";
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
			case REFRESH_ADAPTER:
				setLoadingVisibility(false);
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
				//港股和DTDC
				if(type.equals("DTDC")) {
					// For each HK code, looks up its paired code and stores on the HK row the
					// premium of the paired price, converted by currency, over the HK price; pairs
					// with no mapping are skipped.
					for(String hk : DTDC_hkcodes) {
						String cnyKey = DataLoadScreen.getDTDCCode(hk);
						if(cnyKey == null) continue;
						PorDataStruct hkData = (PorDataStruct) resultMap.get(hk);
						PorDataStruct cnyData = (PorDataStruct) resultMap.get(cnyKey);
						if(DTDC_hkcodes.contains(hk))
							hkData.setS_Premium(getDTDCPrem(hkData, cnyData));
						else
							cnyData.setS_Premium(getDTDCPrem(cnyData, hkData));
					}
					// Same hand-off in all three branches: the adapter takes the shared resultMap
					// plus porList in its current sorted order.
					adapter.setData(resultMap);
					adapter.setList(porList);
					adapter.notifyDataSetChanged();
				} else if(type.equals("AH")) {
					// Same premium pass as DTDC, but pairs are looked up through getAShareCode.
					for(String hk : AH_hkcodes) {
						String cnyKey = DataLoadScreen.getAShareCode(hk);

						if(cnyKey == null) continue;
						PorDataStruct hkData = (PorDataStruct) resultMap.get(hk);
						PorDataStruct cnyData = (PorDataStruct) resultMap.get(cnyKey);
						if(AH_hkcodes.contains(hk))
							hkData.setS_Premium(getAHPrem(hkData, cnyData));
						else
							cnyData.setS_Premium(getAHPrem(cnyData, hkData));
					}
					adapter.setData(resultMap);
					adapter.setList(porList);
					adapter.notifyDataSetChanged();
				} else if(type.equals("ADR")) {
					adapter.setData(resultMap);
					adapter.setList(porList);
					adapter.notifyDataSetChanged();
				}
				break;
			case RequestCommand.REFRESH_TIME:
				// msg.obj holds the refresh times, which getAllRefreshTime turns into the "HK"
				// time text shown after the tip string.
				String[] ts = (String[]) msg.obj;
				CommonBaseFragment.time.setText(CommonUtils.globalResources.getString(R.string.com_talrotia_tip_dl15) + QuoteUtils.getAllRefreshTime(ts, "HK"));
				break;
			case UIREADY:
				// These rows are static on CommonBaseFragment and shared by every fragment, so
				// each one resets them when it is ready; the A-share rows may be null and are
				// checked first.
				CommonBaseFragment.time_ll.setVisibility(View.VISIBLE);
				CommonBaseFragment.view_mode.setVisibility(View.GONE);
				//for上证
				if (CommonBaseFragment.ashare_ll != null) {
					CommonBaseFragment.ashare_ll.setVisibility(View.GONE);
				}
				//for深证
				if (CommonBaseFragment.ashare_sz_ll != null) {
					CommonBaseFragment.ashare_sz_ll.setVisibility(View.GONE);
				}
				if (type.equals("AH")) {
					sortPopFields = new String[]{"hcode", "a_code"};
				} else if (type.equals("DTDC")) {
					sortPopFields = new String[]{"hkdCode", "cnyCode"};
				} else if (type.equals("ADR")) {
					sortPopFields = new String[]{"hkCode"};
				}
				// Restores the popup to match the current sort: "getCode" maps to the first field,
				// any other getter to the second.
				if (sort.equals("getCode")) {
					sortField = sortPopFields[0];
				} else {
					sortField = sortPopFields[1];
				}
				popup.setSortFieldOrder(sortField, sortOrder);
				break;
		}
	}

	@Override
	public void sendRequest() {
		// A plain request is the same as a sorted request here, so ordering and fetching always go
		// together.
		sendSortRequest();
	}

	@Override
	public void setReturnData(String key, PorDataStruct data,
			Map<String, Object> map) {
		// For "RMB" the 106 value is split at the first "|" and the part before it is parsed; e.g.
		// "1.12|1.10" sets currency to 1.12 before sendData runs.
		if(key.equals("RMB")) {
			if(map.containsKey("106")) {
				Object o = map.get("106");
				if (o != null && o.toString().contains("|")) {
					int i = o.toString().indexOf("|");
					String str_1 = o.toString().substring(0, i);
					String str_2 = o.toString().substring(i+1);
					final double rmb_to_hkd = StringUtil.parseDouble(new String[] {str_1, str_2}[0]);
					if(key.equals("RMB")) {
						currency = rmb_to_hkd;
						sendData();
					} else if(key.equals("USD")) {

					}
				}
			}
		}
		// In AH, keys starting with "A." get 2 digits for price and change; every other row gets
		// 3.
		boolean isAStock = false;
		if(type.equals("AH") && key.startsWith("A.")) {
			isAStock = true;
		}
		// Each field is set only when its key is in the map, so a partial update leaves earlier
		// values; a key whose value is null clears the text to "".
		if(map.containsKey("2") || map.containsKey("3") || map.containsKey("4"))
			data.setName(CommonUtils.processCodeName(map.get("2"),map.get("3"), map.get("4")));
		if(map.containsKey("49"))
			data.setPrvClose(StringUtil.formatStockNominal(map.get("49"), 3));
		if(map.containsKey("34"))
			data.setNominal(StringUtil.formatStockNominal(map.get("34"), isAStock ? 2 : 3));
		if(map.containsKey("40"))
			data.setChg(map.get("40") == null ? "" : StringUtil.formatRoundNumber(map.get("40"), isAStock ? 2 :3, true));
		// Wrapped as "(x%)" with 2 digits, e.g. 1.5 is shown inside brackets with a percent sign.
		if(map.containsKey("36"))
			data.setChgPercent(map.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(map.get("36"), 2, true) + "%)");
		// The value is cast to Double; a positive value gets a leading "+", and a negative one
		// keeps its own sign.
		if(map.containsKey("107"))
			data.setS_Premium(map.get("107") == null ? "" : (Double) map.get("107") > 0 ? "+" + StringUtil.formatRoundNumber(map.get("107"), 3) + "%" : StringUtil.formatRoundNumber(map.get("107"), 3) + "%");
		if(map.containsKey("91"))
			data.setAdrChgPercent(map.get("91") == null ? "" : StringUtil.formatRoundNumber((Double)map.get("91"), 3, true) + "%");
		if(map.containsKey("90"))
			data.setAdrPrvClose(map.get("90") == null ? "" : StringUtil.formatRoundNumber((Double)map.get("90"), 3));
	}

	/**
	 * Returns "" when a row is missing, a price is blank or unparsable (left as 0), or the premium
	 * is exactly 0.
	 */
	private String getDTDCPrem(PorDataStruct hkData, PorDataStruct cnyData) {
		//hkData:(hkds)cnyData:(cnyds)
		String premStr = "";
		if(hkData != null && cnyData != null) {
			double hks =0,cnys =0;
			try {
				if(hkData.getNominal() != null && !"".equals(hkData.getNominal())) {
					hks = StringUtil.parseDouble(hkData.getNominal());
				}
				if(cnyData.getNominal() != null && !"".equals(cnyData.getNominal())) {
					cnys = StringUtil.parseDouble(cnyData.getNominal());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(hks != 0 && cnys != 0) {
				// Premium in percent of the HK price, e.g. HK 10.00, paired 9.50, currency 1.10:
				// (10.45 − 10) / 10 × 100 = 4.5, shown with "+".
				double prem = (cnys * currency - hks) / hks * 100;
				if(prem > 0) premStr = "+" + StringUtil.formatRoundNumber(prem, 3) + "%";
				else if(prem < 0) premStr = StringUtil.formatRoundNumber(prem, 3) + "%";
				else if(prem == 0) premStr = "";
			}
		}
		return premStr;
	}
	
	/**
	 * Same calculation as getDTDCPrem, applied to AH pairs.
	 */
	private String getAHPrem(PorDataStruct hData, PorDataStruct aData) {
		//hData:(hk) aData:(cny)
		String premStr = "";
		if(hData != null && aData != null) {
			double hds =0,ads =0;
			try {
				if(hData.getNominal() != null && !"".equals(hData.getNominal())) {
					hds = StringUtil.parseDouble(hData.getNominal());
				}
				if(aData.getNominal() != null && !"".equals(aData.getNominal())) {
					ads = StringUtil.parseDouble(aData.getNominal());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(hds != 0 && ads != 0) {
				double prem = (ads * currency - hds) / hds * 100;
				if(prem > 0) premStr = "+" + StringUtil.formatRoundNumber(prem, 3) + "%";
				else if(prem < 0) premStr = StringUtil.formatRoundNumber(prem, 3) + "%";
				else if(prem == 0) premStr = "";
			}
		}
		return premStr;
	}

	/**
	 * Paired codes for DTDC or AH, sorted on their own when the user sorts by the paired code.
	 */
	private List<String> aCodes = new ArrayList<String>();

	@Override
	public void structList() {
		// Clears everything before rebuilding, so a repeated call never doubles entries; resultMap
		// is not cleared, and new structs replace old ones under the same keys.
		super.structList();
		codes.clear();
		porList.clear();
		DTDC_hkcodes.clear();
		AH_hkcodes.clear();
		aCodes.clear();
		if(type.equals("DTDC")) {
			// Key is the HK code and value its paired code; the HK row records the paired code
			// through setAStock so it can be sorted by "getAStock".
			for (Map.Entry entry : DataLoadScreen.DTDC_MAP.entrySet()) {
				String hkCode = entry.getKey().toString();
				String aCode = entry.getValue().toString();
				if(hkCode != null && !"".equals(hkCode)) {
					DTDC_hkcodes.add(hkCode.trim());
					codes.add(hkCode.trim());
					PorDataStruct hkData = new PorDataStruct(hkCode);
					if(aCode != null && !"".equals(aCode)) {
						hkData.setAStock(aCode);
					}
					porList.add(hkData);
					resultMap.put(hkCode, hkData);
				}
				if(aCode != null && !"".equals(aCode)) {
					aCodes.add(aCode.trim());
					codes.add(aCode.trim());
					PorDataStruct aData = new PorDataStruct(aCode);
					resultMap.put(aCode, aData);
				}
			}
			// Gives the rate reply a struct to fill under the "RMB" key, and adds "RMB" to codes.
			codes.add("RMB");
			resultMap.put("RMB", new PorDataStruct("RMB"));
		} else if(type.equals("AH")) {
			for (Map.Entry entry : DataLoadScreen.AHMAP.entrySet()) {
				// AH trims both codes before they are used as map keys or list entries.
				String hkCode = entry.getKey().toString().trim();
				String aCode = entry.getValue().toString().trim();
				if(hkCode != null && !"".equals(hkCode)) {
					codes.add(hkCode);
					AH_hkcodes.add(hkCode);
					PorDataStruct hkData = new PorDataStruct(hkCode);
					porList.add(hkData);
					if(aCode != null && !"".equals(aCode)) {
						hkData.setAStock(aCode);
					}
					resultMap.put(hkCode, hkData);
				}
				if(aCode != null && !"".equals(aCode)) {
					codes.add(aCode);
					aCodes.add(aCode);
					PorDataStruct aData = new PorDataStruct(aCode);
					resultMap.put(aCode, aData);
				}
			}
			codes.add("RMB");
			resultMap.put("RMB", new PorDataStruct("RMB"));
		} else if(type.equals("ADR")) {
			// ADR has no pairs; each code is both a row and a request target.
			for(String code :DataLoadScreen.getADRList()) {
				codes.add(code);
				PorDataStruct data = new PorDataStruct(code);
				porList.add(data);
				resultMap.put(code, data);
			}
		}
	}

	/**
	 * Name of the PorDataStruct getter passed to SortList.sort, set from sortField in
	 * sendSortRequest.
	 */
	private String sort = "getCode";

	@Override
	public void sendSortRequest() {
		// Converts the popup's field name to a getter: HK-code fields give "getCode", paired-code
		// fields give "getAStock", premium fields give "getS_Premium"; an unknown field keeps the
		// previous value.
		if(sortField.equals("hcode")) {
			sort = "getCode";
		} else if(sortField.equals("a_code")) {
			sort = "getAStock";
		} else if(sortField.equals("ahPrem")) {
			sort = "getS_Premium";
		} else if(sortField.equals("hkCode")) {
			sort = "getCode";
		} else if(sortField.equals("adrPrem")) {
			sort = "getS_Premium";
		} else if(sortField.equals("hkdCode")) {//港股（DTDC)
			sort = "getCode";
		} else if(sortField.equals("cnyCode")) {
			sort = "getAStock";
		} else if(sortField.equals("cnyPrem")) {
			sort = "getS_Premium";
		}
		// The code lists are sorted as well as porList, so the code subsets sendData takes follow
		// the order shown; a premium sort leaves them unchanged.
		if(type.equals("DTDC")) {
			if(sort.equals("getCode"))
				SortList.getInstance().sortList(DTDC_hkcodes, sortOrder);
			else if(sort.equals("getAStock"))
				SortList.getInstance().sortList(aCodes, sortOrder);
		} else if(type.equals("AH")) {
			if(sort.equals("getCode"))
				SortList.getInstance().sortList(AH_hkcodes, sortOrder);
			else if(sort.equals("getAStock"))
				SortList.getInstance().sortList(aCodes, sortOrder);
		} else if(type.equals("ADR")) {
			SortList.getInstance().sortList(codes, sortOrder);
		}
		// Rows are always re-sorted, whatever the type.
		SortList.getInstance().sort(porList, sort, sortOrder);
		if(!type.equals("ADR"))
			RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_market_sector_exchange_url), "RMB", mHandler, "", true);
		else
			sendData();
	}
	
	/**
	 * fieldStr sets what to request for this type; then a subset of the ordered codes, chosen by
	 * getTempListWithScreenCache from the list view, is sent on one thread and their mapped codes
	 * on a second.
	 */
	private void sendData() {
		if(type.equals("DTDC")) {
			fieldStr = CommonUtils.getString(R.string.com_talrotia_market_sector_dtdc_url);
			// With a premium sort neither branch matches, so no DTDC threads start.
			if(sort.equals("getCode")) {
				List<String> tmp = QuoteUtils.getTempListWithScreenCache(mListView, DTDC_hkcodes);
				List<String> tmp2 = new ArrayList<String>();
				for(String s : tmp) {
					// Each chosen code is mapped through getDTDCCode, so tmp2 lines up one to one
					// with tmp.
					tmp2.add(DataLoadScreen.getDTDCCode(s));
				}
				new RefreshQuoteThread(tmp).start();
				new RefreshQuoteThread(tmp2).start();
			} else if(sort.equals("getAStock")) {
				List<String> tmp = QuoteUtils.getTempListWithScreenCache(mListView, aCodes);
				List<String> tmp2 = new ArrayList<String>();
				for(String s : tmp) {
					tmp2.add(DataLoadScreen.getDTDCCode(s));
				}
				new RefreshQuoteThread(tmp).start();
				new RefreshQuoteThread(tmp2).start();
			}
		} else if(type.equals("AH")) {
			fieldStr = CommonUtils.getString(R.string.com_talrotia_market_sector_ah_url);
			if(sort.equals("getCode")){
				List<String> tmp = QuoteUtils.getTempListWithScreenCache(mListView, AH_hkcodes);
				List<String> tmp2 = new ArrayList<String>();
				for(String s : tmp) {
					tmp2.add(DataLoadScreen.getAHCode(s));
				}
				new RefreshQuoteThread(tmp).start();
				new RefreshQuoteThread(tmp2).start();
			}
			else if(sort.equals("getAStock")) {
				List<String> tmp = QuoteUtils.getTempListWithScreenCache(mListView, aCodes);
				List<String> tmp2 = new ArrayList<String>();
				for(String s : tmp) {
					tmp2.add(DataLoadScreen.getAHCode(s));
				}
				new RefreshQuoteThread(tmp).start();
				new RefreshQuoteThread(tmp2).start();
			}
		} else if(type.equals("ADR")) {
			fieldStr = CommonUtils.getString(R.string.com_talrotia_market_sector_adr_url);
			// ADR sends one thread, with no paired list.
			new RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(mListView, codes)).start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the shared time row so the next screen does not keep showing this fragment's
		// refresh time.
		if (CommonBaseFragment.time_ll != null) {
			CommonBaseFragment.time_ll.setVisibility(View.GONE);
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			if (CommonBaseFragment.time_ll != null) {
				CommonBaseFragment.time_ll.setVisibility(View.GONE);
			}
		} else {
			// Posted to the handler so reporting the screen name runs on the handler's thread
			// after this call returns.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// AH reports a different screen name when the current main fragment is
					// MarketMainFM or MarketBmpMainFM than otherwise.
					if (type.equals("AH")) {
						if (CommonUtils.currentMainFragment instanceof MarketMainFM
								|| CommonUtils.currentMainFragment instanceof MarketBmpMainFM) {
							CommonUtils.setGAscreen("HKStock_Sector_AH");
						} else {
							CommonUtils.setGAscreen("AShare_AH");
						}
					} else if (type.equals("DTDC")) {
						CommonUtils.setGAscreen("HKStock_Sector_DTDC");
					} else if (type.equals("ADR")) {
						CommonUtils.setGAscreen("HKStock_Sector_ADR");
					}
				}
			});
		}
	}
}
