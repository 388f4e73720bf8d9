/*
 * Holds the static start-up data sets of the app in static collections and parses the texts that
 * fill them. active() binds one formatter per data code in formatterMap. A formatter's formatData
 * splits its text with records() and refills the collection it was given, so the getters and
 * lookups below return the same live objects that later loads refill. Most sets are cleared first
 * and then refilled in place; ADR_LIST is replaced by a new array, and the trading times and index
 * JSON are swapped in only after a whole new map has been built. Nothing is filled until active()
 * has run and the formatters have been called.
 */
package com.talrotia.library.storage.staticdata;

import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.BrokerSrchStruct;
import com.talrotia.library.storage.struct.marketstruct.IndexJsonStruct;
import com.talrotia.library.storage.structformatter.Formatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The start-up "108" static data, held in memory for the whole app, and the formatters that fill
 * it. Each 108 data set arrives as one text under its code; records are separated by "|" and the
 * fields of a record by ",", a list inside a field by spaces:
 * <pre>
 *  4  AH pairs        hCode,aCode                       (00939,SH.601939)
 *  5  brokers         code,tcName,scName,enName,brokerIds (0001,...,...,...,1122 1123)
 *  7  spread tables   spreadType,from,tick               (1,0.01,0.001)
 *  8  HK code types   code,secType,spreadType,underlying (0 stock, 1 warrant, 2 CBBC)
 *  9  ADR codes       code
 *  17/65/75 HK/SH/SZ trading days, yyyyMMdd, oldest first, today sixth from the end
 *  18 trading times   MKT,TYPE,amOpen,amClose,cutOff,pmOpen,pmClose (HHMM)
 *  19 ETF codes       code
 *  37 futures         futureCode,months                  (HSI,F1 F2)
 *  39 after-hours futures  code,ahftCode
 *  40 DTDC pairs      hCode,aCode
 *  41 futures underlying   futureCode,indexCode          (HSI,HSI)
 *  43 index screens   screen,code,tcName,scName,enName,position
 *  60/70 SH/SZ A-share codes  code
 *  77/78/79 HK/SH/SZ industries  industryCode,tcName,scName,enName,codes
 *  81 hot sectors     tcName,scName,enName,codes
 *  indexJson          {"local":[{"code","tc","sc","en"}],"china":[...],"global":[...]}
 * </pre>
 */
public class DataLoadScreen {

	/** Block trades are trades of at least this turnover, in thousands. */
	public static final long BLOCKTRADE = 8000;

	/**
	 * HHmmss form of 12:30, returned by getStockDefCutoff when no MDF DEFAULT trading time has
	 * been loaded.
	 */
	private static final String DEFAULT_STOCK_CUTOFF = "123000";

	/**
	 * Empty until active() runs. Calling active() again only replaces the entries with new
	 * formatters bound to the same collections.
	 */
	public static Map<String, Formatter> formatterMap = new HashMap<String, Formatter>();

	/**
	 * Market to type to times. It is replaced only when a load has at least one record, so an
	 * empty text keeps the times already loaded.
	 */
	private static Map<String, Map<String, TradingTimeInfo>> TRADING_TIME_MAP = new HashMap<String, Map<String, TradingTimeInfo>>();
	/**
	 * The formatters hold these same instances, which is why setTRADING_DAY_LIST_HK copies into
	 * the vector instead of assigning a new one.
	 */
	private static Vector<String> TRADING_DAY_LIST_HK = new Vector<String>();
	private static Vector<String> TRADING_DAY_LIST_SH = new Vector<String>();
	private static Vector<String> TRADING_DAY_LIST_SZ = new Vector<String>();

