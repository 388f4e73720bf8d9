/*
 * Holds one broker's search record: code, region, names in English, simplified and traditional
 * Chinese, a broker array, and highlight positions that a search step can set. getBrokerName and
 * getBrokerChiName pick a name by the language SettingHelper.checkLan reports, and turn a null
 * name into an empty string. The symbol-stripping getters rebuild their value from the current
 * name on every call and keep it in a field, so that name must be set first.
 */
package com.talrotia.library.storage.staticdata;

import com.talrotia.library.external.utils.SettingHelper;

public class BrokerSrchStruct {
	// 個別券商結構
	
	private String code, engName,scName,tcName,region;
	private int singleChPos[];///uses to record single character hightlight
	/**
	 * Both highlight pairs start at -1 and keep it until a setter assigns a position; nothing
	 * checks that begin comes before end.
	 */
	private int EnHighLightBeginPos = -1,EnHighLightEndPos = -1;
	private int ChHighLightBeginPos = -1,ChHighLightEndPos = -1;
	private String[] brokers;// 券商所拥有的broker
	private String noAllSymbolBrokerEngName, noSpecialSymbolBrokerEngName, noSpecialSymbolBrokerScName;//to save the string whitch no symbol
	private String noAllSymbolBrokerScName,noAllSymbolBrokerTcName,noSpecialSymbolBrokerTcName;//to save the string whitch no symbol
	

	public BrokerSrchStruct() {
		
	}
	
	//To reserve the high light single character positions
	public int[] getSingleChPos() {
		return singleChPos;
	}
	public void setSingleChPos(int[] singleChPos) {
		this.singleChPos = singleChPos;
	}
	
	public String getBrokerEngName() {
		 
		return engName ;
	}

	
	public String getBrokerCode() {
		return code;
	}

	/**
	 * Tests traditional, then simplified, then English, so the first language checkLan confirms
	 * decides the name; a null name for it comes back as an empty string.
	 */
	public String getBrokerName() {
		String ret="test get broker name";
		
		if(SettingHelper.checkLan(SettingHelper.TC)){
			ret = tcName;
		}
		else if(SettingHelper.checkLan(SettingHelper.SC)){
			ret = scName;
		}
		else if(SettingHelper.checkLan(SettingHelper.ENG)){
			ret = engName;
		}
		
		return ret == null ? "" : ret;
	}
	
	/**
	 * Under the English setting this still returns the traditional Chinese name, or an empty
	 * string if that name is null.
	 */
	public String getBrokerChiName() {
		String ret="test get broker name";
		
		if(SettingHelper.checkLan(SettingHelper.TC)){
			ret = tcName;
		}
		else if(SettingHelper.checkLan(SettingHelper.SC)){
			ret = scName;
		}
		else if(SettingHelper.checkLan(SettingHelper.ENG)){
			ret = tcName;
		}
		
		return ret == null ? "" : ret;
	}
	public String getEngName() {
		return engName;
	}
	public void setEngName(String engName) {
		this.engName = engName;
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	
	public String getScName() {
		return scName;
	}
	public void setScName(String scName) {
		this.scName = scName;
	}
	
	public String getTcName() {
		return tcName;
	}
	public void setTcName(String tcName) {
		this.tcName = tcName;
	}
	
	/**
	 * Returns the same array reference that setBrokersStrings stored.
	 */
	public String[] getBrokerss() {
		return brokers;
	}
	public void setBrokersStrings(String[] brokers) {
		this.brokers = brokers;
	}

	//to get the string whitch no all symbols scname to match
	public String getnoAllSymbolBrokerScName(){
		// Recomputed on each call, so it follows the current scName; a null scName throws
		// NullPointerException inside removeAllSymbol.
		noAllSymbolBrokerScName=removeAllSymbol(scName);
		return noAllSymbolBrokerScName;
	}
	//to get the string whitch no all symbols engname to match
	public String getNoAllSymbolBrokerEngName(){
		noAllSymbolBrokerEngName=removeAllSymbol(this.getBrokerEngName());
		return noAllSymbolBrokerEngName;
	}
	//to get the string whitch no special symbols scname to match
	public String getnoSpecialSymbolBrokerScName(){
		noSpecialSymbolBrokerScName=removeNotNeedSymbol(scName);
		return noSpecialSymbolBrokerScName;
	}
	//to get the string whitch no special to match
	public String getNoSpecialSymbolBrokerEngName(){
		noSpecialSymbolBrokerEngName=removeNotNeedSymbol(this.getBrokerEngName());
		return noSpecialSymbolBrokerEngName;
	}
	//Remove special symbols not need preserve, like "/ * +"
	public String removeNotNeedSymbol(String string){
		String str[] ="/,*,+,-, , ,.".split(",");
		for(int i=0;i<str.length;i++){
			string=string.replace(str[i],"");
		}
		return string;
	}
	//removeall
	public String removeAllSymbol(String string){
		//Remove special symbols including parentheses and quotes
		String str[] ="/,*,+,-, ,.,!,@,#,%,^,&,（,）,<,>,?,：,“,‘,{,},_,',﹒,(,),\"".split(",");
		// The wider list also drops brackets, quotes and other ASCII and full-width punctuation;
		// "(HK) Ltd." loses its space and dot, then both parentheses, giving "HKLtd".
		for(int i=0;i<str.length;i++){
			string=string.replace(str[i],"");
		}
		return string;
	}
	public int getEnHighLightBeginPos() {
		return EnHighLightBeginPos;
	}

	public void setEnHighLightBeginPos(int enHighLightBeginPos) {
		EnHighLightBeginPos = enHighLightBeginPos;
	}

	public int getEnHighLightEndPos() {
		return EnHighLightEndPos;
	}

	public void setEnHighLightEndPos(int enHighLightEndPos) {
		EnHighLightEndPos = enHighLightEndPos;
	}

	public int getChHighLightBeginPos() {
		return ChHighLightBeginPos;
	}

	public void setChHighLightBeginPos(int chHighLightBeginPos) {
		ChHighLightBeginPos = chHighLightBeginPos;
	}

	public int getChHighLightEndPos() {
		return ChHighLightEndPos;
	}

	public void setChHighLightEndPos(int chHighLightEndPos) {
		ChHighLightEndPos = chHighLightEndPos;
	}

	public String getNoAllSymbolBrokerTcName() {
		noAllSymbolBrokerTcName=removeAllSymbol(tcName);
		return noAllSymbolBrokerTcName;
	}

	public String getNoSpecialSymbolBrokerTcName() {
		noSpecialSymbolBrokerTcName=removeNotNeedSymbol(tcName);
		return noSpecialSymbolBrokerTcName;
	}
}
