/*
 * Plain holder for one set of market-breadth figures: four boxed Long counts, fourteen strings
 * kept exactly as given, and a date string. Nothing is parsed, checked or computed; every accessor
 * just reads or writes its one field.
 */
package com.talrotia.library.mq.dashboard;

public class MarketAnalysisDataStruct {

	/**
	 * The counts are boxed, so each can be null, and they are null after the no-arg constructor.
	 */
	private Long up;
	private Long noChange;
	private Long down;
	/**
	 * noTrv is not a parameter of the full constructor, so only setNoTrv can give it a value.
	 */
	private Long noTrv;
	 /**
	  * The 52-week and limit fields hold whatever text the caller gives them; numbers are not
	  * converted.
	  */
	 private String wHiStock_52;
	 private String wLoStock_52;
	 private String limitUpStock;
	 private String limitDownStock;
	 private String avgUpChg;
	 private String avgDownChg;
	 private String topTurnoverIndustry;
	 private String gainerIndustry;
	 private String loserIndustry;
	 /**
	  * totalTurnover and total_Turnover are two separate fields, each with its own accessors, and
	  * setting one does not change the other.
	  */
	 private String totalTurnover;
	 /**
	  * In the same way, shortsellRatio and short_sell_Ratio are stored apart.
	  */
	 private String shortsellRatio;
	 private String total_Turnover;
	 private String short_sell_Ratio;
	 private String date;
	 
	 
	public Long getUp() {
		return up;
	}
	public void setUp(Long up) {
		this.up = up;
	}
	public Long getNoChange() {
		return noChange;
	}
	public void setNoChange(Long noChange) {
		this.noChange = noChange;
	}
	public Long getDown() {
		return down;
	}
	public void setDown(Long down) {
		this.down = down;
	}
	/**
	 * Returns null unless setNoTrv has been called, since neither constructor sets this field.
	 */
	public Long getNoTrv() {
		return noTrv;
	}
	public void setNoTrv(Long noTrv) {
		this.noTrv = noTrv;
	}
	
	/**
	 * The accessor names keep the lower-case "w" after get and set, so callers must use these
	 * exact names.
	 */
	public String getwHiStock_52() {
		return wHiStock_52;
	}
	public void setwHiStock_52(String wHiStock_52) {
		this.wHiStock_52 = wHiStock_52;
	}

	public String getwLoStock_52() {
		return wLoStock_52;
	}
	public void setwLoStock_52(String wLoStock_52) {
		this.wLoStock_52 = wLoStock_52;
	}
	public String getLimitUpStock() {
		return limitUpStock;
	}
	public void setLimitUpStock(String limitUpStock) {
		this.limitUpStock = limitUpStock;
	}
	public String getLimitDownStock() {
		return limitDownStock;
	}
	public void setLimitDownStock(String limitDownStock) {
		this.limitDownStock = limitDownStock;
	}
	public String getAvgUpChg() {
		return avgUpChg;
	}
	public void setAvgUpChg(String avgUpChg) {
		this.avgUpChg = avgUpChg;
	}
	public String getAvgDownChg() {
		return avgDownChg;
	}
	public void setAvgDownChg(String avgDownChg) {
		this.avgDownChg = avgDownChg;
	}
	public String getTopTurnoverIndustry() {
		return topTurnoverIndustry;
	}
	public void setTopTurnoverIndustry(String topTurnoverIndustry) {
		this.topTurnoverIndustry = topTurnoverIndustry;
	}
	public String getGainerIndustry() {
		return gainerIndustry;
	}
	public void setGainerIndustry(String gainerIndustry) {
		this.gainerIndustry = gainerIndustry;
	}
	public String getLoserIndustry() {
		return loserIndustry;
	}
	public void setLoserIndustry(String loserIndustry) {
		this.loserIndustry = loserIndustry;
	}
	public String getTotalTurnover() {
		return totalTurnover;
	}
	public void setTotalTurnover(String totalTurnover) {
		this.totalTurnover = totalTurnover;
	}
	public String getShortsellRatio() {
		return shortsellRatio;
	}
	public void setShortsellRatio(String shortsellRatio) {
		this.shortsellRatio = shortsellRatio;
	}
	/**
	 * Reads the underscored field, not totalTurnover.
	 */
	public String getTotal_Turnover() {
		return total_Turnover;
	}
	public void setTotal_Turnover(String total_Turnover) {
		this.total_Turnover = total_Turnover;
	}
	/**
	 * Reads the underscored field, not shortsellRatio.
	 */
	public String getShort_sell_Ratio() {
		return short_sell_Ratio;
	}
	public void setShort_sell_Ratio(String short_sell_Ratio) {
		this.short_sell_Ratio = short_sell_Ratio;
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * Leaves every field null, for callers that fill the object through the setters.
	 */
	public MarketAnalysisDataStruct(){
		
	}


	/**
	 * Takes 17 arguments by position, and several neighbouring parameters are Strings. Swapping
	 * two of them still compiles but stores each value in the wrong field.
	 */
	public  MarketAnalysisDataStruct(Long up, Long noChange,
			Long down, String wHiStock_52, String wLoStock_52,
			String limitUpStock, String limitDownStock, String avgUpChg,
			String avgDownChg, String topTurnoverIndustry,
			String gainerIndustry, String loserIndustry,
			String totalTurnover, String shortsellRatio,
			String total_Turnover, String short_sell_Ratio, String date) {
		super();
		this.up = up;
		this.noChange = noChange;
		this.down = down;
		this.wHiStock_52 = wHiStock_52;
		this.wLoStock_52 = wLoStock_52;
		this.limitUpStock = limitUpStock;
		this.limitDownStock = limitDownStock;
		this.avgUpChg = avgUpChg;
		this.avgDownChg = avgDownChg;
		this.topTurnoverIndustry = topTurnoverIndustry;
		this.gainerIndustry = gainerIndustry;
		this.loserIndustry = loserIndustry;
		this.totalTurnover = totalTurnover;
		this.shortsellRatio = shortsellRatio;
		this.total_Turnover = total_Turnover;
		this.short_sell_Ratio = short_sell_Ratio;
		this.date = date;
	}
	/**
	 * noTrv is left out of this text, so a log line cannot show its value.
	 */
	@Override
	public String toString() {
		return "MarketAnalysisDataStruct [up=" + up + ", noChange=" + noChange
				+ ", down=" + down + ", wHiStock_52=" + wHiStock_52
				+ ", wLoStock_52=" + wLoStock_52 + ", limitUpStock="
				+ limitUpStock + ", limitDownStock=" + limitDownStock
				+ ", avgUpChg=" + avgUpChg + ", avgDownChg=" + avgDownChg
				+ ", topTurnoverIndustry=" + topTurnoverIndustry
				+ ", gainerIndustry=" + gainerIndustry + ", loserIndustry="
				+ loserIndustry + ", totalTurnover=" + totalTurnover
				+ ", shortsellRatio=" + shortsellRatio + ", total_Turnover="
				+ total_Turnover + ", short_sell_Ratio=" + short_sell_Ratio
				+ ", date=" + date + "]";
	}
	
	
	 
}
