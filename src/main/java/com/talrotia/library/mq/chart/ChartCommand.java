/*
 * Builds chart data and chart image requests for stocks, futures and indices, subscribes and
 * unsubscribes real-time quotes, and converts futures codes between three forms. A chart request
 * goes from sendGetDataChart_New, which builds the query, to sendGetHistoryData, which adds the
 * delay flag and sends it through RequestCommand. Subscribe and unsubscribe run on
 * CommonUtils.executorService and share the scratch lists tmpCodes and tmpFieldIds, guarded by a
 * lock on tmpCodes. futureIndexInfoMap is filled lazily on the first name or display-code lookup.
 * The futures conversions chain: a code such as "FXY12" becomes the show form "FXYI2*", and then
 * the month form "XY1.<month entry>".
 */
package com.talrotia.library.mq.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.mq.future.FutureUtil;
import com.talrotia.library.processor.ProcessorController;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.IndexBaseInfo;
import com.talrotia.library.storage.structformatter.chartformatter.grouping.GroupingController;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartCommand {
	public enum ReqTypeOfChart {
		Stock, Future,Index
	}

	/**
	 * Shared, reused scratch lists. Every use clears and refills them inside synchronized
	 * (tmpCodes), so a subscribe and an unsubscribe never mix their entries.
	 */
	static Context ctx;
	private static Map<String, IndexBaseInfo> futureIndexInfoMap;
	static ArrayList<String> tmpCodes = new ArrayList<String>(1);
	static ArrayList<String> tmpFieldIds = new ArrayList<String>(1);

	/***
	 * @param interval interval with a one-character prefix, which is dropped for the request
	 * @param isHist_today true requests today's data only, false requests history plus today
	 */
	public static void sendGetDataChart_New(ChartListener listener, ErrorListener error,
											String code, String interval, String col, ReqTypeOfChart req_stk_or_future, boolean isHist_today, int limit) {
		// Drops the one-character prefix, so "I15A" becomes "15A". A null or empty interval leaves
		// minType null, which matches neither branch, so no request is sent.
		String minType = null;
		if(interval!=null&&interval.length()>0){
			minType=interval.substring(1);
		}
		// Only Index requests rewrite the code. The unconverted code is still passed on for the
		// delay check and to the listener.
		String reqCode = code;
		String url = CommonUtils.getString(R.string.com_talrotia_chart_stock_url);
		String params = "";
		switch (req_stk_or_future) {
			case Stock: {
				url = CommonUtils.getString(R.string.com_talrotia_chart_stock_url);
				params = "&minType=";
				break;
			}
			case Future: {
				url = CommonUtils.getString(R.string.com_talrotia_chart_future_url);
				params = "&minType=";
				break;
			}
			case Index: {
				url = CommonUtils.getString(R.string.com_talrotia_chart_index_url);
				params = "&minType=";
				reqCode=exchangeIndexCode(code);
				break;
			}
		}
		// General branch. "5S2" maps to "5" and a trailing "A" is cut, so "15A" becomes "15". With
		// limit 200 and isHist_today false, the query becomes
		// "minType=15&limit=200&code=…&col=…&dataType=hist_today&uid=…&token=…".
		if ("100".equalsIgnoreCase(minType) || "1".equalsIgnoreCase(minType)
				|| "5S2".equalsIgnoreCase(minType) || "15".equalsIgnoreCase(minType) || "30".equalsIgnoreCase(minType) || "60".equalsIgnoreCase(minType)||"101".equalsIgnoreCase(minType)||"102".equalsIgnoreCase(minType)||"103".equalsIgnoreCase(minType)||"104".equalsIgnoreCase(minType)||"105".equalsIgnoreCase(minType)||"5".equalsIgnoreCase(minType)||"3".equalsIgnoreCase(minType)||"10".equalsIgnoreCase(minType)||"1A".equalsIgnoreCase(minType)||"3A".equalsIgnoreCase(minType)||"5A".equalsIgnoreCase(minType)||"10A".equalsIgnoreCase(minType)||"15A".equalsIgnoreCase(minType)||"30A".equalsIgnoreCase(minType)||"60A".equalsIgnoreCase(minType)) {////通用线图接口：
			if ("5S2".equalsIgnoreCase(minType)) {
				minType = "5";
			}
			if(minType.endsWith("A")){
				minType=minType.substring(0, minType.length()-1);
			}
			params += (minType + "&limit=" + limit + "&code=" + reqCode+"&col="+col);
			if (isHist_today) {
				params += "&dataType=today";
			} else {
				params += "&dataType=hist_today";
			}
			// The user's own uid and token are used only when logged in and the HK quote type is
			// SS. Otherwise the free credentials are used.
			params += (CommonUtils.isLoginOn
					&& ConfigurationUtils.isHkQuoteTypeSs() ? (
					"&uid=" + CommonUtils.uid + "&token="
							+ CommonUtils.getToken())
					: ("&uid=" + CommonUtils.getUid_ForFree() + "&token="
					+ CommonUtils.getToken_ForFree()));
			// substring(1) removes the leading '&' that params starts with.
			sendGetHistoryData(listener, error, code, interval, req_stk_or_future, url, params.substring(1));
		} else if ("5S1".equalsIgnoreCase(minType) || "1001".equalsIgnoreCase(minType)) {// 请求5s1 数据1001：
			if ("5S1".equalsIgnoreCase(minType)) {
				minType = "5";
			}
			params += "" + minType + "&limit=" + limit + "&code=" + reqCode;
			params += "&dataType=today";
			params += "&col="+col;
			params += (CommonUtils.isLoginOn
					&& ConfigurationUtils.isHkQuoteTypeSs() ? (
					"&uid=" + CommonUtils.uid + "&token="
							+ CommonUtils.getToken())
					: ("&uid=BMPuser&token="
					+ CommonUtils.getToken_ForFree()));
			sendGetHistoryData(listener, error, code, interval, req_stk_or_future, url, params.substring(1));
		}
	}
	/**
	 * With a null listener nothing is sent. The listener receives the code, interval and type
	 * before the request goes out, so the response can be matched to them.
	 */
	protected static void sendGetHistoryData(ChartListener listener,
			ErrorListener error, String code, String interval, ReqTypeOfChart req_stk_or_future, String url, String params) {
		if (listener == null) {
			return;
		}
		if(isDelay(code)){
			params+="&isDelay=y";
		}
		listener.setParams(code, interval, req_stk_or_future);
		RequestCommand.send4ListCommon(listener, error, url, params);
	}
	/**
	 * Code must be non-null. "SZ." and "SZSE." codes follow the Shenzhen BMP setting, and "SH."
	 * and "CSI." codes are delayed unless isMQ(). All other codes are delayed when the HK quote
	 * type is DL or RT.
	 */
	private static boolean isDelay(String code){
		if(code.startsWith("SZ.")||code.startsWith("SZSE.")){
			return ConfigurationUtils.isSzQuoteTypeBmp();
		}
		if(code.startsWith("SH.")||code.startsWith("CSI.")){
			return !CommonUtils.isMQ();
		}
		return ConfigurationUtils.isHkQuoteTypeDL() || ConfigurationUtils.isHkQuoteTypeRT();
	}

	/**
	 * Maps the "HSIS."-prefixed codes to their bare form and the listed "GLOBAL." codes to "CSI."
	 * codes. Any other non-null code is returned unchanged.
	 */
	public static String exchangeIndexCode(String code){
		if(code.equals("HSIS.HSI")){
			code="HSI";
		}else if(code.equals("HSIS.CEI")){
			code="CEI";
		}else if(code.equals("HSIS.CCI")){
			code="CCI";
		}else if(code.equals("HSIS.FSI")){
			code="FSI";
		}else if(code.equals("HSIS.USI")){
			code="USI";
		}else if(code.equals("HSIS.PSI")){
			code="PSI";
		}else if(code.equals("HSIS.CSI")){
			code="CSI";
		}else if(code.equals("HSIS.VHS")){
			code="VHS";
		//国际指数转换
		} else if (code.equals("GLOBAL.SHCI")) {
			code = "CSI.000001";// 沪综指
		} else if (code.equals("GLOBAL.SH180")) {
			code = "CSI.000010";// 上证180
		} else if (code.equals("GLOBAL.SH380")) {
			code = "CSI.000009";// 上证380
		} else if (code.equals("GLOBAL.SHEA")) {
			code = "CSI.000002";// 上证A指
		}
		return code;
	}

	/**
	 * Runs on the executor. The network is checked before the code, so a missing TCP connection
	 * reports a net error even for an empty code.
	 */
	public static void subscribeSSData(final String code, final String interval, final String col) {
		CommonUtils.executorService.submit(new Runnable() {

			@Override
			public void run() {
				String type = col;
				// For day, week or month intervals a col of "0" is sent as "2".
				if (ChartDataFormatter.isDayWeekMonth(interval) && "0".equals(type)) {
					type="2"; 
				}
				if (!ConnectionUtils.checkTcpConnectivity()) {
					ProcessorController.processorNetError(1);
					return;
				}
				if (code == null || code.length() == 0) {
					return;
				}
				synchronized (tmpCodes) {
					tmpCodes.clear();
					tmpFieldIds.clear();
					tmpCodes.add(code);
					tmpFieldIds.add(interval);

					Vector<String> tmpRealFieldId = CommonUtils.reformToRealFieldID(tmpFieldIds, false, tmpCodes);
					ConnectionUtils.sendAddQuoteCommand("1", tmpCodes, tmpRealFieldId, type);
				}
			}
		});
	}

	/**
	 * After sending the remove command, cleans RefreshContentFragment.codeFieldMapping. For each
	 * real field id it removes every occurrence of the interval, drops field lists that become
	 * empty, and drops the code entry once it has no fields left.
	 */
	public static void unsubscribeSSData(final String code, final String interval) {
		CommonUtils.executorService.submit(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(code)) {
					return;
				}
				synchronized (tmpCodes) {
					tmpCodes.clear();
					tmpFieldIds.clear();
					tmpCodes.add(code);
					tmpFieldIds.add(interval);
					Vector<String> tmpRealFieldId = CommonUtils.reformToRealFieldID(tmpFieldIds, false, tmpCodes);

					ConnectionUtils.sendRemoveQuoteCommand(tmpCodes, tmpRealFieldId);

					for(int i=0;i<tmpRealFieldId.size();i++){
						// Checked on every pass because an earlier pass may already have removed
						// the code's entry.
						if(RefreshContentFragment.codeFieldMapping.get(code) == null){
							continue;
						}
						List<String> requestList = RefreshContentFragment.codeFieldMapping.get(code).get(tmpRealFieldId.get(i));

						if(requestList != null){
							int index = -1;
							// Loops because the same interval can appear in the list more than
							// once.
							while((index = requestList.indexOf(interval)) >= 0){
								requestList.remove(index);
							}

							if(requestList.isEmpty())
								RefreshContentFragment.codeFieldMapping.get(code).remove(tmpRealFieldId.get(i));
							if(RefreshContentFragment.codeFieldMapping.get(code).isEmpty())
								RefreshContentFragment.codeFieldMapping.remove(code);
						}
					}
				}
			}
		});
	}
	/**
	 * Security types 0, 21 and 10 map to Stock, and 1 maps to Future. Every other value, including
	 * unknown ones, maps to Index.
	 */
	public static ReqTypeOfChart getTypeForChart(String code) {
		ReqTypeOfChart result = null;
		int securityType = GroupingController.getSecurityType(code);
		switch (securityType) {
			case 0:
			case 21:
			case 10:
				result = ReqTypeOfChart.Stock;
				break;
			case 1:
				result = ReqTypeOfChart.Future;
				break;
			default:
				result = ReqTypeOfChart.Index;
				break;
		}
		return result;
	}

	/**
	 * Returns the first entry that contains "{". A null or empty list, or one with no such entry,
	 * gives "".
	 */
	public static String getFirstJsonLine(List<String> gpsList) {
		if (gpsList != null && gpsList.size() > 0) {
			for (String tmpJsonStr : gpsList) {
				if (tmpJsonStr.indexOf("{") < 0) {
					continue;
				}
				return tmpJsonStr;
			}
		}
		return "";
	}

	/**
	 * Copies the first object of a JSON array into a string map. An empty array gives an empty
	 * map, and a parse error is printed and returns whatever was copied so far.
	 */
	public static HashMap<String, String> formatQuoteForFree(String Json) {
		HashMap<String, String> fieldMap = new HashMap<String, String>();
		try {
			JSONArray array = new JSONArray(Json);
			if (array.length() > 0) {
				JSONObject ob = array.getJSONObject(0);
				Iterator<String> keys = ob.keys();
				String key;
				while (keys.hasNext()) {
					key = keys.next();
					fieldMap.put(key, ob.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fieldMap;
	}

	/**
	 * Looks only at the fifth character, so "ABCD2X" gives 1. Null input, input of four characters
	 * or fewer, or any other fifth character gives 0.
	 */
	public static int getFutMonth(String futCd){
		int result = 0;//单月
		if(futCd != null && futCd.length() > 4){
			String seconLeterOfCd = futCd.substring(4,5);
			if(seconLeterOfCd.charAt(0)=='2'){
				result = 1;//双月
			}
		}
		return result;
	}
	/**
	 * Stock codes go through StringUtil.formatCode(code, 5) with exch=HK. Every other type sends
	 * the code as given with exch=IX.
	 */
	public static void getProstickImage(Listener<Bitmap> listener,
			String code, int interval, ReqTypeOfChart type, int imgWidth,
			int iongHeight, int timeSlice) {
		StringBuffer url = new StringBuffer(CommonUtils.getString(R.string.com_talrotia_chart_prostick_img));
		url.append("x=");
		url.append(imgWidth);
		url.append("&y=");
		url.append(iongHeight);
		url.append("&barno=");
		url.append(timeSlice);
		if (ReqTypeOfChart.Stock.equals(type)) {
			url.append("&code=");
			url.append(StringUtil.formatCode(code, 5));
			url.append("&exch=HK");
		} else {
			url.append("&code=");
			url.append(code);
			url.append("&exch=IX");
		}
		url.append("&interval=");
		url.append(interval);
		ConnectionUtils.requestImage(url.toString(), listener, imgWidth, iongHeight);
	}
	/**
	 * Precondition: futureIndexInfoMap is already created. Entries are keyed by code, so a later
	 * entry with the same code replaces the earlier one.
	 */
	private static void putFutureIndexInfo(List<IndexBaseInfo> list) {
		if(list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				IndexBaseInfo info = list.get(i);
				futureIndexInfoMap.put(info.getCode(), info);
			}
		}
	}
	/**
	 * Fills the map when it is null or empty. "ProsticksChart" is loaded after "Chart" and wins on
	 * duplicate codes. If both lists are empty, the map is rebuilt on every call.
	 */
	public static String getFutureIndexName(String code) {
		if(futureIndexInfoMap == null || futureIndexInfoMap.size() == 0) {
			futureIndexInfoMap = new HashMap<String, IndexBaseInfo>();
			putFutureIndexInfo(DataLoadScreen.getScreenList("Chart"));
			putFutureIndexInfo(DataLoadScreen.getScreenList("ProsticksChart"));
		}
		if(futureIndexInfoMap == null) return null;
		IndexBaseInfo indexBaseInfo = futureIndexInfoMap.get(code);
		if(indexBaseInfo == null) return null;
		return indexBaseInfo.getName();
	}
	public static String getFutureDisplayCode(String code) {
		if(futureIndexInfoMap == null || futureIndexInfoMap.size() == 0) {
			futureIndexInfoMap = new HashMap<String, IndexBaseInfo>();
			putFutureIndexInfo(DataLoadScreen.getScreenList("Chart"));
			putFutureIndexInfo(DataLoadScreen.getScreenList("ProsticksChart"));
		}
		if(futureIndexInfoMap == null) return null;
		IndexBaseInfo indexBaseInfo = futureIndexInfoMap.get(code);
		if(indexBaseInfo == null) return null;
		return indexBaseInfo.getDisplayCode();
	}

	/**
	 * When the code minus its last character ends in "1", that prefix has every '1' turned into
	 * 'I', then the last character and "*" are appended. "FXY12" gives "FXYI2*", and "FMC13" gives
	 * "FMCH3*" through the special case.
	 */
	public static String change108ToShow(String cd){
		if(TextUtils.isEmpty(cd)) return cd;
		int length = cd.length();
		int lastIndex = length-1;
		String show1 = cd.substring(0,lastIndex);
		if(show1.endsWith("1")){
			String month = cd.substring(lastIndex);
			String code = "";
			if(show1.equals("FMC1")) code = "FMCH";
			else code = show1.replace("1","I");
			return code+month+"*";
		}else{
			return cd;
		}
	}

	/**
	 * Reverses change108ToShow: strips "*", drops the character before the last, and puts "1"
	 * there, so "FXYI2*" gives "FXY12". After stripping, at least two characters are needed.
	 */
	public static String changeShowTo108(String cd){
		if(TextUtils.isEmpty(cd)) return cd;
		if(cd.endsWith("*")){
			cd = cd.substring(0,cd.length()-1);
			int length = cd.length();
			String code1 = cd.substring(0,length-2);
			String foot = cd.substring(length-1);
			return code1+"1"+foot;
		}else {
			return cd;
		}
	}

	/**
	 * Drops the first and last characters and, for starred codes, turns the final character into
	 * "1". So "FXYI2*" becomes "XY1" with month digit 2. Digit 2 picks entry 1 of FutureUtil's
	 * list for "XY1", giving "XY1.<entry>". With no list, or too short a list, the input is
	 * returned unchanged.
	 */
	public static String changeShowToMonth(String code){
		if(TextUtils.isEmpty(code)) return code;
		String showCode = code;
		boolean count =code.endsWith("*");
		if(count){
			code = code.replace("*","");
		}
		String cd = code.substring(1,code.length()-1);
		if(count){
			cd = cd.substring(0,cd.length()-1)+"1";
		}
		String moth = code.substring(code.length()-1);
		int month = StringUtil.parseToInt(moth);
		int index = month-1;
		List<String> list = FutureUtil.getFutureMap().get(cd);
		if(list != null && list.size()>index){
			moth = list.get(index);
		}else{
			return showCode;
		}
		return cd+"."+moth;
	}

	/**
	 * Input must contain a '.'. The month's position in the list plus one becomes the digit. A
	 * missing list gives position 0, and a month not in the list gives -1, so digit 0. "XY1" with
	 * the month at position 1 gives "FXYI2*", and "MC1" becomes "MCH".
	 */
	public static String changeMonthToShow(String code){
		if(TextUtils.isEmpty(code)) return code;
		boolean count = false;
		String[] cds = code.split("\\.");
		String cd = cds[0];
		String month = code.split("\\.")[1];
		List<String> list = FutureUtil.getFutureMap().get(cd);
		int monIndex = 0;
		if(list != null) {
			monIndex = list.indexOf(month);
		}
		if(cd.endsWith("1")){
			if(cd.equals("MC1")){
				cd = "MCH";
			}else {
				cd = cd.substring(0,cd.length()-1)+"I";
			}
			count = true;
		}
		code = "F"+cd+(monIndex+1);
		if(count){
			code += "*";
		}
		return code;
	}
	/**
	 * 期货1转MONTH
	 * @param code
	 * @return
	 */
	public static String change108ToMonth(String code){
		// "FXY12" becomes "FXYI2*" and then "XY1.<second month entry>".
		return changeShowToMonth(change108ToShow(code));
	}

	/**
	 * MONTH转期货1
	 * @param code
	 * @return
	 */
	public static String changeMonthTo108(String code){
		return changeShowTo108(changeMonthToShow(code));
	}
	/**转换为实际的code
	 * @param showCode
	 */
	public static String changeToRealCode(String showCode){
		// Empty, "HSIS."-prefixed and numeric codes are returned as given. All others are treated
		// as show form and converted to month form.
		if(!TextUtils.isEmpty(showCode)&&!showCode.startsWith("HSIS.")&&!StringUtil.isNumeric(showCode)){
			showCode=ChartCommand.changeShowToMonth(showCode);
		}
		return showCode;
	}
}