	/**
	 * Insertion order matters here, because getPairCode returns the first entry that matches while
	 * it iterates.
	 */
	public static Map<String, String> AHMAP = new LinkedHashMap<String, String>();
	/**
	 * Each entry is {code, name}, in record order, so the three lists run in parallel across
	 * languages.
	 */
	public static ArrayList<String[]> brokerTCNames = new ArrayList<String[]>();
	public static ArrayList<String[]> brokerSCNames = new ArrayList<String[]>();
	public static ArrayList<String[]> brokerENNames = new ArrayList<String[]>();
	/**
	 * Keyed by broker code. For a duplicate code the last record wins here, while the name lists
	 * keep both records.
	 */
	private static Map<String, BrokerSrchStruct> BROKER_MAP = new HashMap<String, BrokerSrchStruct>();
	/**
	 * Per spread type, the band starts in ascending order, taken from the TreeMap keys in
	 * SPREAD_MAP. getSpreadKey depends on this order.
	 */
	public static Map<String, List<Double>> SPREAD_KEY_MAP = new HashMap<String, List<Double>>();
	public static Map<String, Map<Double, Double>> SPREAD_MAP = new HashMap<String, Map<Double, Double>>();
	/** HK code without leading zeros to {secType, spreadType, underlying}. */
	public static Map<String, String[]> HKSTKTYPEMAP = new HashMap<String, String[]>();
	/**
	 * Replaced by a new array on each load, so a list already returned by getADRList keeps showing
	 * the old codes.
	 */
	public static String[] ADR_LIST = new String[0];
	public static List<String> ETF_LIST = new ArrayList<String>();
	public static List<String> FUTURE_LIST = new ArrayList<String>();
	private static Map<String, List<String>> FUTURE_MAP = new LinkedHashMap<String, List<String>>();
	public static Map<String, String> AHFT_MAP = new LinkedHashMap<String, String>();
	public static Map<String, String> DTDC_MAP = new LinkedHashMap<String, String>();
	public static Map<String, String> FUTURE_UNDERLYING_MAP_FROM_ASA = new HashMap<String, String>();
	/**
	 * Screen name to its entries, sorted by IndexBaseInfo's own ordering once a load is complete.
	 */
	public static Map<String, List<IndexBaseInfo>> INDEX_BASE_INFO_MAP = new HashMap<String, List<IndexBaseInfo>>();
	private static List<String> ASHARE_CODE_LIST = new ArrayList<String>();
	private static List<String> SZSHARE_CODE_LIST = new ArrayList<String>();
	public static List<IndustryStruct> INDUSTRY_LIST = new ArrayList<IndustryStruct>();
	public static List<IndustryStruct> ASHARE_INDUSTRY_LIST = new ArrayList<IndustryStruct>();
	public static List<IndustryStruct> SZ_SHARE_INDUSTRY_LIST = new ArrayList<IndustryStruct>();
	private static List<SectorBaseInfo> HOT_SECTOR_LIST = new ArrayList<SectorBaseInfo>();
	/**
	 * Keeps the key order "local", "china", "global", which getIndexJsonList follows when it joins
	 * the lists.
	 */
	public static Map<String, List<IndexJsonStruct>> INDEX_JSON_TOTAL_MAP = new LinkedHashMap<String, List<IndexJsonStruct>>();

	/**
	 * Registers the formatter of each 108 code.
	 */
	public void active() {
		// Codes 4, 39, 40 and 41 share PairFormatter, and 19, 60 and 70 share CodeListFormatter.
		// Each instance is bound to the collection it refills.
		formatterMap.put("4", new PairFormatter(AHMAP));
		formatterMap.put("5", new BrokerNameFormatter());
		formatterMap.put("7", new SpreadTableFormatter());
		formatterMap.put("8", new StockTypeFormatter());
		formatterMap.put("9", new AdrListFormatter());
		formatterMap.put("17", new TradingDayFormatter(TRADING_DAY_LIST_HK));
		formatterMap.put("65", new TradingDayFormatter(TRADING_DAY_LIST_SH));
		formatterMap.put("75", new TradingDayFormatter(TRADING_DAY_LIST_SZ));
		formatterMap.put("18", new TradingTimeFormatter());
		formatterMap.put("19", new CodeListFormatter(ETF_LIST));
		formatterMap.put("37", new FutureListFormatter());
		formatterMap.put("39", new PairFormatter(AHFT_MAP));
		formatterMap.put("40", new PairFormatter(DTDC_MAP));
		formatterMap.put("41", new PairFormatter(FUTURE_UNDERLYING_MAP_FROM_ASA));
		formatterMap.put("43", new IndexBaseInfoFormatter());
		formatterMap.put("60", new CodeListFormatter(ASHARE_CODE_LIST));
		formatterMap.put("70", new CodeListFormatter(SZSHARE_CODE_LIST));
		formatterMap.put("77", new IndustryFormatter(INDUSTRY_LIST));
		formatterMap.put("78", new IndustryFormatter(ASHARE_INDUSTRY_LIST));
		formatterMap.put("79", new IndustryFormatter(SZ_SHARE_INDUSTRY_LIST));
		formatterMap.put("81", new HotSectorFormatter());
		formatterMap.put("indexJson", new IndexJsonFormatter());
	}

