/*
 * Central lookup for localized text, colour-style values, server field IDs, system settings and
 * screen routing in a market-data client. The first getInstance() call runs the private
 * constructor, which loads every properties file through the class loader into static maps and
 * builds the screen-key tables. Static getters such as getText and getFieldID only read those
 * maps, so they return null until getInstance() has run once. Language, colour style, up/down
 * style and indicator flags are process-wide static settings that pick which map a lookup reads.
 */
package com.talrotia.library.storage.struct.marketstruct;

import android.graphics.Color;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * One instance holds systemConfigMap; the other lookup maps and settings are static, so they are
 * shared by all callers.
 */
public class ResManager {
	/**
	 * Classpath-relative resource names for the three language text files; loadTextCfg reads them
	 * through the class loader, so each must sit at that path inside the packaged resources.
	 */
	private static final String TC_TEXT_FILE = "resource/config/Text_TC.properties";
	private static final String SC_TEXT_FILE = "resource/config/Text_SC.properties";
	private static final String ENG_TEXT_FILE = "resource/config/Text_EN.properties";

	private static final String TC_FONT_FILE = "resource/config/Font_TC.properties";
	private static final String SC_FONT_FILE = "resource/config/Font_SC.properties";
	private static final String ENG_FONT_FILE = "resource/config/Font_EN.properties";

	private static final String STANDARD_COLOR_FILE = "resource/config/ColorStyle_Standard.properties";
	private static final String SOFT_COLOR_FILE = "resource/config/ColorStyle_Soft.properties";
	private static final String DARK_COLOR_FILE = "resource/config/ColorStyle_Dark.properties";

	private static final String STANDARD_IMAGE_FILE = "resource/config/Image_Standard.properties";
	private static final String SOFT_IMAGE_FILE = "resource/config/Image_Soft.properties";
	private static final String DARK_IMAGE_FILE = "resource/config/Image_Dark.properties";

	/**
	 * loadFieldIDsCfg reads FIELD_ID_SERVER_FILE, whose path has no "resource/" prefix, unlike the
	 * other files.
	 */
	private static final String FIELD_ID_CLIENT_FILE = "resource/config/clientFieldMapping.properties";
	private static final String FIELD_ID_SERVER_FILE = "config/fieldMapping.properties";
	
	private static final String SYSTEM_FILE = "resource/config/systemCfg.properties";
	
	public static final String DISCLAIMERS_FILE = "resource/config/Disclaimers.properties";
	
	public static final String POPUP_PERMISSION = "550";
	
	/**
	 * Lazily created singleton; it stays null until the first getInstance() call.
	 */
	private static ResManager resManager;

	/**
	 * Codes that LANGUAGE, COLOR and the alarm and indicator settings are compared against; ENG is
	 * 0, SC is 1 and TC is 2.
	 */
	public static final int
			SC = 1, TC = 2, ENG = 0,
			STANDARD_COLOR_STYLE = 0, SOFT_COLOR_STYLE = 1, DARK_COLOR_STYLE = 2,
			ALARM_INSIDE = 0, ALARM_OUTSIDE = 1,
            UPD_IND_ON = 0, UPD_IND_OFF = 1;

	/**
	 * UP_GREEN_DOWN_RED is 1 and UP_RED_DOWN_GREEN has no initializer, so it is 0. Both are
	 * non-final, and swapUpDown checks its argument against whatever values they hold at that
	 * moment.
	 */
	public static int UP_GREEN_DOWN_RED = 1, UP_RED_DOWN_GREEN;

	public static final String MULTIPLY1 = "Multiply1",
			ADD_SUBTRACT1 = "Add_Subtract", UP_DOWN1 = "Up_Down1";

	/**
	 * Each ID is built with new Integer, so it is a distinct object. Compare screen IDs with
	 * equals() or by unboxing, not with ==, against Integers from other sources.
	 */
	public final static Integer
			MKT_OVERVIEW_ID = new Integer(537),
			SINGLE_QUOTE_ID= new Integer(500),
			MUTI_QUOTE_ID = new Integer(502),
			WAR_CBBC_MONITORING_ID = new Integer(507),
			WAR_CBBC_TURNOVER_ID  = new Integer(545),
			WAR_CBBC_MEMO_ID = new Integer(546),
			FUTURE_ID =new Integer(503),
			DUAL_FUTURE_ID =new Integer(504),
			FUTURE_PRICE_DEPTH_ID =new Integer(505),
			OPTION_INDEX_ID= new Integer(506),
			OPTION_STOCK_ID= new Integer(540),
			TRANSACTION_ID= new Integer(509),
			SECTOR_ID= new Integer(510),
			SECTOR_ID2= new Integer(5102),
			ETF_ID= new Integer(544),
			BROKER_LIST_ID= new Integer(547),
			BROKER_MONITORING_ID= new Integer(512),
			BROKER_TRANSACTION_ID= new Integer(548),
			PORTFOLIO_ID=new Integer(511),
			NEWS_ID=new Integer(516),
			CHART_ID=new Integer(513),
			PROSTICKS_CHART_BASE_ID=new Integer(514),
			PROSTICKS_CHART_ADVANCE_ID=new Integer(515),
			COMPANY_INFO_ID=new Integer(521),
			SECURITY_LIST_ID=new Integer(525),
			LIMIT_ALARM_REPORT_ID=new Integer(536),
			CS_Notice_Board_ID=new Integer(549),
			STOCK_SCREENER_ID=new Integer(527),
			WARRANT_SCREENER_ID=new Integer(539),
			PATTER_SEEKER_ID=new Integer(528),
			TREND_BREAKER_ID=new Integer(529),
			TRADE_DISTRIBUTION_ID=new Integer(530),
			BACK_TESTING_ID=new Integer(531),
			DATA_DOWNLOAD_ID=new Integer(532),
			CBBC_SCREENER_ID=new Integer(541),
			PROSTICKS_ICHIMOKU_ID=new Integer(538),
			IPO_ID=new Integer(524),
			
