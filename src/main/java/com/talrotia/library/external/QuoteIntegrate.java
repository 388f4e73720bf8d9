/*
 * An abstract fragment base that requests stock quotes and turns streamed quote data into
 * search-result rows. init copies the configured Hong Kong quote mode into isSS, isRT and isDL.
 * sendRequestForTrade splits codes into A-share and Hong Kong groups and sends each group over
 * HTTP, a background thread or TCP, according to those flags. Streamed data reaches _refresh,
 * where processSSResult filters it against codes and maps numeric field keys into
 * RecentSearchStruct rows. The search HTTP reply updates shared user state and posts
 * REFRESH_QUOTECOUNT so _refreshUI runs on the handler's thread.
 */
package com.talrotia.library.external;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TradeCountHint;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public abstract class QuoteIntegrate extends CommonTimerRunRefreshSsFrag {
	public boolean isSS = false;
	public boolean isRT = false;
	public boolean isDL = false;
	public String times = "";

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * _refreshUI runs there and not on the network callback thread.
	 */
	public Handler mHandlerQuoteIntegrate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case APIConstants.REFRESH_QUOTECOUNT:
					QuoteIntegrate.this._refreshUI(msg);
					break;
			}
		}
	};

	@Override
	public void _refresh(List<DataStruct> list) {
		for (DataStruct struct : list) {
			ArrayList<RecentSearchStruct> mList = QuoteIntegrate
					.processSSResult(struct, codes);

			// A null or empty result skips refresh, so the loading indicator stays on when nothing
			// matches.
			if (mList != null && mList.size() > 0) {
				refresh(mList);
			}
		}
	}
	@Override
	public void handleUI(HashMap<String, Object> result) {
	}

	@Override
	public void handleQuoteStruct(QuoteStruct struct, HashMap<String, Object> data) {
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	@Keep
	protected void init() {
		isSS = ConfigurationUtils.isHkQuoteTypeSs();
		isRT = ConfigurationUtils.isHkQuoteTypeRT();
		isDL = ConfigurationUtils.isHkQuoteTypeDL();
	}

	public void sendRequestForTrade(List<String> codes, List<String> fields, boolean isSearch) {
		// Index 0 holds the Hong Kong codes and index 1 the A-share codes. An empty group sends no
		// request.
		List<List<String>> stocks = separateCodeList(codes);
		List<String> hkStocks = stocks.get(0);
		List<String> aShareStocks = stocks.get(1);

		String stockStr = "";
		for (int i = 0; i < codes.size(); i++) {
			stockStr += codes.get(i) + ";";
		}
		if (hkStocks.size() > 0) {
			sendRequestForHKStock(hkStocks, fields, isSearch);
		}
		if (aShareStocks.size() > 0) {
			sendRequestForAShare(aShareStocks, fields);
		}
	}

	private void sendRequestForHKStock(List<String> hkStocks, List<String> fields, boolean isSearch) {
		setLoadingVisibility(true);
		// Outside SS mode a search goes over HTTP and other requests go through
		// sendMultiQuoteDate. SS mode always uses TCP.
		if (!isSS) {
			if (isSearch) {
				// Only hkStocks.get(0) is put in the query, so a search asks for a single code.
				String param = "sessionId=" + AuthenticationUtils.getDl_timestamp()
						+ "&code=" +
						hkStocks.get(0) +
						"&userId=" +
						CommonUtils.userid +
						"&company=" +
						CommonUtils.getString(R.string.com_talrotia_company_trade)+"&level=2";
				RequestCommand.send4ListCommon(new Response.Listener<List<String>>() {

					@Override
					public void onResponse(List<String> readString) {

						// Outside MQ mode, a non-null but empty reply is treated as an expired
						// session.
						if (!CommonUtils.isMQ() && readString != null && readString.size() == 0) {
							TradeMsgDialog.showExpiredMsg();
						}

						HashMap<String, Object> map = QuoteUtils.formatQuoteAPI(readString);
						/** quotecount有值才刷新 **/
						if (map.containsKey("quotecount")) {
							String quoteCount = (String) map.get("quotecount");
							// The hint appears only when the stored count moves from "1" to "0"
							// and the fragment is attached. For example, stored "1" and reply "0"
							// shows it, while stored "0" and reply "0" does not.
							if (isAdded() && "1".equals(MainHelper.getUserCount()) && "0".equals(quoteCount)) {
								new TradeCountHint(getContext()).show();
							}
							CommonUtils.setUserCount(quoteCount);
						}
						if (map.containsKey("snapshot")) {
							String snapshot = (String) map.get("snapshot");
							// The first letter is taken and uppercased, so "dl" becomes "D". A
							// null or empty snapshot also gives "D".
							CommonUtils.userDataType = ((snapshot == null) || (snapshot.length() <= 0))
									? "D" : snapshot.substring(0, 1).toUpperCase();
						}
						if (map.containsKey("time")) {
							times = (map.get("time") != null)
									? map.get("time").toString() : "";
						}
						mHandlerQuoteIntegrate
								.sendMessage(Message.obtain(mHandlerQuoteIntegrate, APIConstants.REFRESH_QUOTECOUNT));
					}
				}, null,
						CommonUtils.getString(R.string.com_talrotia_quote_url) , param);
			} else {
				sendMultiQuoteDate(hkStocks);
			}
		} else {
			RequestCommand.sendQuoteRequestTcp(hkStocks, fields, "2");
		}
	}

	public void dealWithErrorResponse() {
		setLoadingVisibility(false);
	}

	private void sendRequestForAShare(List<String> aShareStocks, List<String> fields) {
		// Type 1 uses the background request, type 2 uses TCP, and any other value sends nothing.
		if (ConfigurationUtils.getTradeAShareType() == 1) {
			sendMultiQuoteDate(aShareStocks);
		} else if (ConfigurationUtils.getTradeAShareType() == 2) {
			RequestCommand.sendQuoteRequestTcp(aShareStocks, fields, "2");
		}
	}

	private void sendMultiQuoteDate(final List<String> stocks) {
		// Runs the request off the calling thread, so a caller on the main thread is not blocked.
		new Thread() {
			@Override
			public void run() {
				RequestCommand.sendQuoteRequestBmp(null, CommonUtils.getString(R.string.com_talrotia_portfolio_dl),
						changeCodesToString(stocks), "");
			}
		}.start();
	}

	@Keep
	public void refresh(ArrayList<RecentSearchStruct> list) {
		// The default only hides the loading indicator. Subclasses override it to show the rows.
		setLoadingVisibility(false);
	}

	public void removeRequest(List<String> cmd, List<String> req) {
		// Only SS mode registers TCP requests, so other modes have nothing to remove.
		if (isSS) {
			RequestCommand.removeQuoteRequestTcp(cmd, req);
		}
	}

	/**
	 * Joins codes with commas, for example ["00700","SH.600000"] gives "00700,SH.600000". A null
	 * or empty list gives "".
	 */
	final String changeCodesToString(List<String> codes) {
		String codesStr = "";
		if (codes != null) {
			for (int i = 0; i < codes.size(); i++) {
				if (i == 0) {
					codesStr = codesStr + codes.get(i);
				} else {
					codesStr = codesStr + "," + codes.get(i);
				}
			}
		}

		return codesStr;
	}

	private List<List<String>> separateCodeList(List<String> codeList) {
		List<String> hkStockList = new ArrayList<String>();
		List<String> aStockList = new ArrayList<String>();
		List<List<String>> outputList = new ArrayList<List<String>>();
		if (codeList != null) {
			for (String code : codeList) {
				if (isAShare(code)) {
					aStockList.add(code);
				} else {
					hkStockList.add(code);
				}
			}
		}

		outputList.add(hkStockList);
		outputList.add(aStockList);
		return outputList;
	}

	/**
	 * Returns null when struct is not a QuoteQueue, and otherwise a possibly empty list. That list
	 * is saved through saveSearchStock even when empty.
	 */
	public static ArrayList<RecentSearchStruct> processSSResult(DataStruct struct, List<String> codes) {
		ArrayList<RecentSearchStruct> list = null;
		if (struct instanceof QuoteQueue) {
			List<QuoteStruct> qStrucs = ((QuoteQueue) struct).getQueue();
			list = new ArrayList<RecentSearchStruct>();
			for (QuoteStruct struc : qStrucs) {
				// Leading zeros are stripped before the contains check, so codes must hold trimmed
				// forms, for example "700" rather than "00700".
				String code = trimStockCode(struc.getCode());
				Map<String, Object> quoteObject = struc.getFieldValueMap();
				if (!TextUtils.isEmpty(code) && codes.contains(code)) {
					RecentSearchStruct rs = new RecentSearchStruct();
					rs.setCode(code);

					// Keys "2", "3" and "4" feed name_tc, name_sc and name_eng. setName receives
					// the one chosen for the current language.
					if (quoteObject.containsKey("2")) {
						rs.setName(processCodeName(quoteObject.get("2"),
								quoteObject.get("3"), quoteObject.get("4")));
					}
					if (quoteObject.containsKey("2")) {
						rs.setName_tc(quoteObject.get("2") == null ? "" : (String) quoteObject.get("2"));
					}
					if (quoteObject.containsKey("3")) {
						rs.setName_sc(quoteObject.get("3") == null ? "" : (String) quoteObject.get("3"));
					}
					if (quoteObject.containsKey("4")) {
						rs.setName_eng(quoteObject.get("4") == null ? "" : (String) quoteObject.get("4"));
					}
					/** 每手股数 **/
					if (quoteObject.containsKey("84")) {
						// A present value must be a Long, because it is cast before being turned
						// into text.
						rs.setBoardLot(quoteObject.get("84") == null ? "" : String.valueOf((Long) quoteObject.get("84")));
					}
					if (quoteObject.containsKey("85")) {
						// Keeps the first three characters. A value shorter than three characters
						// gives "".
						rs.setCurrency(quoteObject.get("85") == null || ((String)quoteObject.get("85")).length() < 3 ? "" : ((String)quoteObject.get("85")).substring(0, 3));
					}
					/** 价格类型，取spread或price **/
					if (quoteObject.containsKey("201")) {
						if (quoteObject.get("201") != null) {
							LogUtil.d("test_1", "STOCKSPREADTYPE = " + quoteObject.get("201"));
							// The value goes through text and parseToInt with 0 as the fallback,
							// then is stored back as a string.
							rs.setSpreadType("" + StringUtil.parseToInt("" + quoteObject.get("201"), 0));
						} else {
							rs.setSpreadType("0");
						}
					}
					/** 最后成交价 **/
					if (quoteObject.containsKey("34")) {
						// Prices are rounded to three decimals. A null value gives "".
						rs.setNominal(quoteObject.get("34") == null ? "" : StringUtil.formatRoundNumber(quoteObject.get("34"), 3));
					}
					/** 卖出价 **/
					if (quoteObject.containsKey("52")) {
						rs.setAsk(quoteObject.get("52") == null ? "" : StringUtil.formatRoundNumber(quoteObject.get("52"), 3));
					}
					/** 买入价 **/
					if (quoteObject.containsKey("53")) {
						rs.setBid(quoteObject.get("53") == null ? "" : StringUtil.formatRoundNumber(quoteObject.get("53"), 3));
					}
					/** 涨跌 **/
					if (quoteObject.containsKey("40")) {
						rs.setChg(StringUtil.formateChg(quoteObject.get("40"), 3, true));
					}
					/** 涨跌百分比 **/
					if (quoteObject.containsKey("36")) {
						rs.setChgPer(StringUtil.formatChgPer(quoteObject.get("36"), 2, true));
					}
					// "B" matches A-share codes fetched by the background request under type 1.
					// Everything else is marked "S".
					if (isAShare(code) && ConfigurationUtils.getTradeAShareType() == 1) {
						rs.setQuoteType("B");
					} else {
						rs.setQuoteType("S");
					}
					list.add(rs);
				}
			}
			CommonUtils.saveSearchStock(list);

		}
		return list;
	}

	/**
	 * code must be non-null. "SH.600000" is true, while "SH.1" fails the length check and is
	 * false.
	 */
	public static boolean isAShare(String code) {
		if ((code.length() >= 6) && code.startsWith("SH.")) {
			return true;
		}
		return (code.length() >= 6) && code.startsWith("SZ.");
	}

	/**
	 * For "sc", returns simplified then English. For "tc", returns traditional then English.
	 * Otherwise it returns English only, and it never falls back to the other Chinese name. For
	 * example, with lang "tc", tc "--" and eng "ABC", the result is "ABC".
	 */
	public static String processCodeName(Object name_tc, Object name_sc, Object name_eng) {
		String desTc = checkName((String) name_tc);
		String desSc = checkName((String) name_sc);
		String desEng = checkName((String) name_eng);
		if ((desTc == null) && (desSc == null) && (desEng == null)) {
			return "";
		}
		if (SettingHelper.getLang().equals("sc")) {
			if (desSc != null) {
				return desSc;
			}
			return (desEng == null) ? "" : desEng;
		}
		if (SettingHelper.getLang().equals("tc")) {
			if (desTc != null) {
				return desTc;
			}
			return (desEng == null) ? "" : desEng;
		}
		return (desEng == null) ? "" : desEng;
	}

	/**
	 * Treats "", "-" and "--" as missing, returning null like a null input.
	 */
	private static String checkName(String name) {
		if (name != null) {
			if (name.equals("") || name.equals("-") || name.equals("--")) {
				return null;
			}
			return name;
		}
		return null;
	}

	/**
	 * null passes through unchanged, and dash placeholders become "".
	 */
	private static String formatData(String data) {
		if (data == null) {
			return data;
		}
		if (data.equals("-") || data.equals("--")) {
			return "";
		}
		return data;
	}

	/**
	 * Blanks leading zeros and then trims, so "00700" gives "700" and "000" gives "". Surrounding
	 * whitespace is also removed by trim.
	 */
	public static String trimStockCode(String imput) {
		if (imput == null) {
			return "";
		}
		StringBuffer bf = new StringBuffer(imput);
		for (int i = 0; i < bf.length(); i++) {
			if (bf.charAt(i) == '0') {
				bf.setCharAt(i, ' ');
			} else {
				break;
			}
		}
		return bf.toString().trim();
	}

	public String getNameSortField() {
		// Returns the same name keys processSSResult reads: "2" for TC, "3" for SC and "4"
		// otherwise.
		return SettingHelper.checkLan(SettingHelper.TC) ? "2" : SettingHelper.checkLan(SettingHelper.SC) ? "3" : "4";
	}

}