	/**
	 * The records of a 108 text, each split into its fields; an empty text gives none.
	 */
	private static List<String[]> records(Object data) {
		// A null data gives an empty list, so the formatters clear their sets and add nothing.
		List<String[]> list = new ArrayList<String[]>();
		if (data == null) {
			return list;
		}
		// The pipe must be escaped because split takes a regex. Blank records are skipped, so
		// "a,b||c" gives two records.
		for (String record : data.toString().split("\\|")) {
			if (record.trim().length() > 0) {
				// The limit of -1 keeps trailing empty fields: "1,," gives three fields, not one.
				// Fields are trimmed later by field().
				list.add(record.split(",", -1));
			}
		}
		return list;
	}

	private static String field(String[] record, int i) {
		// An index past the end gives "" instead of throwing. For example, field({"HSI"}, 1) gives
		// "", and spaceList then turns that into no entries.
		return record.length > i ? record[i].trim() : "";
	}

	private static String[] spaceList(String s) {
		// Any run of whitespace separates items. A blank string gives an empty array rather than
		// {""}.
		return s.trim().length() == 0 ? new String[0] : s.trim().split("\\s+");
	}

	/** A code without its market prefix: "SH.600000" gives "600000". */
	private static String bareCode(String code) {
		// With no dot, indexOf gives -1 and substring(0) returns the whole code: "00939" stays
		// "00939".
		return code == null ? null : code.substring(code.indexOf('.') + 1);
	}

	/** An HK code without leading zeros, the key of HKSTKTYPEMAP. */
	private static String hkKey(String code) {
		if (code == null) {
			return null;
		}
		// "00005" gives "5". An all-zero code such as "0000" would be empty, so it maps to "0".
		String key = code.replaceFirst("^0+", "");
		return key.length() == 0 ? "0" : key;
	}

	private static String name(String tc, String sc, String en, int lan) {
		// Any lan other than ENG or SC falls back to the traditional name.
		return lan == SettingHelper.ENG ? en : lan == SettingHelper.SC ? sc : tc;
	}

	/**
	 * formatData ignores code and field and always returns null. The parsed result exists only in
	 * the static collections that the subclass fills.
	 */
	private static abstract class Formatter108 implements Formatter {
		@Override
		public Object formatData(String code, String field, Object data) {
			format(records(data));
			return null;
		}

		abstract void format(List<String[]> records);

		@Override
		public String getField() {
			return "108";
		}
	}

	/** Trading times: "MKT,TYPE,amOpen,amClose,cutOff,pmOpen,pmClose|...". */
	public static class TradingTimeFormatter extends Formatter108 {
		@Override
		void format(List<String[]> records) {
			// Built apart from TRADING_TIME_MAP and swapped in at the end. A repeated MKT and TYPE
			// pair keeps its last record.
			Map<String, Map<String, TradingTimeInfo>> map = new HashMap<String, Map<String, TradingTimeInfo>>();
			for (String[] r : records) {
				TradingTimeInfo info = new TradingTimeInfo();
				info.setAmOpen(field(r, 2));
				info.setAmClose(field(r, 3));
				info.setCutOff(field(r, 4));
				info.setPmOpen(field(r, 5));
				info.setPmClose(field(r, 6));
				Map<String, TradingTimeInfo> types = map.get(field(r, 0));
				if (types == null) {
					types = new HashMap<String, TradingTimeInfo>();
					map.put(field(r, 0), types);
				}
				types.put(field(r, 1), info);
			}
			if (map.size() > 0) {
				TRADING_TIME_MAP.clear();
				TRADING_TIME_MAP.putAll(map);
			}
		}
	}

	private static class PairFormatter extends Formatter108 {
		private final Map<String, String> map;

		PairFormatter(Map<String, String> map) {
			this.map = map;
		}

		@Override
		void format(List<String[]> records) {
			// Cleared first, so an empty text empties the map. A repeated key takes the last value
			// but keeps the position of its first insertion.
			map.clear();
			for (String[] r : records) {
				map.put(field(r, 0), field(r, 1));
			}
		}
	}

	private static class CodeListFormatter extends Formatter108 {
		private final List<String> list;

		CodeListFormatter(List<String> list) {
			this.list = list;
		}

