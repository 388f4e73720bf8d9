/*
 * Maps each quote field name to the formatter that converts its raw value, and rewrites a struct's
 * values in place through those formatters. The single instance is built lazily by getInstance,
 * whose constructor runs initFormatter. initFormatter gathers each formatter singleton under its
 * name constant. It then walks the name-to-field-names table from InitClass and records, for every
 * field, the formatter registered under that name. formatStruct looks fields up in the static
 * fieldFormatMap, so fields without a formatter keep their raw value.
 */
package com.talrotia.library.storage;

import com.talrotia.library.golbal.InitClass;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.structformatter.BidAskFormatter;
import com.talrotia.library.storage.structformatter.BidAskQtyFormatter;
import com.talrotia.library.storage.structformatter.BidAskSummarryAShareFormatter;
import com.talrotia.library.storage.structformatter.BidAskSummarryFormatter;
import com.talrotia.library.storage.structformatter.BrokerFormatter;
import com.talrotia.library.storage.structformatter.BuySellFormatter;
import com.talrotia.library.storage.structformatter.DoubleFormatter;
import com.talrotia.library.storage.structformatter.Formatter;
import com.talrotia.library.storage.structformatter.FutureDepthFormatter;
import com.talrotia.library.storage.structformatter.LongFormatter;
import com.talrotia.library.storage.structformatter.MemoFormatter;
import com.talrotia.library.storage.structformatter.OptionFormatter;
import com.talrotia.library.storage.structformatter.PriceADUIFormatter;
import com.talrotia.library.storage.structformatter.PriceUDFormatter;
import com.talrotia.library.storage.structformatter.StringFormatter;
import com.talrotia.library.storage.structformatter.TransFormatter;
import com.talrotia.library.storage.structformatter.TransQueueFormatter;
import com.talrotia.library.storage.structformatter.TurnoverCBBCFormatter;
import com.talrotia.library.storage.structformatter.TurnoverWarrFormatter;
import com.talrotia.library.storage.structformatter.VcmTriggerFomatter;
import com.talrotia.library.storage.structformatter.calformatter.FluctuationFormatter;
import com.talrotia.library.storage.structformatter.calformatter.LimitDownFormatter;
import com.talrotia.library.storage.structformatter.calformatter.LimitUpFormatter;
import com.talrotia.library.storage.structformatter.calformatter.OrderRatioAHFormatter;
import com.talrotia.library.storage.structformatter.calformatter.OrderRatioFormatter;
import com.talrotia.library.storage.structformatter.calformatter.TurnOverRateFormatter;
import com.talrotia.library.storage.structformatter.chartformatter.D_ChartFormatter;
import com.talrotia.library.storage.structformatter.chartformatter.M_ChartFormatter;
import com.talrotia.library.storage.structformatter.chartformatter.WarrantChartFormatter;
import com.talrotia.library.storage.structformatter.httpformatter.AnaFormatter;
import com.talrotia.library.storage.structformatter.httpformatter.RegionFormatter;
import com.talrotia.library.storage.structformatter.httpformatter.SpeBroFormatter;
import com.talrotia.library.storage.structformatter.httpformatter.SpeFlowFormatter;
import com.talrotia.library.storage.structformatter.httpformatter.SpeStkFormatter;
import com.talrotia.library.storage.structformatter.httpformatter.Top5Formatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**<p>The class to format {@link com.talrotia.library.storage.struct.QuoteStruct} subclass' Data
 * according to it's fields Formatter.
 *
 */
public class StructFormatter {
	