			SETUP_ID= new Integer(1001),
			DISCLAIMER_ID =new Integer(1005),
			URL_ID=new Integer(1002),
			MAIN_WINDOW_ID=new Integer(1000),
			POPUP_ID=new Integer(1004),
			
			COMPINFO_ID=new Integer(560),
			
			SYSTEM_ID=new Integer(2013);

	/**
	 * Plain Object instances used only as identity tokens for screen sub-options. They carry no
	 * data, so callers compare them with == against values returned by getScreenObject.
	 */
	public final static Object
			SCREENOPTION_MUTIQUOTE_LAYOUT01 = new Object(),SCREENOPTION_MUTIQUOTE_LAYOUT02 = new Object(),
			SCREENOPTION_MUTIQUOTE_LAYOUT03 = new Object(),SCREENOPTION_MUTIQUOTE_LAYOUT04 = new Object(),
			SCREENOPTION_MUTIQUOTE_LAYOUT05 = new Object(),SCREENOPTION_PORTFOLIO_DEFAULTSCREEN = new Object(),
			SCREENOPTION_PORTFOLIO_SUMMARY = new Object(),SCREENOPTION_MKTOVERVIEW_LOCALINDEX = new Object(),
			SCREENOPTION_MKTOVERVIEW_GLOBALINDEX = new Object(),SCREENOPTION_MKTOVERVIEW_FOREX = new Object(),
			SCREENOPTION_WARCBBC_WARMONITORING = new Object(),SCREENOPTION_WARCBBC_CBBCMONITORING = new Object(),
			SCREENOPTION_WARCBBC_TOP10UNDERLYINGTURNOVER = new Object(),SCREENOPTION_WARCBBC_WARCBBCMEMO = new Object(),
			SCREENOPTION_NEWS_ETNETNEWS = new Object(),SCREENOPTION_NEWS_ETNETNEWS_ALL = new Object(),
			SCREENOPTION_NEWS_COMMENTARYANDTIPS = new Object(),SCREENOPTION_NEWS_RUMOURS = new Object(),
			SCREENOPTION_NEWS_HKEXNEWS = new Object(),SCREENOPTION_NEWS_NEWSSEARCH = new Object(),
			SCREENOPTION_NEWS_MYNEWSFOLDER = new Object(),SCREENOPTION_NEWS_MYNEWSALERT = new Object(),
			SCREENOPTION_TOOLS_SECURITYLIST = new Object(),SCREENOPTION_TOOLS_LIMITALARMREPORT= new Object(),
			SCREENOPTION_TOOLS_CSNOTICEBOARD= new Object(),SCREENOPTION_TOOLS_STOCKSCREENR = new Object(),
			SCREENOPTION_TOOLS_WARRANTSCREENER = new Object(),SCREENOPTION_TOOLS_CBBCSCREENER= new Object(),
			SCREENOPTION_TOOLS_PROSTICKSICHIMOKU = new Object(),SCREENOPTION_TOOLS_PATTERSEEKR = new Object(),
			SCREENOPTION_TOOLS_TRENDBREAKER = new Object(),SCREENOPTION_TOOLS_TRADEDISTRIBUTION = new Object(),
			SCREENOPTION_TOOLS_BACKTESTING = new Object(),SCREENOPTION_TOOLS_DATADOWNLOAD = new Object(),
			SCREENOPTION_SECTOR_TOP50= new Object(),SCREENOPTION_SECTOR_INDEXCONSTITUENT= new Object(),
			SCREENOPTION_SECTOR_INDUSTRY= new Object(),SCREENOPTION_SECTOR_ASHARE= new Object(),
			SCREENOPTION_SECTOR_ADR= new Object(),SCREENOPTION_SECTOR_ETF= new Object(),
			SCREENOPTION_COMPINFO_OVERVIEW= new Object(),SCREENOPTION_COMPINFO_DIVIDEND= new Object();
	
	/**
	 * Starts at 2, the TC code, so getText returns Traditional Chinese text until setLanguage
	 * changes it.
	 */
	private static int LANGUAGE = 2;
	/**
	 * Starts at -1, which matches neither up/down style, so getUpDownStyle reports -1 until
	 * swapUpDown accepts a value.
	 */
	private static int UP_DOWN_STYLE = -1;
	
	private static boolean isLimitAlarmInside = true;
	