		@Override
		void format(List<String[]> records) {
			// Keeps text order and any duplicate codes.
			list.clear();
			for (String[] r : records) {
				list.add(field(r, 0));
			}
		}
	}

	private static class TradingDayFormatter extends Formatter108 {
		private final Vector<String> days;

		TradingDayFormatter(Vector<String> days) {
			this.days = days;
		}

		@Override
		void format(List<String[]> records) {
			days.clear();
			for (String[] r : records) {
				days.add(field(r, 0));
			}
		}
	}

	private static class BrokerNameFormatter extends Formatter108 {
		@Override
		void format(List<String[]> records) {
			// All four structures are cleared together so they stay in step with the same records.
			brokerTCNames.clear();
			brokerSCNames.clear();
			brokerENNames.clear();
			BROKER_MAP.clear();
			for (String[] r : records) {
				BrokerSrchStruct struct = new BrokerSrchStruct();
				struct.setCode(field(r, 0));
				struct.setTcName(field(r, 1));
				struct.setScName(field(r, 2));
				struct.setEngName(field(r, 3));
				struct.setBrokersStrings(spaceList(field(r, 4)));
				struct.setRegion(field(r, 5));
				BROKER_MAP.put(struct.getCode(), struct);
				brokerTCNames.add(new String[]{struct.getCode(), struct.getTcName()});
				brokerSCNames.add(new String[]{struct.getCode(), struct.getScName()});
				brokerENNames.add(new String[]{struct.getCode(), struct.getEngName()});
			}
		}
	}

	private static class SpreadTableFormatter extends Formatter108 {
		@Override
		void format(List<String[]> records) {
			// A missing or non-numeric from or tick makes Double.valueOf throw during the loop,
			// leaving the tables with only the records read so far.
			SPREAD_KEY_MAP.clear();
			SPREAD_MAP.clear();
			for (String[] r : records) {
				String type = field(r, 0);
				Map<Double, Double> ticks = SPREAD_MAP.get(type);
				if (ticks == null) {
					// The TreeMap sorts the bands of a type by their start price, whatever order
					// the records come in.
					ticks = new TreeMap<Double, Double>();
					SPREAD_MAP.put(type, ticks);
				}
				ticks.put(Double.valueOf(field(r, 1)), Double.valueOf(field(r, 2)));
			}
			// The key lists are built only after every record is in. For example, a type with
			// bands starting at 0.01 and 0.25 gives [0.01, 0.25].
			for (Map.Entry<String, Map<Double, Double>> entry : SPREAD_MAP.entrySet()) {
				SPREAD_KEY_MAP.put(entry.getKey(), new ArrayList<Double>(entry.getValue().keySet()));
			}
		}
	}

	private static class StockTypeFormatter extends Formatter108 {
		@Override
		void format(List<String[]> records) {
			HKSTKTYPEMAP.clear();
			for (String[] r : records) {
				// Keyed through hkKey, so "00700" and "700" reach the same entry. getSecType,
				// getUnderlyingCode and getSpreadByPrice look up the same way. The value always
				// has three elements.
				HKSTKTYPEMAP.put(hkKey(field(r, 0)), new String[]{field(r, 1), field(r, 2), field(r, 3)});
			}
		}
	}

	private static class AdrListFormatter extends Formatter108 {
		@Override
		void format(List<String[]> records) {
			// A new array is built and then assigned, instead of clearing the old one.
			String[] list = new String[records.size()];
			for (int i = 0; i < list.length; i++) {
				list[i] = field(records.get(i), 0);
			}
			ADR_LIST = list;
		}
	}

	private static class FutureListFormatter extends Formatter108 {
		@Override
		void format(List<String[]> records) {
			FUTURE_LIST.clear();
			FUTURE_MAP.clear();
			for (String[] r : records) {
				FUTURE_LIST.add(field(r, 0));
				// Arrays.asList is fixed-size. Copying it into an ArrayList gives each future a
				// growable month list.
				FUTURE_MAP.put(field(r, 0), new ArrayList<String>(Arrays.asList(spaceList(field(r, 1)))));
			}
		}
	}