	// all the Formatter's name, used as keys when building {@link #fieldFormatMap}.
	public static final String STRINGFORMATTER = "StringFormatter";
	/**
	 * Each constant must equal the key InitClass's formatter map uses for that formatter, because
	 * initFormatter resolves instances by these strings.
	 */
	public static final String D_CHARTFORMATTER = "D_ChartFormatter";
	public static final String M_CHARTFORMATTER = "M_ChartFormatter";
	/**
	 * S_CHARTFORMATTER has no instance registered in initFormatter, so any fields listed under it
	 * map to null and stay unformatted.
	 */
	public static final String S_CHARTFORMATTER = "S_ChartFormatter";
	public static final String BUYSELLFORMATTER = "BuySellFormatter";
	public static final String LONGFORMATTER = "LongFormatter";
	public static final String DOUBLEFORMATTER = "DoubleFormatter";
	public static final String MEMOFORMATTER = "MemoFormatter";
	public static final String ANAFORMATTER = "AnaFormatter";
	public static final String REGIONFORMATTER = "RegionFormatter";
	public static final String SPEBROFORMATTER = "SpeBroFormatter";
	public static final String SPESTKFORMATTER = "SpeStkFormatter";
	public static final String SPEFLOWFORMATTER = "SpeFlowFormatter";
	public static final String BIDASKFORMATTER = "BidAskFormatter";
	public static final String BIDASKQTYFORMATTER = "BidAskQtyFormatter";
	public static final String FUTUREDEPTHFORMATTER = "FutureDepthFormatter";
	public static final String BROKERFORMATTER = "BrokerFormatter";
	public static final String TRANSQUEUEFORMATTER = "TransQueueFormatter";
	public static final String TRANSFORMATTER = "TransFormatter";
	public static final String TOP5FORMATTER = "Top5Formatter";
	public static final String BIDASKSUMMARRYFORMATTER = "BidAskSummarryFormatter";
	public static final String BIDASKSUMMARRYASHAREFORMATTER = "BidAskSummarryAShareFormatter";
	public static final String TURNOVERCBBCFORMATTER = "TurnoverCBBCFormatter";
	public static final String TURNOVERWARRANTFORMATTER = "TurnoverWarrFormatter";
	public static final String PRICEUDFORMATTER = "PriceUDFormatter";
	public static final String PRICEADUIFORMATTER = "PriceADUIFormatter";
	public static final String OPTIONFORMATTER = "OptionFormatter";
	public static final String WARRANT_CHARTFORMATTER = "WarrantChartFormatter";
	public static final String LIMITUPFORMATTER = "LimitUpFormatter";
	public static final String LIMITDOWNFORMATTER = "LimitDownFormatter";
	public static final String FLUCTUATIONFORMATTER="FluctuationFormatter";
	public static final String ORDERRATIOFORMATTER="OrderRatioFormatter";
	public static final String ORDERRATIOAHFORMATTER="OrderRatioAHFormatter";
	public static final String TURNOVERRATEFORMATTER="TurnOverRateFormatter";
	public static final String VCMTRIGGERFOMATTER="VcmTriggerFomatter";
	/*
	 *  the key was the { Field Name } , and the value was { Formatter Instance }.
	 *  for each field, its value may need to format. StructFormatter just only receive
	 *  its relative field data , and format it. if no Formatter to this field, then
	 *  the value is null.
	 */
	public static Map<String, Formatter> fieldFormatMap = new HashMap<String, Formatter>();
	
