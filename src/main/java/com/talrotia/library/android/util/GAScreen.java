/*
 * Holds the screen names reported to Google Analytics as string constants, grouped by area: login
 * and settings, futures, news, calendar, Hong Kong stock lists, portfolios, A-share lists, quotes
 * and price alerts. Values ending in an underscore leave room for a suffix joined after them,
 * while the rest are complete names. The class has no methods and no state. Each value is a
 * compile-time constant copied into its callers, so a change here needs those callers recompiled.
 */
package com.talrotia.library.android.util;

import android.support.annotation.Keep;

/**
 * Google analytics screen names in application.
 */
public class GAScreen {

    @Keep
    public static final String login = "Login";
    @Keep
    public static final String disclaimer = "Disclaimer";
    /**
     * The value "Home" does not match the field name, so a search for the reported name has to
     * look for the value.
     */
    public static final String dashboard = "Home";
    public static final String settings = "Settings";
    public static final String futuresQuote = "Futures_Quote";
    public static final String futuresDepth = "Futures_PriceDepth";
    public static final String futuresWatchList = "Futures_Watchlist";
    /**
     * talrotiaChart's "FullChart" is the start of prostickChart's "FullChart_prosticks", so a
     * startsWith match on the first also catches the second.
     */
    public static final String talrotiaChart = "FullChart";
    public static final String prostickChart = "FullChart_prosticks";
    public static final String notificationCenter = "Notification Centre";
    public static final String tradePhone = "Trade_Phone";
    public static final String tradeInternet = "Trade_Internet";

    public static final String futures_15mInterval = "Futures_15mInterval";


    public static final String newsRumor = "News_Rumor";
    public static final String newsRumorContent = "News_RumorContent";
    public static final String newsCommentary = "News_Commentary";
    public static final String newsCommentaryLatest = "News_Commentary_Latest";
    public static final String newsCommentaryContent = "News_CommentaryContent";

    public static final String newsBookmark = "News_Bookmark";
    public static final String newsCategorized = "News_Categorized_";
    public static final String newsFeatures = "News_Features";
    public static final String newsFeaturesContent = "News_FeaturesContent";
    public static final String newsNewsContent = "News_NewsContent_";
    public static final String brokerBroker = "Broker_Broker";
    public static final String brokerStock = "Broker_Stock";
    public static final String calendarIPONews = "Calendar_IPO_News";
    public static final String calendarIPOListing = "Calendar_IPO_Listing";
    public static final String calendarIPOListed = "Calendar_IPO_Listed";
    public static final String calendarDividend = "Calendar_Dividend";
    public static final String calendarDividendStock = "Calendar_Dividend_Stock";


    public static final String hkIndexLocal = "HKStock_Index_Local";
    public static final String hkIndexChina = "HKStock_Index_China";
    public static final String hkIndexGlobal = "HKStock_Index_Global";
    public static final String hkForexCommodity = "HKStock_Forex_Commodity";
    public static final String hkForexUSD = "HKStock_Forex_USD";
    /**
     * "HKStock_Index_" begins the three HKStock_Index_ values above, so a prefix match on
     * hkConstituent also matches them.
     */
    public static final String hkConstituent = "HKStock_Index_";
    public static final String hkRankingStock = "HKStock_Ranking_Stock";
    public static final String hkRankingWarrant = "HKStock_Ranking_Warrant";
    public static final String hkRankingCBBC = "HKStock_Ranking_CBBC";
    public static final String hkSectorDTDC = "HKStock_Sector_DTDC";
    public static final String hkSectorETF = "HKStock_Sector_ETF";
    public static final String hkSectorReits = "HKStock_Sector_Reits";
    public static final String hkSectorAH = "HKStock_Sector_AH";
    public static final String hkSectorADR = "HKStock_Sector_ADR";
    /**
     * hkIndustryTop20's "HKStock_Industry" is a prefix of hkIndustry's "HKStock_Industry_ADU", so
     * only an exact comparison tells them apart.
     */
    public static final String hkIndustryTop20 = "HKStock_Industry";
    public static final String hkIndustry = "HKStock_Industry_ADU";
    public static final String hkSectorHotSector = "HKStock_Sector_HotSector";


