package com.talrotia.library.storage.structformatter.chartformatter.grouping;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;

/**
 * Sorts codes into security types and groups the minutes of a chart into bars of a few minutes,
 * inside the trading sessions of the code's market.
 */
public class GroupingController {
	public static final int HK_STOCK = 0;
	public static final int FUTURE = 1;
	public static final int HK_INDEX = 2;
	public static final int CN_INDEX = 3;
	public static final int SH_STOCK = 10;
	public static final int SZ_STOCK = 21;

	public static boolean is_SH_Code(String code) {
		return code != null && (code.startsWith("SH.") || code.startsWith("CSI."));
	}

	public static boolean is_SZ_Code(String code) {
		return code != null && (code.startsWith("SZ.") || code.startsWith("SZSE."));
	}

	public static int getSecurityType(String code) {
		if (code == null) {
			return HK_INDEX;
		}
		if (code.startsWith("SH.")) {
			return SH_STOCK;
		}
		if (code.startsWith("SZ.")) {
			return SZ_STOCK;
		}
		if (code.startsWith("CSI.") || code.startsWith("SZSE.")) {
			return CN_INDEX;
		}
		if (code.matches("\\d{1,5}")) {
			return HK_STOCK;
		}
		String future = code.indexOf('.') < 0 ? code : code.substring(0, code.indexOf('.'));
		if (DataLoadScreen.FUTURE_LIST.contains(future) || DataLoadScreen.getFUTURE_MAP().containsKey(future)) {
			return FUTURE;
		}
		return HK_INDEX;
	}

	/**
	 * The "MARKET.TYPE" key of the code's trading times (CommonUtils.getTradingTime).
	 */
	public static String getTradingKey(String code, int securityType) {
		switch (securityType) {
			case HK_STOCK:
				return "MDF.DEFAULT";
			case SH_STOCK:
				return "SSCC.DEFAULT";
			case SZ_STOCK:
				return "SZSE.DEFAULT";
			case CN_INDEX:
				return is_SZ_Code(code) ? "SZSE.DEFAULT" : "CSI.DEFAULT";
			case FUTURE:
				return "PRS." + (code.indexOf('.') < 0 ? code : code.substring(0, code.indexOf('.')));
			default:
				return "HSIL.DEFAULT";
		}
	}

	private static int toMinutes(String hhmm) {
		int t = Integer.parseInt(hhmm);
		return t / 100 * 60 + t % 100;
	}

	private static String toHHmm(int minutes) {
		return String.format("%02d%02d", minutes / 60, minutes % 60);
	}

	/**
	 * The HHmm label of the bar of chartType minutes that holds the minute hhmm: the end of the
	 * bar, counted from the session open, and kept inside the sessions (a minute at lunch goes to
	 * the morning close, one after the close to the close).
	 */
	public static String groupMin(String code, int securityType, int chartType, String hhmm) {
		int t = toMinutes(hhmm);
		TradingTimeInfo info = CommonUtils.getTradingTime(getTradingKey(code, securityType));
		if (info == null || info.getAmOpen() == null) {
			int bar = chartType <= 1 ? t : (t + chartType - 1) / chartType * chartType;
			return toHHmm(bar);
		}
		int amOpen = toMinutes(info.getAmOpen());
		int amClose = info.getAmClose() == null ? -1 : toMinutes(info.getAmClose());
		int pmOpen = info.getPmOpen() == null ? -1 : toMinutes(info.getPmOpen());
		int pmClose = info.getPmClose() == null ? -1 : toMinutes(info.getPmClose());
		if (t <= amOpen) {
			return toHHmm(amOpen);
		}
		if (pmClose >= 0 && t >= pmClose) {
			return toHHmm(pmClose);
		}
		int open = amOpen;
		int close = amClose >= 0 ? amClose : pmClose;
		if (amClose >= 0 && pmOpen >= 0 && t > amClose) {
			if (t <= pmOpen) {
				return toHHmm(amClose);
			}
			open = pmOpen;
			close = pmClose;
		}
		int bar = chartType <= 1 ? t : open + (t - open + chartType - 1) / chartType * chartType;
		if (close >= 0 && bar > close) {
			bar = close;
		}
		return toHHmm(bar);
	}
}