	/**
	 * No initializer, so it starts at 0, the STANDARD_COLOR_STYLE code.
	 */
	private static int COLOR;
	private static boolean isUpdateIndicate = true;
	/**
	 * Maps server field names to field IDs. The constructor replaces this map with the contents of
	 * FIELD_ID_SERVER_FILE, so it is empty before getInstance().
	 */
	private static Map<String, String> fieldIdMap = new HashMap<String, String>();
	/**
	 * Maps the client's logical field keys to the property names in the field-mapping file.
	 * getFieldID goes through this map first, so a key missing here yields null even when the file
	 * defines the field.
	 */
	private final static Map<String, String> key2KeyMap = new HashMap<String, String>();
	static {
		key2KeyMap.put("code","S_Code");
		key2KeyMap.put("nameTChi","S_NameTChi");
		key2KeyMap.put("nameSChi","S_NameSChi");
		key2KeyMap.put("nameEng","S_NameEng");
		key2KeyMap.put("SMA10","S_SMA10");
		key2KeyMap.put("SMA20","S_SMA20");
		key2KeyMap.put("SMA50","S_SMA50");
		key2KeyMap.put("SMA250","S_SMA250");
		key2KeyMap.put("1mthHigh","S_1mthHigh");
		key2KeyMap.put("1mthLow","S_1mthLow");
		key2KeyMap.put("52WkHigh","QOS_52WkHigh");
		key2KeyMap.put("52WkLow","QOS_52WkLow");
		key2KeyMap.put("market","S_Market");
		key2KeyMap.put("industryRelation","S_IndustryRelation");
		key2KeyMap.put("indexRelation","S_IndexRelation");
		key2KeyMap.put("secType","S_SecurityType");
		key2KeyMap.put("HV20","S_HV20");
		key2KeyMap.put("marketCap","QOS_MarketCap");
		key2KeyMap.put("MNAV","S_M.NAV");
		key2KeyMap.put("exercsePrice","S_ExercsePrice");
		key2KeyMap.put("expiryDate","S_ExpiryDate");
		key2KeyMap.put("entitlementRatio","S_EntitlementRatio");
		key2KeyMap.put("issuerNameTChi","S_IssuerNameTChi");
		key2KeyMap.put("issuerNameSChi","S_IssuerNameSChi");
		key2KeyMap.put("issuerNameEng","S_IssuerNameEng");
		key2KeyMap.put("LPCode","S_LPCode");
		key2KeyMap.put("WARType","S_WarrantType");
		key2KeyMap.put("callPrice","S_CallPrice");
		key2KeyMap.put("CBBCType","S_CBBCType");
		
		key2KeyMap.put("ETF","S_ETF");
		key2KeyMap.put("SR_RU","S_SR/RU");
		key2KeyMap.put("CBBCRelation", "S_CBBCRelation");
		key2KeyMap.put("warrantRelation", "S_WarrantRelation");
		
		key2KeyMap.put("nominal","QOD_Nominal");
		key2KeyMap.put("ADR","S_ADR");
		key2KeyMap.put("perChange","QOD_%Change");
		key2KeyMap.put("turnover","QOD_Turnover");
		key2KeyMap.put("Turnover_Sort4Top50","QOD_Turnover_Sort4Top50");
		key2KeyMap.put("volume","QOD_Volume");
		key2KeyMap.put("noOfTransaction","QOD_NoOfTransaction");
		key2KeyMap.put("change","QOD_Change");
		key2KeyMap.put("high","QOD_High");
		key2KeyMap.put("low","QOD_Low");
		key2KeyMap.put("PERatio","QOD_P/ERatio");
		key2KeyMap.put("DPS","QOS_DPS");
		key2KeyMap.put("EPS","S_EPS");
		key2KeyMap.put("EEPS","S_E.EPS");
		key2KeyMap.put("EDPS","S_E.DPS");
		key2KeyMap.put("EMNAV","S_E.M.NAV");
		key2KeyMap.put("close", "D_Close");
		key2KeyMap.put("IEP","D_IEP");
		key2KeyMap.put("IEV","D_IEV");
		key2KeyMap.put("ask","D_Ask");
		key2KeyMap.put("bid","D_Bid");
		key2KeyMap.put("open","D_Open");
		key2KeyMap.put("perYield","D_%Yield");
		key2KeyMap.put("perEYield","D_%EYield");
		key2KeyMap.put("EPE","D_E.P/E");
		
		key2KeyMap.put("weightedAverage","QOD_WeightedAverage");
		key2KeyMap.put("volumeRatio","D_VolumeRatio");

		key2KeyMap.put("volT","D_Vol/T");
		key2KeyMap.put("amtT","D_Amt/T");
		
		key2KeyMap.put("PMNAV","D_P/M.NAV");
		key2KeyMap.put("ENetProfit","S_E.NetProfit");

		key2KeyMap.put("perIV","D_%I.V.");

		key2KeyMap.put("conversionCost","D_ConversionCost");
		key2KeyMap.put("delta","D_Delta");
		key2KeyMap.put("gearingRatio","D_GearingRatio");
		key2KeyMap.put("effectiveGearingRatio","D_EffectiveGearingRatio");
		key2KeyMap.put("daysToExpiry","D_DaysToExpiry");
		key2KeyMap.put("lastTradingDate","D_LastTradingDate");
		key2KeyMap.put("LPBuyVolume","D_LPBuyVolume");
		key2KeyMap.put("LPBuyPrice","D_LPBuyPrice");
		key2KeyMap.put("LPSoldVolume","D_LPSoldVolume");
		key2KeyMap.put("LPSoldPrice","D_LPSoldPrice");
		key2KeyMap.put("outstandingQuantity","D_OutstandingQuantity");
		key2KeyMap.put("perOutstandingQuantity","D_%OutstandingQuantity");
		key2KeyMap.put("unitsIssued","D_UnitsIssued");
		key2KeyMap.put("ISC","S_ISC");
		key2KeyMap.put("shortSell","S_ShortSell");
		key2KeyMap.put("perPremium","D_%Premium");
		
		
		key2KeyMap.put("availableTradingDay","D_AvailableTradingDay");
		key2KeyMap.put("summaryQueue", "D_SummaryQueue");
		key2KeyMap.put("transQueue", "D_TransQueue");
		key2KeyMap.put("transQueue_1", "D_TransQueue_1");
		key2KeyMap.put("brokerQueue", "D_BrokerQueue");
		key2KeyMap.put("boardLot","D_BoardLot");		
		key2KeyMap.put("currency","D_Currency");
		key2KeyMap.put("spread","D_Spread");
		key2KeyMap.put("bidAskForceBar","D_BidAskForceBar");
		key2KeyMap.put("buySellTurnoverRatioBar","D_BuySellTurnoverRatioBar");
		key2KeyMap.put("registrarCd","S_RegistrarCd");
		
		key2KeyMap.put("ADRCloseHKD","S_ADRCloseHKD");
		key2KeyMap.put("ADRPerChg","S_ADRPerChg");
		key2KeyMap.put("AvgPerChange","D_AvgPerChange");
		key2KeyMap.put("PriceUpDown","D_IndustryPriceUpDown");
		key2KeyMap.put("UnderlyingCBBCTurnover","D_UnderlyingCBBCTurnover");
		key2KeyMap.put("UnderlyingWARTurnover","D_UnderlyingWARTurnover");
		
		key2KeyMap.put("52WeekNHigh","QOD_52WeekNHigh");
		key2KeyMap.put("52WeekNLow","QOD_52WeekNLow");
		key2KeyMap.put("FreeText","D_FreeText");
		key2KeyMap.put("NormalCodeList","S_NormalCodeList");
		
		key2KeyMap.put("IndustryBuySellTurnoverRatioBar","D_IndustryBuySellTurnoverRatioBar");
		key2KeyMap.put("WarPerOutQty","QOD_WARPerOutstandingQuantity");
		key2KeyMap.put("CBBCPerOutQty","QOD_CBBCPerOutstandingQuantity");
		key2KeyMap.put("WarOutQty","D_WAROutstandingQuantity");
		key2KeyMap.put("CBBCOutQty","D_CBBCOutstandingQuantity");
		
		key2KeyMap.put("IndustryTurnover","QOD_IndustryTurnover");
		key2KeyMap.put("IndustryPerMT","QOD_IndustryPerMT");
		
		key2KeyMap.put("Rate","S_Rate");
		key2KeyMap.put("Premium","S_Premium");
		key2KeyMap.put("Resources","S_Resources");
		
		key2KeyMap.put("WarNewListing","S_WarNewListing");
		key2KeyMap.put("CBBCNewListing","S_CBBCNewListing");
		key2KeyMap.put("WarExpiring","S_WarExpiring");
		key2KeyMap.put("CBBCExpiring","S_CBBCExpiring");
		
		key2KeyMap.put("CBBCKnockOuts","D_CBBCKnockOuts");
		key2KeyMap.put("CBBCHighRisk","D_CBBCHighRisk");
		key2KeyMap.put("PreviousDayTurnover","QOS_PreviousDayTurnover");
		key2KeyMap.put("PerPreviousDayTurnoverOfMT","QOS_PerPreviousDayTurnoverOfMT");
		
		key2KeyMap.put("FutureSingleQty","D_SingleQty");
		key2KeyMap.put("FutureQueue","D_FutureQueue");
		key2KeyMap.put("FutureLastQty","D_LastQty");
		key2KeyMap.put("FutureLastIndicator","D_LastIndicator");
		key2KeyMap.put("FuturePrvVol","D_PrvVol");
		key2KeyMap.put("FutureChgVol","D_ChgVol");
		key2KeyMap.put("FutureGOI","D_G.O.I");
		key2KeyMap.put("FutureNOI","D_N.O.I");
		key2KeyMap.put("FutureChgGOI","D_ChgGOI");
		key2KeyMap.put("FutureChgNOI","D_ChgNOI");
		key2KeyMap.put("FutureEAS","D_EAS");
		
		key2KeyMap.put("OrderRatio","C_OrderRatio");
		key2KeyMap.put("ShortSellDate","E_ShortSellDate");

		key2KeyMap.put("RSI_9", "S_RSI9");
		key2KeyMap.put("RSI_14","S_RSI14");
		key2KeyMap.put("Fluctuation","C_Fluctuation");
		key2KeyMap.put("PerMoneyness","QOD_PerMoneyness");
		key2KeyMap.put("ChgToCallPrice","D_ChgToCallPrc");
		key2KeyMap.put("PerChgToCallPrice","QOD_PerChgToCallPrc");
		key2KeyMap.put("ModalPoint", "D_ProsticksModalPoint");
		key2KeyMap.put("Modalcount", "D_ProsticksModalCount");
		key2KeyMap.put("ActiveRangeUp", "D_ProsticksActiveRangeUP");
		key2KeyMap.put("ActiveRangeLow", "D_ProsticksActiveRangeLow");
		key2KeyMap.put("HistoryHigh", "S_NoAdjHistHigh");
		key2KeyMap.put("HistoryLow", "S_NoAdjHistLow");
		key2KeyMap.put("ListPriceCurrency", "S_ListCurrency");
		key2KeyMap.put("CurrencyFinStmt", "S_CurrencyFinStmt");
		key2KeyMap.put("CurrencyProfitEstSummary", "S_CurrencyProfitEstSummary");

		key2KeyMap.put("ListPrice", "S_ListPrice");
		key2KeyMap.put("ListDate", "S_ListDate");
		key2KeyMap.put("NBV", "S_NBV");
		key2KeyMap.put("ASC", "S_ASC");
		key2KeyMap.put("NetProfit", "S_NetProfit");
		
		key2KeyMap.put("Rights", "Rights");
		key2KeyMap.put("PerPremium5Day", "PerPremium5Day");
		key2KeyMap.put("UpLimit", "C_Limit_Up");
		key2KeyMap.put("DownLimit", "C_Limit_Down");
		
		key2KeyMap.put("SMA5", "SMA5");
		
		key2KeyMap.put("Option_FutureSingleQty", "O_BidAsk");
		key2KeyMap.put("Option_FutureLastQty", "O_Last_Qty");
		key2KeyMap.put("Option_FuturePrvVol", "O_Pre_Vol");        
		key2KeyMap.put("Option_FutureChgVol", "O_ChgVol");         
		key2KeyMap.put("Option_FutureGOI", "O_GOI");             
		key2KeyMap.put("Option_FutureNOI", "O_NOI");             
		key2KeyMap.put("Option_FutureChgGOI", "O_ChgGOI");       
		key2KeyMap.put("Option_FutureChgNOI", "O_ChgNOI");    
		
		key2KeyMap.put("Option_Vol", "O_Vol");
		key2KeyMap.put("Option_ask", "O_Ask");                 
		key2KeyMap.put("Option_bid", "O_Bid");                 
		key2KeyMap.put("Option_nominal","O_Norminal");         
		key2KeyMap.put("Option_change", "O_Chg");              
		key2KeyMap.put("Option_close", "O_Prv_Close");         
		key2KeyMap.put("Option_open", "O_Open");               
		key2KeyMap.put("Option_high", "O_High");               
		key2KeyMap.put("Option_low", "O_Low");                 
		key2KeyMap.put("Option_LastIndicator", "O_LastIndicator");
		key2KeyMap.put("Option_TtlVol", "D_TtlVol");	 
		key2KeyMap.put("Option_TtlPrvVol", "D_TtlPrvVol"); 
		key2KeyMap.put("Option_TtlGOI", "D_TtlGOI");       
		key2KeyMap.put("Option_TtlNOI", "D_TtlNOI");         
		key2KeyMap.put("Option_TtlChgGOI", "D_TtlChgGOI");   
		key2KeyMap.put("Option_TtlChgNOI", "D_TtlChgNOI");
		key2KeyMap.put("Top5TranPrice", "H_Top5Price");
		key2KeyMap.put("IssuePrice", "S_IssuerPrice");
		key2KeyMap.put("Time", "D_Time");
		key2KeyMap.put("ExDate","S_EventRemindar_ExDate");
		key2KeyMap.put("PayDate","S_EventRemindar_PayDate");
		key2KeyMap.put("AnnDate","S_EventRemindar_AnnDate");
		key2KeyMap.put("ResultDate","S_EventRemindar_ResultDate");
		
		key2KeyMap.put("EventReminder","E_EventRemindar");
		key2KeyMap.put("StkSuspendReminder","E_StkSuspendReminder");
		key2KeyMap.put("DividendAnnouncement","S_DividendAnnouncement");
		key2KeyMap.put("DisclosureofInterests","S_DisclosureofInterests");
		key2KeyMap.put("FundRaising","S_FundRaising");
		
		key2KeyMap.put("AShare_SMA","C_AShare_SMA");
		key2KeyMap.put("Premium4AH","C_Premium4AH");
		key2KeyMap.put("Data4H", "C_Data4H");
		key2KeyMap.put("Data4A", "C_Data4A");
		key2KeyMap.put("Data4Warrant","C_Data4Warrant");
		
		key2KeyMap.put("Stock2SpreadTable", "D_Stock2SpreadTable");		
		
		key2KeyMap.put("IssuerShortEnName", "S_IssuerInitEng");
		key2KeyMap.put("IssuerShortScName", "S_IssuerInitSChi");
		key2KeyMap.put("IssuerShortTcName", "S_IssuerInitTChi");
		
		key2KeyMap.put("S_UpLimit","S_UpLimit");
		key2KeyMap.put("S_DownLimit","S_DownLimit");
		
        key2KeyMap.put("Called", "Called");

        key2KeyMap.put("testField_01", "testField_01");
        key2KeyMap.put("testField_02", "testField_02");
        key2KeyMap.put("testField_03", "testField_03");
        key2KeyMap.put("testField_04", "testField_04");
        key2KeyMap.put("testField_05", "testField_05");
        key2KeyMap.put("testField_06", "testField_06");
        key2KeyMap.put("testField_07", "testField_07");
        key2KeyMap.put("testField_08", "testField_08");
        key2KeyMap.put("testField_09", "testField_09");
        key2KeyMap.put("testField_10", "testField_10");
        key2KeyMap.put("testField_11", "testField_11");
        key2KeyMap.put("testField_12", "testField_12");
        key2KeyMap.put("testField_13", "testField_13");
        key2KeyMap.put("testField_14", "testField_14");
        key2KeyMap.put("testField_15", "testField_15");
        key2KeyMap.put("testField_16", "testField_16");
        key2KeyMap.put("testField_17", "testField_17");
        key2KeyMap.put("testField_18", "testField_18");
        key2KeyMap.put("testField_19", "testField_19");
        key2KeyMap.put("testField_20", "testField_20");
        key2KeyMap.put("testField_21", "testField_21");
        
        key2KeyMap.put("SLHigh", "S_L.High");
        key2KeyMap.put("SLLow", "S_L.Low");
        
        key2KeyMap.put("AHFTMktStatus", "AHFTMktStatus");
        
	}
	/**
	 * Instance field, unlike the text maps, so system settings are read only through
	 * getInstance().getSystemCfg(key).
	 */
	private Map<String, String> systemConfigMap = new HashMap<String, String>();
	/**
	 * These start empty and are reassigned by loadTextCfg. A getText call made before
	 * getInstance() returns null.
	 */
	private static Map<String, String> tcTextMap = new HashMap<String, String>();
	private static Map<String, String> scTextMap = new HashMap<String, String>();
	private static Map<String, String> engTextMap = new HashMap<String, String>();

