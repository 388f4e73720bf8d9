/*
 * Keeps news records in memory and indexes them by news ID, and keeps string-keyed maps from a
 * type, stock code or comment key to sets of news IDs. The lookup methods turn an ID set into a
 * NewsInfoList by resolving each ID against newsInfoMap. Most of them skip records that have no
 * type or have a blank headline, and return clones. The class itself writes only to newsIDSet and
 * to the MY_NEWS entry of typeMap; the other indexes are filled through the getters, which hand
 * out the live collections. The rest of the class is a table of Chinese and English category
 * labels, and setTarget can replace some of them with localized text.
 */
package com.talrotia.library.storage.tqstorage;

import com.talrotia.library.storage.struct.marketstruct.ResManager;
import com.talrotia.library.storage.struct.newsstruct.NewsFilterInfo;
import com.talrotia.library.storage.struct.newsstruct.NewsInfo;
import com.talrotia.library.storage.struct.newsstruct.NewsInfoList;
import com.talrotia.library.storage.struct.newsstruct.NewsInfoMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class NewsStorage {
	/**
	 * Maps a type key, a stock code or MY_NEWS to the IDs filed under it. The synchronized wrapper
	 * guards single map calls only, and the inner sets created here are plain HashSets.
	 */
	private Map<String, Set<String>> typeMap = Collections.synchronizedMap(new HashMap<String, Set<String>>());
	/**
	 * Index read by getCommInfos, keyed the same way as typeMap but with comment keys.
	 */
	private Map<String, Set<String>> commMap = Collections.synchronizedMap(new HashMap<String, Set<String>>());
	/**
	 * Source for getCommList, which returns a sorted copy of it.
	 */
	private Set<String> commSet = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Holds the records that every ID set points into. This object is not wrapped for
	 * synchronization, so most reads of it go through synchronized methods.
	 */
	private NewsInfoMap newsInfoMap = new NewsInfoMap();
	/**
	 * Two levels: category, then key, then the set of news IDs; getCategoryMap returns the inner
	 * map, or null for an unknown category.
	 */
	private Map<String, Map<String, Set<String>>> categoryMap = Collections.synchronizedMap(new HashMap<String, Map<String, Set<String>>>());
	private Set<String> industrySet = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Plain HashSet, read and written only inside synchronized methods of this class.
	 */
	private Set<String> newsIDSet = new HashSet<String>();
	
	/**
	 * Not final: setTarget overwrites these labels, together with TARGET_MUTI, CONTENT_DEFAULT and
	 * TALROTIA, for every user of the class.
	 */
	public static String TARGET_KEYWORD = "關鍵字";
	public static String TARGET_MUTI   = "綜合";
	public static String TARGET_CODE     = "代號";
	public static String TARGET_TOPIC     = "欄目";
	public static String TARGET_INDUSTRY = "行業";
	public static String TARGET_TYPE = "分類";
	public static String HKEX = "港交所新聞";
	public static String TALROTIA = "經濟通新聞";
	public static String CONTENT_DEFAULT = "內容即將報導";
	
	public static String REARCH_ALL = "全部";
	
	
	/**
	 * State codes for adding, updating or removing a news item; nothing in this class reads them.
	 */
	public static final int NEWS_STATE_ADD = 0;
	public static final int NEWS_STATE_UPDATE = 1;
	public static final int NEWS_STATE_REMOVE = 2;
	
	/** 大市動向 **/
	public static final String MARKET_TREND = "大市動向";
	public static final String MARKET_TREND_1 = "u795e州數據";
	public static final String MARKET_TREND_2 = "u4e2d國數據備忘";
	public static final String MARKET_TREND_3 = "u62cb空追蹤";
	public static final String MARKET_TREND_4 = "u5fa9牌備忘";
	public static final String MARKET_TREND_5 = "u505c牌備忘";
	public static final String MARKET_TREND_6 = "《股權變動》主要股東持股量變動一覽表";
	public static final String MARKET_TREND_7 = "《基金追蹤》基金增減上市公司權益概覽";
	public static final String MARKET_TREND_8 = "今明經濟動向備忘";
	public static final String MARKET_TREND_9 = "新股上市日期備忘";
	public static final String MARKET_TREND_10 = "納指「七雄」昨晚股價表現一覽";
	public static final String MARKET_TREND_11 = "納指「七雄」上周五股價表現一覽";
	
	
	/** 編輯推介 **/
	public static final String EDITOR_CHOICE = "編輯推介";
	/** 焦點專題 **/
	public static final String HOT_TOPICS = "焦點專題";
	public static final String HOT_TOPICS_1 = "【";
	public static final String HOT_TOPICS_2 = "】";
	
	/** 交易所訊息 **/
	public static final String EXCHANGE_NEWS = "交易所訊息";
	
	/** 評論 **/
	public static final String COMMENTARY = "評論";
	public static final String MACRO_ECON = "外圍經濟";
	public static final String MACRO_ECON_1 = "外圍經濟";
	/** 外匯/金屬 **/
	public static final String FOREX_METALS = "黃金外匯";
	/** 外匯/金屬 **/
	public static final String FOREX_METALS_M1 = "貨幣";
	/** 外匯/金屬 **/
	public static final String FOREX_METALS_M6 = "貴金屬";
	/** 外匯/金屬 **/
	public static final String FOREX_METALS_M8 = "外匯";
	
	
	public static final String GLOBAL_STOCK_MARKET = "外圍經濟";
	public static final String GLOBAL_STOCK_MARKET_F1 = "外國經濟";
	public static final String GLOBAL_STOCK_MARKET_L19 = "經濟數據";
	
	/** 上市公司訊息 **/
	public static final String LISTING_NEWS = "上市公司訊息";
	
	public static final String RUMOUR = "傳聞";
	public static final String SUBRUMOUR = "傳聞 ";
	/** 傳聞全部 **/
	public static final String ALL_RUMOUR = "所有傳聞";
	
	public static final String ALL_EXPERT = "所有名家";
	
	/** 業績公佈 **/
	public static final String RESULT_AN = "業績公佈";
	/** 業績公佈 **/
	public static final String RESULT_AN_1 = "業績公佈";
	
	public static final String BLOCK_TRADE = "大手異動";
	public static final String BLOCK_TRADE_1 = "異動股";
	public static final String BLOCK_TRADE_2 = "大手成交";
	public static final String BLOCK_TRADE_3 = "中資異動";
	
	/** 公司消息 **/
	public static final String COMPANY_NEWS = "公司消息";
	public static final String COMPANY_NEWS_L2 = "業務狀況";
	public static final String COMPANY_NEWS_L7 = "海外業務";
	public static final String COMPANY_NEWS_L9 = "收購合併";
	public static final String COMPANY_NEWS_L10 = "人事架構";
	public static final String COMPANY_NEWS_L11 = "股權變動";
	public static final String COMPANY_NEWS_L13 = "融資集資";
	public static final String COMPANY_NEWS_L15 = "財政結構";
	public static final String COMPANY_NEWS_L16= "訴訟澄清";
	
	/** 中國新聞 **/
	public static final String CHINA_NEWS = "國企紅籌";
	public static final String CHINA_NEWS_C1 = "中國經濟";
	public static final String CHINA_NEWS_L6 = "中國業務";
	
	/** 物業業務 **/
	public static final String PROPERTY_BUSINESS = "地產業務";
	public static final String PROPERTY_BUSINESS_L3 = "基建業務";
	public static final String PROPERTY_BUSINESS_L4 = "地產業務";

	/** 香港經濟 **/
	public static final String HK_Economy = "經濟消息";
	public static final String HK_Economy_H1 = "香港經濟";
	public static final String HK_Economy_E1 = "官方相關機構";
	/** 香港經濟 **/
	public static final String MARKET_TREND_H1 = "香港經濟";
	public static final String MARKET_TREND_L8 = "市場走勢";
	/** 官方相關機構 **/
	public static final String MARKET_TREND_E1 = "官方相關機構";
	
	/** 新股上市 **/
	public static final String IPO = "新股上市";
	public static final String IPO_1 = "上市掛牌";
	
	/** 創業板上市公司  **/
	public static final String GEM_NEWS = "創業板上市公司";

	/** 貼士 **/
	public static final String TIPS = "貼士";
	public static final String TIP = "TIP";
	public static final String ALL_TIPS = "所有貼士";

	/** 權證/牛熊證 **/
	public static final String WARRANT_CBBC = "權證/牛熊證";
	public static final String WARRANT_NEWS = "權證/牛熊證";
	public static final String WARRANT_CBBC_L14 = "發備兌證";

	/** 研究報告 **/
	public static final String RESEARCH_RE = "研究報告";
	/** 研究報告 **/
	public static final String RESEARCH_RE_L5 = "經紀活動";
	/** 研究報告 **/
	public static final String RESEARCH_RE_L17 = "券商報告";
	/** TalroTia 新聞 **/
	public static final String TALROTIA_NEWS = "經濟通新聞";
	/** 港交所新聞 **/
	public static final String HKEX_NEWS = "港交所新聞";
	
	/** ETF **/
	public static final String ETF = "ＥＴＦ新聞";
	public static final String ETF_1 = "《ＥＴＦ》";
	public static final String ETF_SEARCH = "ＥＴＦ";
	
	/** 其他欄目 **/
	public static final String OTHER = "其他欄目";

	public static final String EN_GLOBAL_STOCK_MARKET = "Global Stock Market";
	public static final String EN_GLOBAL_STOCK_MARKET_F1 = "Overseas Economic Indicators";
	public static final String EN_GLOBAL_STOCK_MARKET_L19 = "Economic Data";
	/** Property Business**/
	public static final String EN_PROPERTY_BUSINESS = "Property Business";
	public static final String EN_PROPERTY_BUSINESS_L3= "Infrastructures";
	public static final String EN_PROPERTY_BUSINESS_L4 = "Property Business";
	/** HK Economy **/
	public static final String EN_HK_Economy = "HK Economy";
	public static final String EN_MACRO_ECON = "Macro Economy";
	public static final String EN_MACRO_ECON_1 = "Macro Economy";
	/** market trends **/
	public static final String EN_MARKET_TREND = "Market Trends";
	public static final String EN_MARKET_TREND_1 = "Hong Kong Financial Event Memorandum";
	public static final String EN_MARKET_TREND_2 = "News Listings Memorandum";
	public static final String EN_MARKET_TREND_3 = "US-listed HK Stocks/ADR Closing Prices";
	public static final String EN_MARKET_TREND_4 = "HK-listed Nasdaq-Amex Share Prices";
	public static final String EN_MARKET_TREND_5 = "Latest US$ exchange rates";
	public static final String EN_MARKET_TREND_L8 = "Market Trends";
	public static final String EN_MARKET_TREND_H1 = "HK economic indicators";
	public static final String EN_MARKET_TREND_E1 = "Regulatory bodies";
	/** forex/Metals**/
	public static final String EN_FOREX_METALS = "Forex/Metals";
	public static final String EN_FOREX_METALS_M1 = "Money Market";
	public static final String EN_FOREX_METALS_M6 = "Precious Metal";
	public static final String EN_FOREX_METALS_M8 = "Forex";
	/** company news **/
	public static final String EN_COMPANY_NEWS = "Company News";
	public static final String EN_COMPANY_NEWS_L2 = "Business Operations";
	public static final String EN_COMPANY_NEWS_L7 = "Overseas Business";
	public static final String EN_COMPANY_NEW0S_L9 = "Merger & Acquisitions";
	public static final String EN_COMPANY_NEWS_L10 = "Personnel Changes";
	public static final String EN_COMPANY_NEWS_L11 = "Sharehoding Changes";
	public static final String EN_COMPANY_NEWS_L13 = "Fund-raisings";
	public static final String EN_COMPANY_NEWS_L15 = "Financial Restructuring";
	public static final String EN_COMPANY_NEWS_L16= "Lawsuits & Clarifications";
	/** China News**/
	public static final String EN_CHINA_NEWS = "China News";
	public static final String EN_CHINA_NEWS_C1 = "China Economic";
	public static final String EN_CHINA_NEWS_L6 = "中國業務";
	/** Others**/
	public static final String EN_OTHER = "Others";
	
	/**Result Announcements**/
	public static final String EN_RESULT_AN="Result Announcements";
	
	/**Research Report**/
	public static final String EN_RESEARCH_RE = "Research Report";
	public static final String EN_RESEARCH_RE_L5 = "Brokerage Activities";
	public static final String EN_RESEARCH_RE_L17 = "Brokerage Report";
	
	/** Warrant/CBBC **/
	public static final String EN_WARRANT_CBBC = "Warrant/CBBC";
	public static final String EN_WARRANT_CBBC_L14 = "Warrant Issues";
	
	/** Exchange News */
	public static final String EN_EXCHANGE_NEWS = "Exchange News";
	/** Listing News */
	public static final String EN_LISTING_NEWS = "Listing News";

	
	/** Commentary */
	public static final String EN_COMMENTARY = "Commentary";

	/** Rumour */
	public static final String EN_RUMOUR = "Rumour";
	public static final String EN_ALL_RUMOUR =  "All Rumour";

	/** Tips */
	public static final String EN_TIPS = "Tips";
	
	/** Block Trade */
	public static final String EN_BLOCK_TRADE = "Block Trade";
	public static final String EN_BLOCK_TRADE_1 = "BLOCK TRADE";

	/** GEM News */
	public static final String EN_GEM_NEWS = "GEM News";

	/** IPO News */
	public static final String EN_IPO = "IPO";
	public static final String EN_ETF = "ETF";
	public static final String EN_ETF_1 = "ETF";
	
	/** ET News */
	public static final String EN_TALROTIA_NEWS = "ET Net News";	
	/** HKEx News **/
	public static final String EN_HKEX_NEWS = "HKEx News";


	public static final String LANG_EN = "E";
	public static final String LANG_CH = "T";
	
	public static final String ALL_ETE = "All";
	public static final String ALL_ETN = "全部";
	public static final String ETN = "ETN";
	public static final String EXN = "EXN";
	public static final String ETE = "ETE";
	public static final String EXC = "EXC";
	public static final String GLN = "GLN";
	public static final String GLC = "GLC";
	public static final String ETR = "ETR";
	public static final String LTC = "LTC";
	public static final String LTN = "LTN";
	
	public static final String ALL_HK_CHI = "全部";
	public static final String ALL_HK_ENG = "All";
	
	
	public static final String YUGANG="魚缸博客";
	public static final String MY_NEWS="My News";
	public static final String MED_ETNETEN="Med TalroTia EN";
	public static final String MED_ETNETCH_RUMOURS="Med ETNEet CH & Rumours";
	
	public static final String ALERT_SELECT="選擇名家";
	public static final String ALERT_RESEARCH="研究報告";
	public static final String ALERT_RESULT="業績公布";
	public static final String ALERT_RUMOURS="傳聞";
	public static final String ALERT_CORPORATE="企業管治";
	public static final String ALERT_CHANGES="股權變動";
	
	
	/**
	 * Returns the live map, so changes made by the caller show up in every lookup here.
	 */
	public Map<String, Set<String>> getTypeMap() {
		return typeMap;
	}
	public Map<String, Set<String>> getCommMap() {
		return commMap;
	}
	public Set<String> getCommSet() {
		return commSet;
	}
	/**
	 * Copies the set into a new Vector and sorts it in natural String order, so the caller can
	 * change the list without touching commSet.
	 */
	public List<String> getCommList() {
		List<String> list = new Vector<String>(commSet);
		Collections.sort(list);
		return list;
	}
	public synchronized  NewsInfoMap getNewsInfoMap() {
		return newsInfoMap;
	}
	public synchronized void addToNewsIDSet(String newsID) {
		newsIDSet.add(newsID);
	}
	public synchronized boolean isValidNewsID(String newsID){
		return newsIDSet.contains(newsID);
	}
	/**
	 * First sets the My News flag on each listed record that exists, then adds the IDs to the
	 * MY_NEWS set in typeMap or removes them from it. The set is created on first use, so later
	 * calls to getNewsInfos(MY_NEWS) return a list rather than null.
	 */
	public synchronized void changeMyNewsState(List<String> newsIDs,boolean state) {
		for (int i = 0; i < newsIDs.size(); i++) {
			NewsInfo newsInfo = newsInfoMap.getNewsInfo(newsIDs.get(i));
			if(newsInfo!=null){
				newsInfo.setMyNews(state);
			}
		}
		Set<String> set = typeMap.get(MY_NEWS);
		if(set==null){
			set = new HashSet<String>();
			typeMap.put(MY_NEWS, set);
		}
		if(state){
			// Once the set holds more than 400 IDs, the new IDs are not added; the flags above
			// have already been set by then. With 401 entries, a call with state true changes only
			// the flags.
			if(set.size()> 400){
				return;
			}
			set.addAll(newsIDs);
		}else{
			// IDs that are not in the set are ignored by removeAll.
			set.removeAll(newsIDs);
		}
		
	}
	
	public Map<String, Map<String, Set<String>>> getAllCatMap() {
		return categoryMap;
	}
	
	public Map<String, Set<String>> getCategoryMap(String category) {
		return categoryMap.get(category);
	}
	
	/**
	 * Returns null when the type has no ID set at all, and an empty list when every ID was
	 * filtered out, so callers can tell an unknown type from an empty one.
	 */
	public synchronized NewsInfoList getNewsInfos(String type){
		NewsInfoList list = new NewsInfoList();
		Set<String> newsIDs = typeMap.get(type);
		if(newsIDs==null){
			return null;
		}
		for(String newsID:newsIDs){
			NewsInfo news = newsInfoMap.getNewsInfo(newsID);
			// Skips IDs with no stored record, records with no type, and records whose headline is
			// null or only whitespace.
			if(news==null||news.getNewsType()==null||news.getNewsHeadLine()==null||news.getNewsHeadLine().trim().isEmpty()){
			}else{
				list.add(news.clone());
			}
			
		}
		return list;
	}
	
	/**
	 * Works like getNewsInfos(String), but reads its IDs from commMap; a key with no entry gives
	 * null.
	 */
	public synchronized NewsInfoList getCommInfos(String key){
		NewsInfoList list = new NewsInfoList();
		Set<String> newsIDs = commMap.get(key);
		if(newsIDs==null){
			return null;
		}
		for(String newsID:newsIDs){
			NewsInfo news = newsInfoMap.getNewsInfo(newsID);
			if(news.getNewsType()==null||news.getNewsHeadLine()==null||news.getNewsHeadLine().trim().isEmpty()){
				
			}else{
				list.add(news.clone());
			}
			
		}
		return list;
	}
	
	/**
	 * For each code in the filter's code struct, takes the IDs that typeMap holds under that code.
	 * It keeps a record only if it has a type and a non-blank headline, its language equals lang,
	 * and its related stocks contain the code. A record filed under two codes is added once for
	 * each code that lists it.
	 */
	public synchronized NewsInfoList getRelCodeInfos(NewsFilterInfo news,String lang){
		NewsInfoList list = new NewsInfoList();
		if(news.getCodeStruct()==null)
			return null;
		List<String> codes = news.getCodeStruct().toList();
		
		for (int i = 0; i < codes.size(); i++) {
			String code = codes.get(i);
			Set<String> newsIDs = typeMap.get(code);
			if(newsIDs==null){
				continue;
			}
			for(String newsID:newsIDs){
				NewsInfo newsInfo = newsInfoMap.getNewsInfo(newsID);
				// The typeMap key can name several codes, so containsRelatedCode checks each part
				// against the record's related stocks instead of requiring an exact match.
				if( newsInfo.getNewsType()!=null  &&  newsInfo.getNewsHeadLine()!=null && !newsInfo.getNewsHeadLine().trim().isEmpty() &&  newsInfo.getNewsLang().equals(lang)   && containsRelatedCode(Arrays.asList(newsInfo.getRelatedStocks()),code)){
						list.add(newsInfo.clone());
				}
			}
		}
		return list;
	}
	
	/** codes holds one or more codes separated by '$' */
	private boolean containsRelatedCode(List<String> newsInfoRelCodes, String codes){
		// With "00005$00700" the parts are "00005" and "00700", and the method returns true as
		// soon as either one is among the related codes. A key without '$' is checked as a single
		// code.
		String[] codeStrs = codes.split("\\$");
		for (int i = 0; i < codeStrs.length; i++) {
			if(newsInfoRelCodes.contains(codeStrs[i])){
				return true ;
			}
		}
		return false;
	}
	
	/**
	 * Scans every stored record and keeps those whose headline contains the keyword, ignoring
	 * case. If the filter type is COMMENTARY, the record's tree menu must contain COMMENTARY; for
	 * any other type, getNewsBelong must contain the type. The matching records are added as
	 * stored, not cloned, so changes made through the result reach storage.
	 */
	public synchronized NewsInfoList getNewsFilterInfos(NewsFilterInfo newsFilterInfo){
		NewsInfoList list = new NewsInfoList();
		String core = newsFilterInfo.getKeyword();
		newsFilterInfo.getTarget();
		String cate =  newsFilterInfo.getType();
		for(String newsID:newsInfoMap.getMap().keySet()){
			NewsInfo newsInfo = newsInfoMap.getNewsInfo(newsID);
			String headLine = newsInfo.getNewsHeadLine(); 
			// An empty keyword matches every record with a non-null headline, because indexOf("")
			// returns 0. Records with a null headline are never matched.
			if(headLine!=null&&(headLine.toLowerCase().indexOf(core.toLowerCase()))!=-1){
				if(cate.equals(NewsStorage.COMMENTARY)){
					if(newsInfo.getNewsTreeMenu().contains(NewsStorage.COMMENTARY)){
						list.add(newsInfo);
					}
				}else if((newsInfo.getNewsBelong()).contains(cate)){
					list.add(newsInfo);
				}
			}
		}
		return list;
	}
	
	public Set<String> getIndustrySet(){
		return industrySet;
	}
	
	/**
	 * Replaces the static target labels with ResManager text for the given screen. The change
	 * reaches every reader of these fields, so it has to run before the labels are compared
	 * against or shown.
	 */
	public static void setTarget(int screenId) {
		TARGET_KEYWORD= ResManager.getText("NewsScreen.Target_Keyword",screenId);
		TARGET_CODE= ResManager.getText("NewsScreen.Target_Code",screenId);
		TARGET_TOPIC= ResManager.getText("NewsScreen.Target_Topic",screenId);
		TARGET_INDUSTRY= ResManager.getText("NewsScreen.Target_Industry",screenId);
		TARGET_TYPE= ResManager.getText("NewsScreen.Target_Type",screenId);
		TARGET_MUTI= ResManager.getText("NewsScreen.Target_Muti",screenId);
		CONTENT_DEFAULT=ResManager.getText("NewsScreen.Content_Default",screenId);
		TALROTIA=ResManager.getText("NewsScreen.TalroTiaNews",screenId);
	}
	
	/**
	 * Returns a clone so the caller cannot change the stored record, or null when the ID is
	 * unknown.
	 */
	public NewsInfo getNewsInfo(String newsId) {
		NewsInfo lastNewsInfo = newsInfoMap.getNewsInfo(newsId);
		return lastNewsInfo != null ? lastNewsInfo.clone() : null;
	}
	
	/**
	 * Keeps the order of the given IDs, skips IDs with no stored record, and clones each record it
	 * finds. Returns an empty list when none of the IDs are found.
	 */
	public NewsInfoList getNewsInfos(List<String> newsIDs){
		NewsInfoList infoList = new NewsInfoList();
		for (int i = 0; i < newsIDs.size(); i++) {
			if(newsInfoMap.getNewsInfo(newsIDs.get(i))==null)
				continue;
			if(newsInfoMap.getNewsInfo(newsIDs.get(i))==null)
				continue;
			infoList.add(newsInfoMap.getNewsInfo(newsIDs.get(i)).clone());
		}
		return infoList;
	}
}
