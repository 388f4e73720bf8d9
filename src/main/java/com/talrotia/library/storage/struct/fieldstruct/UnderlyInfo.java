/*
 * Caches quote values for one underlying code and merges incoming QuoteStruct field maps into
 * them. It also chooses a display name from the global language setting. The code must be set with
 * setCode before update is called, because update only applies a quote whose code matches it.
 * clearData wipes every cached value except the code, so the same instance keeps accepting updates
 * for that code.
 */
package com.talrotia.library.storage.struct.fieldstruct;

import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.Map;

/**
 * for warrant DW
 */
public class UnderlyInfo {

	/**
	 * Key that update compares against. It is left unset by clearData.
	 */
	private String code;
	private String tcName;
	private String scName;
	private String enName;
	private Double nominal;
	private Double change;
	private Double perChange;
	private Double high;
	private Double low;
	private Long turnover;
	private Double close;
	private TurnoverWarrStruct turnoverWarrStruct;
	private TurnoverCBBCStruct turnoverCBBCStruct;
	
	/**
	 * Applies the quote only if its code equals this code, ignoring case. While this code is null,
	 * equalsIgnoreCase returns false and nothing changes. Each field is overwritten only when its
	 * numeric key holds a non-null value, so a partial quote keeps earlier values for the absent
	 * keys.
	 */
	public void update(QuoteStruct qs){
		if(qs.getCode().equalsIgnoreCase(this.getCode())) {
			Map<String, Object> field2Value	=	qs.getFieldValueMap();
			Object tcName	=	field2Value.get("2");
			if(tcName!=null) this.setTcName(tcName.toString());
			Object scName	=	field2Value.get("3");
			if(scName!=null) this.setScName(scName.toString());
			Object enName	=	field2Value.get("4");
			if(enName!=null) this.setEnName(enName.toString());
			Object nominal	=	field2Value.get("34");
			// The casts require the map to hold exactly a Double here (a Long at key 37, the two
			// struct types at keys 94 and 93). For example, an Integer would throw
			// ClassCastException and stop the remaining fields from being applied.
			if(nominal!=null) this.setNominal((Double)nominal);
			Object change	=	field2Value.get("40");
			if(change!=null) this.setChange((Double)change);
			Object perChange	=	field2Value.get("36");
			if(perChange!=null) this.setPerChange((Double)perChange);
			Object high	=	field2Value.get("41");
			if(high!=null) this.setHigh((Double)high);
			Object low	=	field2Value.get("42");
			if(low!=null) this.setLow((Double)low);
			Object turnover	=	field2Value.get("37");
			if(turnover!=null) this.setTurnover((Long)turnover);
			Object close	=	field2Value.get("49");
			if(close!=null) this.setClose((Double)close);
			Object turnoverWarrStruct	=	field2Value.get("94");
			if(turnoverWarrStruct!=null) this.setTurnoverWarrStruct((TurnoverWarrStruct)turnoverWarrStruct);
			Object turnoverCBBCStruct	=	field2Value.get("93");
			if(turnoverCBBCStruct!=null) this.setTurnoverCBBCStruct((TurnoverCBBCStruct)turnoverCBBCStruct);
		}
	}
	
	/**
	 * Language index 0 selects the traditional name, 1 the simplified name and 2 the English name;
	 * any other index leaves the name null. A null or blank result falls back to the English name,
	 * and the method never returns null. For example, with index 1, scName "  " and enName null,
	 * it returns "".
	 */
	public String getName() {
		String name = null;
		switch (SettingHelper.globalLan) {
			case 0:
				name = this.getTcName();
				break;
			case 1:
				name = this.getScName();
				break;
			case 2:
				name = this.getEnName();
				break;
		}
		if (name == null || name.trim().equals("")) {
			name = this.getEnName();
		}
		return name == null ? "" : name;
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTcName() {
		return tcName;
	}
	public void setTcName(String tcName) {
		this.tcName = tcName;
	}
	public String getScName() {
		return scName;
	}
	public void setScName(String scName) {
		this.scName = scName;
	}
	public String getEnName() {
		return enName;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
	public Double getNominal() {
		return nominal;
	}
	public void setNominal(Double nominal) {
		this.nominal = nominal;
	}
	public Double getChange() {
		return change;
	}
	public void setChange(Double change) {
		this.change = change;
	}
	public Double getPerChange() {
		return perChange;
	}
	public void setPerChange(Double perChange) {
		this.perChange = perChange;
	}
	public Double getHigh() {
		return high;
	}
	public void setHigh(Double high) {
		this.high = high;
	}
	public Double getLow() {
		return low;
	}
	public void setLow(Double low) {
		this.low = low;
	}
	public Long getTurnover() {
		return turnover;
	}
	public void setTurnover(Long turnover) {
		this.turnover = turnover;
	}
	public Double getClose() {
		return close;
	}
	public void setClose(Double close) {
		this.close = close;
	}
	public TurnoverWarrStruct getTurnoverWarrStruct() {
		return turnoverWarrStruct;
	}
	public void setTurnoverWarrStruct(TurnoverWarrStruct turnoverWarrStruct) {
		this.turnoverWarrStruct = turnoverWarrStruct;
	}
	public TurnoverCBBCStruct getTurnoverCBBCStruct() {
		return turnoverCBBCStruct;
	}
	public void setTurnoverCBBCStruct(TurnoverCBBCStruct turnoverCBBCStruct) {
		this.turnoverCBBCStruct = turnoverCBBCStruct;
	}

	/**
	 * Resets the cached values so stale numbers are not shown. The code is kept on purpose, so
	 * later updates still match.
	 */
	public void clearData(){
		this.tcName = null;
		this.scName = null;
		this.enName = null;
		this.nominal = null;
		this.change = null;
		this.perChange = null;
		this.high = null;
		this.low = null;
		this.turnover = null;
		this.close = null;
		this.turnoverCBBCStruct = null;
		this.turnoverWarrStruct = null;
	}
}