	/**
	 * Colour maps per style, read by both getColor overloads; the shown code adds no entries to
	 * them.
	 */
	private static Map<String, Color> standardColorMap = new HashMap<String, Color>();
	private static Map<String, Color> softColorMap = new HashMap<String, Color>();
	private static Map<String, Color> darkColorMap = new HashMap<String, Color>();

	private static Map<String, ImageView> standardImageMap = new HashMap<String, ImageView>();
	private static Map<String, ImageView> softImageMap = new HashMap<String, ImageView>();
	private static Map<String, ImageView> darkImageMap = new HashMap<String, ImageView>();
	
	/**
	 * Filled by constructInfoOrderMap: each one-character prefix maps to the two-character keys
	 * that start with it, in the order the source map is iterated.
	 */
	public static Map<String, List<String>> infoOrderMap=new HashMap<String, List<String>>();
	/**
	 * Menu key to screen ID, filled once by constructScreenIDMap during construction.
	 */
	public static Map<String, Integer> keyScreenIDMap=new HashMap<String, Integer>();
	public static Map<String, Object> keyScreenObjMap=new HashMap<String, Object>();
	
	
	/**
	 * Every key passed to constructInfoOrderMap is appended here. The list is not cleared between
	 * calls, so repeated calls add duplicates.
	 */
	public static List<String> keyList = new ArrayList<String>();
	
