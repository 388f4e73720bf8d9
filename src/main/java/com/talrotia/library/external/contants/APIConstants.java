/*
 * Gathers the constants shared across the app: preference keys, announcement and trade-push
 * message codes, server region codes and network timeouts, screen title identifiers, lists that
 * group those titles by section for analytics, server return codes, language codes and refresh
 * intervals. The only values computed here are the grouping lists, which are built from the title
 * strings when the class loads. The static final primitive and String fields are compile-time
 * constants, so Java copies their values into each class that reads them; changing one means
 * recompiling those classes as well.
 */
package com.talrotia.library.external.contants;

import java.util.Arrays;
import java.util.List;

public class APIConstants {

    /********** Preference *********/
    public static String PREF_REGISTID = "registrationId";
    public static final String PREF_DIVIEND_LIST = "diviendList";
    public final static String PREF_FILTER_WARRANT = "warrantFilter";
    public final static String PREF_FILTER_CBBC = "cbbcFilter";
    public static final String PREFS_NAME = "PrefsETrade";
    public static final String PREF_ALL_NAME = "PrefAll";
    public static final String PREF_LAN_NAME = "PrefLan";
    public static final String PREF_SESSION_ID = "sessionId";
    public static final String PREF_ACCOUNT_ID = "accountId";
    public static final String PREF_CLIENT_NAME = "clientName";
    public final static String PREF_RESIZE = "resize";
    public static final String PREF_IQ_LOGIN = "iqLogin";
    public static final String PREF_IQ_PWD = "iqPwd";
    public static final String PREF_IPO_ITEM_HEIGHT = "ipoItemHeight";

    public static final String PREF_LOGIN_ID = "loginId";
    public static final String PREF_LOGIN_PASSWORD = "loginPassword";
    public static final String PREF_LOGIN_SERVER = "loginServer";
    public static final String PREF_LOGIN_AUTO_LOGIN = "autoLogin";
    public static final String PREF_LOGIN_REMEMBER_ME = "rememberMe";
    public static final String PREF_LANGUAGE = "language";
    public static final String PREF_LOGIN_CHECKBOX = "isChecked";

    public static final String PREF_VERSION_TOKEN_TRADEDAY = "VersionTokenTradeDay";

    public static final String PREF_NEWS_SEARCH_HISTORY = "newsSearchHistory";

    /** Quote preference **/
    public static final String PREF_TQ_COMMON_WIDTH = "commonWidth";
    public static final String CHARTPARAMETERFORPREF = "chartParameterForPref";
    /** Widget preference **/
    public static final String CHILD_INDEX = "childIndex";
    /******** annoncement ********/
    public static final String MSG_MARKET = "001";
    public static final String MSG_IPO = "002";
    public static final String MSG_PRICE_ALERT = "101";
    public static final String MSG_EX_DATE = "103";
    public static final String MSG_PAYABLE_DATE = "104";
    public static final String MSG_PUSH_NEWS = "105";
    /**
     * Each trade-push letter has a matching USER_SETTINGS_PUSH_ENABLE_ key further down with the
     * same suffix.
     */
    public static final String MSG_TRADE_PUSH_Q = "Q";
    public static final String MSG_TRADE_PUSH_PF = "PF";
    public static final String MSG_TRADE_PUSH_FF = "FF";
    public static final String MSG_TRADE_PUSH_X = "X";

    /******** annoncement ********/

    
    /********* Server **********/
    public final static String HK_SERVER = "HK";
    public final static String CHINA_UNICOM_SERVER = "SH";
    public final static String CHINA_TELECOM_SERVER = "GZ";
    /**
     * Both timeouts are 10 * 1000 = 10000, so they use the same units.
     */
    public final static int CONNECT_TIMEOUT = 10 * 1000;
    public final static int READ_TIMEOUT = 10 * 1000;

    /********* FragmentTitle **********/
    //Overview
    public final static String OVERVIEW_HOME = "Overview_Home";
    public final static String OVERVIEW_MARKET = "Overview_Market";
    
    //WatchList
    public final static String WATCHLIST_RECENT = "Watchlist_Recent";
    public final static String WATCHLIST_WATCHLIST = "Watchlist_Watchlist";
    public final static String WATCHLIST_PORTFOLIO = "Watchlist_Portfolio";
    
    //Quote
    public final static String QUOTE_QUOTE = "Quote_Quote";
    public final static String QUOTE_CHART = "Quote_Chart";
    public final static String QUOTE_DUAL = "Quote_DualQuote";
    
    //Broker Transaction
    public final static String BROKER_BORKER = "BrokerTrans_Broker";
    public final static String BROKER_STOCK = "BrokerTrans_Stock";

    //futures
    public final static String FUTURES_QUOTE = "Futures_Quote";
    public final static String FUTURES_WATCHLIST = "Futures_Watchlist";
    public final static String FUTURES_15MINS = "Futures_15minsRecord";
    