    /**
     * Portfolio names end in an underscore. The Hong Kong set numbers portfolios 1 to 5 and the
     * A-share set continues with 6, so the numbers stay distinct across both markets.
     */
    public static final String recentSearchHK = "Portfolio_HKRecentSearch_";
    public static final String watchListHK = "Portfolio_HKWatchlist_";
    public static final String portfolioHK1 = "Portfolio_HKPortfolio1_";
    public static final String portfolioHK2 = "Portfolio_HKPortfolio2_";
    public static final String portfolioHK3 = "Portfolio_HKPortfolio3_";
    public static final String portfolioHK4 = "Portfolio_HKPortfolio4_";
    public static final String portfolioHK5 = "Portfolio_HKPortfolio5_";
    public static final String recentSearchAS = "Portfolio_ARecentSearch_";
    public static final String watchListAS = "Portfolio_AWatchlist_";
    public static final String portfolioAS6 = "Portfolio_APortfolio6_";

    public static final String asIndustry = "AShare_Industry_ADU";
    public static final String asEducation = "AShare_Education";
    public static final String asConnectSH = "AShare_StockConnect_ListSH";
    public static final String asConnectSZ = "AShare_StockConnect_ListSZ";
    public static final String asConnectHK = "AShare_StockConnect_ListHK";
    public static final String asQuotaHK_SH = "AShare_StockConnect_HK_SH";
    public static final String asQuotaHK_SZ = "AShare_StockConnect_HK_SZ";
    public static final String asQuotaSH = "AShare_StockConnect_SH";
    public static final String asQuotaSZ = "AShare_StockConnect_SZ";
    public static final String asQuota = "AShare_Quota";
    public static final String asRankSH = "AShare_Ranking_SH";
    public static final String asRankSZ = "AShare_Ranking_SZ";
    public static final String asRiskAlertSH = "AShare_RiskAlert_SH";
    public static final String asRiskAlertSZ = "AShare_RiskAlert_SZ";
    public static final String asConstituent = "AShare_Index_";
    /**
     * The two Top20 names end in SH and SZ and share the start "AShare_Industry_" with asIndustry,
     * so only the full string separates the three.
     */
    public static final String asIndustrySHTop20 = "AShare_Industry_SH";
    public static final String asIndustrySZTop20 = "AShare_Industry_SZ";
    public static final String asAH = "AShare_AH";

    public static final String quoteQuote = "Quote_Quote";
    /**
     * The value contains a space, "Quote_Dual Quote", unlike the other quote names.
     */
    public static final String quoteDualQuote = "Quote_Dual Quote";
    public static final String quoteQueue = "Quote_Queue";

    /**
     * quoteCompInfoCP through quoteCompInfoPE share the start "Quote_compInfo_", with a lowercase
     * "c", and differ only in the text after it.
     */
    public static final String quoteCompInfoCP = "Quote_compInfo_compro";
    public static final String quoteCompInfoPL = "Quote_compInfo_profitloss";
    public static final String quoteCompInfoBO = "Quote_compInfo_busreview";
    public static final String quoteCompInfoFP = "Quote_compInfo_finpo";
    public static final String quoteCompInfoFR = "Quote_compInfo_finratio";
    public static final String quoteCompInfoSS = "Quote_compInfo_shortsell";
    public static final String quoteCompInfoCF = "Quote_compInfo_cashflow";
    public static final String quoteCompInfoDR = "Quote_compInfo_dividend";
    public static final String quoteCompInfoPE = "Quote_compInfo_profitest";//profit forecast

    public static final String quoteRelateNews = "Quote_RelNews";
    public static final String quoteRelateNewsContent = "Quote_RelNews_NewsContent";

    /**
     * Both price alert screens start with "AF_LimitAlarm_", while GAEvent.priceAlertAddRecord uses
     * "LimitAlarm_" without the "AF_".
     */
    public static final String priceAlertMonitoring = "AF_LimitAlarm_Monitoring";
    public static final String priceAlertAlerted = "AF_LimitAlarm_Alerted";
}
