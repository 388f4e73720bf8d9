/*
 * Holds one index quote as display strings and merges streamed updates into it. A caller fills the
 * fixed parts, such as code and names, through setters, then calls update with each QuoteStruct.
 * update looks up each value by the ID that ResManager.getFieldID returns for a name and writes
 * only the values that are present. The time passes through getFormatTime, so hkTime is kept in
 * HH:mm form, and the bar and price up/down structures are held by reference.
 */
package com.talrotia.library.storage.struct.marketstruct;

import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.PriceUDStruct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class IndexInfo {
	/**
	 * String fields start as empty strings, so getters return "" until they are set; a setter can
	 * still store null. barStruct and priceUpDownStruct start as null.
	 */
	private String level= "";
	private String code= "";
	private String name= "";
	private String enName= "";
	private String scName= "";
	private String tcName= "";
	private String nominal= "";
	private String change= "";
	private String perChg= "";
	private String turnover= "";
	private String close= "";
	private String high= "";
	private String low= "";
	private String hkTime= "";
	private String volume = "";
	private BuySellBarStruct barStruct;
	private PriceUDStruct priceUpDownStruct= null;
	
	/**
	 * Both patterns are HH:mm, so parsing and then formatting normalises a time rather than
	 * converting it. SimpleDateFormat keeps parse state in the instance, so one IndexInfo should
	 * not format times from several threads at once.
	 */
	private SimpleDateFormat srcDateFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat desDateFormat = new SimpleDateFormat("HH:mm");
	
	/**
	 * Returns "" for null input or a parse failure. Parsing reads only a leading HH:mm and is
	 * lenient by default: "9:5" gives "09:05", "09:30:15" gives "09:30", and "25:70" rolls over to
	 * "02:10".
	 */
	public String getFormatTime(String input){
		String result = "";
		if(input !=null){
			try {
				result = desDateFormat.format(srcDateFormat.parse(input));
			} catch (ParseException e) {
				result="";
				e.printStackTrace();
			}
		}
		return result;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}
	
	public String getVolume() {
		return volume;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String aLevel) {
		this.level = aLevel;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String aCode) {
		this.code = aCode;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String aEnName) {
		this.enName = aEnName;
	}

	public String getScName() {
		return scName;
	}

	public void setScName(String aScName) {
		this.scName = aScName;
	}

	public String getTcName() {
		return tcName;
	}

	public void setTcName(String aTcName) {
		this.tcName = aTcName;
	}

	public String getNominal() {
		return nominal;
	}

	public void setNominal(String aNominal) {
		this.nominal = aNominal;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String aChange) {
		this.change = aChange;
	}

	public String getPerChg() {
		return perChg;
	}

	public void setPerChg(String aPerChg) {
		this.perChg = aPerChg;
	}

	public String getTurnover() {
		return turnover;
	}

	public void setTurnover(String aTurnover) {
		this.turnover = aTurnover;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String aClose) {
		this.close = aClose;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String aHigh) {
		this.high = aHigh;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String aLow) {
		this.low = aLow;
	}
	public BuySellBarStruct getBarStruct() {
		return barStruct;
	}

	public void setBarStruct(BuySellBarStruct barStruct) {
		this.barStruct = barStruct;
	}

	public String getHkTime() {
		return hkTime;
	}

	/**
	 * A null argument is stored as null rather than "", while a time that fails to parse is stored
	 * as "".
	 */
	public void setHkTime(String hkTime) {
		this.hkTime = hkTime==null?null:getFormatTime(hkTime);
	}

	
	public PriceUDStruct getPriceUpDownStruct() {
		return priceUpDownStruct;
	}

	public void setPriceUpDownStruct(PriceUDStruct priceUpDownStruct) {
		this.priceUpDownStruct = priceUpDownStruct;
	}

	/**
	 * A field whose value is absent from the map keeps its previous value, so a quote that carries
	 * only nominal changes only nominal. Each value is cast directly, so a non-String under a text
	 * ID, or a non-PriceUDStruct under the price up/down ID, throws ClassCastException. level,
	 * code, name, enName, scName, volume and barStruct are never touched here.
	 */
	public void update(QuoteStruct quoteStruct) {
		ResManager.getInstance();
		Map<String, Object> fieldValueMap = quoteStruct.getFieldValueMap();
		String tcNameT = (String) fieldValueMap.get(ResManager.getFieldID("nameTChi"));
		String nominalT = (String) fieldValueMap.get(ResManager.getFieldID("nominal"));
		String changeT = (String) fieldValueMap.get(ResManager.getFieldID("change"));
		String pureChgT = (String) fieldValueMap.get(ResManager.getFieldID("perChange"));
		// The value read under the turnover ID goes into turnover through setTurnover, not into
		// volume.
		String volumeT = (String) fieldValueMap.get(ResManager.getFieldID("turnover"));
		String closeT = (String) fieldValueMap.get(ResManager.getFieldID("close"));
		String highT = (String) fieldValueMap.get(ResManager.getFieldID("high"));
		String lowT = (String) fieldValueMap.get(ResManager.getFieldID("low"));
		String hkTimeT = (String) fieldValueMap.get(ResManager.getFieldID("Time"));
		PriceUDStruct updatePriceUpDownStruct = (PriceUDStruct) fieldValueMap.get(ResManager.getFieldID("PriceUpDown"));
		
		if(tcNameT != null )this.setTcName(tcNameT);		
		if(nominalT != null )this.setNominal(nominalT);
		if(changeT != null )this.setChange(changeT);
		if(pureChgT != null )this.setPerChg(pureChgT);
		if(volumeT != null )this.setTurnover(volumeT);
		if(closeT != null )this.setClose(closeT);
		if(highT != null )this.setHigh(highT);
		if(lowT != null )this.setLow(lowT);
		if(hkTimeT != null )this.setHkTime(hkTimeT);	
		if(updatePriceUpDownStruct != null )this.setPriceUpDownStruct(updatePriceUpDownStruct);		
		
	}

}
