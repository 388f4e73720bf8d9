/*
 * Holds app-wide state and helpers for the quote screens: the current activity, context and
 * resources, the main and secondary quote fragments, login and navigation flags, and pending jump
 * targets from widgets, notifications and AE pushes. It resolves per-market trading session times,
 * picks localized stock names, and looks up stocks in keyword and stock-list raw resources. It
 * also builds the small coloured tag views for 52-week and 1-month highs and lows, suspension, VCM
 * and reminders. Navigation helpers turn stored jump targets into ModuleManager menu changes or
 * fragment transactions. Most helpers read globalContext, globalResources or curActivity, so these
 * must be set first; Google Analytics tracking is created lazily on the first event or screen hit.
 */
package com.talrotia.library.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talrotia.library.android.interfaces.AppStatus;
import com.talrotia.library.android.interfaces.MenuChangeCallBack;
import com.talrotia.library.android.interfaces.OpenTradePop;
import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.interfaces.TradeAPIInterface;
import com.talrotia.library.android.interfaces.WindowHandleInterface;
import com.talrotia.library.android.mq.ChartActivity;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.components.CustomToast;
import com.talrotia.library.components.TransTextView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.mq.dashboard.DashBoardMainFM;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.struct.RecentSearchStocks;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.golbal.InitClass;
import com.talrotia.library.mq.MenuNavigation;
import com.talrotia.library.mq.calendar.CalendarBmpMainFM;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.news.NewsContentFrag;
import com.talrotia.library.mq.news.NewsFeatureContentFrag;
import com.talrotia.library.mq.news.NewsMain;
import com.talrotia.library.mq.quote.QuoteBmpMainFM;
import com.talrotia.library.mq.quote.QuoteSsMainFM;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;
import com.talrotia.library.storage.structformatter.Formatter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the fields below act as one process-wide state shared by all screens
 * and threads. Only reformToRealFieldID and getTracker are synchronized; the other fields are read
 * and written without locking.
 */
public class CommonUtils {
	/**
	 * Two-level lookup: a market key such as "PRS" or "SZSE" maps to a map from type key to
	 * session times. getTradingTime fills it lazily from DataLoadScreen and, when nothing is
	 * loaded, from a built-in definition string.
	 */
	private static Map<String,Map<String,TradingTimeInfo>> TRADING_TIME_MAP;
	
	private static boolean IS_SHOW_TRADING_OF_ASHARE;

	/**
	 * Must be set before the resource and preference helpers run; getPref,
	 * getChartParameterForPref, showMessage and the resource getters dereference it.
	 */
	public static Context globalContext;

	/**
	 * May be null at first; getString, getArray, getColor and getDrawable catch the resulting
	 * exception and fill it from globalContext.getResources() before retrying.
	 */
	public static Resources globalResources;
	
	/**
	 * Empty until getRegionForNewsFilter stores "N" or the value the region request returns;
	 * setRegionRelated acts only when it is exactly "N".
	 */
	static String isRestricted = "";

	/**
	 * Constant false, exposed through isMQ().
	 */
	private static final boolean isMQ = false;

	/**
	 * Constant false. getIndexAPI and getTimeTip check it after index_type, so when true it
	 * overrides that choice; isIndex60DLwithNonStreaming checks it first.
	 */
	private static final boolean isTradeCore = false;

	public static boolean isLoginOn = false;

	public static int appScreenHeight;

	public static int screenHeight;

	public static int screenWidth;

	public static boolean isLandscape;

	public static boolean goToLogout;

	public static boolean isFinish_ini108Data;

	public static int hqi_qizhi_statue = 3;

	public static String future_current_code = "";

	public static String userCount = "0";

	/**
	 * Session times are clock values held as strings, and values past 2400 mean times after
	 * midnight. getTradingTime uses the same convention when it adds 2400 to a PRS close of 600 or
	 * less, so 100 becomes 2500. These constants fill only empty am-open and pm-close fields of
	 * the matching PRS type.
	 */
	public static final String DEFAULT_CU1_AMOPEN = "1715";
	public static final String DEFAULT_CU1_PMCLOSE = "2500";
	public static final String DEFAULT_HH1_AMOPEN = "1715";
	public static final String DEFAULT_HH1_PMCLOSE = "2500";
	public static final String DEFAULT_HS1_MH1_AMOPEN = "1715";
	public static final String DEFAULT_HS1_MH1_PMCLOSE = "2500";
	public static final String DEFAULT_MC1_AMOPEN = "1715";
	public static final String DEFAULT_MC1_PMCLOSE = "2500";
	/**
	 * Fallbacks for the PRS "DEFAULT" entry. They apply only when the looked-up type string itself
	 * ends with "DEFAULT".
	 */
	public static final String PRS_DEFAULT_AMOPEN = "915";
	public static final String PRS_DEFAULT_PMCLOSE = "1630";
	/**
	 * Type key used inside each market map when the requested type has no entry of its own.
	 */
	private static final String DEFAULT_TRADING_TIME = "DEFAULT";

	/**
	 * Short keys for the chart technical indicators: bb, sma and sar belong to the upper chart and
	 * the rest to the lower chart. Stored selections are compared against these strings.
	 */
	public static final String bbContentForChartUpTi = "bb";

	public static final String smaContentForChartUpTi = "sma";

	public static final String sarContentForChartUpTi = "sar";

	public static final String macdContentForChartDownTi = "macd";

	public static final String dmiContentForChartDownTi = "dmi";

	public static final String rocContentForChartDownTi = "roc";

	public static final String rsiContentForChartDownTi = "rsi";

	public static final String stcContentForChartDownTi = "stc";

	public static final String stclContentForChartDownTi = "stcl";

	public static final String volContentForChartDownTi = "vol";

	public static final String obvContentForChartDownTi = "obv";

	public static final String willContentForChartDownTi = "will";


	/**
	 * The preference key saved on disk is the string value, not the constant name. Changing the
	 * string strands selections users have already saved under the old key.
	 */
	public static final String whichChartDownTiSelect = "whichChartDownTiSelectOld";

	public static final String whichChartUpTiSelect = "whichChartUpTiSelect";

	public static final String whichChartMainTypeSelect = "whichChartMainTypeSelect";

	public static final String whichTIIntervalChartSelect = "whichTIIntervalChartSelect";

    public static final int REQUEST_CODE = 1234;

	public static boolean isPopupWebViewOpened = false;
	/**
	 * Passed to GoogleAnalytics.setLocalDispatchPeriod, which takes seconds, so queued hits go out
	 * every 30 seconds.
	 */
	private static final int DISPATCH_PERIOD = 30;
	/**
	 * Default-shared-preferences key watched by the listener in initializeGa. When the key
	 * changes, a stored true keeps tracking on and false or absent opts the app out.
	 */
	private static final String TRACKING_PREF_KEY = "trackingPreference";
	// GA Tracking Id
	private static String PROPERTY_ID="UA-00000000-0";
	/**
	 * With dry run off, hits are really sent.
	 */
	private static final boolean GA_IS_DRY_RUN = false;
	/**
	 * TextView.setTextSize(float) treats this value as scaled pixels, so the tags follow the user
	 * font scale.
	 */
	private static final int LABEL_TEXTSIZE = 9;
    public static boolean checkNetwork = false;
	private static GoogleAnalytics mGa;
	private static Tracker mTracker;
	private static SharedPreferences.OnSharedPreferenceChangeListener trackingPrefListener;
	public static String STOCK_DEF_CUTOFF = "120000";

	/**
	 * Created on first use by saveSearchStock or getRecentStock, so callers here do not see it
	 * null.
	 */
	private static RecentSearchStocks recentStocks;

	/**
	 * Returns the scale last loaded by getResize(Context), or 1.0 before that. Layout helpers
	 * multiply it by density to turn design units into pixels.
	 */
	public static float getResize() {
		return resize;
	}

	private static int system_language;

	/**
	 * For example, with resize 1.0 and density 2.0 the 3-unit tag corner radius becomes 6 pixels.
	 */
	static float resize = 1.0f; // 默认1.0
	public static float density;
	/**
	 * Updated only by checkDeviceRotation.
	 */
	private static boolean isDefaultOrientationLand = false;
	private static OrientationEventListener mOrientationEventListener;
	/**
	 * True while the secondary quote fragment (secBase) covers the main fragment. It changes only
	 * through setShowSec.
	 */
	private static boolean isShowSec = false;
	private static BaseFragment secBase;
	public static final int REQUEST_RECONNECT_ST = 0;
	public static boolean fromPullToRefresh = false;
	public static boolean isRefresh = false;
	public static boolean isPause = false;
	public static boolean isClick = false;
	public static boolean isBack = false;
	public static boolean isWebViewBack = false;
	public static FragmentActivity mainActivity;
	
	public static void setCalendarBmpMainFM(
			CalendarBmpMainFM calendarBmpMainFM) {
		CommonUtils.calendarBmpMainFM = calendarBmpMainFM;
	}