    //News
    public final static String NEWS_NEWS = "News_News";
    public final static String NEWS_COMMENTARY = "News_Commentary";
    public final static String NEWS_RUMOURS = "News_Rumours";  
    public final static String NEWS_FEATURE = "News_Feature";  
    public final static String NEWS_BOOKMARK = "News_Bookmark";  
    
    //Market
    public final static String MARKET_INDEX = "Market_Index";
    public final static String MARKET_TOP20 = "Market_Top20";
    public final static String MARKET_INDEXCONSTITUENT = "Market_IndexConstituent";
    public final static String MARKET_INDUSTRY = "Market_Industry";
    public final static String MARKET_SECTOR = "Market_Sector";
    public final static String MARKET_FOREX = "Market_ForexCommodity";
    
    //PriceAlert
    public final static String PRICEALERT_ALERT = "PriceAlert_Alerted";
    public final static String PRICEALERT_MONITOR = "PriceAlert_Monitoring";
    
    //Canlendar
    public final static String CANLENDAR_IPO = "Calendar_IPO";
    public final static String CANLENDAR_DIVIDEND = "Calendar_Dividend";
    
    //trade
    public final static String WATCHLIST = "0";
    public final static String IQPORTFOLIO = "1";
    public final static String TRADE_PLACEORDER = "Trade_PlaceOrder";
    public final static String TRADE_ORDERBOOK = "Trade_OrderBook";  
    public final static String TRADE_PORTFOLIO = "Trade_Portfolio";  
    public final static String TRADE_HISTORY = "Trade_History";
    public final static String TRADE_EIPO = "Trade_eIPO";  
    public final static String TRADE_FUNDINOUT = "Trade_FundInOut";

    /******** Analytics Events *********/
    public final static String AE_LOGIN = "Login";
    public final static String AE_WEBSITE = "Website";
    
    /******** AE list *********/
    // WatchList List
    public static List<String> AE_WATCHLIST = Arrays.asList(WATCHLIST_RECENT,
            WATCHLIST_WATCHLIST, WATCHLIST_PORTFOLIO);
    // Trade List
    public static List<String> AE_TRADE = Arrays.asList(TRADE_PLACEORDER, TRADE_ORDERBOOK,
            TRADE_PORTFOLIO, TRADE_HISTORY, TRADE_EIPO, TRADE_FUNDINOUT);
    // Overview List
    public static List<String> AE_OVERVIEW = Arrays.asList(OVERVIEW_HOME);
    // Quote List
    public static List<String> AE_QUOTE = Arrays.asList(QUOTE_QUOTE, QUOTE_CHART);
    // Broker List
    public static List<String> AE_BROKER = Arrays.asList(BROKER_STOCK, BROKER_BORKER);
    //Futures List
    public static List<String> AE_FUTURES = Arrays.asList(FUTURES_QUOTE, FUTURES_WATCHLIST,
            FUTURES_15MINS);
    //news List
    public static List<String> AE_NEWS = Arrays.asList(NEWS_NEWS, NEWS_COMMENTARY, NEWS_RUMOURS,NEWS_FEATURE,NEWS_BOOKMARK);
    //market List
    public static List<String> AE_MARKET = Arrays.asList(MARKET_INDEX, MARKET_TOP20,
            MARKET_INDEXCONSTITUENT, MARKET_INDUSTRY, MARKET_SECTOR, MARKET_FOREX);
    //calendar List
    public static List<String> AE_CANLENDAR = Arrays.asList(CANLENDAR_IPO, CANLENDAR_DIVIDEND);
    //priceAlert List
    public static List<String> AE_PRICEALERT = Arrays.asList(PRICEALERT_ALERT,PRICEALERT_MONITOR);
    // Quote List with dual quote
    public static List<String> AE_QUOTE_SS = Arrays.asList(QUOTE_QUOTE, QUOTE_DUAL, QUOTE_CHART);

    /*----------Constants------------*/
    public static final String AUTO5 = "3";
    public static final String AUTO3 = "2";
    public static final String AUTO = "1";
    public static final String HAND = "0";

    /*----------Timer Constants------------*/
    public static final long PERIODTIME3 = 3000l;
    public static final long PERIODTIME5 = 5000l;
    public static final long DELAYTIME = 0l;

    /******** Request success Code *********/
    public static final String RTN = "RTN";
    public static final String RTN_SUCCESS = "RTN00000";
    public static final String RTN_CLIENT_VERSION_NOT_SUPPORTED = "RTN00005";
    public static final String RTN_CLIENT_VERSION_DEPRECATED = "RTN00006";
    public static final String RTN_CLIENT_NOT_FOUND = "RTN00102";

