/*
 * Holds one stock's search data: names in three languages, pinyin full and short names, a type, an
 * industry code and highlight positions for search results. Each name setter also stores two
 * stripped copies, one without a short list of symbols and one without a wider list, so matching
 * code can read them without recomputing. Name setters need non-null input, since the stripping
 * calls String.replace on the value.
 */
package com.talrotia.library.storage.staticdata;

public class StockInfo {
	
	private String enName, scName,tcName, pyName, pyShortName;
	/**
	 * Stays -1 until setType is called.
	 */
	private int type = -1;
	private String industryCode;
	/**
	 * Highlight positions stay -1 until a setter assigns them.
	 */
	private int chHighLightBeginPostion = -1, enHighLightBeginPostion = -1;
	private int chHighLightEndPostion = -1, enHighLightEndPostion = -1;
	private int[] chSigleHighLightPostion;
	
	/**
	 * Filled by the name setters through the public setters below, which can also overwrite them
	 * on their own.
	 */
	private String noSpecialSymbolTcName,noSpecialSymbolEnName,noSpecialSymbolScName;
	//tc,eng,sc names with all symbols removed
	private String noSymbolTcName,noSymbolEnName,noSymbolScName;
	
	public String getTcName() {
		return tcName;
	}
	/**
	 * A null name throws NullPointerException here. Example: "Tech (HK)" stores "Tech(HK)" as the
	 * special-stripped form and "TechHK" as the fully stripped one; the SC and English setters
	 * work the same way.
	 */
	public void setTcName(String tcName) {
		this.tcName = tcName;
		setNoSpecialSymbolTcName(removeNotNeedSymbol(tcName));
		noSymbolTcName=removeAllSymbol(tcName);
	}
	public String getScName() {
		return scName;
	}
	public void setScName(String scName) {
		this.scName = scName;
		setNoSpecialSymbolScName(removeNotNeedSymbol(scName));
		noSymbolScName=removeAllSymbol(scName);
	}
	public String getEnName() {
		return enName;
	}
	public void setEnName(String enName) {
		this.enName = enName;
		setNoSpecialSymbolEnName(removeNotNeedSymbol(enName));
		//to save the name without symbols for matching
		noSymbolEnName=removeAllSymbol(enName);
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getIndustryCode() {
		return industryCode;
	}
	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}
	public String getPyName() {
		return pyName;
	}
	public void setPyName(String pyName) {
		this.pyName = pyName;
	}
	public String getPyShortName() {
		return pyShortName;
	}

	public void setPyShortName(String pyShortName) {
		this.pyShortName = pyShortName;
	}

	public int getEnHighLightEndPostion() {
		return enHighLightEndPostion;
	}

	public void setEnHighLightEndPostion(int enHighLightEndPostion) {
		this.enHighLightEndPostion = enHighLightEndPostion;
	}

	public int getEnHighLightBeginPostion() {
		return enHighLightBeginPostion;
	}

	public void setEnHighLightBeginPostion(int enHighLightBeginPostion) {
		this.enHighLightBeginPostion = enHighLightBeginPostion;
	}

	public int getChHighLightBeginPostion() {
		return chHighLightBeginPostion;
	}

	public void setChHighLightBeginPostion(int chHighLightBeginPostion) {
		this.chHighLightBeginPostion = chHighLightBeginPostion;
	}

	public int getChHighLightEndPostion() {
		return chHighLightEndPostion;
	}

	public void setChHighLightEndPostion(int chHighLightEndPostion) {
		this.chHighLightEndPostion = chHighLightEndPostion;
	}
	
	public int[] getChSigleHighLightPostion() {
		return chSigleHighLightPostion;
	}

	public void setChSigleHighLightPostion(int[] chSigleHighLightPostion) {
		this.chSigleHighLightPostion = chSigleHighLightPostion;
	}
	public String getNoSpecialSymbolTcName() {
		return noSpecialSymbolTcName;
	}
	public void setNoSpecialSymbolTcName(String noSpecialSymbolTcName) {
		this.noSpecialSymbolTcName = noSpecialSymbolTcName;
	}
	public String getNoSpecialSymbolEnName() {
		return noSpecialSymbolEnName;
	}
	public void setNoSpecialSymbolEnName(String noSpecialSymbolEnName) {
		this.noSpecialSymbolEnName = noSpecialSymbolEnName;
	}
	public String getNoSpecialSymbolScName() {
		return noSpecialSymbolScName;
	}
	public void setNoSpecialSymbolScName(String noSpecialSymbolScName) {
		this.noSpecialSymbolScName = noSpecialSymbolScName;
	}
	
	public String getNoSymbolTcName() {
		return noSymbolTcName;
	}
	public String getNoSymbolEnName() {
		return noSymbolEnName;
	}
	public String getNoSymbolScName() {
		return noSymbolScName;
	}
	//Remove special symbols not need preserve, like "/ * +"
	public String removeNotNeedSymbol(String string){
		// Removes each token of the comma-separated list in turn with a literal String.replace; a
		// comma cannot be a token because it is the separator.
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
		// The wider list also removes brackets, quotes and other ASCII and full-width punctuation.
		for(int i=0;i<str.length;i++){
			string=string.replace(str[i],"");
		}
		return string;
	}
}
