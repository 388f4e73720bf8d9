/*
 * Mutable record for one news item: its IDs, type, language, time, headline, topic, categories,
 * related stocks and industries, plus the isMyNews and isReaded flags. clone() builds a new
 * record, and clone(NewsInfo) overwrites this one from another. Both copy every field but share
 * the Sets and arrays with the source, so a change to one record's collections also shows in the
 * other.
 */
package com.talrotia.library.storage.struct.newsstruct;

import java.util.HashSet;
import java.util.Set;

public class NewsInfo {
	
	private String newsID ;
	/**
	 * Defaults are id 0, isContentReady true, an empty newsTreeMenu, isReaded false and isMyNews
	 * false; newsState starts at 0 and every other reference field starts null.
	 */
	private long id = 0 ;
	private boolean isContentReady = true;
	private int newsState;
	private String newsType;
	private String newsLang;
	/**
	 * newsDateTime and newsTimeL are set separately, and nothing keeps them in step.
	 */
	private String newsDateTime;
	private long newsTimeL;
	private String newsHeadLine;
	private Set<String> newsBelong;
	private String newsTopic;
	private String[] newsCategorys; 
	/**
	 * Only this Set starts non-null, so callers can add to getNewsTreeMenu() on a new record
	 * without a null check, until a setter stores null.
	 */
	private Set<String> newsTreeMenu = new HashSet<String>() ;
	private String[] relatedStocks;
	private Set<String> relatedIndustrys;
	private boolean isMyNews;
	private boolean isReaded = false;
	
	
	public String getNewsID() {
		return newsID;
	}
	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}
	
	public boolean getIsContentReady() {
		return isContentReady;
	}
	public void setIsContentReady(boolean ic) {
		this.isContentReady = ic;
	}
	
	public int getNewsState() {
		return newsState;
	}
	public void setNewsState(int newsState) {
		this.newsState = newsState;
	}
	public String getNewsType() {
		return newsType;
	}
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
	public String getNewsLang() {
		return newsLang;
	}
	public void setNewsLang(String newsLang) {
		this.newsLang = newsLang;
	}
	public String getNewsDateTime() {
		return newsDateTime;
	}
	public void setNewsDateTime(String newsDateTime) {
		this.newsDateTime = newsDateTime;
	}
	public String getNewsHeadLine() {
		return newsHeadLine;
	}
	public void setNewsHeadLine(String newsHeadLine) {
		this.newsHeadLine = newsHeadLine;
	}
	public String[] getRelatedStocks() {
		return relatedStocks;
	}
	public void setRelatedStocks(String[] relatedStocks) {
		this.relatedStocks = relatedStocks;
	}
	public Set<String> getRelatedIndustrys() {
		return relatedIndustrys;
	}
	public void setRelatedIndustrys(Set<String> relatedIndustrys) {
		this.relatedIndustrys = relatedIndustrys;
	}
	public String getNewsTopic() {
		return newsTopic;
	}
	public void setNewsTopic(String newsTopic) {
		this.newsTopic = newsTopic;
	}
	public String[] getNewsCategorys() {
		return newsCategorys;
	}
	public void setNewsCategorys(String[] newsCategorys) {
		this.newsCategorys = newsCategorys;
	}
	/**
	 * Returns the live Set, not a copy; adding to it changes this record and any record cloned
	 * from it or into it.
	 */
	public Set<String> getNewsTreeMenu() {
		return newsTreeMenu;
	}
	public void setNewsTreeMenu(Set<String> newsTreeMenu) {
		this.newsTreeMenu = newsTreeMenu;
	}
	/**
	 * Writes the same field as setIsContentReady.
	 */
	public void setContentReady(boolean isContentReady) {
		this.isContentReady = isContentReady;
	}
	public Set<String> getNewsBelong() {
		return newsBelong;
	}
	public void setNewsBelong(Set<String> newsBelong) {
		this.newsBelong = newsBelong;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getNewsTimeL() {
		return newsTimeL;
	}
	public void setNewsTimeL(long newsTimeL) {
		this.newsTimeL = newsTimeL;
	}
	public boolean isMyNews() {
		return isMyNews;
	}
	public void setMyNews(boolean isMyNews) {
		this.isMyNews = isMyNews;
	}
	
	/**
	 * Flips isMyNews, so two calls restore the original value.
	 */
	public void changeMyNews(){
		this.isMyNews = !isMyNews;
	}
	public boolean isReaded() {
		return isReaded;
	}
	
	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}
	
	@Override
	public NewsInfo clone(){
		NewsInfo newsInfo = new NewsInfo();
		newsInfo.setNewsID(this.newsID);
		newsInfo.setId(this.id);
		newsInfo.setIsContentReady(this.isContentReady);
		newsInfo.setNewsState(this.newsState);
		newsInfo.setNewsType(this.newsType);
		newsInfo.setNewsLang(this.newsLang);
		newsInfo.setNewsDateTime(this.newsDateTime);
		newsInfo.setNewsTimeL(this.newsTimeL);
		newsInfo.setNewsHeadLine(this.newsHeadLine);
		newsInfo.setNewsBelong(this.newsBelong);
		newsInfo.setNewsTopic(this.newsTopic);
		newsInfo.setNewsCategorys(this.newsCategorys);
		newsInfo.setNewsTreeMenu(this.newsTreeMenu);
		newsInfo.setRelatedStocks(this.relatedStocks);
		newsInfo.setRelatedIndustrys(this.relatedIndustrys);
		newsInfo.setMyNews(this.isMyNews);
		newsInfo.setReaded(this.isReaded);
		return newsInfo;
	}
	
	/**
	 * Overwrites every field of this record from the argument and shares its collections, as
	 * clone() does; a null argument throws NullPointerException at the first getter.
	 */
	public void clone(NewsInfo newsInfo){
		this.setNewsID(newsInfo.getNewsID());
		this.setId(newsInfo.getId());
		this.setIsContentReady(newsInfo.getIsContentReady());
		this.setNewsState(newsInfo.getNewsState());
		this.setNewsType(newsInfo.getNewsType());
		this.setNewsLang(newsInfo.getNewsLang());
		this.setNewsDateTime(newsInfo.getNewsDateTime());
		this.setNewsTimeL(newsInfo.getNewsTimeL());
		this.setNewsHeadLine(newsInfo.getNewsHeadLine());
		this.setNewsBelong(newsInfo.getNewsBelong());
		this.setNewsTopic(newsInfo.getNewsTopic());
		this.setNewsCategorys(newsInfo.getNewsCategorys());
		this.setNewsTreeMenu(newsInfo.getNewsTreeMenu());
		this.setRelatedStocks(newsInfo.getRelatedStocks());
		this.setRelatedIndustrys(newsInfo.getRelatedIndustrys());
		this.setMyNews(newsInfo.isMyNews());
		this.setReaded(newsInfo.isReaded());
	}
}