    /******** Error Msg Code *********/
    public static final String RTN_MSG_FORMAT_ERR = "RTN00002";
    public static final String RTN_SERVER_ERR = "RTN00001";
    public static final String RTN_SESSION_EXPIRED = "RTN00003";
    public static final String RTN_NO_RECORD_FOUND = "RTN00004";
    public static final String RTN_PWD_INCORRECT = "RTN00100";
    public static final String RTN_NEW_PWD_INCORRECT = "RTN00101";
    public static final String RTN_NEW_PWD_SAME = "RTN00104";
    public static final String RTN_LOGIN_ACCT_LOCKED = "RTN00103";
    public static final String RTN_LOGIN_PWD_REQUIREMENT = "RTN00105";

    public static final String RTN_UNKNOWN_ORDER_TYPE = "RTN00201";
    public static final String RTN_UNKNOWN_QUEUE_TYPE = "RTN00202";
    public static final String RTN_PRICE_ERR = "RTN00203";
    public static final String RTN_QTY_ERR = "RTN00204";
    public static final String RTN_UNKNOWN_ERR = "RTN00205";
    public static final String RTN_UNKNOWN_STATUS = "RTN00206";
    public static final String RTN_STOCKCODE_ERR = "RTN00207";
    public static final String RTN_GOODTILLDATE_ERR = "RTN00208";
    public static final String RTN_NOT_ENOUGH_SHARES_ERR = "RTN00209";
    public static final String RTN_STOCK_NOT_SUPPORT_ODD_LOT_ERR = "RTN00216";
    public static final String RTN_ORDER_CANNOT_MODIFY_ERR = "RTN00217";
    public static final String RTN_PENDING_INST_CANNOT_MODIFY_OR_CANCEL_ERR = "RTN00218";
    public static final String RTN_BRANCH_ORDER_CANNOT_CANCEL_ERR = "RTN00219";

    /******** IPO Msg Code *********/
    public static final String RTN_IPO_CLOSED = "RTN00401";
    public static final String RTN_IPO_SUBSCRIBED = "RTN00402";
    public static final String RTN_IPO_MAGINEXCEED = "RTN00403";
    public static final String RTN_IPO_POSTPONED = "RTN00404";
    public static final String RTN_IPO_INFOUPDATED = "RTN00405";
    public static final String RTN_IPO_MAXLOANEXCEED = "RTN00406";
    public static final String RTN_IPO_VALIDATIONFAILED = "RTN00407";

    //日交收
    public static final String TRANSFER_RUTURN_CODE="RTN00221";//輸入CR金额不足
    /**
     * REFRESH_ONHAND, TIMER_MES and REFRESH_QUOTECOUNT are int codes with distinct values: 666666,
     * 201 and 7777777.
     */
    public static final int REFRESH_ONHAND = 666666;
    /*----------Message Event Code Start------------*/
    public static final int TIMER_MES = 201;

    /**
     * Both are 14 * 60 * 1000 = 840000, the same value for the delay and the period.
     */
    public static final long TS_DELAYTIME = 14 * 60 * 1000;
    public static final long TS_PERIODTIME = 14 * 60 * 1000;

    /**
     * A true compile-time constant, so any branch on it in another class is fixed when that class
     * is compiled.
     */
    public static final boolean ADS_SHOWING = true;
    /*----------Message Event Code End------------*/

    public final static String TRADITIONAL_CHINESE = "B";
    public final static String ENGLISH = "E";
    public final static String SIMPLIFIED_CHINESE = "G";

    // sharepreferfence
    public final static String USER_INFO = "userInfo";
    public final static String USER_SETTINGS_PUSH_ENABLE_ALL = "PUSH_ENABLE_ALL";
    public final static String USER_SETTINGS_PUSH_ENABLE_Q = "PUSH_ENABLE_Q";
    public final static String USER_SETTINGS_PUSH_ENABLE_PF = "PUSH_ENABLE_PF";
    public final static String USER_SETTINGS_PUSH_ENABLE_FF = "PUSH_ENABLE_FF";
    public final static String USER_SETTINGS_PUSH_ENABLE_X = "PUSH_ENABLE_X";
    public final static String USER_SETTINGS_DEVICE_TOKEN = "DEVICE_TOKEN";

    public final static String IS_SHOW = "isShow";
    public final static String RELAUCH_COUNT = "relaunchCount";
    public final static String HEADLINE = "headline";
    //News
    public final static String NEWS_ID = "newsId";
    public final static String TIMESTAMP = "timestamp";
    public final static String DATE = "date";
    /**
     * Single-letter news codes in the same style as the language codes; see the clash on "B" noted
     * there.
     */
    public final static String STREAMING = "S";
    public final static String RT = "R";
    public final static String BMP = "B";
    public final static String DLSS = "D";

    public final static int REFRESH_QUOTECOUNT = 7777777;
    //HeadLineNews Refresh Time
    public static final int REFRESH_RHS = 300000;
    public final static String CLIENT_CHANNEL = "ANP";

    /**Index part stick time**/
    public final static int REFRESH_STATIC_CHART_TIME = 2* 60 * 1000;
}