	private static class IndexBaseInfoFormatter extends Formatter108 {
		@Override
		void format(List<String[]> records) {
			INDEX_BASE_INFO_MAP.clear();
			for (String[] r : records) {
				IndexBaseInfo info = new IndexBaseInfo();
				// Field 0 is the screen name, used only to group the entries below.
				info.setCode(field(r, 1));
				info.setTcName(field(r, 2));
				info.setScName(field(r, 3));
				info.setEnName(field(r, 4));
				info.setPosition(field(r, 5));
				List<IndexBaseInfo> list = INDEX_BASE_INFO_MAP.get(field(r, 0));
				if (list == null) {
					list = new ArrayList<IndexBaseInfo>();
					INDEX_BASE_INFO_MAP.put(field(r, 0), list);
				}
				list.add(info);
			}
			// Sorted only after all records are added, so each screen list is fully ordered.
			// IndexBaseInfo must be Comparable for this call.
			for (List<IndexBaseInfo> list : INDEX_BASE_INFO_MAP.values()) {
				Collections.sort(list);
			}
		}
	}

	private static class IndustryFormatter extends Formatter108 {
		private final List<IndustryStruct> list;

		IndustryFormatter(List<IndustryStruct> list) {
			this.list = list;
		}

		@Override
		void format(List<String[]> records) {
			list.clear();
			for (String[] r : records) {
				IndustryStruct struct = new IndustryStruct();
				struct.setIndustryCode(field(r, 0));
				struct.setTraName(field(r, 1));
				struct.setSimName(field(r, 2));
				struct.setEngName(field(r, 3));
				struct.setCodeList(spaceList(field(r, 4)));
				list.add(struct);
			}
		}
	}

	private static class HotSectorFormatter extends Formatter108 {
		@Override
		void format(List<String[]> records) {
			HOT_SECTOR_LIST.clear();
			for (String[] r : records) {
				HOT_SECTOR_LIST.add(new SectorBaseInfo(field(r, 0), field(r, 1), field(r, 2), spaceList(field(r, 3))));
			}
		}
	}