	/*  --All Formatters--  */
	DoubleFormatter doubleFormatter;
	/**
	 * Each of these is set by initFormatter to the formatter's own shared instance, the same
	 * reference also stored in the local name table there.
	 */
	LongFormatter longFormatter;
	StringFormatter stringFormatter;
	BidAskFormatter bidAskFormatter;
	BidAskQtyFormatter bidAskQtyFormatter;
	FutureDepthFormatter futureDepthFormatter;
	BuySellFormatter buySellFormatter;
	BidAskSummarryFormatter bidAskSummarryFormatter;
	BidAskSummarryAShareFormatter bidAskSummarryAShareFormatter;
	BrokerFormatter brokerFormatter;
	TransQueueFormatter transQueueFormatter;
	TransFormatter transFormatter;
	Top5Formatter top5Formatter;
	OptionFormatter optionFormatter;
	MemoFormatter memoFormatter;
	RegionFormatter regionFormatter;
	D_ChartFormatter d_chartFormatter;
	M_ChartFormatter m_chartFormatter;
	TurnoverCBBCFormatter turnoverCBBCFormatter;
	TurnoverWarrFormatter turnoverWarrFormatter;
	PriceUDFormatter priceUDFormatter;
	PriceADUIFormatter priceADUIFormatter;
	SpeBroFormatter speBroFormatter;
	SpeFlowFormatter speFlowFormatter;
	SpeStkFormatter speStkFormatter;
	WarrantChartFormatter warrantChartFormatter;
	AnaFormatter anaFormatter;
	LimitUpFormatter limitUpFormatter;
	LimitDownFormatter limitDownFormatter;
	FluctuationFormatter fluctuationFormatter;
	OrderRatioFormatter orderRatioFormatter;
	OrderRatioAHFormatter orderRatioAHFormatter;
	TurnOverRateFormatter turnOverRateFormatter;
	VcmTriggerFomatter vcmTriggerFomatter;
	/**
	 * Walks the struct's field-value map and replaces each value that has a formatter with that
	 * formatter's result for this code and field name. Values are written back into the map from
	 * getFieldValueMap, and the same struct is returned. An empty map returns it unchanged.
	 */
	public QuoteStruct formatStruct(String code, QuoteStruct struct) {
		Map<String, Object> fieldNameMap = struct.getFieldValueMap();
		Formatter formatter;
		Iterator<Entry<String, Object>> iteratorSet = fieldNameMap.entrySet().iterator();
		Map.Entry<String, Object> val;
		String fieldName;
		Object fieldValue;
		while(iteratorSet.hasNext()){
			val = iteratorSet.next();
			fieldName = val.getKey();
			fieldValue = val.getValue();
			if(fieldName.startsWith("I")||fieldName.startsWith("i")){
				System.err.println("");
			}
			// A field missing from fieldFormatMap and one mapped to null are both skipped, keeping
			// the raw value.
			formatter = fieldFormatMap.get(fieldName);
			if(formatter != null){
				// If formatData throws, the error is printed, o stays null and the field is
				// overwritten with null.
				Object o = null;
				try {
					o = formatter.formatData(code, fieldName, fieldValue);
				} catch (Exception e) {
					// A failing formatter does not stop the loop, and the remaining fields are
					// still formatted.
					e.printStackTrace();
				}
				try {
					// The key is already present, so put only replaces its value and adds no entry
					// while the entry-set iterator is in use.
					fieldNameMap.put(fieldName, o);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return struct;
	}
	/**
	 * volatile makes the fully built instance visible to threads that read it outside the lock in
	 * getInstance.
	 */
	private static volatile StructFormatter structFormatter;
	
	/** Singleton, return only one instance of this class.  */
	public static StructFormatter getInstance() {
		// The first check skips locking once the instance exists. The second check, under the
		// class lock, stops two threads that both saw null from each constructing one and running
		// initFormatter twice.
		if(structFormatter == null)
			synchronized (StructFormatter.class) {
				if(structFormatter == null)
					structFormatter = new StructFormatter();
			}
		return structFormatter;
	}
	
	/** init all Formatters and build information of {@link #fieldFormatMap}.  */
	public void initFormatter(){
		// This local name-to-instance table exists only to resolve the names in InitClass's map,
		// and it is dropped when the method returns.
		Map<String, Formatter> formatters = new HashMap<String, Formatter>();
		stringFormatter = StringFormatter.getInstance();
		formatters.put(STRINGFORMATTER, stringFormatter);
		doubleFormatter = DoubleFormatter.getInstance();
		formatters.put(DOUBLEFORMATTER, doubleFormatter);
		longFormatter = LongFormatter.getInstance();
		formatters.put(LONGFORMATTER, longFormatter);
		bidAskFormatter = BidAskFormatter.getInstance();
		formatters.put(BIDASKFORMATTER, bidAskFormatter);
		buySellFormatter = BuySellFormatter.getInstance();
		formatters.put(BUYSELLFORMATTER, buySellFormatter);
		bidAskSummarryFormatter = BidAskSummarryFormatter.getInstance();
		formatters.put(BIDASKSUMMARRYFORMATTER, bidAskSummarryFormatter);
		bidAskSummarryAShareFormatter = BidAskSummarryAShareFormatter.getInstance();
		formatters.put(BIDASKSUMMARRYASHAREFORMATTER, bidAskSummarryAShareFormatter);
		brokerFormatter = BrokerFormatter.getInstance();
		formatters.put(BROKERFORMATTER, brokerFormatter);
		transQueueFormatter = TransQueueFormatter.getInstance();
		formatters.put(TRANSQUEUEFORMATTER, transQueueFormatter);
		transFormatter = TransFormatter.getInstance();
		formatters.put(TRANSFORMATTER, transFormatter);
		turnoverCBBCFormatter = TurnoverCBBCFormatter.getInstance();
		formatters.put(TURNOVERCBBCFORMATTER, turnoverCBBCFormatter);
		turnoverWarrFormatter = TurnoverWarrFormatter.getInstance();
		formatters.put(TURNOVERWARRANTFORMATTER, turnoverWarrFormatter);
		priceUDFormatter = PriceUDFormatter.getInstance();
		formatters.put(PRICEUDFORMATTER, priceUDFormatter);
		priceADUIFormatter = PriceADUIFormatter.getInstance();
		formatters.put(PRICEADUIFORMATTER, priceADUIFormatter);
		memoFormatter = MemoFormatter.getInstance();
		formatters.put(MEMOFORMATTER, memoFormatter);
		anaFormatter = AnaFormatter.getInstance();
		formatters.put(ANAFORMATTER, anaFormatter);
		regionFormatter = RegionFormatter.getInstance();
		formatters.put(REGIONFORMATTER, regionFormatter);
		speBroFormatter = SpeBroFormatter.getInstance();
		formatters.put(SPEBROFORMATTER, speBroFormatter);
		speFlowFormatter = SpeFlowFormatter.getInstance();
		formatters.put(SPEFLOWFORMATTER, speFlowFormatter);
		speStkFormatter = SpeStkFormatter.getInstance();
		formatters.put(SPESTKFORMATTER, speStkFormatter);
		d_chartFormatter = D_ChartFormatter.getInstance();
		formatters.put(D_CHARTFORMATTER, d_chartFormatter);
		m_chartFormatter = M_ChartFormatter.getInstance();
		formatters.put(M_CHARTFORMATTER, m_chartFormatter);
		bidAskQtyFormatter = BidAskQtyFormatter.getInstance();
		formatters.put(BIDASKQTYFORMATTER, bidAskQtyFormatter);
		futureDepthFormatter = FutureDepthFormatter.getInstance();
		formatters.put(FUTUREDEPTHFORMATTER, futureDepthFormatter);
		top5Formatter = Top5Formatter.getInstance();
		formatters.put(TOP5FORMATTER, top5Formatter);
		optionFormatter = OptionFormatter.getInstance();
		formatters.put(OPTIONFORMATTER, optionFormatter);
		
		// These keys must also match InitClass's names, or the fields listed for them get a null
		// formatter.
		limitUpFormatter=LimitUpFormatter.getInstanc();
		formatters.put(LIMITUPFORMATTER, limitUpFormatter);
		limitDownFormatter=LimitDownFormatter.getInstanc();
		formatters.put(LIMITDOWNFORMATTER, limitDownFormatter);
		fluctuationFormatter=FluctuationFormatter.getInstanc();
		formatters.put(FLUCTUATIONFORMATTER, fluctuationFormatter);
		orderRatioFormatter=OrderRatioFormatter.getInstanc();
		formatters.put(ORDERRATIOFORMATTER, orderRatioFormatter);
		orderRatioAHFormatter=OrderRatioAHFormatter.getInstanc();
		formatters.put(ORDERRATIOAHFORMATTER, orderRatioAHFormatter);
		
		turnOverRateFormatter=TurnOverRateFormatter.getInstanc();
		formatters.put(TURNOVERRATEFORMATTER, turnOverRateFormatter);
		
		warrantChartFormatter = WarrantChartFormatter.getInstance();
		formatters.put(WARRANT_CHARTFORMATTER, warrantChartFormatter);
		vcmTriggerFomatter = VcmTriggerFomatter.getInstance();
		formatters.put(VCMTRIGGERFOMATTER, vcmTriggerFomatter);
		Formatter formatter;
		String[] fieldNames;
		// Each entry pairs a formatter name with the field names that formatter handles. The map
		// is read at this moment, so it must already be filled.
		Set<Entry<String, String[]>> set = InitClass.getFormatterMap().entrySet();
		Iterator<Entry<String, String[]>> iterator = set.iterator();
		
		/*  the Formatter's name  */
		String name = null;
		while(iterator.hasNext()){
			Entry<String, String[]> entry = iterator.next();
			name = entry.getKey();
			// A name with no registered instance, such as S_ChartFormatter, gives null, and its
			// fields are stored with a null formatter that formatStruct then skips.
			formatter = formatters.get(name);
			fieldNames = entry.getValue();
			// For example, an entry DoubleFormatter -> [f1, f2] maps f1 and f2 both to
			// doubleFormatter. A field listed under two names ends with the formatter of whichever
			// entry is visited last.
			for (int i = 0; i < fieldNames.length; i++) {
				String str = fieldNames[i];
				// fieldFormatMap is static and never cleared, so calling initFormatter again
				// overwrites matching keys but keeps fields left from an earlier table.
				fieldFormatMap.put(str, formatter);
			}
		}		
	}
	
	/** private Constructor.  */
	private StructFormatter() {
		// Building the map here fills fieldFormatMap as soon as the instance exists. Code that
		// reads the static map before the first getInstance call finds it empty.
		initFormatter();
	}

}