	// main容器使用的fragment
	public static BaseFragment currentMainFragment;
	/**
	 * Holds the main fragment hidden behind secBase. setShowSec(true) saves currentMainFragment
	 * here and setShowSec(false) copies it back.
	 */
	public static BaseFragment lastMainFragment;
	public static CalendarBmpMainFM calendarBmpMainFM;
	// 跟随焦点的股票
	public static String searchCode;
	/**
	 * Quote code of the secondary quote fragment; getQuoteCode returns it instead of searchCode
	 * while isShowSec is true.
	 */
	public static String secQuoteCode;
	public static int countDisplay = 0;
	public static boolean isNeedStopPushDataConditionsOne = false;
	public static boolean isNeedStopPushDataConditionsTwo = false;
	/**
	 * The comparator ignores case, so "ab" and "AB" address the same entry and iteration order
	 * ignores case. A null key makes compare throw.
	 */
	public static Map<String, String> AHMAP = new TreeMap<String, String>(
			new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return lhs.compareToIgnoreCase(rhs);
				}
			});
	
	public static Vector<String> TRADING_DAY_LIST_RECONNECT;
	public static List<String> TradeErrorCode = new ArrayList<String>();
	private static AppStatus appStatus;

	public static String getUserCount() {
		return userCount;
	}

	public static void setUserCount(String userCount) {
		CommonUtils.userCount = userCount;
	}

	/**
	 * A null or empty list does nothing. Each element goes through the single-item overload, which
	 * skips null elements.
	 */
	public static void saveSearchStock(List<RecentSearchStruct> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		for (RecentSearchStruct struct : list) {
			saveSearchStock(struct);
		}
	}

	/**
	 * Copies the code and seven descriptive fields of the struct into the shared recent-search
	 * store, creating the store on first use.
	 */
	public static void saveSearchStock(RecentSearchStruct struct) {
		if (struct == null) {
			return;
		}
		if (recentStocks == null) {
			recentStocks = new RecentSearchStocks();
		}
		recentStocks.add2Map(struct.getCode(), struct.getName_tc(), struct.getName_sc(), struct.getName_eng(),
				struct.getBoardLot(), struct.getCurrency(), struct.getSpreadType(), struct.getQuoteType());
	}

	/**
	 * Creates an empty store when none exists, so a lookup before any save still reaches
	 * RecentSearchStocks.getRecentStock.
	 */
	public static RecentSearchStruct getRecentStock(String code) {
		if (recentStocks == null) {
			recentStocks = new RecentSearchStocks();
		}
		return recentStocks.getRecentStock(code);
	}

	public static boolean isShowTradingOfAshare() {
		return IS_SHOW_TRADING_OF_ASHARE;
	}

	public static void setIsShowTradingOfAshare(boolean isShow) {
		IS_SHOW_TRADING_OF_ASHARE = isShow;
	}

	public static void setTradeLoginJmupTo(int tradeLoginJmupTo) {
		CommonUtils.tradeLoginJmupTo = tradeLoginJmupTo;
	}

	public static int tradeLoginJmupTo = 40;
	public static boolean isJumpToEdit = false;
	public static boolean isJumpFromMenu = false;
	public static boolean isReconneting = false;
	public static int jumpToChild = -1;
	public static int jumpToModule = -1;
	/**
	 * Pending widget target. setJumpto sets it, and jumpToMenuFromWidget reads it and clears it.
	 */
	private static String jumpto = null;
	public static boolean sSRedirect = false;
	public static boolean jumpToQuote = false;
	public static boolean isInitFinish = false;
	public static int i_logout = 1;
	public static String userDataType = "D";
	public static String accountId = "ET-005";
	public static String accountType = "C";
	
	public static AppStatus getAppStatus() {
		return appStatus;
	}

	public static void setAppStatus(AppStatus appStatus) {
		CommonUtils.appStatus = appStatus;
	}

	public static void setJumpto(String jumpto) {
		CommonUtils.jumpto = jumpto;
	}

	public static String userid;

	public static float sigleLineListItemHeight = 35;
	public static final String uid_ForFree = "BMPuser";
	public static String uid;

	public static boolean canTryHTTP = true;

	static String token_ForFree;

	public static String getToken_ForFree() {
		return token_ForFree;
	}

	static String token;

	static RetryInterface mRetry;


	public static String getToken() {
		return token;
	}

	public static Map<String, Map<String, TradingTimeInfo>> getTradingTimeMap() {
		return TRADING_TIME_MAP;
	}
	
	public static boolean isDefaultOrientationLand() {
		return isDefaultOrientationLand;
	}

	public static OrientationEventListener getmOrientationEventListener() {
		return mOrientationEventListener;
	}

	public static void setmOrientationEventListener(
			OrientationEventListener mOrientationEventListener) {
		CommonUtils.mOrientationEventListener = mOrientationEventListener;
	}

	public static boolean isShowSec() {
		return isShowSec;
	}

	public static BaseFragment getSecBase() {
		return secBase;
	}

	public static void setSecBase(BaseFragment f) {
		CommonUtils.secBase = f;
	}

	private static SharedPreferences pref;

	private static SharedPreferences pref_resize;


	/**
	 * Lazily opens the private "PrefAll" file and caches it; the first call needs globalContext
	 * set.
	 */
	public static SharedPreferences getPref() {
		if (pref == null) {
			pref = CommonUtils.globalContext.getSharedPreferences("PrefAll",
					Context.MODE_PRIVATE);
		}
		return pref;
	}
	public static String getIsRestricted() {
		return isRestricted;
	}

	private static SharedPreferences chartParameterForPref;

	/**
	 * Lazily opens and caches the private "chartParameterForPref" file in the same way.
	 */
	public static SharedPreferences getChartParameterForPref() {
		if (chartParameterForPref == null) {
			chartParameterForPref = CommonUtils.globalContext
					.getSharedPreferences("chartParameterForPref",
							Context.MODE_PRIVATE);
		}
		return chartParameterForPref;
	}



	private static boolean webTradeAvailable;


	public static boolean isWebTradeAvailable() {
		return webTradeAvailable;
	}

	/***
	 * @except nameDefault != name_tc, name_en, name_sc <br>
	 *         nameLan1,nameLan2 = name_tc, name_en or name_sc
	 */
	public static String processCodeName(Object nameDefault, Object nameLan1, Object nameLan2) {
		// Empty strings count as missing. SC returns nameLan1, else nameLan2; ENG returns
		// nameLan2, else nameDefault; any other language returns nameDefault, else nameLan2. With
		// no value present the result is "". A chosen first value is joined to "", so any object
		// works there, but a fallback is cast to String and must be a String or null. Example
		// under SC: ("X", "", "Y") turns nameLan1 into null and returns "Y".
		if ("".equals(nameDefault)) {
			nameDefault = null;
		}
		if ("".equals(nameLan1)) {
			nameLan1 = null;
		}
		if ("".equals(nameLan2)) {
			nameLan2 = null;
		}
		if (SettingHelper.checkLan(SettingHelper.SC)) {
			return (nameLan1 == null ? (nameLan2 == null ? "" : (String) nameLan2) : "" + nameLan1);
		} else if (SettingHelper.checkLan(SettingHelper.ENG)) {
			return (nameLan2 == null ? (nameDefault == null ? "" : (String) nameDefault) : "" + nameLan2);
		} else {
			return (nameDefault == null ? (nameLan2 == null ? "" : (String) nameLan2) : "" + nameDefault);
		}
	}
	
	
	/**
	 * With six or more trading days it takes the entry six from the end, so 10 entries give index
	 * 4. A list of exactly one entry returns that entry. Two to five entries, or a null list,
	 * return null.
	 */
	public static String getToday_HK(){
		Vector<String> tradingDays = DataLoadScreen.getTradingDay_HK() ;
		String today = null;
		if(tradingDays != null && tradingDays.size() >= 6){		
			today = tradingDays.get(tradingDays.size()-6);
		}else if(tradingDays != null && tradingDays.size() == 1){
			today = tradingDays.get(0);	
		}	
		return today;
	}
	
	/**
	 * Unlike getToday_HK there is no single-entry case: fewer than six entries, or a null list,
	 * give null.
	 */
	public static String getToday_SH(){
		Vector<String> tradingDays = DataLoadScreen.getTradingDay_SH() ;
		String today = null;

		if(tradingDays != null && tradingDays.size() >= 6){		
			today = tradingDays.get(tradingDays.size()-6);
		}

		return today;
	}
	
	public static String getToday_SZ(){
		Vector<String> tradingDays = DataLoadScreen.getTradingDay_SZ() ;
		String today = null;

		if(tradingDays != null && tradingDays.size() >= 6){		
			today = tradingDays.get(tradingDays.size()-6);
		}

		return today;
	}

	/**
	 * 取得交易时间, code格式为"市场.类型"
	 */
	public static TradingTimeInfo getTradingTime(String code) {
		// Looks up session times for a "market.type" code and adjusts PRS entries in place. A null
		// or blank code returns null.
		TradingTimeInfo info = null;
		if (code != null && !code.trim().equals("")) {
			String market;
			String type;
			// Only the first two dot-separated parts count. "PRS.HS1" gives market "PRS" and type
			// "HS1". "SZSE" gives type null, which sends the lookup to the hard-coded defaults
			// below.
			if (code.split("\\.").length > 1) {
				market = code.split("\\.")[0];
				type = code.split("\\.")[1];
			} else {
				market = code.split("\\.")[0];
				type = null;
			}
			// Reuses the cached map when it has entries; otherwise it reads whatever
			// DataLoadScreen has loaded.
			if (TRADING_TIME_MAP == null || TRADING_TIME_MAP.size() == 0) {
				TRADING_TIME_MAP = DataLoadScreen.getTRADING_TIME_MAP();
			}
			// When nothing is loaded, the formatter stored under key "18" (or a new
			// TradingTimeFormatter) parses the built-in definition. Its "|"-separated records each
			// give a market, a type and five times. The recursive call starts over and relies on
			// formatData leaving DataLoadScreen with a non-empty map.
			if (TRADING_TIME_MAP == null || TRADING_TIME_MAP.size() == 0) {
				Formatter formatter;
				if (DataLoadScreen.formatterMap != null) {
					formatter = DataLoadScreen.formatterMap.get("18");
				} else {
					formatter = null;
				}
				if (formatter == null) {
					formatter = new DataLoadScreen.TradingTimeFormatter();
				}
				if (formatter != null) {
					// no trading time loaded yet, fill in the built-in defaults and retry
					formatter.formatData("18", "108",
							"MDF,DEFAULT,930,1200,1230,1300,1600|MDF,4362,930,,,,1600|MDF,4363,930,,,,1600|HSIL,DEFAULT,930,1200,1230,1300,1600|HSIL,AHA,,,,,|HSIL,AHP,,,,,|HSIL,AHX,,,,,|HSIL,AHC,,,,,|PRS,DEFAULT,915,1200,1240,1300,1630|PRS,GDR,830,,,,1630|PRS,HS1,,,,,|PRS,HH1,,,,,|PRS,MH1,,,,,|PRS,MC1,,,,,|PRS,CU1,,,,,|ETNET,UPG_MTS,845,1200,,1230,1630|CIIS,DEFAULT,930,1130,1200,1300,1500|CSI,DEFAULT,930,1130,1200,1300,1500|SSCC,DEFAULT,930,1130,1230,1300,1500|SZSE,DEFAULT,930,1130,1230,1300,1500|PRS,CUS,830,,,,1630|PRS,CEU,830,,,,1630|PRS,CJP,830,,,,1630|PRS,CAU,830,,,,1630|PRS,UCN,830,,,,1630|PRS,CE1,,,,,|PRS,CJ1,,,,,|PRS,CA1,,,,,|PRS,UC1,,,,,|PRS,GDU,830,,,,1630|PRS,GR1,,,,,|PRS,GU1,,,,,");
					return getTradingTime(code);
				}
			}
			// The entries returned are the shared objects held in TRADING_TIME_MAP. Every setter
			// below changes them in place, so the adjustments persist for later callers, including
			// getUnadjustedTradingTime.
			Map<String, TradingTimeInfo> map = TRADING_TIME_MAP.get(market);
			// With a market map and a type, an exact type match wins and the market's DEFAULT
			// entry is the fallback. The suffix rules below test the requested type string, so a
			// missing type that falls back to DEFAULT does not get the PRS "DEFAULT" fill.
			if (map != null && type != null) {
				info = map.get(type);
				if (info == null) {
					info = map.get(DEFAULT_TRADING_TIME);
				}
				if (market.equals("PRS") && !TextUtils.isEmpty(info.getPmClose())
						&& TextUtils.isDigitsOnly(info.getPmClose())) {
					// Integer.valueOf still fails on digit strings beyond int range. The empty
					// catch leaves such a close time unchanged.
					try {
						// close times up to 600 belong to the next day
						int pmClose = Integer.valueOf(info.getPmClose());
						if (pmClose <= 600) {
							pmClose += 2400;
							info.setPmClose(String.valueOf(pmClose));
						}
					} catch (Exception e) {
					}
				}
				// Because these rules use endsWith, any type ending in these letters matches, for
				// example "HS1" and "XHS1". Only empty fields are filled, so a loaded time is
				// kept. A filled "2500" is not shifted again on later calls because 2500 is above
				// 600.
				if (market.equals("PRS") && (type.endsWith("HS1") || type.endsWith("MH1"))) {
					if (TextUtils.isEmpty(info.getAmOpen())) {
						info.setAmOpen(DEFAULT_HS1_MH1_AMOPEN);
					}
					if (TextUtils.isEmpty(info.getPmClose())) {
						info.setPmClose(DEFAULT_HS1_MH1_PMCLOSE);
					}
				}
				if (market.equals("PRS") && type.endsWith("HH1")) {
					if (TextUtils.isEmpty(info.getAmOpen())) {
						info.setAmOpen(DEFAULT_HH1_AMOPEN);
					}
					if (TextUtils.isEmpty(info.getPmClose())) {
						info.setPmClose(DEFAULT_HH1_PMCLOSE);
					}
				}
				if (market.equals("PRS") && type.endsWith("MC1")) {
					if (TextUtils.isEmpty(info.getAmOpen())) {
						info.setAmOpen(DEFAULT_MC1_AMOPEN);
					}
					if (TextUtils.isEmpty(info.getPmClose())) {
						info.setPmClose(DEFAULT_MC1_PMCLOSE);
					}
				}
				if (market.equals("PRS") && type.endsWith("CU1")) {
					if (TextUtils.isEmpty(info.getAmOpen())) {
						info.setAmOpen(DEFAULT_CU1_AMOPEN);
					}
					if (TextUtils.isEmpty(info.getPmClose())) {
						info.setPmClose(DEFAULT_CU1_PMCLOSE);
					}
				}
				if (market.equals("PRS") && type.endsWith("DEFAULT")) {
					if (TextUtils.isEmpty(info.getAmOpen())) {
						info.setAmOpen(PRS_DEFAULT_AMOPEN);
					}
					if (TextUtils.isEmpty(info.getPmClose())) {
						info.setPmClose(PRS_DEFAULT_PMCLOSE);
					}
				}
			} else {
				// Reached when the market has no map or the code had no type. Each known market
				// gets a fresh TradingTimeInfo built from five comma-separated times, in the order
				// am open, am close, cutoff, pm open, pm close; for "SZSE" that is 930, 1130,
				// 1230, 1300, 1500. Unknown markets give null. These objects are not stored, so
				// changing them affects only the caller.
				String defaultTime;
				if ("CIIS".equals(market)) {
					defaultTime = "930,1130,1200,1300,1500";
				} else if ("SZSE".equals(market)) {
					defaultTime = "930,1130,1230,1300,1500";
				} else if ("CSI".equals(market)) {
					defaultTime = "930,1130,1200,1300,1500";
				} else if ("PRS".equals(market)) {
					defaultTime = "915,1200,1240,1300,1630";
				} else if ("HSIL".equals(market)) {
					defaultTime = "930,1200,1230,1300,1600";
				} else if ("MDF".equals(market)) {
					defaultTime = "930,1200,1230,1300,1600";
				} else if ("SSCC".equals(market)) {
					defaultTime = "930,1130,1230,1300,1500";
				} else {
					defaultTime = null;
				}
				if (!TextUtils.isEmpty(defaultTime)) {
					info = new TradingTimeInfo();
					String[] times = defaultTime.split(",");
					if (times != null && times.length == 5) {
						info.setAmOpen(times[0]);
						info.setAmClose(times[1]);
						info.setCutOff(times[2]);
						info.setPmOpen(times[3]);
						info.setPmClose(times[4]);
					}
				}
			}
		}
		return info;
	}

	/**
	 * Does the same lookup as getTradingTime but without the PRS after-midnight shift or suffix
	 * defaults. It uses its own built-in definition, in which PRS DEFAULT closes at 1615 and HS1
	 * runs from 1700 to 2345.
	 */
	public static TradingTimeInfo getUnadjustedTradingTime(String code) {
		TradingTimeInfo info = null;
		if (code != null && !code.trim().equals("")) {
			String market;
			String type;
			if (code.split("\\.").length > 1) {
				market = code.split("\\.")[0];
				type = code.split("\\.")[1];
			} else {
				market = code.split("\\.")[0];
				type = null;
			}
			if (TRADING_TIME_MAP == null || TRADING_TIME_MAP.size() == 0) {
				TRADING_TIME_MAP = DataLoadScreen.getTRADING_TIME_MAP();
			}
			if (TRADING_TIME_MAP == null || TRADING_TIME_MAP.size() == 0) {
				Formatter formatter = DataLoadScreen.formatterMap != null ? DataLoadScreen.formatterMap.get("18") : null;
				if (formatter == null) {
					formatter = new DataLoadScreen.TradingTimeFormatter();
				}
				formatter
						.formatData("18", "108",
						"MDF,DEFAULT,930,1200,1230,1300,1600|MDF,4362,930,,,,1600|MDF,4363,930,,,,1600|HSIL,DEFAULT,930,1200,1230,1300,1600|HSIL,AHA,,,,,|HSIL,AHP,,,,,|HSIL,AHX,,,,,|HSIL,AHC,,,,,|PRS,DEFAULT,915,1200,1230,1300,1615|PRS,GLD,830,,,,1700|PRS,HS1,1700,,,,2345|PRS,HH1,1700,,,,2345|PRS,MH1,1700,,,,2345|PRS,MC1,1700,,,,2345|PRS,CU1,1700,,,,2345|ETNET,UPG_MTS,845,1200,,1230,1630|CIIS,DEFAULT,930,1130,1200,1300,1500|CSI,DEFAULT,930,1130,1200,1300,1500|SSCC,DEFAULT,930,1130,1230,1300,1500|SZSE,DEFAULT,930,1130,1230,1300,1500|PRS,CUS,900,,,,1615");
				// The nested call re-reads DataLoadScreen into TRADING_TIME_MAP. Its return value
				// is dropped, and the lookup below uses the refreshed field.
				getUnadjustedTradingTime(code);
			}
			Map<String, TradingTimeInfo> map = TRADING_TIME_MAP.get(market);
			if (map != null && type != null) {
				info = map.get(type);
				if (info == null) {
					info = map.get(DEFAULT_TRADING_TIME);
				}
			} else {
				String defaultTime;
				if ("CIIS".equals(market)) {
					defaultTime = "930,1130,1200,1300,1500";
				} else if ("SZSE".equals(market)) {
					defaultTime = "930,1130,1230,1300,1500";
				} else if ("CSI".equals(market)) {
					defaultTime = "930,1130,1200,1300,1500";
				} else if ("PRS".equals(market)) {
					defaultTime = "915,1200,1240,1300,1630";
				} else if ("HSIL".equals(market)) {
					defaultTime = "930,1200,1230,1300,1600";
				} else if ("MDF".equals(market)) {
					defaultTime = "930,1200,1230,1300,1600";
				} else if ("SSCC".equals(market)) {
					defaultTime = "930,1130,1230,1300,1500";
				} else {
					defaultTime = null;
				}
				if (!TextUtils.isEmpty(defaultTime)) {
					info = new TradingTimeInfo();
					String[] times = defaultTime.split(",");
					if (times != null && times.length == 5) {
						info.setAmOpen(times[0]);
						info.setAmClose(times[1]);
						info.setCutOff(times[2]);
						info.setPmOpen(times[3]);
						info.setPmClose(times[4]);
					}
				}
			}
		}
		return info;
	}

	/**
	 * Decides whether region-dependent defaults apply. A locale string containing both "zh" and
	 * "CN", such as "zh_CN", marks the region unrestricted at once. Any other locale asks a remote
	 * service and applies the answer when it arrives.
	 */
	public static void getRegionForNewsFilter() {
    	Locale locale = SettingHelper.getCurrentLocale(globalContext);
		if(locale.toString().contains("zh")&&locale.toString().contains("CN")){
			isRestricted = "N";
			setRegionRelated();
		}else{
			// Runs when the string request answers. The JSON must hold "isRestricted"; a missing
			// key or bad JSON is caught and printed, and isRestricted keeps its previous value.
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							isRestricted = json.getString("isRestricted");
							if("N".equals(isRestricted)){
								setRegionRelated();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			};
            String url = getString(R.string.com_talrotia_ip_taobao);
			RequestCommand.send4StringData(listener, null, url, null);
		}
	}

	/**
	 * Acts only for an unrestricted region and only when the user has never stored "upDownColor".
	 * It then sets the widget colour scheme to 0 and broadcasts the refresh action for each of the
	 * four widget sizes. Any exception is printed and ignored.
	 */
	static void setRegionRelated() {
		try {
			if (!"N".equals(CommonUtils.getIsRestricted())) return;

			if (SettingHelper.setupPref == null) {
				SettingHelper.setupPref = CommonUtils.globalContext.getSharedPreferences("prefSetting", Context.MODE_PRIVATE);
			}
			if (!SettingHelper.setupPref.contains("upDownColor")) {
				SettingHelper.upDownColor4Widget = 0;
				CommonUtils.globalContext.sendBroadcast(new Intent().setAction("com.talrotia.library.android.widget.click.refresh.2x1"));
				CommonUtils.globalContext.sendBroadcast(new Intent().setAction("com.talrotia.library.android.widget.click.refresh.4x1"));
				CommonUtils.globalContext.sendBroadcast(new Intent().setAction("com.talrotia.library.android.widget.click.refresh.4x2"));
				CommonUtils.globalContext.sendBroadcast(new Intent().setAction("com.talrotia.library.android.widget.click.refresh.4x3"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits newspostString on "&" and replaces any part containing "type=RELATEDSTOCK" with
	 * "type=RELATEDSTOCK" plus param, then rejoins with a trailing "&". Example:
	 * "a=1&type=RELATEDSTOCK" with param "X" becomes "a=1&type=RELATEDSTOCKX&". split drops
	 * trailing empty parts, so the trailing "&" does not grow on repeat calls; an empty string
	 * becomes "&".
	 */
	public static void FilterNewsPostString(String param) {
		String[] strs = newspostString.split("&");
		newspostString = "";
		for (int j = 0; j < strs.length; j++) {
			if (strs[j].contains("type=RELATEDSTOCK")) {
				strs[j] = "type=RELATEDSTOCK" + param;
			}	
		}
		for(int i=0;i<strs.length;i++){
			newspostString +=strs[i] + "&";
		}
	}
	/**
	 * The initializer runs when the class loads, before any method call, so FilterNewsPostString
	 * above sees "" rather than null.
	 */
	private static String newspostString = "";
	/**
	 * Reloads the user's size scale from the private "resize" file, or 1.0 when absent. Views
	 * sized before this call keep the old scale.
	 */
	public static void getResize(Context context) {
		pref_resize = context.getSharedPreferences("resize",
				Context.MODE_PRIVATE);
		resize = pref_resize.getFloat("resize", 1.0f);
	}

	/**
	 * Maps requested field ids to the ids the server supplies. An id without a special-field
	 * definition passes through. A defined id expands into its real ids, each added once, and for
	 * every stock RefreshContentFragment.codeFieldMapping[stock][realId] records the requested id.
	 * Example: fidList ["5","7"] with "7" defined as ["70","71"] gives ["5","70","71"] and maps
	 * both "70" and "71" back to "7". stockList must be non-null once any id has a definition. The
	 * synchronized keyword guards concurrent calls of this method only.
	 */
	public static synchronized Vector<String> reformToRealFieldID(List<String> fidList,boolean removeBigEnble, List<String> stockList) {

		Vector<String> returnV = new Vector<String>();
		for (int i = 0; i < fidList.size(); i++) {
			// With removeBigEnble, ids "2", "3" and "4" are dropped before any lookup.
			if(removeBigEnble){
				if (fidList.get(i).equals("2") || fidList.get(i).equals("3") || fidList.get(i).equals("4"))
					continue;
			}
			// Without a special-field map every id is skipped, so the result is an empty vector.
			if (InitClass.getSpecialFieldMap() == null)
				continue;
			String[] fidDef = (String[]) InitClass.getSpecialFieldMap().get(fidList.get(i));
			if (fidDef == null) {
				returnV.add(fidList.get(i));
				continue;
			}
			for (int j = 0; j < fidDef.length; j++) {
				if (!returnV.contains(fidDef[j]))
					returnV.add(fidDef[j]);
				for(String stock : stockList) {
					Map<String, List<String>> map = RefreshContentFragment.codeFieldMapping.get(stock);
					if(map == null) {
						map = new HashMap<String, List<String>>();
						RefreshContentFragment.codeFieldMapping.put(stock, map);
					}
					List<String> orgs = map.get(fidDef[j]);
					if(orgs == null) {
						orgs = new ArrayList<String>();
						map.put(fidDef[j], orgs);
					}
					if(!orgs.contains(fidList.get(i))) {
						orgs.add(fidList.get(i));
					}
				}
			}
		}
		return returnV;
	}

	/**
	 * Reads the device default locale, not the app language setting. "en" sets system_language to
	 * 1 and "zh" sets it to 2, and both return true. Any other language sets 0 and returns false.
	 */
	public static boolean isSupportLanage() {

		final String englishCode = "en";

		final String cnCode = "zh";

		Locale locale = Locale.getDefault();

		String language = locale.getLanguage().toString();


		if (language.equalsIgnoreCase(englishCode)) {

			system_language = 1;

			return true;

		}

		else if (language.equalsIgnoreCase(cnCode)) {

			system_language = 2;

			return true;

		}

		else {

			system_language = 0;
		}
		return false;

	}

	/**
	 * Parallel lists filled from the keyword resource: the same index holds one record's HK text,
	 * CN text and stock code.
	 */
	private static List<String> keycord_lanage_HK;
	private static List<String> keycord_lanage_CN;
	private static List<String> keycord_lanage_code;

	/**
	 * 初始化资源文件
	 * @param context
	 */
	public static void initSearchKeywordFile(Context context){
		// Replaces the three keyword lists with new ones read from the raw "keyword" resource, one
		// record per line. getSearchKeywordFile needs this to have run first.
		keycord_lanage_HK = new ArrayList<String>();
		keycord_lanage_CN = new ArrayList<String>();
		keycord_lanage_code = new ArrayList<String>();
		InputStream is = context.getResources().openRawResource(R.raw.keyword);
		InputStreamReader in = null;
		try {
			in = new InputStreamReader(is,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(in);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			if(!keycord_lanage_HK.isEmpty()){
				keycord_lanage_HK.clear();
			}
			if(!keycord_lanage_CN.isEmpty()){
				keycord_lanage_CN.clear();
			}
			if (!keycord_lanage_code.isEmpty()) {
				keycord_lanage_code.clear();
			}

			while ((line = reader.readLine()) != null) {
				// Every line must hold at least three comma-separated fields. A shorter line
				// throws ArrayIndexOutOfBoundsException, which the IOException handler does not
				// catch.
				String[] res = line.split("\\,");
				keycord_lanage_HK.add(res[0].toString().trim());
				keycord_lanage_CN.add(res[1].toString().trim());
				keycord_lanage_code.add(res[2].toString().trim());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static List<String> normal_stockCode_HK;
	private static List<String> normal_stockName_HK;
	private static List<String> normal_stockCode_CN;
	private static List<String> normal_stockName_CN;

	/**
	 * Replaces the HK code and name lists with the contents of the raw "stocklisthk" JSON array;
	 * getSearchFile_HK needs this to have run first.
	 */
	public static void initSearchFile_HK(Context context){
		normal_stockCode_HK = new ArrayList<String>();
		normal_stockName_HK = new ArrayList<String>();
		InputStream is = null;
		try {
			if(!normal_stockCode_HK.isEmpty()){
				normal_stockCode_HK.clear();
			}
			if(!normal_stockName_HK.isEmpty()){
				normal_stockName_HK.clear();
			}
			is = context.getResources().openRawResource(R.raw.stocklisthk);
			// Sizes the buffer from available() and parses the whole buffer as one JSON array per
			// read, so the resource is expected to arrive in a single read. The loop ends when
			// read returns -1. Bytes are decoded with the platform default charset.
			byte[] inputStreamToByte = new byte[is.available()];
			while(is.read(inputStreamToByte)!=-1){
				String temp = new String(inputStreamToByte);
				JSONArray jsonOban = new JSONArray(temp);
				for (int i = 0; i < jsonOban.length(); i++) {
					JSONObject jo = (JSONObject) jsonOban.getJSONObject(i);
					Iterator<String> it = jo.keys();
					// Keys match case-insensitively. Codes and names go to separate lists, so
					// indexes stay paired only if every object has both a "Code" and a "Name" key.
					while(it.hasNext()){
						String keyStr = it.next();
						if("Code".equalsIgnoreCase(keyStr)){
							normal_stockCode_HK.add(jo.get(keyStr).toString().trim());
						}
						if("Name".equalsIgnoreCase(keyStr)){
							normal_stockName_HK.add(jo.get(keyStr).toString().trim());
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Does the same as initSearchFile_HK for the raw "stocklistcn" resource, filling the CN lists
	 * used by getSearchFile_CN.
	 */
	public static void initSearchFile_CN(Context context){
		normal_stockCode_CN = new ArrayList<String>();
		normal_stockName_CN = new ArrayList<String>();
		InputStream is = null;
		try {
			if(!normal_stockCode_CN.isEmpty()){
				normal_stockCode_CN.clear();
			}
			if(!normal_stockName_CN.isEmpty()){
				normal_stockName_CN.clear();
			}
			is = context.getResources().openRawResource(R.raw.stocklistcn);
			byte[] inputStreamToByte = new byte[is.available()];
			while(is.read(inputStreamToByte)!=-1){
				String temp = new String(inputStreamToByte);
				JSONArray jsonOban = new JSONArray(temp);
				for (int i = 0; i < jsonOban.length(); i++) {
					JSONObject jo = (JSONObject) jsonOban.getJSONObject(i);
					Iterator<String> it = jo.keys();
					while(it.hasNext()){
						String keyStr = it.next();
						if("Code".equalsIgnoreCase(keyStr)){
							normal_stockCode_CN.add(jo.get(keyStr).toString().trim());
						}
						if("Name".equalsIgnoreCase(keyStr)){
							normal_stockName_CN.add(jo.get(keyStr).toString().trim());
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据搜索关键字返回对应的stock code,如果存在于资源文件中则返回，否则返回空字符串
	 * @param str
	 * @return
	 */
	public static String getSearchKeywordFile(String str){
		// Matching is exact and case-sensitive. A known code is returned unchanged. Otherwise the
		// first HK text match, then the first CN text match, gives the code at the same index;
		// with a line "a,b,c", "b" returns "c". No match gives "".
		if(keycord_lanage_code.contains(str)){
			return str;
		}else if(keycord_lanage_HK.contains(str)){
			for(int i = 0; i < keycord_lanage_HK.size(); i++){
				if(keycord_lanage_HK.get(i).equals(str)){
					return keycord_lanage_code.get(i);
				}
			}
		}else if(keycord_lanage_CN.contains(str)){
			for(int j = 0; j < keycord_lanage_CN.size(); j++){
				if(keycord_lanage_CN.get(j).equals(str)){
					return keycord_lanage_code.get(j);
				}
			}
		}
		return "";
	}
	
	/**
	 * A known code is returned as is. Otherwise the code at the index of the first equal name is
	 * returned, or "" when nothing matches.
	 */
	public static String getSearchFile_HK(String str){
		if(normal_stockCode_HK.contains(str)){
			return str;
		}else if(normal_stockName_HK.contains(str)){
			for(int i = 0; i < normal_stockName_HK.size(); i++){
				if(normal_stockName_HK.get(i).equals(str)){
					return normal_stockCode_HK.get(i);
				}
			}
		}
		return "";
	}
	
	public static String getSearchFile_CN(String str){
		if(normal_stockCode_CN.contains(str)){
			return str;
		}else if(normal_stockName_CN.contains(str)){
			for(int i = 0; i < normal_stockName_CN.size(); i++){
				if(normal_stockName_CN.get(i).equals(str)){
					return normal_stockCode_CN.get(i);
				}
			}
		}
		return "";
	}

	private static int whichChartWillShow;

	/**
	 * Maps whichChartWillShow 0 to "", 1 to "_two" and any other value to "_three".
	 */
	public static String spliceStr() {
		if (whichChartWillShow == 0) {
			return "";
		} else if (whichChartWillShow == 1) {
			return "_two";
		} else {
			return "_three";
		}
	}

	private static final String PREF_NAME = "prefName";
	/**
	 * @param pref
	 * @return true，今天已经对比过软件的version了
	 */
	public static boolean havecheckedVersionToday(SharedPreferences pref) {
		// True only when the stored "update_time" equals today's date formatted as yyyyMMdd in the
		// device time zone and a "version_code" entry exists. A missing time gives false.
		String timeStr = pref.getString("update_time", null);// 获取上次检测更新的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		boolean isToday = false;
		if (timeStr != null) {
			String currentTimeStr = sdf.format(new Date());
			if (timeStr.equals(currentTimeStr)) {
				isToday = true;
			}
		}
		if (isToday && pref.contains("version_code")) {
			return true;
		}
		return false;
	}

	/*
	 * 设置输入框为隐藏软盘设置 editText
	 */
    public static void hideSoftInput(EditText editor) {
		// Focus is requested first so the keyboard settings apply to this field. On API 10 and
		// below, input type 0 stops the keyboard. Newer releases hide the keyboard for the whole
		// curActivity window and, by reflection, turn off keyboard-on-focus through whichever of
		// the two method names exists; reflection failures are ignored.
		editor.requestFocus();
		if (Build.VERSION.SDK_INT <= 10) {
			editor.setInputType(0);
		} else {
			curActivity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Method setShowSoftInputOnFocus = EditText.class.getMethod(
						"setSoftInputShownOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editor, false);
			} catch (Exception e) {
			}
			try {
				Method setShowSoftInputOnFocus = EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editor, false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts ChartActivity with the extras "code", "type" (from ChartCommand.getTypeForChart) and
	 * "interval".
	 */
	public static void jumpToChartPage(Activity activity, String stockCode, String interval) {
		Intent intent = new Intent(activity, ChartActivity.class);
		intent.putExtra("code", stockCode);
		
		String intervalForChart = interval;
        // For "SH." and "SZ." codes, an interval that ChartDataFormatter.isMin accepts gets an "A"
        // suffix unless it already ends with one. Other markets and empty intervals pass
        // unchanged.
        if(stockCode != null && (stockCode.startsWith("SH.") || stockCode.startsWith("SZ."))){
            if(!TextUtils.isEmpty(interval) && ChartDataFormatter.isMin(interval) && !interval.endsWith("A")){
                intervalForChart = interval+"A";                           
            }            
        }
		intent.putExtra("type", ChartCommand.getTypeForChart(stockCode));
		intent.putExtra("interval", intervalForChart);
		activity.startActivity(intent);
	}

	/**
	 * 设置arguments为null
	 */
	public static void setArgumentsNull(Fragment fragment) {
		// Clears the support Fragment's private mArguments field by reflection instead of calling
		// setArguments. If that field is not found, the exception is printed and the arguments
		// stay.
		try {
			Field field = Fragment.class.getDeclaredField("mArguments");
			field.setAccessible(true);
			field.set(fragment, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting the same value again is a no-op, so the saved fragment is not overwritten. Entering
	 * secondary mode saves currentMainFragment into lastMainFragment; leaving it restores
	 * currentMainFragment.
	 */
	public static void setShowSec(boolean showSec) {
		if(isShowSec == showSec) return;
		isShowSec = showSec;
		if(isShowSec) {
			lastMainFragment = currentMainFragment;
		} else {
			currentMainFragment = lastMainFragment;
		}
	}
	/**
	 * 显示新的fragment，其余的继续保留
	 * @param containerLayout
	 * @param quoteCode
	 * @param anim
	 */
	public static void showSecBase(int containerLayout, String quoteCode, boolean anim){
		// SH or SZ codes whose quote type is configured as none do nothing. checkCodevalid is
		// evaluated up to twice here.
		if (checkCodevalid(quoteCode) == TYPE_SH && ConfigurationUtils.isShQuoteTypeNone() ||
				checkCodevalid(quoteCode) == TYPE_SZ && ConfigurationUtils.isSzQuoteTypeNone()) {
			return;
		}
		// Only one secondary fragment is shown at a time. While it is shown, further calls return
		// without changing the code.
		if(isShowSec) return;
		setSecQuoteCode(quoteCode);
		setShowSec(true);
		// The previous secondary fragment is removed outright, so each call builds a fresh one.
		// Logged-in users with HK type SS get QuoteSsMainFM; everyone else gets QuoteBmpMainFM
		// after configNeedRt is set from the RT type.
		if(secBase != null) {
			curActivity.getSupportFragmentManager().beginTransaction().remove(secBase).commitAllowingStateLoss();
			setSecBase(null);
		}
		if (isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
			setSecBase(new QuoteSsMainFM());
		} else { //for dl and no quote
			QuoteUtils.configNeedRt(ConfigurationUtils.isHkQuoteTypeRT()); 
			setSecBase(new QuoteBmpMainFM());
		}
		
		FragmentTransaction fragmentTransaction = curActivity.getSupportFragmentManager().beginTransaction();
		if(anim) {
			fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		}
		// setShowSec(true) set lastMainFragment above, so this hides the fragment that was
		// current. commitAllowingStateLoss lets the transaction run even after the activity saved
		// its state, though that change is then not restored.
		fragmentTransaction.hide(lastMainFragment);
		if (!secBase.isAdded()) {
			fragmentTransaction.add(containerLayout, secBase);
		} else {
			fragmentTransaction.show(secBase);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}
	/**
	 * 隐藏secBase，显示mainFragment
	 * @param anim
	 */
	public static void hideSecBase(boolean anim){
		// The flag is cleared and currentMainFragment restored even when no secondary fragment
		// exists.
		setShowSec(false);
		if(secBase == null) return;
		FragmentTransaction fragmentTransaction = curActivity.getSupportFragmentManager().beginTransaction();
		if(anim) {
			fragmentTransaction.setCustomAnimations(R.anim.push_right_in,R.anim.push_right_out);
		}
		// secBase is only hidden here, not removed; the next showSecBase removes it before
		// creating another.
		fragmentTransaction.show(lastMainFragment);
		fragmentTransaction.hide(secBase);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 添加一个fragment
	 * @param mainFragment
	 * @param layoutId
	 * @param subFragment
	 */
	public static void addFragment(Fragment mainFragment, int layoutId, Fragment subFragment){
		// Uses the activity's fragment manager rather than mainFragment's child manager. A
		// detached mainFragment is first tied back to curActivity by reflection.
		if(mainFragment.getActivity() == null) {
			reassociatedWithActivity(mainFragment,curActivity);
		}
		FragmentTransaction trans = curActivity.getSupportFragmentManager().beginTransaction();
		trans.add(layoutId, subFragment);
		trans.commitAllowingStateLoss();
	}

	/**
	 * Any pending retry view is finished before the container contents are replaced.
	 */
	public static void switchFragment(FragmentActivity activity,int layoutId, Fragment subFragment){
		if (getmRetry() != null)
			getmRetry().retryFinish();
		FragmentManager f = activity.getSupportFragmentManager();
		FragmentTransaction trans = f.beginTransaction();

		trans.replace(layoutId, subFragment);
		trans.commitAllowingStateLoss();
	}

	/**
	 * 切换或新增子fragment
	 *
	 * @param mainFragment
	 * @param layoutId
	 * @param subFragment
	 */
	public static void switchFragment(Fragment mainFragment, int layoutId,
			Fragment subFragment) {
		// Uses mainFragment's child fragment manager. Any exception is printed and swallowed,
		// which leaves the old child in place.
		try {
			if (mainFragment.getActivity() == null) {
				reassociatedWithActivity(mainFragment, curActivity);
			}
			FragmentManager f = mainFragment.getChildFragmentManager();
			FragmentTransaction trans = f.beginTransaction();

			trans.replace(layoutId, subFragment);
			trans.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 移除一个子fragment
	 * @param mainFragment
	 * @param subFragment
	 */
	public static void removeFragment(Fragment mainFragment, Fragment subFragment) {
		// A null parent does nothing; exceptions while removing are printed and ignored.
		if (mainFragment == null)
			return;
		try {
			FragmentManager f = mainFragment.getChildFragmentManager();
			FragmentTransaction trans = f.beginTransaction();
			trans.remove(subFragment);
			trans.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the support Fragment's private mActivity field by reflection. If the field is absent
	 * or inaccessible, the error is printed and nothing changes.
	 */
	public static void reassociatedWithActivity(Fragment f, Activity a){
		try {
			Field mActivity = Fragment.class.getDeclaredField("mActivity");
			mActivity.setAccessible(true);
			mActivity.set(f, a);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 以“最低价 - 最高价”的方式显示
	 */
	public static String getLow_High(String low, String high) {
		// Examples: ("1.2", "1.5") gives "1.2 - 1.5", ("1.2", "") gives "1.2 - N/A", and both
		// empty gives "".
		String res = "";
		if (TextUtils.isEmpty(low) && TextUtils.isEmpty(high)) {
			return res;
		} else {
			res += TextUtils.isEmpty(low) ? "N/A" : low;
			res += " - ";
			res += TextUtils.isEmpty(high) ? "N/A" : high; 
		}

		return res;
	}
	/**
	 * 修改TransTextView的文字及颜色
	 */
	public static void changeSpecifiedFieldColor(TransTextView tv, int resId, int textColorId){
		// textColorId goes straight to setTextColor, so it must be a resolved colour value rather
		// than a resource id; resId is a string resource. The text is cleared before the new
		// string is set.
		if (tv != null) {
			tv.setTextColor(textColorId);
			tv.setText("");
			tv.setText(CommonUtils.getString(resId));
		}
	}
	// 52wH, 52wL
	/**
	 * @param textviewA - 第一个文本字段
	 * @param textviewB - 第二个文本字段
	 * @param currentPriceStr - 参与比较的数据
	 * @param HL1Str - 比较的数据
	 * @param HL2Str - 比较的数据
	 * @param textColorId1 - text color
	 * @param textColorId2 - text color
	 * @return <b>true</b>, 当前值突破任一比较数据;<br><b>false</b>,反之<br>
	 */
	public static boolean handleHighLow(boolean isHigh, TransTextView textviewA, TransTextView textviewB, 
			String currentPriceStr, String HL1Str, String HL2Str, int textColorId1, int textColorId2){
		// If either view is null, nothing is compared and the result is false. When the current
		// price passes either reference, both views take the up or down colour and the result is
		// true; otherwise they get the two given colours.
		if(textviewA != null && textviewB != null){
			if(StringUtil.compareStockNominal(isHigh, currentPriceStr, HL1Str) || StringUtil.compareStockNominal(isHigh, currentPriceStr, HL2Str)){
                textviewA.setTextColor(CommonUtils.getColorByUpDown(isHigh));
                textviewB.setTextColor(CommonUtils.getColorByUpDown(isHigh));
				return true;
			}
			textviewA.setTextColor(textColorId1);
			textviewB.setTextColor(textColorId2);
		}
		return false;
	}
	/**
	 * 修改某行的textviewA:textviewB
	 */
	public static void handleHigh(TransTextView textviewA, int resIdA, TransTextView textviewB,
			String value, String nH, String mH, int resIdB, int resIdC){
		// resIdB and resIdC go to setTextColor, so they are colours. An empty value only resets
		// the colours and leaves the label text. The nH check takes priority over mH, so when both
		// pass the label shows the nhigh text.
		if(TextUtils.isEmpty(value)) {
			textviewA.setTextColor(resIdB);
			textviewB.setTextColor(resIdC);
			return;
		}
        if (StringUtil.compareStockNominal(true, value, nH)) {
        	int textColor = CommonUtils.getColorByUpDown(true);
            textviewB.setTextColor(textColor);
            changeSpecifiedFieldColor(textviewA, R.string.com_talrotia_fid_nhigh_short, textColor);
        } else if (StringUtil.compareStockNominal(true, value, mH)) {
        	int textColor = CommonUtils.getColorByUpDown(true);
        	textviewB.setTextColor(textColor);
        	changeSpecifiedFieldColor(textviewA, R.string.com_talrotia_fid_onemthhigh_short, textColor);
        } else {
        	textviewB.setTextColor(resIdC);
        	changeSpecifiedFieldColor(textviewA, resIdA, resIdB);
        }
	}
	/**
	 * 修改某行的textviewA:textviewB
	 */
	public static void handleLow(TransTextView textviewA, int resIdA, TransTextView textviewB,
			String str1, String str2, String str3, int resIdB, int resIdC){
		// Mirrors handleHigh for lows: str1 is the value, str2 the nlow reference and str3 the
		// one-month reference, checked in that order.
		if(TextUtils.isEmpty(str1)) {
			textviewA.setTextColor(resIdB);
			textviewB.setTextColor(resIdC);
			return;
		}
        if (StringUtil.compareStockNominal(false, str1, str2)) {
        	int textColor = CommonUtils.getColorByUpDown(false);
            textviewB.setTextColor(textColor);
            changeSpecifiedFieldColor(textviewA, R.string.com_talrotia_fid_nlow_short, textColor);
        } else if (StringUtil.compareStockNominal(false, str1, str3)) {
        	int textColor = CommonUtils.getColorByUpDown(false);
        	textviewB.setTextColor(textColor);
        	changeSpecifiedFieldColor(textviewA, R.string.com_talrotia_fid_onemthlow_short, textColor);
        } else {
        	textviewB.setTextColor(resIdC);
        	changeSpecifiedFieldColor(textviewA, resIdA, resIdB);
        }
	}
	/** 52w高低、1月高低 **/
	public static int checkMth52HighLow(PorDataStruct stock_qt, LinearLayout layout, boolean java){
		// Returns how many tags are visible, from 0 to 2. With java true, a visible high tag ends
		// the method with 1 before the low tag is added. A null quote hides the layout and returns
		// 0.
		if(stock_qt == null){
			layout.setVisibility(View.GONE);
			return 0;
		}
		layout.setVisibility(View.VISIBLE);
		layout.removeAllViews();
		TransTextView htv = handleHi(stock_qt);
		TransTextView ltv = handleLo(stock_qt);
		int size = 0;
		layout.addView(htv);
		if(htv.getVisibility() == View.VISIBLE){
			size++;
			if(java){
				return 1;
			}
		}
		layout.addView(ltv);
		if(ltv.getVisibility() == View.VISIBLE){
			size++;
		}
		return size;
	}

	/**
	 * Builds a new tag view on each call, hidden unless the day high is strictly above the
	 * one-month high or the 52-week high. The 52-week check runs second, so when both pass its
	 * text and colours replace the one-month ones. Example: high 10.5, month high 10 and 52-week
	 * high 12 show the one-month tag; with a 52-week high of 10.2 the 52-week tag shows. Padding
	 * uses tagPadding in raw pixels.
	 */
	public static TransTextView handleHi(PorDataStruct stock_qt){
		TypedArray array = curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_52wh_text,R.attr.com_talrotia_52wl_text,R.attr.com_talrotia_1mh_text,R.attr.com_talrotia_1ml_text,R.attr.com_talrotia_52wh_bg,R.attr.com_talrotia_52wl_bg,R.attr.com_talrotia_1mh_bg,R.attr.com_talrotia_1ml_bg});
		int s_w_hh_color = array.getColor(0, -1);
		int s_w_ll_color = array.getColor(1, -1);
		int s_m_hh_color =array.getColor(2, -1);
		int s_m_ll_color = array.getColor(3, -1);
		int s_w_hh_bg_color = array.getColor(4, -1);
		int s_w_ll_bg_color = array.getColor(5, -1);
		int s_m_hh_bg_color = array.getColor(6, -1);
		int s_m_ll_bg_color = array.getColor(7, -1);
		array.recycle();
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(3 * getResize() * density);
		TransTextView tv = new TransTextView(curActivity, null);

		tv.setTextSize(LABEL_TEXTSIZE);
		tv.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
		tv.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) (1*getResize()*density);
		tv.setLayoutParams(params);
		// A missing high becomes -1E20, which is not above any parsed reference, so the tag stays
		// hidden.
		double byStepDouble = -1E20;
		if(!TextUtils.isEmpty(stock_qt.getHigh())){
			byStepDouble = StringUtil.parseDouble(stock_qt.getHigh());
		}
		// With upDownColor 0 the high tags take the colours of the low attributes; with any other
		// value they take the high attributes.
		if (SettingHelper.upDownColor == 0){
			if(!TextUtils.isEmpty(stock_qt.getMthHigh()) && byStepDouble > StringUtil.parseDouble(stock_qt.getMthHigh())){
				tv.setTextColor(s_m_ll_color );
				d.setColor(s_m_ll_bg_color);
				setBackgroundDrawable(tv, d);
				tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthhigh_short));
				tv.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(stock_qt.getWkHigh52()) && byStepDouble > StringUtil.parseDouble(stock_qt.getWkHigh52())){
				tv.setTextColor(s_w_ll_color);
				d.setColor(s_w_ll_bg_color);
				setBackgroundDrawable(tv, d);
				tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_nhigh_short));
				tv.setVisibility(View.VISIBLE);
			}
		}else{
			if(!TextUtils.isEmpty(stock_qt.getMthHigh()) && byStepDouble > StringUtil.parseDouble(stock_qt.getMthHigh())){
				tv.setTextColor(s_m_hh_color );
				d.setColor(s_m_hh_bg_color);
				setBackgroundDrawable(tv, d);
				tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthhigh_short));
				tv.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(stock_qt.getWkHigh52()) && byStepDouble > StringUtil.parseDouble(stock_qt.getWkHigh52())){
				tv.setTextColor(s_w_hh_color);
				d.setColor(s_w_hh_bg_color);
				setBackgroundDrawable(tv, d);
				tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_nhigh_short));
				tv.setVisibility(View.VISIBLE);
			}
		}
		return tv;
	}
	/**
	 * Mirrors handleHi. The tag shows when the day low is strictly below the one-month or 52-week
	 * low, the 52-week tag wins when both pass, and upDownColor 0 takes the high attributes'
	 * colours.
	 */
	public static TransTextView handleLo(PorDataStruct stock_qt){
		TypedArray array = curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_52wh_text,R.attr.com_talrotia_52wl_text,R.attr.com_talrotia_1mh_text,R.attr.com_talrotia_1ml_text,R.attr.com_talrotia_52wh_bg,R.attr.com_talrotia_52wl_bg,R.attr.com_talrotia_1mh_bg,R.attr.com_talrotia_1ml_bg});
		int s_w_hh_color = array.getColor(0, -1);
		int s_w_ll_color = array.getColor(1, -1);
		int s_m_hh_color =array.getColor(2, -1);
		int s_m_ll_color = array.getColor(3, -1);
		int s_w_hh_bg_color = array.getColor(4, -1);
		int s_w_ll_bg_color = array.getColor(5, -1);
		int s_m_hh_bg_color = array.getColor(6, -1);
		int s_m_ll_bg_color = array.getColor(7, -1);
		array.recycle();
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(3 * getResize() * density);
		TransTextView tv = new TransTextView(curActivity, null);

		tv.setTextSize(LABEL_TEXTSIZE);
		tv.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
		tv.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) (1*getResize()*density);
		tv.setLayoutParams(params);
		// A missing low becomes 1E20, which is not below any parsed reference.
		double byStepDouble = 1E20;
		if(!TextUtils.isEmpty(stock_qt.getLow())){
			byStepDouble = StringUtil.parseDouble(stock_qt.getLow());
		}
		if (SettingHelper.upDownColor == 0){
			if(!TextUtils.isEmpty(stock_qt.getMthLow()) && byStepDouble < StringUtil.parseDouble(stock_qt.getMthLow())){
				tv.setTextColor(s_m_hh_color );
				d.setColor(s_m_hh_bg_color);
				setBackgroundDrawable(tv, d);
				tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthlow_short));
				tv.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(stock_qt.getWkLow52()) && byStepDouble < StringUtil.parseDouble(stock_qt.getWkLow52())){
				tv.setTextColor(s_w_hh_color);
				d.setColor(s_w_hh_bg_color);
				setBackgroundDrawable(tv, d);
				tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_nlow_short));
				tv.setVisibility(View.VISIBLE);
			}
		}else{
			if(!TextUtils.isEmpty(stock_qt.getMthLow()) && byStepDouble < StringUtil.parseDouble(stock_qt.getMthLow())){
				tv.setTextColor(s_m_ll_color );
				d.setColor(s_m_ll_bg_color);
				setBackgroundDrawable(tv, d);
				tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthlow_short));
				tv.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(stock_qt.getWkLow52()) && byStepDouble < StringUtil.parseDouble(stock_qt.getWkLow52())){
				tv.setTextColor(s_w_ll_color);
				d.setColor(s_w_ll_bg_color);
				setBackgroundDrawable(tv, d);
				tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_nlow_short));
				tv.setVisibility(View.VISIBLE);
			}
		}

		return tv;
	}
	/** 52w高低、1月高低 **/
	public static void checkMth52HighLow(Object h, Object l, String wh52,
			String wl52, String mh, String ml,LinearLayout layout){
		// Wraps the raw values in a temporary quote struct, calling toString on the high and low.
		// Both tags can show because java is false.
		PorDataStruct port_qt = new PorDataStruct();
		if(h != null){
			port_qt.setHigh(h.toString());
		}
		if(l != null){
			port_qt.setLow(l.toString());
		}
		port_qt.setWkHigh52(wh52);
		port_qt.setWkLow52(wl52);
		port_qt.setMthHigh(mh);
		port_qt.setMthLow(ml);
		checkMth52HighLow(port_qt, layout, false);
	}
	/**<pre>
	 * 取得"除权资料"字段的key查找相关的value。
	 * @param isHK
	 * @param tv - 字段所在的TransTextView
	 * @param showDetail
	 * @return 提醒内容是否带有"|"分隔的前缀
	 * </pre>
	 */
	public static boolean checkReminder(boolean isHK, String skey, TransTextView tv, boolean showDetail){
		// skey must be non-null because it is trimmed. When "|" is present, only the text after
		// the first "|" is shown and the result is true, so "D|Div" shows "Div". Only the first
		// two styled attributes, the ex-date background and text, set the colours.
		String str = "";
		boolean hasDPS = false;
		if (isHK){
			str = QuoteUtils.getReminderHk(skey.trim(), showDetail);
		}else{
			str = QuoteUtils.getRemiderAShare(skey.trim(), showDetail);
		}
		if (!TextUtils.isEmpty(str)) {
			if(str.contains("|")){
				str = str.substring(str.indexOf("|")+1);
				hasDPS = true;
			}
			tv.setText(str);
			tv.setTextSize(LABEL_TEXTSIZE);
			tv.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
			tv.setVisibility(View.VISIBLE);
			TypedArray array = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_ex_date_bg,R.attr.com_talrotia_ex_date_text,R.attr.com_talrotia_results_bg,R.attr.com_talrotia_results_text,R.attr.com_talrotia_dividend_bg,R.attr.com_talrotia_dividend_text,R.attr.com_talrotia_ashare_bg,R.attr.com_talrotia_ashare_text});
			GradientDrawable d = new GradientDrawable();
			d.setCornerRadius(3 * getResize() * density);
			d.setColor(array.getColor(0, -1));
			CommonUtils.setBackgroundDrawable(tv, d);
			tv.setTextColor(array.getColor(1, -1));
			array.recycle();
		} else {
			tv.setVisibility(View.GONE);
		}
		return hasDPS;
	}
	/**<pre>
	 * 字段值为"1"时SUSPEND设置为可见,否则不可见
	 * @param exSkey
	 * @param tv
	 * </pre>
	 */
	public static void checkSuspend(String exSkey, TransTextView tv){
		// The colours are read from the theme even when the tag ends up hidden.
		TypedArray array = curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_suspend_bg,R.attr.com_talrotia_suspend_text});
		int bg = array.getColor(0, -1);
		int text = array.getColor(1, -1);
		array.recycle();
		if("1".equals(exSkey)){
			tv.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
			tv.setTextSize(LABEL_TEXTSIZE);
			tv.setText(CommonUtils.getString(R.string.com_talrotia_suspend));
			tv.setVisibility(View.VISIBLE);

			GradientDrawable d = new GradientDrawable();
			d.setCornerRadius(3 * getResize() * density);
			d.setColor(bg);
			CommonUtils.setBackgroundDrawable(tv, d);
			tv.setTextColor(text);
		}else{
			tv.setVisibility(View.GONE);
		}
		return;
	}

	/**
	 * In chart detail the view keeps its existing text size; elsewhere it gets the tag size.
	 */
	public static void checkVCM(TransTextView tv, boolean vcmIndicator, boolean isChartDetail){
		TypedArray array = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_quote_vcm_bg,R.attr.com_talrotia_quote_vcm_txt});
		int bg = array.getColor(0, -1);
		int text = array.getColor(1, -1);
		array.recycle();
		if (vcmIndicator) {
			tv.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
			if(!isChartDetail) tv.setTextSize(LABEL_TEXTSIZE);
			tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_vcm_short));
			tv.setVisibility(View.VISIBLE);
			GradientDrawable d = new GradientDrawable();
			d.setCornerRadius(3 * getResize() * density);
			d.setColor(bg);
			CommonUtils.setBackgroundDrawable(tv, d);
			tv.setTextColor(text);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 第一个标签可见时隐藏其余标签, 否则最后一个标签可见时隐藏中间两个标签
	 */
	public static void checkLabels(View mainLabel, View label1, View label2, View subLabel) {
		// Null views are skipped. When neither the main nor the sub label is visible, nothing
		// changes.
		if (mainLabel != null && mainLabel.getVisibility() == View.VISIBLE) {
			if (label1 != null) {
				label1.setVisibility(View.GONE);
			}
			if (label2 != null) {
				label2.setVisibility(View.GONE);
			}
			if (subLabel != null) {
				subLabel.setVisibility(View.GONE);
			}
		} else if (subLabel != null && subLabel.getVisibility() == View.VISIBLE) {
			if (label1 != null) {
				label1.setVisibility(View.GONE);
			}
			if (label2 != null) {
				label2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns four values for a change string: [0] text colour, [1] arrow Drawable, [2] arrow
	 * visibility and [3] background drawable resource id. The local drawable names do not match
	 * the attribute each holds (upDrawable comes from arrow_down_green), so follow the index order
	 * in the array.
	 */
	public static Object[] getCurrentColorArrowInt(Context c, String percentChange, int... idx){
		int up = -1;
		int down = -1;
		int normal = -1;
		TypedArray array = curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_quote_arrow_down_green, R.attr.com_talrotia_quote_arrow_down_red,
				R.attr.com_talrotia_quote_arrow_up_green, R.attr.com_talrotia_quote_arrow_up_red,R.attr.com_talrotia_txt01});
		Drawable upDrawable = array.getDrawable(0);
		Drawable downDrawable = array.getDrawable(1);
		Drawable upDrawable2 = array.getDrawable(2);
		Drawable downDrawable2 = array.getDrawable(3);
		int other = array.getColor(4, -1);
		array.recycle();
		Object[] objs = new Object[4];
		// An empty change uses idx[0]'s colour if given, else the txt01 colour. The arrow is
		// hidden and the plain background for the current bgColor is used.
		if(StringUtil.isEmpty(percentChange)){
			if (idx!=null&&idx.length>0) {
				objs[0] = CommonUtils.getColor(idx[0]);
			}else {
				objs[0] = other;
			}
			objs[1] = upDrawable;
			objs[2] = View.INVISIBLE;
			if(SettingHelper.bgColor == 2){
				objs[3] = R.drawable.com_talrotia_gridview_dark_normal;
			}else{
				objs[3] = R.drawable.com_talrotia_gridview_normal;
			}
			return objs;
		}
		array = curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_price_up, R.attr.com_talrotia_price_down,
				R.attr.com_talrotia_unchange});
		up = array.getColor(0, -1);
		down = array.getColor(1, -1);
		normal = array.getColor(2, -1);
		array.recycle();
		if (idx!=null&&idx.length>0) {
			normal = CommonUtils.getColor(idx[0]);
		}
		// The character class removes '+', '%', ',', '(', ')' and spaces, so "(1.5%)" becomes
		// "1.5". A minus sign stays, so "-0.8%" becomes "-0.8".
		percentChange = percentChange.replaceAll("[+ % , ( )]", "");
		double isDown;
		// Text that is not digits once signs and separators are removed, such as "N/A", counts as
		// zero and takes the unchanged branch.
		if(percentChange!=null&&!TextUtils.isEmpty(percentChange)&& TextUtils.isDigitsOnly(percentChange.replace(",", "").replace(".", "").replace("+", "").replace("-", "").replace("%", ""))){
			isDown = StringUtil.parseDouble(percentChange.replace(",","").replace("%", ""));
		}else{
			isDown = 0;
		}
		// Positive, negative and zero values each choose a colour, arrow and background, and
		// upDownColor swaps which theme colour a rise gets. bgColor 2 uses the dark backgrounds.
		// Any bgColor other than 0, 1 or 2 leaves all four entries null.
		if(SettingHelper.bgColor == 0 || SettingHelper.bgColor == 1){
			if(SettingHelper.upDownColor == 0){
				if(isDown>0){
					objs[0] = down;
					objs[1] = downDrawable2;
					objs[2] = View.VISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_down;
				}else if(isDown<0){
					objs[0] = up;
					objs[1] = upDrawable;
					objs[2] = View.VISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_up;
				}else{
					objs[0] = normal;
					objs[1] = upDrawable;
					objs[2] = View.INVISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_normal;
				}
			}else{
				if(isDown>0){
					objs[0] = up;
					objs[1] = upDrawable2;
					objs[2] = View.VISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_up;
				}else if(isDown<0){
					objs[0] = down;
					objs[1] = downDrawable;
					objs[2] = View.VISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_down;
				}else{
					objs[0] = normal;
					objs[1] = downDrawable;
					objs[2] = View.INVISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_normal;
				}
			}
		}else if(SettingHelper.bgColor == 2){
			if(SettingHelper.upDownColor == 0){
				if(isDown>0){
					objs[0] = down;
					objs[1] = downDrawable2;
					objs[2] = View.VISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_dark_down;
				}else if(isDown<0){
					objs[0] = up;
					objs[1] = upDrawable;
					objs[2] = View.VISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_dark_up;
				}else{
					objs[0] = normal;
					objs[1] = upDrawable;
					objs[2] = View.INVISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_dark_normal;
				}
			}else{
				if(isDown>0){
					objs[0] = up;
					objs[1] = upDrawable2;
					objs[2] = View.VISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_dark_up;
				}else if(isDown<0){
					objs[0] = down;
					objs[1] = downDrawable;
					objs[2] = View.VISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_dark_down;
				}else{
					objs[0] = normal;
					objs[1] = downDrawable;
					objs[2] = View.INVISIBLE;
					objs[3] = R.drawable.com_talrotia_gridview_dark_normal;
				}
			}
		}
		return objs;
	}
	// 0-Red up, 1-Green Down
	public static int getColorByUpDown(boolean isUp){
		// upDownColor 0 gives a rise the price_down theme colour and a fall the price_up one, and
		// 1 gives the reverse. Any other setting returns 0.
		int result = 0;
		int up = -1;
		int down = -1;
		TypedArray array = curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_price_up, R.attr.com_talrotia_price_down,
				R.attr.com_talrotia_unchange});
		up = array.getColor(0, -1);
		down = array.getColor(1, -1);
		array.recycle();
		if(isUp){
			if(SettingHelper.upDownColor == 0){
				result = down;
			}
			else if( SettingHelper.upDownColor == 1){
				result = up;
			}
		}else{
			if(SettingHelper.upDownColor == 0){
				result = up;
			}
			else if( SettingHelper.upDownColor == 1){
				result = down;
			}
		}
		return result;
	}

	/**得到启动activity类名称**/
	public static String getLaunchActivityName() {
		// Prefers the value cached in memory, then the one saved in preferences. Failing both, it
		// scans installed packages for this app and reads the class of its launch intent. The
		// scanned result is returned but not cached or saved.
		if (TextUtils.isEmpty(LAUNCH_ACTIVITY_NAME)) {
			SharedPreferences pref = globalContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String clsName = pref.getString(ACTIVITY_NAME, null);
			if (TextUtils.isEmpty(clsName)) {
				PackageManager pm = globalContext.getPackageManager();
				List<PackageInfo> apps = pm.getInstalledPackages(0);
				for (int i = 0; i < apps.size(); i++) {
					PackageInfo pinfo = apps.get(i);
					if (globalContext.getPackageName().equals(pinfo.packageName)) {
						Intent resolveIntent = pm.getLaunchIntentForPackage(pinfo.packageName);
						clsName = resolveIntent.getComponent().getClassName();
						break;
					}
				}
			}
			return clsName;
		} else {
			return LAUNCH_ACTIVITY_NAME;
		}
	}

	/**
	 * Holds the activity used for fragment transactions, themed attributes and new tag views; most
	 * view helpers here need it set.
	 */
	public static FragmentActivity curActivity;

	public static Set<String> hasGetBmpCodes = new HashSet<String>();
	public static Object lockObject = new Object();
	/**
	 * Shared pools. Up to 20 general tasks run at once, while refreshExecutorService runs one task
	 * at a time, so refresh work queued there runs in submission order.
	 */
	public static ExecutorService executorService = Executors.newFixedThreadPool(20);
    public static ExecutorService refreshExecutorService = Executors.newFixedThreadPool(1);

	/**
	 * The theme is applied before the activity is stored, so the styled attributes the tag helpers
	 * read through curActivity come from Theme_Classic. Views inflated before this call are not
	 * restyled.
	 */
	public static void setCurrentActivity(FragmentActivity activity) {
		activity.setTheme(R.style.Theme_Classic);

		curActivity = activity;
	}

	private static final String ACTIVITY_NAME = "launchActivityName";
	private static String LAUNCH_ACTIVITY_NAME;
	
	/**
	 * Keeps the name in memory and writes it synchronously with commit, so getLaunchActivityName
	 * finds it after a restart.
	 */
	public static void setLaunchActivityName(Activity activity) {
		LAUNCH_ACTIVITY_NAME = activity.getClass().getName();
		SharedPreferences pref = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(ACTIVITY_NAME, LAUNCH_ACTIVITY_NAME).commit();
	}
	
	private static MenuChangeCallBack menuChangedCallback;
	public static void setMenuChangeCallBack(MenuChangeCallBack callback) {
		menuChangedCallback = callback;
	}

	public static MenuChangeCallBack getMenuChangedCallback() {
		return menuChangedCallback;
	}

	/**
	 * An empty args array selects the plain lookup and a non-empty one the formatted lookup. If
	 * the lookup fails while resources are null, they are loaded from globalContext and the call
	 * is repeated once. Otherwise a non-null curActivity resolves the string. The result is null
	 * when these all fail.
	 */
	public static String getString(int id, Object ... args) {
        String result = null;
        try {
            if(args.length > 0) {
                result = globalResources.getString(id, args);
            } else {
                result = globalResources.getString(id);
            }

        } catch(Exception e) {
            e.printStackTrace();
            if (globalResources==null) {
                globalResources = globalContext.getResources();
                result = getString(id,args);
            }else if(curActivity!=null){
                result= curActivity.getString(id,args);
            }
        }

        return result;
    }

	/**
	 * When resources are null they are loaded and the lookup retried; any other failure returns
	 * null.
	 */
	public static String[] getArray(int id) {
		String[] arr = null;
        try {
            arr = globalResources.getStringArray(id);
        } catch(Exception e) {
            if(globalResources == null) {
                globalResources = globalContext.getResources();
				arr = getArray(id);
            }
        }
		return arr;
	}

	public static int getColor(int id) {
		int color;
        try {
            color = globalResources.getColor(id);
        } catch(Exception e) {
			e.printStackTrace();
        	// With null resources the lookup is retried once and may throw. With resources
        	// present, a failed lookup yields opaque black, 0xFF000000.
        	if(globalResources == null) {
        		globalResources = globalContext.getResources();
        		color = globalResources.getColor(id);
        	} else {
        		color = 0xFF000000;
        	}
        }
		return color;
	}

     /**
      * Uses the same retry rule as getArray; a failed lookup with resources present returns null.
      */
     public static Drawable getDrawable(int id) {
		Drawable drawable = null;
		try {
			drawable = globalResources.getDrawable(id);
		} catch(Exception e) {
			e.printStackTrace();
			if(globalResources == null) {
				globalResources = globalContext.getResources();
				drawable = getDrawable(id);
			}
		}
		return drawable;
    }

	public static int getCurrentCodeType() {
		return currentCodeType;
	}

	private static int currentCodeType;  // 0 hk 1 sh 2 sz
	/**
	 * checkCodevalid can also set currentCodeType to TYPE_NONE when a code matches no market.
	 */
	public static final int TYPE_NONE = -1;
	public static final int TYPE_HK = 0;
	public static final int TYPE_SH = 1;
	public static final int TYPE_SZ = 2;
	/**
	 * Reads the saved code, which must be non-null. Any code not starting with "SH" or "SZ" counts
	 * as HK.
	 */
	public static void initSearchCode() {
		searchCode = WatchListUtil.readSearchCode();
		if (searchCode.startsWith("SH")) {
			currentCodeType = TYPE_SH;
		} else if (searchCode.startsWith("SZ")) {
			currentCodeType = TYPE_SZ;
		} else {
			currentCodeType = TYPE_HK;
		}
	}

	/**
	 * Purely numeric codes are normalized through Integer.parseInt, so "00005" becomes "5". Codes
	 * like "SH.600000" fail to parse and are kept as given. The market type is then recomputed.
	 */
	public static void setSearchCode(String stockCode) {
        try {
            searchCode = (Integer.parseInt(stockCode)+"");
        } catch (Exception e) {
            searchCode = stockCode;
        }
		currentCodeType = checkCodevalid(searchCode);

	}

	/**
	 * Normalizes the code as setSearchCode does, but prints the exception for every non-numeric
	 * code. It also overwrites currentCodeType, which setSearchCode shares.
	 */
	public static void setSecQuoteCode(String quoteCode) {
        try {
            secQuoteCode = (Integer.parseInt(quoteCode)+"");
        } catch (Exception e) {
        	e.printStackTrace();
            secQuoteCode = quoteCode;
        }
		currentCodeType = checkCodevalid(secQuoteCode);

	}

	/**
	 * 显示secBase时使用secQuoteCode,否则使用searchCode
	 * @return
	 */
	public static String getQuoteCode() {
		return isShowSec()?secQuoteCode:searchCode;
	}
	/**
	 * Checks SH first, then SZ, then any code DataLoadScreen gives a security type for, which
	 * counts as HK. Anything else is TYPE_NONE.
	 */
	public static int checkCodevalid(String code) {
		int result = TYPE_NONE;
		if (DataLoadScreen.isAShareCode(code)) {
			result = TYPE_SH;
		} else if (DataLoadScreen.isSZShareCode(code)) {
			result = TYPE_SZ;
		} else if (DataLoadScreen.getSecType(code) != -1) {
			result = TYPE_HK;
		}
		return result;
	}

	/**
	 * 在主线程消息队列中显示消息，不阻塞
	 */
	public static void showMessage(final String msg, boolean isMainThread) {
		// Despite the name, true means the toast is posted to the main looper, which works from
		// any thread. False shows it at once, so the caller must already be on the main thread.
		if(isMainThread) {
			Handler mHandler = new Handler(globalContext.getMainLooper());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showMessage(msg);
				}
			});
		}else {
			showMessage(msg);
		}
	}

	/**
	 * 仅限主线程调用
	 */
	public static void showMessage(final String msg) {
		// Shows a CustomToast with LENGTH_SHORT using the application context.
		CustomToast.makeText(globalContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(final int rid, boolean isMainThread) {
		showMessage(getString(rid), isMainThread);
	}

	/**
	 * Converts dp to pixels and then to sp, so the system font scale cancels out: with density 2
	 * and scaledDensity 2.6, 10 dp becomes 20 px and about 7.7 sp, which still draws 20 px. The
	 * result is then multiplied by resize. Views that are not TextViews are left alone.
	 */
	public static void setTextSize(View view, float size) {
		if(view instanceof TextView) {
			((TextView)view).setTextSize(px2sp(globalContext,dip2px(globalContext,size)) * getResize());
		}
	}

	/**
	 * Positive sizes are scaled, so width 100 with resize 1.1 and density 2 gives 220 px. Zero
	 * leaves that dimension as it is. Negative values such as MATCH_PARENT or WRAP_CONTENT pass
	 * unscaled. The view must already have layout params.
	 */
	public static void reSizeView(View view, int width, int height) {
		if (view == null) return;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		width = width>0 ? (int)(width * getResize() * density) : width;
		height = height>0 ? (int)(height * getResize() * density) : height;
		if(width!=0)
			params.width = width;
		if(height!=0)
			params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * A null format falls back to yyyy-MM-dd in the device time zone.
	 */
	public static String getCurrentDate(final SimpleDateFormat sdf) {
		SimpleDateFormat f = sdf;
		if (f == null) {
			f = new SimpleDateFormat("yyyy-MM-dd");
		}
		Calendar calendar = new GregorianCalendar();
		Date currentdata = calendar.getTime();
		return f.format(currentdata);
	}

	/**
	 * 错位的时间 eg. 获取[days]天以前的日期
	 * 使用 field=Calendar.DATE, amount=-[days]
	 */
	public static String getOffsetDate(SimpleDateFormat sdf, int field, int amount) {
		// For the date seven days back, pass Calendar.DATE and -7. A null format falls back to
		// yyyy-MM-dd. If add throws, the exception is printed and the current date is formatted
		// instead.
		final SimpleDateFormat f = (sdf == null ? new SimpleDateFormat("yyyy-MM-dd") : sdf);
		Calendar calendar = new GregorianCalendar();
		try {
			calendar.getTime();
			calendar.add(field, amount);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return f.format(calendar.getTime());
	}
	/**
	 * Pixel padding applied to every tag view, not scaled by density.
	 */
	private static int tagPadding = 4;

	/**
	 * Splits allWidth among the up, unchanged (left) and down counts in proportion. Each non-zero
	 * part gets at least one 10-dp step per digit, and the largest count takes the remainder so
	 * the three widths sum to allWidth; ties prefer up, then left. Example: up 50, left 30, down
	 * 20, width 400, density 2, resize 1 give left 120 and down 80, and up takes 400 - 120 - 80 =
	 * 200. A zero count gets width 0 and its view is hidden.
	 */
	public static void handleUpDownBar(TransTextView tvUp, TransTextView tvLeft, TransTextView tvDown,
			long up, long left, long down, float allWidth){
		tvUp.setIsPost(false);
		tvLeft.setIsPost(false);
		tvDown.setIsPost(false);
		int dp10 = (int) (10*density* resize);
		boolean boolUp = false, boolcenter = false, boolDown = false;
		// When all three counts are 0 the ratios are NaN, which casts to 0, so every view is
		// hidden.
		long max = up+left+down;
		if(up >= left && up >= down){
			boolUp = true;
		}
		else if(left >= up && left >= down){
			boolcenter = true;
		}
		else{
			boolDown = true;
		}
		double ratio = (double)up/max;
		int widthUp = (int)(ratio*allWidth);
		// 按数字长度设置最小宽度
		int tmpMinW = String.valueOf(up).length()*dp10;
		if((int)up==0){
			widthUp = 0;
		}else{
			widthUp = widthUp > tmpMinW ?  widthUp : tmpMinW;
		}
		ratio = (double)left/max;
		int width = (int)(ratio*allWidth);
		int tmpMinW2 = String.valueOf(left).length()*dp10;
		if((int)left==0){
			width = 0;
		}else{
			width = width > tmpMinW2 ?  width : tmpMinW2;
		}
		ratio = (double)down/max;
		int widthDown = (int)(ratio*allWidth);
		int tmpMinW3 = String.valueOf(down).length()*dp10;
		if((int)down==0){
			widthDown = 0;
		}else{
			widthDown  = widthDown > tmpMinW3 ?  widthDown : tmpMinW3;
		}

		if(widthUp==0){
			tvUp.setVisibility(View.GONE);
		}else{
			tvUp.setVisibility(View.VISIBLE);
		}
		if(width==0){
			tvLeft.setVisibility(View.GONE);
		}else{
			tvLeft.setVisibility(View.VISIBLE);
		}
		if(widthDown==0){
			tvDown.setVisibility(View.GONE);
		}else{
			tvDown.setVisibility(View.VISIBLE);
		}

		// The largest part absorbs rounding and any width added by the digit minimums, so it can
		// end up narrower than its share.
		if(boolUp){
			tvUp.setWidth((int)allWidth-width-widthDown,-1);
			tvLeft.setWidth(width,-1);
			tvDown.setWidth(widthDown,-1);
		}else if(boolcenter){
			tvLeft.setWidth((int)allWidth-widthUp-widthDown,-1);
			tvUp.setWidth(widthUp,-1);
			tvDown.setWidth(widthDown,-1);
		}else if(boolDown){
			tvDown.setWidth((int)allWidth-widthUp-width,-1);
			tvUp.setWidth(widthUp,-1);
			tvLeft.setWidth(width,-1);
		}
		tvLeft.setBackgroundColor(Color.rgb(214, 222, 228));
		tvLeft.setTextColor(0xFFFFFFFF);
		tvUp.setTextColor(0xFFFFFFFF);
		tvDown.setTextColor(0xFFFFFFFF);
		tvUp.setText(up+"");
		tvLeft.setText(left+"");
		tvDown.setText(down+"");
	}

	/**
	 * 自定义提示文字
	 * 
	 * @param isStared
	 */
	public static void showCollectedToast(boolean isStared) {
		// Needs curActivity for the inflater. Duration 0 is Toast.LENGTH_SHORT. The text and icon
		// switch between the bookmarked and not-bookmarked resources.
		CustomToast toast = new CustomToast(curActivity);
		LayoutInflater inflater = LayoutInflater.from(curActivity);
		View text_view = inflater.inflate(R.layout.com_talrotia_toast_popup, null);
		TransTextView textView = (TransTextView) text_view.findViewById(R.id.text);
		ImageView image = (ImageView) text_view.findViewById(R.id.info);
		toast.setView(text_view);
		toast.setDuration(0);
		textView.setTextSize(18);
		image.setVisibility(View.VISIBLE);
		if(isStared){
			textView.setText(getString(R.string.com_talrotia_collect_success));
			image.setImageDrawable(getDrawable(R.drawable.com_talrotia_icon_bookmarked));
		}else{
			textView.setText(getString(R.string.com_talrotia_uncollect_success));
			image.setImageDrawable(getDrawable(R.drawable.com_talrotia_icon_bookmark));
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


    public static ArrayList<HashMap<String, Object>> curCollect = new ArrayList<HashMap<String, Object>>();

    /**
     * A null list gives null, whereas getArrayToList turns a null array into an empty list.
     */
    public static String[] getListToArray(List<String> list) {
    	if (list==null) return null;
		String[] strValues = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strValues[i] = list.get(i);
		}
		return strValues;
    }

    public static List<String> getArrayToList(String[] array) {
		List<String> values = new ArrayList<String>();
		if (array==null) return values;
		for (String str:array) {
			values.add(str);
		}
		return values;
    }

	/**
	 * setBackground exists from API 16; older releases use the deprecated setBackgroundDrawable,
	 * hence the lint suppression.
	 */
	@SuppressLint("NewApi")
    public static void setBackgroundDrawable(View view, Drawable d) {
		 if (android.os.Build.VERSION.SDK_INT >= 16) {
			 view.setBackground(d);
		} else {
			view.setBackgroundDrawable(d);
		}
	}
	/**
	 * Multiplies by display density, so 10 dp at density 3 gives 30 px.
	 */
	public static float dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale;
	}

	/**
	 * Divides by scaledDensity, which includes the user font scale, so 30 px at 3.0 gives 10 sp.
	 */
	public static float px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return pxValue / fontScale;
	}
	public static RetryInterface getmRetry() {
		return mRetry;
	}

	public static void setRetryInterface(RetryInterface r) {
		mRetry = r;
	}

	/**
	 * Starts from the hdl index resource. index_type "0" picks the local one and "1" the 15dl one;
	 * anything else keeps hdl. When isTradeCore is true it restores hdl regardless.
	 */
	public static String getIndexAPI() {
		String result = getString(R.string.com_talrotia_dashboard_index_local_hdl);
		String indexType = getString(R.string.index_type);
		if (!TextUtils.isEmpty(indexType)) {
			if (indexType.equals("0")) {
				result = getString(R.string.com_talrotia_dashboard_index_local);
			} else if (indexType.equals("1")) {
				result = getString(R.string.com_talrotia_dashboard_index_local_15dl);
			}
		}
		if (isTradeCore) {
			result = getString(R.string.com_talrotia_dashboard_index_local_hdl);
		}
		return result;
		
	}
	
	/**
	 * index_type "0", "1" and "2" pick the real-time, 15dl and 1hr tips, and any other value gives
	 * "". isTradeCore forces the 1hr tip.
	 */
	public static String getTimeTip() {
		String result = "";
		String indexType = getString(R.string.index_type);
		if (!TextUtils.isEmpty(indexType)) {
			if (indexType.equals("0")) {
				result = getString(R.string.com_talrotia_tip_realtime);
			} else if (indexType.equals("1")) {
				result = getString(R.string.com_talrotia_tip_dl15);
			} else if (indexType.equals("2")) {
				result = getString(R.string.com_talrotia_tip_market_indexes_hk_1hr);
			}
		}
		if (isTradeCore) {
			result = getString(R.string.com_talrotia_tip_market_indexes_hk_1hr);
		}
		return result;
		
	}
	
	///////////////////是否为市场指数为60分钟延迟,不是实时指数//////////////////
	public static boolean isIndex60DLwithNonStreaming() {
		// True when the HK quote type is not SS and either index_type is "2" or isTradeCore is
		// set.
		String indexType = getString(R.string.index_type);
		if(isTradeCore && !ConfigurationUtils.isHkQuoteTypeSs()) {
			return true;
		}
		if (!TextUtils.isEmpty(indexType) && indexType.equals("2")) {
			if(!ConfigurationUtils.isHkQuoteTypeSs()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Push state. The Website branch of aePushHandle loads redirectUrl, and the pushNews fields
	 * build the news item opened for notification "105".
	 */
	private static String redirectUrl = "";
	private static String pushNewsTitle;
	private static String pushNewsRefId;
	private static String pushNewsLang;
	public static String pushAEId = "";
	private static String aeStockCode = "";
	private static String aeMarketCode = "";
    public static String NEWSIDSTR = "newsIdStr";
	public static String getAeStockCode(){
		return aeStockCode;
	}
	public static String getAeMarketCode(){
		return aeMarketCode;
	}
	
	public static void setAeStockCode(String code){
		aeStockCode = code;
	}
	
	public static void setAeMarketCode(String code){
		aeMarketCode = code;
	}

	public static String getAeUrl(){
		return redirectUrl;
	}
	
	public static void setUrl(String url){
		redirectUrl = url;
	}
	
	public static void setPushNewsLang(String newsLang) {
		pushNewsLang = newsLang;
	}

	public static void setPushNewsTitle(String pushNewsTitle) {
		CommonUtils.pushNewsTitle = pushNewsTitle;
	}

	public static void setPushNewsRefId(String pushNewsRefId) {
		CommonUtils.pushNewsRefId = pushNewsRefId;
	}
	
	/**
	 * The AE website pop-up and its web view are static so a later push can load a new URL into
	 * the one already showing; tradeSessionTimer polls the page.
	 */
	public static WebView webView;
	public static PopupWindow popupWindow;
	static Timer tradeSessionTimer;
	static TimerTask tradeSessionTask;
	public static final String COLLECTION = "myCollectedNews";
	/**
	 * Converts the pending widget target into a module and child index. The default is 60 and 2;
	 * the two future targets keep module 60 with child 0 and record which one in
	 * jumpFutureFromWidget; an unknown target gives -1 and -1. jumpto is cleared before navigating
	 * so the target is acted on once. If the target module is already current, the secondary quote
	 * fragment is hidden and the child switched in place; otherwise ModuleManager changes menus.
	 */
	public static void jumpToMenuFromWidget(int currentModule) {
		if (jumpto != null) {
			int moduleType = 60;
			int childIndex = 2;
			if ("ashare".equals(jumpto)) {
				moduleType = 92;
			} else if ("market".equals(jumpto)) {
				moduleType = 80;
				childIndex = 0;
			} else if ("future_hsi".equals(jumpto)) {
			    CommonUtils.jumpFutureFromWidget = 0;
				childIndex = 0;
			} else if ("future_hhi".equals(jumpto)) {
				CommonUtils.jumpFutureFromWidget = 2;
				childIndex = 0;
			} else if ("news".equals(jumpto)) {
				moduleType = 70;
				childIndex = 0;
			} else if ("quote".equals(jumpto)) {
				moduleType = 40;
				childIndex = 0;
			} else if ("edit".equals(jumpto)) {
				moduleType = 30;
				isJumpFromMenu = true;
				isJumpToEdit = true;
			} else {
				moduleType = -1;
				childIndex = -1;
			}
			setJumpto(null);

			if (currentModule == moduleType) {
				if (getMenuChangedCallback() != null){
					getMenuChangedCallback().hideSecBase(false);
				}
				currentMainFragment.changeMenu(childIndex);
			} else {
				ModuleManager.changeMainMenuByChild(moduleType, childIndex);
			}
		}
	}

		/**
		 * 启动launch activity
		 * @param context
		 */
		public static void startLanchActivity(Context context) {
			// FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. Together with
			// the MAIN action and LAUNCHER category, the intent matches how the home screen starts
			// the app.
			Intent intent = new Intent();
			intent.setClassName(context, getLaunchActivityName());
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			context.startActivity(intent);
			
		}

	public static void jumpToMenuFromNotification(){
		// On top of ChartActivity, the method only finishes that activity and returns without
		// clearing jumpToFromNotification, so a later call can still act on the same notification.
		if (CommonUtils.curActivity instanceof ChartActivity) {
	        CommonUtils.curActivity.finish();
			return;
		}
		if (TextUtils.isEmpty(jumpToFromNotification)) return;	
		// The login or logout pop-up is closed only when neither the message dialog nor the
		// loading dialog is showing.
		if (windowHandleInterface != null &&
                (AuthenticationUtils.msgDialog == null || !AuthenticationUtils.msgDialog.isShowing()) &&
        		(AuthenticationUtils.loadingDialog == null || !AuthenticationUtils.loadingDialog.isShowing())) {
			windowHandleInterface.dismissLoginOrLogoutPop();
		}
		MenuNavigation.dismiss();
		
		int moduleType = -1;
		if (!TextUtils.isEmpty(jumpToFromNotification)) {
			// Each notification code selects a module and child through ModuleManager. "101" also
			// requires login, and it returns early for SS without a registration id or for RT and
			// DL quote types.
			if ("001".equals(jumpToFromNotification)) {
				moduleType = 80;
				ModuleManager.changeMainMenuByChild(moduleType, 0);
			} else if ("002".equals(jumpToFromNotification)) {
				moduleType  = 90;
				ModuleManager.changeMainMenuByChild(moduleType, 0);
			} else if ("101".equals(jumpToFromNotification)) {
				if (isLoginOn) {
					if (ConfigurationUtils.isHkQuoteTypeSs() && TextUtils.isEmpty(NotificationUtils.regId)
							|| ConfigurationUtils.isHkQuoteTypeRT() || ConfigurationUtils.isHkQuoteTypeDL()) {
						return;
					}
					moduleType = 95;
					ModuleManager.changeMainMenuByChild(moduleType, 0);
				} else {
					CommonUtils.showMessage(getString(R.string.com_talrotia_alert_lohin_first));
				}
			} else if("103".equals(jumpToFromNotification)) {
				moduleType = 90;
				ModuleManager.changeMainMenuByChild(moduleType, 1);
			} else if("104".equals(jumpToFromNotification)) {
				moduleType = 90;
				ModuleManager.changeMainMenuByChild(moduleType, 1);
			} else if("105".equals(jumpToFromNotification)) {
				// Builds a one-item news list from the stored push title, reference id and
				// language.
				HashMap<String,Object> mapItem = new HashMap<String,Object>();
				mapItem.put("headline", pushNewsTitle);
				mapItem.put("refid", pushNewsRefId);
				mapItem.put("language", pushNewsLang);
				final ArrayList<HashMap<String, Object>> newsItemList = new ArrayList<HashMap<String, Object>>();
				newsItemList.add(mapItem);
				if(currentMainFragment!=null&& (currentMainFragment instanceof NewsMain)){
					if (currentMainFragment.childFM instanceof NewsContentFrag) {
						NewsMain.instance.hideNewsContent();
						// new Handler() binds to the calling thread's looper, so this must run on
						// the main thread. The content change is posted one second later so it
						// runs after the hide, menu switch or module change started just before
						// it.
						new Handler().postDelayed(new Runnable() {		
							@Override
							public void run() {
								NewsMain.instance.changeNewsContent(newsItemList);
					        }
						}, 1000);
					} else if (currentMainFragment.childFM instanceof NewsFeatureContentFrag) {
						NewsMain.instance.hideNewsContent();
						NewsMain.instance.changeMenu(0);
						new Handler().postDelayed(new Runnable() {		
							@Override
							public void run() {
								NewsMain.instance.changeNewsContent(newsItemList);
					        }
						}, 1000);
					} else {
						NewsMain.instance.newsContent.setData(newsItemList, 0, false);
						NewsMain.instance.showNewsContent();
					}
				} else {
					ModuleManager.changeMainMenuByChild(70, 0);
					new Handler().postDelayed(new Runnable() {		
						@Override
						public void run() {
							NewsMain.instance.changeNewsContent(newsItemList);
				        }
					}, 1000);
				}
			} else if ("Q".equals(jumpToFromNotification)
					|| "PF".equals(jumpToFromNotification)
					|| "FF".equals(jumpToFromNotification)
					|| "X".equals(jumpToFromNotification)) {
				// Needs a menu callback and a current main fragment. If the current main fragment
				// has the same class as base 0, only its child switches to 1. Otherwise logged-in
				// users move to module 0 child 1 with mJumpPosition 1, and others see a login
				// prompt.
				if (!currentMainFragment.getClass().equals(getMenuChangedCallback().getBase(0).getClass())) {
					if (isLoginOn) {
						moduleType = 0;
						mJumpPosition = 1;
						ModuleManager.changeMainMenuByChild(moduleType, 1);
					} else {
						CommonUtils.showMessage(getString(R.string.com_talrotia_alert_lohin_first));
					}
				} else {
					currentMainFragment.changeMenu(1);
				}
			}
			jumpToFromNotification = null;
		}
	}

	public static int mJumpPosition = -1;
	public static String jumpToFromNotification;
	/**
	 * 处理来自AE的推送信息
	 */
	private static void aePushHandle(){
		// childPosition stays -1 when no list entry matches. The loops do not break, so with
		// duplicate entries the last match wins.
		int childPosition = -1;
		if (pushAEId.startsWith("Trade")) {
			for (int i = 0; i < APIConstants.AE_TRADE.size(); i++) {
				if (pushAEId.equals(APIConstants.AE_TRADE.get(i))) {
					childPosition = i;
				}
			}
			// A logged-out user gets the trade target stored in jumpToModule and jumpToChild and
			// sees the login pop-up instead of navigating.
			if (CommonUtils.isLoginOn) {
				CommonUtils.setJumpToModule(0);
				if (currentMainFragment == ModuleManager.getFragment(0)) {
					// If the user is already on the target child, the child is only resumed to
					// refresh it; otherwise the target child is recorded before changeMenu.
					if(currentMainFragment.currentChildIndex == childPosition)
					currentMainFragment.childFM.onResume();
					else{
						CommonUtils.setJumpToChild(childPosition);
						currentMainFragment.changeMenu(0);//交易界面
					}
				}else{
					CommonUtils.setJumpToChild(childPosition);
					ModuleManager.changeMainMenuByChild(0, childPosition);
				}
			} else {
				CommonUtils.setJumpToChild(childPosition);
				CommonUtils.setJumpToModule(0);
				getWindowHandleInterface().showLoginOrLogoutPop(curActivity);
			}
			pushAEId = "";
		}else if(pushAEId.startsWith("Overview")){
			ModuleManager.changeMainMenu(20);
			pushAEId = "";
		}else if(pushAEId.startsWith("Watchlist")) {
			for(int i = 0; i < APIConstants.AE_WATCHLIST.size(); i++) {
				if (pushAEId.equals(APIConstants.AE_WATCHLIST.get(i))) {
					childPosition = i;
				}
			}
			if (isLoginOn) {
				// Watchlist child 2 is available only with quote type SS; otherwise the user goes
				// to module 20. Logged-out users asking for it also set sSRedirect.
				if (childPosition == 2) {
					if (ConfigurationUtils.isHkQuoteTypeSs()) {
						CommonUtils.setJumpToModule(30);
						CommonUtils.setJumpToChild(childPosition);
						if(currentMainFragment == ModuleManager.getFragment(0)) {
							currentMainFragment.changeMenu(30);
						} else {
							ModuleManager.changeMainMenuByChild(30, childPosition);
						}
					} else {
						ModuleManager.changeMainMenu(20);
					}
				} else {
					CommonUtils.setJumpToModule(30);
					CommonUtils.setJumpToChild(childPosition);
					if(currentMainFragment == ModuleManager.getFragment(0)) {
						currentMainFragment.changeMenu(30);
					} else {
						ModuleManager.changeMainMenuByChild(30, childPosition);
					}	
				}
				
			} else {
				if (childPosition == 2) {
					CommonUtils.setsSRedirect(true);
				}
				CommonUtils.setJumpToModule(30);
				CommonUtils.setJumpToChild(childPosition);
				getWindowHandleInterface().showLoginOrLogoutPop(curActivity);
			}
			pushAEId = "";
		}else if(pushAEId.startsWith("Quote")){
			if(isLoginOn) {
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					// SS users are matched against the SS quote list; others are matched against
					// AE_QUOTE and set jumpToQuote. No match sends the user to module 20.
					for(int i = 0; i < APIConstants.AE_QUOTE_SS.size(); i++) {
						if (pushAEId.equals(APIConstants.AE_QUOTE_SS.get(i))) {
							childPosition = i;
						}
					}
				} else {
					for(int i = 0; i < APIConstants.AE_QUOTE.size(); i++) {
						if (pushAEId.equals(APIConstants.AE_QUOTE.get(i))) {
							childPosition = i;
						}
					}
					setJumpToQuote(true);
				}
				if(childPosition != -1) {
					setJumpToModule(40);
					if(currentMainFragment == ModuleManager.getFragment(40)){
						if(currentMainFragment.currentChildIndex == childPosition&&childPosition==0)
							currentMainFragment.onResume();
						else
							currentMainFragment.changeMenu(40);
					}else{
						CommonUtils.setJumpToChild(childPosition);
						ModuleManager.changeMainMenuByChild(40, childPosition);
					}
				} else {
					ModuleManager.changeMainMenu(20);
				}
			} else {
				// When logged out, "Quote_DualQuote" waits for login with sSRedirect set, while
				// other quote targets navigate at once with sSRedirect cleared.
				if (pushAEId.equals("Quote_DualQuote")) {		
					CommonUtils.setJumpToChild(1);
					CommonUtils.setJumpToModule(40);
					CommonUtils.setsSRedirect(true);
					getWindowHandleInterface().showLoginOrLogoutPop(curActivity);
				} else {
					for(int i = 0; i < APIConstants.AE_QUOTE.size(); i++) {
						if (pushAEId.equals(APIConstants.AE_QUOTE.get(i))) {
							childPosition = i;
						}
					}
					CommonUtils.setJumpToChild(childPosition);
					CommonUtils.setJumpToModule(40);
					CommonUtils.setsSRedirect(false);
					CommonUtils.setJumpToQuote(true);
					ModuleManager.changeMainMenuByChild(40, childPosition);
				}
			}
			pushAEId = "";
		}
		else if(pushAEId.startsWith("BrokerTrans")){
			if(isLoginOn) {
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					for (int i = 0; i < APIConstants.AE_BROKER.size(); i++) {
						if (pushAEId.equals(APIConstants.AE_BROKER.get(i))) {
							childPosition = i;
						}
					}
					ModuleManager.changeMainMenuByChild(50, childPosition);
				} else {
					ModuleManager.changeMainMenu(20);
				}
			} else {
				for (int i = 0; i < APIConstants.AE_BROKER.size(); i++) {
					if (pushAEId.equals(APIConstants.AE_BROKER.get(i))) {
						childPosition = i;
					}
				}
				CommonUtils.setJumpToModule(50);
				CommonUtils.setJumpToChild(childPosition);
				CommonUtils.setsSRedirect(true);
				getWindowHandleInterface().showLoginOrLogoutPop(curActivity);
			}
			pushAEId = "";
		}else if(pushAEId.startsWith("Futures")){
			if(isLoginOn){
				if(ConfigurationUtils.isHkQuoteTypeSs()&&ConfigurationUtils.hasFutruesAccessright){
					for(int i = 0;i < APIConstants.AE_FUTURES.size(); i++){
						if (pushAEId.equals(APIConstants.AE_FUTURES.get(i))) {
							childPosition = i;
						}
					}
					if(currentMainFragment == ModuleManager.getFragment(60)){
						CommonUtils.setJumpToModule(60);
						CommonUtils.setJumpToChild(childPosition);
						currentMainFragment.changeMenu(60);
					}else{
						ModuleManager.changeMainMenuByChild(60, childPosition);
					}
				}else{
					ModuleManager.changeMainMenu(20);
				}
			}else{
				for (int i = 0; i < APIConstants.AE_FUTURES.size(); i++) {
					if (pushAEId.equals(APIConstants.AE_FUTURES.get(i))) {
						childPosition = i;
					}
				}
				CommonUtils.setJumpToModule(60);
				CommonUtils.setJumpToChild(childPosition);
				CommonUtils.setsSRedirect(true);
				getWindowHandleInterface().showLoginOrLogoutPop(curActivity);
			}		
			pushAEId = "";
		}else if(pushAEId.startsWith("News")){
			for(int i = 0; i < APIConstants.AE_NEWS.size(); i++) {
				if (pushAEId.equals(APIConstants.AE_NEWS.get(i))) {
					childPosition = i;
				}
			}
			if(currentMainFragment == ModuleManager.getFragment(70)){
				CommonUtils.setJumpToModule(70);
				CommonUtils.setJumpToChild(childPosition);
			}else{
				ModuleManager.changeMainMenuByChild(70, childPosition);
			}
			pushAEId = "";
		}else if(pushAEId.startsWith("Market")){
			for(int i = 0; i < APIConstants.AE_MARKET.size(); i++) {
				if (pushAEId.equals(APIConstants.AE_MARKET.get(i))) {
					childPosition = i;
				}
			}
			if(currentMainFragment == ModuleManager.getFragment(80)){
				CommonUtils.setJumpToModule(80);
				CommonUtils.setJumpToChild(childPosition);
			}else{
				ModuleManager.changeMainMenuByChild(80, childPosition);
			}	
			pushAEId = "";
		}
		else if(pushAEId.startsWith("Calendar")){
			for(int i = 0; i < APIConstants.AE_CANLENDAR.size(); i++) {
				if (pushAEId.equals(APIConstants.AE_CANLENDAR.get(i))) {
					childPosition = i;
				}
			}
			if(currentMainFragment == ModuleManager.getFragment(90)){
				CommonUtils.setJumpToModule(90);
				CommonUtils.setJumpToChild(childPosition);
			}else{
				ModuleManager.changeMainMenuByChild(90, childPosition);
			}
			pushAEId = "";
		}
		else if(pushAEId.startsWith("PriceAlert")){
			for(int i = 0; i < APIConstants.AE_PRICEALERT.size(); i++) {
				if (pushAEId.equals(APIConstants.AE_PRICEALERT.get(i))) {
					childPosition = i;
				}
			}
			if(isLoginOn) {
				if (ConfigurationUtils.isHkQuoteTypeSs()) {
					ModuleManager.changeMainMenuByChild(95, childPosition);
				} else {
					ModuleManager.changeMainMenu(20);
				}
			} else {
				CommonUtils.setJumpToModule(95);
				CommonUtils.setJumpToChild(childPosition);
				CommonUtils.setsSRedirect(true);
				getWindowHandleInterface().showLoginOrLogoutPop(curActivity);
			}		
			pushAEId = "";
		}
		else if(pushAEId.startsWith("Login")){	
			if(!isLoginOn){
				getWindowHandleInterface().showLoginOrLogoutPop(curActivity);
			}
		}else if(pushAEId.startsWith("Website")){
			// A pop-up that is already showing just loads the new URL.
			if (popupWindow != null && popupWindow.isShowing()) {
				webView.loadUrl(redirectUrl);
			} else {
				popupWindow = new PopupWindow();
				View contentView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(R.layout.ae_webview, null);
				webView = (WebView) contentView.findViewById(R.id.wv_ae_webview);
				// JavaScript and DOM storage are enabled for the page, and wide viewport with
				// overview mode fits the page to the screen width.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				// Setting a WebViewClient keeps link navigation inside this web view instead of
				// handing it to a browser.
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(redirectUrl);
				// Close blanks the page when it has history, dismisses the pop-up, cancels
				// AuthenticationUtils's timer and task, and clears the open flag.
				contentView.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(webView.canGoBack()) {
							webView.loadUrl("");
						}
						popupWindow.dismiss();
						if (AuthenticationUtils.getTimer() != null) {
							AuthenticationUtils.getTimer().cancel();
						}
						if (AuthenticationUtils.getTimerTask() != null) {
							AuthenticationUtils.getTimerTask().cancel();
						}
						isPopupWebViewOpened = false;
					}
				});
				// Back only raises isWebViewBack and isBack for other code to act on.
				contentView.findViewById(R.id.popup_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.isWebViewBack = true;
                        CommonUtils.isBack = true;
					}
				});
				// The pop-up takes its full-screen size from the stored screen dimensions and is
				// focusable so it receives key and touch input.
				popupWindow.setHeight(screenHeight);
				popupWindow.setWidth(screenWidth);
				popupWindow.setContentView(contentView);
				popupWindow.setFocusable(true);
				// Dismissal by any path stops the polling timer below.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (tradeSessionTimer != null) {
							tradeSessionTimer.cancel();
						}
					}
				});
				// A daemon timer does not keep the process alive. Starting at once and then every
				// 500 ms, the task hops to the UI thread, because WebView may only be touched
				// there.
				tradeSessionTimer = new Timer(true);
				
				tradeSessionTask = new TimerTask() {
			    	@Override
			    	public void run() {
						curActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (CommonUtils.isPopupWebViewOpened) {
									if (webView != null) {
										// While the pop-up is open, a current URL containing
										// "close" ends the session. The page is blanked, the
										// pop-up dismissed, the timers cancelled, and
										// isTradeApiResponse set.
										if (webView.getUrl().contains("close")) {
											if (popupWindow != null) {
												webView.loadUrl("");
												popupWindow.dismiss();
												if (AuthenticationUtils.getTimer() != null) {
													AuthenticationUtils.getTimer().cancel();
												}
												if (AuthenticationUtils.getTimerTask() != null) {
													AuthenticationUtils.getTimerTask().cancel();
												}
												CommonUtils.isPopupWebViewOpened = false;
												AuthenticationUtils.isTradeApiResponse = true;
											}
										}
									}
								}
							}
						});	
			    	}
			    	
				};
				
				tradeSessionTimer.scheduleAtFixedRate(tradeSessionTask, 0, 500);
				popupWindow.showAtLocation(curActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				CommonUtils.isPopupWebViewOpened = true;
			}
			// The URL is consumed once loaded, and the notification target is cleared.
			redirectUrl = "";
			CommonUtils.jumpToFromNotification = null;
		}
	}

	public static void setPushAEId(String aePushid) {
		pushAEId = aePushid;
	}
	public static int jumpFutureFromWidget = -1;

	public static boolean getJumpToQuote() {
		return jumpToQuote;
	}
	
	public static void setJumpToQuote(boolean flag) {
		jumpToQuote = flag;
	}
	
	public static int getJumpToChild() {
		return jumpToChild;
	}
	
	public static void setJumpToChild(int item) {
		jumpToChild = item;
	}

	public static int getJumpToModule() {
		return jumpToModule;
	}
	
	public static void setJumpToModule(int item) {
		jumpToModule = item;
	}
	

	public static boolean isSSRedirect(){
		return sSRedirect;
	}
	
	public static void setsSRedirect(boolean redirect){
		sSRedirect = redirect;
	}

	public static String zeroDP = "|zeroDP";

	public static void setPropertyId(String propertyId) {
		PROPERTY_ID = propertyId;
	}

	/**
	 * Runs only once, because a non-null mGa makes later calls no-ops, so the tracker keeps the
	 * PROPERTY_ID current at the first call. Automatic activity tracking is off, so screens are
	 * reported only through setGAscreen.
	 */
	public static void initializeGa() {
        if (mGa == null) {
        	mGa = GoogleAnalytics.getInstance(globalContext);
            mGa.setLocalDispatchPeriod(DISPATCH_PERIOD);
            
			mTracker = mGa.newTracker(PROPERTY_ID);
			mTracker.enableAdvertisingIdCollection(true);
			mTracker.enableAutoActivityTracking(false);
			mGa.getLogger().setLogLevel(0);
			mGa.setDryRun(GA_IS_DRY_RUN);
			
			/**
			 * keep tracking preference
			 */
			trackingPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
						// Opts the app out when the tracking preference changes to false or is
						// removed, and back in when it changes to true.
						public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
							if (TRACKING_PREF_KEY.equals(key)) {
								mGa.setAppOptOut(!prefs.getBoolean(key, false));
							}
						}
					};
			// SharedPreferences holds listeners through weak references, so the listener is kept
			// in a static field to stay registered.
			PreferenceManager.getDefaultSharedPreferences(globalContext).
			registerOnSharedPreferenceChangeListener(trackingPrefListener);
		}
	}
	
	/**
	 * Analytics mode 1 disables sending. Otherwise the tracker is created on demand and a category
	 * and action event is sent.
	 */
	public static void setGAevent(String category, String action) {
		if(ConfigurationUtils.getCurrentAnalyticsMode() == 1) {
			return;
		}
		getTracker();
		if(mTracker == null) return;
		mTracker.send(new HitBuilders.EventBuilder()
	      .setCategory(category)
	      .setAction(action)
	      .build());
	}
	
	public static void setGAscreen(String screenName) {
		if(ConfigurationUtils.getCurrentAnalyticsMode() == 1) {
			return;
		}
		getTracker();
		if(mTracker == null) return;
		// Logged-in screens get the "AF_" prefix, so "Quote" becomes "AF_Quote".
		if(isLoginOn) {
			screenName = "AF_" + screenName;
		}
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// The tracker keeps a screen name for later hits, so it is cleared after the screen view
		// to keep events from carrying it.
		mTracker.setScreenName(null);
	}

	/**
	 * Synchronized so two first calls through this path do not both create the tracker.
	 */
	private static synchronized  Tracker getTracker(){
		if (mTracker == null) {
			initializeGa();
		}
		return mTracker;
	}

	/**
	 * Rebuilds two tag rows from a quote. layout1 gets either a suspension tag or a VCM tag, with
	 * suspension winning, then any high and low tags. The reminder goes to layout2 when a high or
	 * low tag shows and a suspension or VCM tag also showed; otherwise it joins layout1. Example:
	 * a suspended quote with a new 52-week high puts the reminder on layout2, while a quote with
	 * only a reminder puts it on layout1. All tags share a 5-pixel left margin.
	 */
	public static void checkSuspendHLReminder(boolean isHk,LinearLayout layout1,LinearLayout layout2,PorDataStruct stock_qt) {
		Boolean shouldShowGreyBg = false;
		Boolean greyBarshowed = false;
		layout2.removeAllViews();
		layout1.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 0, 0);
		if(stock_qt.getSuspend() != null && "1".equals(stock_qt.getSuspend())){
			TransTextView tv = new TransTextView(CommonUtils.curActivity, null);
			tv.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
			tv.setLayoutParams(params);
			tv.setTextSize(LABEL_TEXTSIZE);
			greyBarshowed = true;
			TypedArray array = curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_suspend_bg,R.attr.com_talrotia_suspend_text});
			tv.setText(CommonUtils.getString(R.string.com_talrotia_suspend));
			layout1.addView(tv);

			GradientDrawable d = new GradientDrawable();
			d.setCornerRadius(3 * getResize() * density);
			d.setColor(array.getColor(0, -1));
			CommonUtils.setBackgroundDrawable(tv, d);
			tv.setTextColor(array.getColor(1, -1));
			array.recycle();
		}
		if (stock_qt.getVcmIndicator()&&!greyBarshowed) {
			TransTextView tv = new TransTextView(CommonUtils.curActivity, null);
			tv.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
			tv.setLayoutParams(params);
			tv.setTextSize(LABEL_TEXTSIZE);
			greyBarshowed = true;
			TypedArray array = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_quote_vcm_bg,R.attr.com_talrotia_quote_vcm_txt});
			tv.setText(CommonUtils.getString(R.string.com_talrotia_fid_vcm_short));
			layout1.addView(tv);

			GradientDrawable d = new GradientDrawable();
			d.setCornerRadius(3 * getResize() * density);
			d.setColor(array.getColor(0, -1));
			CommonUtils.setBackgroundDrawable(tv, d);
			tv.setTextColor(array.getColor(1, -1));
			array.recycle();
		}

		// The high and low tags from handleHi and handleLo get the shared margin params in place
		// of their own.
		TransTextView tv = handleHi(stock_qt);
		if(tv.getVisibility() == View.VISIBLE){
			shouldShowGreyBg	= true;
			tv.setLayoutParams(params);
			layout1.addView(tv);
		}
		TransTextView tv1 = handleLo(stock_qt);
		if(tv1.getVisibility() == View.VISIBLE){
			shouldShowGreyBg = true;
			tv1.setLayoutParams(params);
			layout1.addView(tv1);
		}
		// HK events are trimmed before lookup, while A-share events are passed as stored. Only the
		// text after the first "|" is shown.
		if (stock_qt.getEvent()!=null) {
			String reminder;
			if(isHk){
				reminder = QuoteUtils.getReminderHk(stock_qt.getEvent().trim(), true);
			}else{
				reminder = QuoteUtils.getRemiderAShare(stock_qt.getEvent(), true);
			}
			if (!TextUtils.isEmpty(reminder)) {
				TransTextView tvr = new TransTextView(CommonUtils.curActivity, null);
				tvr.setLayoutParams(params);
				tvr.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
				tvr.setTextSize(LABEL_TEXTSIZE);
				if(reminder.contains("|")){
					reminder = reminder.substring(reminder.indexOf("|")+1);
				}
				tvr.setText(reminder);
				if((shouldShowGreyBg && greyBarshowed) || (stock_qt.getVcmIndicator() && shouldShowGreyBg)){
					layout2.addView(tvr);
				}else{
					layout1.addView(tvr);
				}

				TypedArray array = curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_ex_date_bg,R.attr.com_talrotia_ex_date_text,R.attr.com_talrotia_results_bg,R.attr.com_talrotia_results_text,R.attr.com_talrotia_dividend_bg,R.attr.com_talrotia_dividend_text,R.attr.com_talrotia_ashare_bg,R.attr.com_talrotia_ashare_text});
				GradientDrawable d = new GradientDrawable();
				d.setCornerRadius(3 * getResize() * density);
				d.setColor(array.getColor(0, -1));
				CommonUtils.setBackgroundDrawable(tvr, d);
				tvr.setTextColor(array.getColor(1, -1));
				array.recycle();
			}
		}
	}

    private static OpenTradePop tradePop;

    public static OpenTradePop getTradePop() {
        return tradePop;
    }

    public static void setOpenTradePop(OpenTradePop pop){
        tradePop = pop;
    }

	public static String getUid_ForFree() {
		return uid_ForFree;
	}

	public static boolean isMQ() {
		return isMQ;
	}


	public static boolean isTradeCore() {
		return isTradeCore;
	}

	private static WindowHandleInterface windowHandleInterface;

	public static WindowHandleInterface getWindowHandleInterface() {
		return windowHandleInterface;
	}

	public static void setWindowHandleInterface(WindowHandleInterface windowHandleInterface) {
		CommonUtils.windowHandleInterface = windowHandleInterface;
	}
	private static BaseFragment baseSelectedFragment;

	private static RefreshContentFragment refreshSelectedFragment;

	public static BaseFragment getBaseSelectedFragment() {
		return baseSelectedFragment;
	}

	public static void setBaseSelectedFragment(BaseFragment baseSelectedFragmentInstant) {
		baseSelectedFragment = baseSelectedFragmentInstant;
	}

	public static RefreshContentFragment getRefreshSelectedFragment() {
		return refreshSelectedFragment;
	}

	public static void setRefreshSelectedFragment(RefreshContentFragment refreshSelectedFragmentInstant) {
		refreshSelectedFragment = refreshSelectedFragmentInstant;
	}

	/**
	 * getRotation is relative to the device's natural orientation. 90 or 270 sets the flag, 0 or
	 * 180 clears it, and any other value leaves it as it was.
	 */
	public static void checkDeviceRotation(FragmentActivity act){
		int curRotation = act.getWindowManager().getDefaultDisplay().getRotation();
		switch (curRotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			isDefaultOrientationLand = false;
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			isDefaultOrientationLand = true;
			break;

		default:
			break;
		}
	}

	/***
	 * 打开下单
	 */
	public static void openNewOrderWindow(final int src, final String bid_ask, final String stockCode, final double price) {
		// Packs the order request with the fixed order action "N" and SET_NOMINAL_PRICE false.
		// Nothing happens when no trade pop-up handler is registered.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("SRC", src);
		bundle.putString("BID_ASK", bid_ask);
		bundle.putString("STOCK_CODE", stockCode);
		bundle.putBoolean("SET_NOMINAL_PRICE", false);
		bundle.putDouble("PRICE", price);
		bundle.putString("ORDER_ACTION", "N");
		intent.putExtras(bundle);
		if (tradePop!=null) {
			tradePop.opendTradePop(intent);
		}
	}
	public static TradeAPIInterface tradeAPIInterface;
	public static void setTradeAPIInterface(TradeAPIInterface tradeAPI){
		tradeAPIInterface = tradeAPI;
	}

	/**
	 * Volley error handler that stops pull-to-refresh spinners and shows the retry view, but only
	 * if the user is still on the screen that made the request.
	 */
	public static class RequestErrorListener implements Response.ErrorListener {
	    private boolean isNeedRetry = true;
	    /**
	     * The main fragment is captured when the listener is created, so create the listener when
	     * the request is sent.
	     */
	    private BaseFragment base = CommonUtils.currentMainFragment;
	    private RefreshContentFragment refresh = null;
	    private RefreshContentFragment refreshChild = null;

	    /**
	     * Captures the child and grandchild content fragments present at construction.
	     */
	    public RequestErrorListener() {
	        if(base != null) refresh = base.childFM;
	        if(refresh != null) refreshChild = refresh.child;
	    }

	    public RequestErrorListener(boolean isNeedRetry) {
	        this();
	        this.isNeedRetry = isNeedRetry;
	    }

	    @Override
	    public void onErrorResponse(VolleyError error) {
	        // If the main fragment is now a different one, or the child or grandchild is of a
	        // different class by name, the user has moved on and the error is dropped.
	        if(base != CommonUtils.currentMainFragment) return;
	        if(refresh != null && CommonUtils.currentMainFragment.childFM != null
	                && !refresh.getClass().getName().equals(CommonUtils.currentMainFragment.childFM.getClass().getName())) return;
	        if(refreshChild != null && CommonUtils.currentMainFragment.childFM != null && CommonUtils.currentMainFragment.childFM.child != null
	                && !refreshChild.getClass().getName().equals(CommonUtils.currentMainFragment.childFM.child.getClass().getName())) return;
	        // The deepest captured level owns the spinner: grandchild first, then child, then the
	        // dashboard. Stopping a spinner sets fromPullToRefresh.
	        if(refreshChild != null) {
	            if (refreshChild.isRefreshing) {
	                refreshChild.isRefreshing = false;
	                refreshChild.swipe.refreshFinish(1);
	                CommonUtils.fromPullToRefresh = true;
	            }
	        } else if(refresh != null) {
	            if (refresh.isRefreshing) {
	                refresh.isRefreshing = false;
	                refresh.swipe.refreshFinish(1);
	                CommonUtils.fromPullToRefresh = true;
	            }
	        } else if(CommonUtils.currentMainFragment instanceof DashBoardMainFM) {
	            DashBoardMainFM dash = (DashBoardMainFM) CommonUtils.currentMainFragment;
	            if(dash.isRefreshing) {
	                dash.isRefreshing = false;
	                dash.swipe.refreshFinish(1);
	                CommonUtils.fromPullToRefresh = true;
	            }
	        }
	        // fromPullToRefresh is not reset here, so once true it suppresses the retry view until
	        // other code clears it. The retry view is offset by the height of the base fragment's
	        // fl view, or by 0.
	        if(isNeedRetry && CommonUtils.mRetry !=null && !CommonUtils.fromPullToRefresh) {
	            if(base != null && base.fl != null) CommonUtils.mRetry.setMargin(base.fl.getHeight());
	            else CommonUtils.mRetry.setMargin(0);
	            CommonUtils.mRetry.retry();
	        }
	    }
	}
}