	/**
	 * Screen ID to keys for getIgnorKeys; the shown code adds no entries.
	 */
	static Map<Integer,String[]> keyIgnorMap=new HashMap<Integer,String[]>();
	
	
	/**
	 * Loads field IDs, then the three text files, then system settings, then builds the screen
	 * maps. Each load returns an empty map instead of failing when its resource is missing.
	 */
	private ResManager() {
		loadFieldIDsCfg();
		loadTextCfg();
		loadSystemCfg();
		constructScreenIDMap();
		
	}

	/**
	 * Checks for null and creates the instance on first use. That first call is what fills the
	 * static maps the other getters read.
	 */
	public static ResManager getInstance() {
		if (resManager == null) {
			resManager = new ResManager();
		}
		return resManager;
	}

	public static int getLanguage() {
		return LANGUAGE;
	}

	/**
	 * Stores any int without range checks. A value other than 0, 1 or 2 makes getText(key) fall
	 * back to the TC map.
	 */
	public static void setLanguage(int lang) {
		if (LANGUAGE != lang) {
			LANGUAGE = lang;
		}
	}

	public static int getColor() {
		return COLOR;
	}

	public static void setColor(int colorStyle) {
		if (COLOR != colorStyle) {
			COLOR = colorStyle;
		}
	}