	private static class IndexJsonFormatter implements Formatter {
		@Override
		public Object formatData(String code, String field, Object data) {
			try {
				// Any failure, including a null data or bad JSON, is caught and printed before
				// INDEX_JSON_TOTAL_MAP is touched, so the earlier data stays.
				JSONObject json = new JSONObject(data.toString());
				Map<String, List<IndexJsonStruct>> map = new LinkedHashMap<String, List<IndexJsonStruct>>();
				// A missing key gives an empty list. After a successful load all three keys are
				// present.
				for (String key : new String[]{"local", "china", "global"}) {
					List<IndexJsonStruct> list = new ArrayList<IndexJsonStruct>();
					JSONArray array = json.optJSONArray(key);
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						// optString gives "" for a missing property, so no field of an entry is
						// null.
						list.add(new IndexJsonStruct(o.optString("code"), o.optString("tc"), o.optString("sc"), o.optString("en")));
					}
					map.put(key, list);
				}
				INDEX_JSON_TOTAL_MAP.clear();
				INDEX_JSON_TOTAL_MAP.putAll(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public String getField() {
			// Unlike the other formatters, this field is "indexJson" rather than "108".
			return "indexJson";
		}
	}

	/**
	 * Returns the live map, which later loads and clearForLoginOrLoginOut change.
	 */
	public static Map<String, Map<String, TradingTimeInfo>> getTRADING_TIME_MAP() {
		return TRADING_TIME_MAP;
	}

	public static Vector<String> getTradingDay_HK() {
		return TRADING_DAY_LIST_HK;
	}

	public static Vector<String> getTradingDay_SH() {
		return TRADING_DAY_LIST_SH;
	}

	public static Vector<String> getTradingDay_SZ() {
		return TRADING_DAY_LIST_SZ;
	}

	public static void setTRADING_DAY_LIST_HK(Vector<String> days) {
		// Passing the same vector is skipped, because clear() would empty it before addAll could
		// copy it.
		if (days != TRADING_DAY_LIST_HK) {
			TRADING_DAY_LIST_HK.clear();
			TRADING_DAY_LIST_HK.addAll(days);
		}
	}

	/**
	 * Only the trading days are cleared. The trading times stay.
	 */
	public static void clearTradingList() {
		TRADING_DAY_LIST_HK.clear();
		TRADING_DAY_LIST_SH.clear();
		TRADING_DAY_LIST_SZ.clear();
	}

	/**
	 * Drops the data sets that are fetched again after a login or logout; trading days and times
	 * stay.
	 */
	public static void clearForLoginOrLoginOut() {
		AHMAP.clear();
		brokerTCNames.clear();
		brokerSCNames.clear();
		brokerENNames.clear();
		BROKER_MAP.clear();
		SPREAD_KEY_MAP.clear();
		SPREAD_MAP.clear();
		HKSTKTYPEMAP.clear();
		ADR_LIST = new String[0];
		ETF_LIST.clear();
		FUTURE_LIST.clear();
		FUTURE_MAP.clear();
		AHFT_MAP.clear();
		DTDC_MAP.clear();
		FUTURE_UNDERLYING_MAP_FROM_ASA.clear();
		INDEX_BASE_INFO_MAP.clear();
		ASHARE_CODE_LIST.clear();
		SZSHARE_CODE_LIST.clear();
		INDUSTRY_LIST.clear();
		ASHARE_INDUSTRY_LIST.clear();
		SZ_SHARE_INDUSTRY_LIST.clear();
		HOT_SECTOR_LIST.clear();
		INDEX_JSON_TOTAL_MAP.clear();
	}

	/**
	 * The stock cut-off time (HHmmss) of HK stocks, from the trading times ("MDF.DEFAULT").
	 */
	public static String getStockDefCutoff() {
		// The "MDF" market and its "DEFAULT" type are looked up in two steps, so a missing market
		// gives the default as well.
		Map<String, TradingTimeInfo> map = TRADING_TIME_MAP.get("MDF");
		TradingTimeInfo info = map == null ? null : map.get("DEFAULT");
		if (info == null || info.getCutOff() == null) {
			return DEFAULT_STOCK_CUTOFF;
		}
		String cutOff = info.getCutOff();
		// Pads HHMM to four digits and adds seconds. For example, "930" gives "0930" and then
		// "093000". An empty cutOff gives "000000".
		while (cutOff.length() < 4) {
			cutOff = "0" + cutOff;
		}
		return cutOff + "00";
	}

	public static List<String> getAShareCodeList() {
		return ASHARE_CODE_LIST;
	}

	public static List<String> getSZShareCodeList() {
		return SZSHARE_CODE_LIST;
	}

	public static boolean isAShareCode(String code) {
		// A code with an "SZ." prefix is never an SH code. Any other prefix is dropped, so
		// "SH.600000" and "600000" both match a loaded "600000".
		return code != null && !code.startsWith("SZ.") && ASHARE_CODE_LIST.contains(bareCode(code));
	}

	public static boolean isSZShareCode(String code) {
		return code != null && !code.startsWith("SH.") && SZSHARE_CODE_LIST.contains(bareCode(code));
	}

	/**
	 * 0 stock, 1 warrant, 2 CBBC for a known HK code; -1 otherwise.
	 */
	public static int getSecType(String code) {
		// A null code gives a null key, and HashMap returns null for it, so the result is -1. A
		// secType that is not a number also gives -1.
		String[] type = HKSTKTYPEMAP.get(hkKey(code));
		if (type == null) {
			return -1;
		}
		try {
			return Integer.parseInt(type[0]);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static boolean isETF(String code) {
		// Exact match, with no prefix stripped.
		return ETF_LIST.contains(code);
	}

	public static boolean hasADR(String code) {
		return Arrays.asList(ADR_LIST).contains(code);
	}

	public static List<String> getADRList() {
		return Arrays.asList(ADR_LIST);
	}

	/**
	 * The other code of a pair in map: the value for a key, the key for a value. Codes are
	 * compared without their market prefix, so "A.600000" finds "SH.600000".
	 */
	private static String getPairCode(Map<String, String> map, String code) {
		// A null code gives null at once.
		if (code == null) {
			return null;
		}
		// Each entry is checked by key and then by value before the next entry, so an earlier
		// entry whose value matches wins over a later key match. For ("00939","SH.601939"),
		// "00939" gives "SH.601939" and "601939" gives "00939".
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey().equals(code)) {
				return entry.getValue();
			}
			if (bareCode(entry.getValue()).equals(bareCode(code))) {
				return entry.getKey();
			}
		}
		return null;
	}

	public static String getAHCode(String code) {
		return getPairCode(AHMAP, code);
	}

	/** The A share of an H share, or null. */
	public static String getAShareCode(String hCode) {
		// Exact key lookup only. Unlike getAHCode it does not search values or strip prefixes.
		return AHMAP.get(hCode);
	}

	public static String getDTDCCode(String code) {
		return getPairCode(DTDC_MAP, code);
	}

	public static String getAHFTCode(String code) {
		return AHFT_MAP.get(code);
	}

	public static String getAHFTKeyByValue(String ahftCode) {
		for (Map.Entry<String, String> entry : AHFT_MAP.entrySet()) {
			if (entry.getValue().equals(ahftCode)) {
				return entry.getKey();
			}
		}
		// With no match the input itself is returned, not null.
		return ahftCode;
	}

	/**
	 * The underlying of an HK warrant or CBBC, else of a future ("HSI.F1" gives "HSI"'s).
	 */
	public static String getUnderlyingCode(String code) {
		// A code such as "HSI.F1" has no leading zeros, so it misses HKSTKTYPEMAP unless listed
		// there. An HK code with an empty underlying also falls back to the futures table.
		String[] type = HKSTKTYPEMAP.get(hkKey(code));
		if (type != null && type[2].length() > 0) {
			return type[2];
		}
		return getFutureUnderlying(code);
	}

	/**
	 * The underlying index code of a future, without the month: "HSI.F1" gives "HSI".
	 */
	public static String getFutureUnderlying(String nominalCode) {
		if (nominalCode == null) {
			return null;
		}
		// Only the part before the first dot is used. A code with no dot is looked up whole.
		int dot = nominalCode.indexOf('.');
		return FUTURE_UNDERLYING_MAP_FROM_ASA.get(dot < 0 ? nominalCode : nominalCode.substring(0, dot));
	}

	public static Map<String, List<String>> getFUTURE_MAP() {
		return FUTURE_MAP;
	}

	public static List<IndexBaseInfo> getScreenList(String screen) {
		// Null for a screen that has not been loaded.
		return INDEX_BASE_INFO_MAP.get(screen);
	}

	public static List<IndexBaseInfo> getFutureIndexList() {
		return getScreenList("Future");
	}

	public static List<IndexBaseInfo> getFutureDepthIndexList() {
		return getScreenList("FutureDepth");
	}

	/**
	 * The entry of screen "to" at the position of code in screen "from".
	 */
	private static IndexBaseInfo getSamePosition(String from, String to, String code) {
		List<IndexBaseInfo> fromList = getScreenList(from);
		List<IndexBaseInfo> toList = getScreenList(to);
		if (fromList == null || toList == null) {
			return null;
		}
		// If the first entry with code has no partner in "to", later entries with the same code
		// are still tried. Positions are compared as strings, and a null position never matches.
		for (IndexBaseInfo info : fromList) {
			if (info.getCode().equals(code)) {
				for (IndexBaseInfo other : toList) {
					if (other.getPosition() != null && other.getPosition().equals(info.getPosition())) {
						return other;
					}
				}
			}
		}
		return null;
	}

	public static IndexBaseInfo getTalrotiaByProstickCode(String code) {
		return getSamePosition("ProsticksChart", "Chart", code);
	}

	public static IndexBaseInfo getProsticByTalrotiaCode(String code) {
		return getSamePosition("Chart", "ProsticksChart", code);
	}

	public static BrokerSrchStruct getBrokerName(String code, boolean isBrokerCode) {
		if (code == null) {
			return null;
		}
		// When true, the lookup is by broker code. Otherwise each broker's id list is searched.
		if (isBrokerCode) {
			return BROKER_MAP.get(code);
		}
		// HashMap order: if an id appears under two codes, which one is returned is not fixed.
		for (BrokerSrchStruct struct : BROKER_MAP.values()) {
			if (struct.getBrokerss() != null && Arrays.asList(struct.getBrokerss()).contains(code)) {
				return struct;
			}
		}
		return null;
	}

	/**
	 * The band key for price in a sorted list of band starts: direction 0 or 1 gives the band
	 * holding price, -1 the band holding the price just below it. Null when there is none.
	 */
	public static Double getSpreadKey(List<Double> keys, Double price, int direction) {
		if (keys == null || price == null) {
			return null;
		}
		Double result = null;
		// The last key that passes is kept, which is the largest only because the keys are
		// ascending. With keys [0.01, 0.25] and price 0.25, direction 1 gives 0.25 and -1 gives
		// 0.01. A price below every key gives null.
		for (Double key : keys) {
			if (direction < 0 ? key < price : key <= price) {
				result = key;
			}
		}
		return result;
	}

	private static Double getTick(String spreadType, Double price, int direction) {
		Double key = getSpreadKey(SPREAD_KEY_MAP.get(spreadType), price, direction);
		// A non-null key means the type's list exists, and the two maps are filled together, so
		// the SPREAD_MAP lookup finds the type.
		return key == null ? null : SPREAD_MAP.get(spreadType).get(key);
	}

	/**
	 * The price steps ticks away from price in the spread table of spreadType, or null when the
	 * table or the price is missing.
	 */
	public static Double getSpreadPrice(String spreadType, Double price, int steps) {
		if (price == null) {
			return null;
		}
		// BigDecimal built from the decimal string keeps sums exact, so 0.1 plus 0.2 gives 0.3.
		java.math.BigDecimal result = new java.math.BigDecimal(String.valueOf(price));
		// Zero steps returns price unchanged, even with no table. Each step looks up the tick at
		// the current price, so it changes when a band edge is crossed. With bands 0.01→0.001 and
		// 0.25→0.005, price 0.25 gives 0.255 for +1 and 0.249 for -1.
		for (int i = 0; i < Math.abs(steps); i++) {
			Double tick = getTick(spreadType, result.doubleValue(), steps < 0 ? -1 : 1);
			if (tick == null) {
				return null;
			}
			java.math.BigDecimal t = new java.math.BigDecimal(String.valueOf(tick));
			result = steps < 0 ? result.subtract(t) : result.add(t);
		}
		return result.doubleValue();
	}

	/**
	 * The tick of an HK code at price, from its spread type in the "8" data.
	 */
	public static Double getSpreadByPrice(String code, String price) {
		// type[1] is the spread type of the code.
		String[] type = HKSTKTYPEMAP.get(hkKey(code));
		if (type == null) {
			return null;
		}
		try {
			// Direction 0 picks the band that holds the price itself. A price that is not a number
			// gives null.
			return getTick(type[1], Double.valueOf(price), 0);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The smallest tick of all spread tables, or null when none is loaded. */
	public static Double getSmallestSpread() {
		Double result = null;
		// Searches the ticks of every spread type, not just one table.
		for (Map<Double, Double> ticks : SPREAD_MAP.values()) {
			for (Double tick : ticks.values()) {
				if (result == null || tick < result) {
					result = tick;
				}
			}
		}
		return result;
	}

	private static List<IndustryStruct> getIndustryList(int type) {
		// Any type other than 1 or 2 gives the HK list.
		return type == 1 ? ASHARE_INDUSTRY_LIST : type == 2 ? SZ_SHARE_INDUSTRY_LIST : INDUSTRY_LIST;
	}

	/**
	 * The industry codes of type 0 (HK), 1 (SH) or 2 (SZ).
	 */
	public static List<String> getIndustryCodes(int type) {
		// A new list on each call, in load order. It is empty before the data loads.
		List<String> codes = new ArrayList<String>();
		for (IndustryStruct struct : getIndustryList(type)) {
			codes.add(struct.getIndustryCode());
		}
		return codes;
	}

	/**
	 * The name of an industry in language lan (SettingHelper.TC, SC or ENG), or "".
	 */
	public static String getIndustryName(int type, String code, int lan) {
		// The first industry whose code matches wins.
		for (IndustryStruct struct : getIndustryList(type)) {
			if (struct.getIndustryCode().equals(code)) {
				return name(struct.getTraName(), struct.getSimName(), struct.getEngName(), lan);
			}
		}
		return "";
	}

	public static List<SectorBaseInfo> getHotSectorList() {
		return HOT_SECTOR_LIST;
	}

	public static List<IndexJsonStruct> getLocalIndexJsonList() {
		// Null until the first successful indexJson load, and after clearForLoginOrLoginOut.
		return INDEX_JSON_TOTAL_MAP.get("local");
	}

	public static List<IndexJsonStruct> getChinaIndexJsonList() {
		return INDEX_JSON_TOTAL_MAP.get("china");
	}

	public static List<IndexJsonStruct> getGlobalIndexJsonList() {
		return INDEX_JSON_TOTAL_MAP.get("global");
	}

	public static List<IndexJsonStruct> getIndexJsonList() {
		// A new list joining local, china and global in that order. It is empty when nothing is
		// loaded.
		List<IndexJsonStruct> list = new ArrayList<IndexJsonStruct>();
		for (List<IndexJsonStruct> l : INDEX_JSON_TOTAL_MAP.values()) {
			list.addAll(l);
		}
		return list;
	}
}