	/**
	 * Two-step lookup: logical key to server field name through key2KeyMap, then field name to ID
	 * through fieldIdMap. For example, "nominal" becomes "QOD_Nominal", and the result is that
	 * property's value from the loaded file, or null if either step misses.
	 */
	public static String getFieldID(String key) {
		// When key is unknown, key2KeyMap.get returns null, and HashMap.get(null) returns null
		// because loaded properties never have a null key.
		String fieldID = fieldIdMap.get(key2KeyMap.get(key));
		if (fieldID != null) {
			fieldID.trim().equals("");
		}
		return fieldID;
	}

	/**
	 * Chooses the map from the current COLOR setting. An unrecognised style reads the standard
	 * map, and a missing key returns null.
	 */
	public static Color getColor(String key) {
		Color result = null;
		switch (COLOR) {
		case STANDARD_COLOR_STYLE:
			result = standardColorMap.get(key);
			break;
		case SOFT_COLOR_STYLE:
			result = softColorMap.get(key);
			break;
		case DARK_COLOR_STYLE:
			result = darkColorMap.get(key);
			break;
		default:
			result = standardColorMap.get(key);
			break;
		}
		return result;
	}
		
	/**
	 * Same selection as getColor(key), but for the style passed in rather than the global one, so
	 * one style can be read without changing COLOR.
	 */
	public static Color getColor(String key, int color) {
		Color result = null;
		switch (color) {
		case STANDARD_COLOR_STYLE:
			result = standardColorMap.get(key);
			break;
		case SOFT_COLOR_STYLE:
			result = softColorMap.get(key);
			break;
		case DARK_COLOR_STYLE:
			result = darkColorMap.get(key);
			break;
		default:
			result = standardColorMap.get(key);
			break;
		}
		return result;
	}
		
	public static int getUpDownStyle()
	{
		return UP_DOWN_STYLE;
	}

	/**
	 * Accepts only a value that differs from the current style and equals one of the two style
	 * fields (0 or 1 by default). Any other value is ignored without an error.
	 */
	public static void swapUpDown(int lableValue) {
		if(lableValue!=UP_DOWN_STYLE)
		if (lableValue == UP_RED_DOWN_GREEN|| lableValue == UP_GREEN_DOWN_RED ) {
			
			UP_DOWN_STYLE = lableValue;
		}
	}
	/**
	 * Sets the same flag as setUpdateIndicate.
	 */
	public static void swapUpdateInd(boolean lableValue) {
		isUpdateIndicate=lableValue;

	}

	/**
	 * Reads the map for the current LANGUAGE. An unknown language code falls back to TC, and an
	 * unknown key returns null.
	 */
	public static String getText(String key) {
		String result = null;
		switch (LANGUAGE) {
		case ENG:
			result = engTextMap.get(key);
			break;
		case SC:
			result = scTextMap.get(key);
			break;
		case TC:
			result = tcTextMap.get(key);
			break;
		default:
			result = tcTextMap.get(key);
			break;
		}
		return result;
	}
	/**
	 * Unlike getText(key), an unrecognised lang does not fall back to TC: it prints to stderr and
	 * returns null.
	 */
	public static String getText(String key, int lang) {
		String result = null;
		if (lang == TC) {
			result = tcTextMap.get(key);
		} else if (lang == SC) {
			result = scTextMap.get(key);
		} else if (lang == ENG) {
			result = engTextMap.get(key);
		} else {
			System.err.println("There is something wrong with IQ language !");
		}
		return result;
	}

	private void loadFieldIDsCfg() {
		fieldIdMap = loadFile(FIELD_ID_SERVER_FILE);
	}

	/**
	 * Opens the resource relative to the class-loader root and copies every property into a new
	 * HashMap. The caller always gets a map back, empty when the resource is missing or fails
	 * before any entries are copied.
	 */
	private Map<String, String> loadFile(String path) {
		Map<String, String> result = new HashMap<String, String>();
		InputStream cfgInputFile = this.getClass().getClassLoader().getResourceAsStream(path);
		// A missing resource is not an error here: it returns the empty map, so lookups against
		// that map later return null.
		if (cfgInputFile == null) {
			return result;
		}
		Properties cfgDic = new Properties();
		try {
			cfgDic.load(cfgInputFile);
			// Properties exposes its keys as Objects; the raw double cast treats them as Strings,
			// which holds for keys read by Properties.load.
			for (String key : (Set<String>) (Set) cfgDic.keySet()) {
				result.put(key, cfgDic.getProperty(key));
			}
			cfgInputFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each language map is replaced by a new map, not merged, so calling this again drops entries
	 * that are no longer in the files.
	 */
	private void loadTextCfg() {
		engTextMap = loadFile(ENG_TEXT_FILE);
		scTextMap = loadFile(SC_TEXT_FILE);
		tcTextMap = loadFile(TC_TEXT_FILE);
	}

	private void loadSystemCfg() {
		systemConfigMap = loadFile(SYSTEM_FILE);
	}
	/**
	 * Returns null for a key that is absent from systemCfg.properties, or for any key when that
	 * file was not found.
	 */
	public String getSystemCfg(String key) {
		return systemConfigMap.get(key);
	}





	/**
	 * Registers the given map's keys as menu keys: all go into keyList, and two-character keys are
	 * also grouped by their first character. keyList must be non-empty after the loop, because the
	 * rotation below calls get(0), which throws IndexOutOfBoundsException on an empty list.
	 */
	protected void constructInfoOrderMap(Map<String, String> map) {
		String key = null;
		for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
			key = iterator.next();
			keyList.add(key);
			// Only two-character keys are grouped, so "12" lands under "1", while "1" itself or a
			// three-character key is added to keyList only.
			if(key.length()==2){
				String prefix=key.substring(0, 1);
				List<String> orderList=infoOrderMap.get(prefix);
				if(orderList==null){
					orderList=new ArrayList<String>();
					infoOrderMap.put(prefix, orderList);
				}
				orderList.add(key);
			}
		}
		// Sorts as strings, then moves the smallest key to the end. For example,
		// ["1","0","12","11"] sorts to ["0","1","11","12"] and becomes ["1","11","12","0"].
		Collections.sort(keyList);
		String key2 = keyList.get(0);
		keyList.remove(0);
		keyList.add(key2);
	}
	
	/**
	 * Fills both menu maps from fixed tables. Keys are digit strings: a single digit names a
	 * group, and a second digit names an entry in it. Each single-digit key repeats the ID of one
	 * of its two-digit entries; for example, "4" opens MKT_OVERVIEW_ID like "46", and "5" opens
	 * BROKER_MONITORING_ID like "52".
	 */
	private void constructScreenIDMap(){
		Map<String, Integer> screenIDMap=new HashMap<String, Integer>();
		// Several keys share one screen ID and differ only by their sub-option in keyScreenObjMap.
		// For example, "12" to "16" all open MUTI_QUOTE_ID with layouts 01 to 05.
		keyScreenIDMap.put("1", SINGLE_QUOTE_ID);
		keyScreenIDMap.put("11", SINGLE_QUOTE_ID);
		keyScreenIDMap.put("12", MUTI_QUOTE_ID);
		keyScreenIDMap.put("13", MUTI_QUOTE_ID);
		keyScreenIDMap.put("14", MUTI_QUOTE_ID);
		keyScreenIDMap.put("15", MUTI_QUOTE_ID);
		keyScreenIDMap.put("16", MUTI_QUOTE_ID);
		keyScreenIDMap.put("17", TRANSACTION_ID);
		keyScreenIDMap.put("18",SECURITY_LIST_ID);
		keyScreenIDMap.put("19", LIMIT_ALARM_REPORT_ID);
		
		keyScreenIDMap.put("2", WAR_CBBC_MONITORING_ID);
		keyScreenIDMap.put("21", WAR_CBBC_MONITORING_ID);
		keyScreenIDMap.put("22", WAR_CBBC_MONITORING_ID);
		keyScreenIDMap.put("23", WAR_CBBC_TURNOVER_ID);
		keyScreenIDMap.put("24", WAR_CBBC_MEMO_ID);
		
		keyScreenIDMap.put("3", FUTURE_ID);
		keyScreenIDMap.put("31", FUTURE_ID);
		keyScreenIDMap.put("32", DUAL_FUTURE_ID);
		keyScreenIDMap.put("33", FUTURE_PRICE_DEPTH_ID);
		keyScreenIDMap.put("34", OPTION_INDEX_ID);
		
		keyScreenIDMap.put("4", MKT_OVERVIEW_ID);
		keyScreenIDMap.put("41", SECTOR_ID);
		keyScreenIDMap.put("42", SECTOR_ID);
		keyScreenIDMap.put("43", SECTOR_ID);
		keyScreenIDMap.put("44", SECTOR_ID);
		keyScreenIDMap.put("45", SECTOR_ID);
		keyScreenIDMap.put("46", MKT_OVERVIEW_ID);
		keyScreenIDMap.put("47", MKT_OVERVIEW_ID);
		keyScreenIDMap.put("48", MKT_OVERVIEW_ID);
		
		keyScreenIDMap.put("5", BROKER_MONITORING_ID);
		keyScreenIDMap.put("51", BROKER_LIST_ID);
		keyScreenIDMap.put("52", BROKER_MONITORING_ID);
		keyScreenIDMap.put("53", BROKER_TRANSACTION_ID);
		
		keyScreenIDMap.put("6", NEWS_ID);
		keyScreenIDMap.put("61", NEWS_ID);
		keyScreenIDMap.put("62", NEWS_ID);
		keyScreenIDMap.put("63", NEWS_ID);
		keyScreenIDMap.put("64", NEWS_ID);
		
		keyScreenIDMap.put("7", CHART_ID);
		keyScreenIDMap.put("71", CHART_ID);
		
		keyScreenIDMap.put("8", PORTFOLIO_ID);
		keyScreenIDMap.put("81", PORTFOLIO_ID);
		keyScreenIDMap.put("82", PORTFOLIO_ID);
		
		keyScreenIDMap.put("9", COMPINFO_ID);
		keyScreenIDMap.put("91", COMPINFO_ID);
		keyScreenIDMap.put("92", COMPINFO_ID);
		
		
		keyScreenIDMap.put("0", SYSTEM_ID);
		keyScreenIDMap.put("01", SYSTEM_ID);
		keyScreenIDMap.put("02", SYSTEM_ID);
		
		
		// Explicit null values mark keys whose screen has no sub-option. "34", "0", "01" and "02"
		// have screen IDs but no entry here, and getScreenObject returns null for both cases; only
		// containsKey tells them apart.
		keyScreenObjMap.put("1",null);
		keyScreenObjMap.put("11",null);
		keyScreenObjMap.put("12", SCREENOPTION_MUTIQUOTE_LAYOUT01);
		keyScreenObjMap.put("13", SCREENOPTION_MUTIQUOTE_LAYOUT02);
		keyScreenObjMap.put("14", SCREENOPTION_MUTIQUOTE_LAYOUT03);
		keyScreenObjMap.put("15", SCREENOPTION_MUTIQUOTE_LAYOUT04);
		keyScreenObjMap.put("16", SCREENOPTION_MUTIQUOTE_LAYOUT05);
		keyScreenObjMap.put("17",null);
		keyScreenObjMap.put("18", null);
		keyScreenObjMap.put("19",null);
		
		keyScreenObjMap.put("2", SCREENOPTION_WARCBBC_WARMONITORING);
		keyScreenObjMap.put("21", SCREENOPTION_WARCBBC_WARMONITORING);
		keyScreenObjMap.put("22", SCREENOPTION_WARCBBC_CBBCMONITORING);
		keyScreenObjMap.put("23", SCREENOPTION_WARCBBC_TOP10UNDERLYINGTURNOVER);
		keyScreenObjMap.put("24", SCREENOPTION_WARCBBC_WARCBBCMEMO);

		keyScreenObjMap.put("3", null);
		keyScreenObjMap.put("31", null);
		keyScreenObjMap.put("32", null);
		keyScreenObjMap.put("33", null);
		
		keyScreenObjMap.put("4",SCREENOPTION_MKTOVERVIEW_LOCALINDEX);
		keyScreenObjMap.put("41", SCREENOPTION_SECTOR_TOP50);
		keyScreenObjMap.put("42", SCREENOPTION_SECTOR_INDEXCONSTITUENT);
		keyScreenObjMap.put("43", SCREENOPTION_SECTOR_INDUSTRY);
		keyScreenObjMap.put("44", SCREENOPTION_SECTOR_ASHARE);
		keyScreenObjMap.put("45", SCREENOPTION_SECTOR_ADR);
		keyScreenObjMap.put("46", SCREENOPTION_MKTOVERVIEW_LOCALINDEX);
		keyScreenObjMap.put("47", SCREENOPTION_MKTOVERVIEW_GLOBALINDEX);
		keyScreenObjMap.put("48", SCREENOPTION_MKTOVERVIEW_FOREX);
		
		keyScreenObjMap.put("5", null);
		keyScreenObjMap.put("51", null);
		keyScreenObjMap.put("52", null);
		keyScreenObjMap.put("53", null);
		
		keyScreenObjMap.put("6",SCREENOPTION_NEWS_ETNETNEWS);
		keyScreenObjMap.put("61",SCREENOPTION_NEWS_ETNETNEWS);
		keyScreenObjMap.put("62",SCREENOPTION_NEWS_COMMENTARYANDTIPS);
		keyScreenObjMap.put("63",SCREENOPTION_NEWS_RUMOURS);
		keyScreenObjMap.put("64",SCREENOPTION_NEWS_HKEXNEWS);
		
		keyScreenObjMap.put("7", null);
		keyScreenObjMap.put("71", null);
		
		keyScreenObjMap.put("8", null);
		keyScreenObjMap.put("81", SCREENOPTION_PORTFOLIO_DEFAULTSCREEN);
		keyScreenObjMap.put("82", SCREENOPTION_PORTFOLIO_SUMMARY);
		
		keyScreenObjMap.put("9", SCREENOPTION_COMPINFO_OVERVIEW);
		keyScreenObjMap.put("91", SCREENOPTION_COMPINFO_OVERVIEW);
		keyScreenObjMap.put("92", SCREENOPTION_COMPINFO_DIVIDEND);
		
		
		
		
	}
	
	/**
	 * Returns null for any key outside the fixed table, such as "10" or "65".
	 */
	public static Integer getScreenID(String key){
		return keyScreenIDMap.get(key);
	}
	
	/**
	 * A null result can mean the screen needs no sub-option or that the key is unknown; check
	 * getScreenID to tell which.
	 */
	public static Object getScreenObject(String key){
		return keyScreenObjMap.get(key);
	}
	
	
	
	
	
	/**
	 * Returns null when no ignore list is registered for the screen ID, so callers must handle
	 * null rather than an empty array.
	 */
	public static String[] getIgnorKeys(Integer screenID){
		return keyIgnorMap.get(screenID);
	}
	
	/**
	 * Starts true; swapUpdateInd and setUpdateIndicate both write this flag.
	 */
	public static boolean isUpdateIndicate() {
		return isUpdateIndicate;
	}
	public static void setUpdateIndicate(boolean b) {
		isUpdateIndicate=b;
	}
	/**
	 * A boolean flag that starts true; the int ALARM_INSIDE and ALARM_OUTSIDE codes are not used
	 * by these accessors.
	 */
	public static boolean isLimitAlarmInside() {
		return isLimitAlarmInside;
	}
	public static void setLimitAlarmInside(boolean b) {
		isLimitAlarmInside=b;
	}
}
