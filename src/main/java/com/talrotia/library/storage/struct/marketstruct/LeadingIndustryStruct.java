/*
 * Plain mutable holder for one industry's market figures, kept as Strings plus a PriceUDStruct. It
 * has no logic, and every field is null until its setter runs.
 */
package com.talrotia.library.storage.struct.marketstruct;

import com.talrotia.library.storage.struct.fieldstruct.PriceUDStruct;

public class LeadingIndustryStruct {
	/**
	 * Values are kept exactly as given, with no parsing or checks, so numeric text keeps whatever
	 * format the producer used.
	 */
	private String industriesAverage;
	private String dayTurnoverOfMT;
	private String perPreviousDayTurnoverOfMT;
	private String previousDayTurnover;
	/**
	 * Stored by reference, so later changes to the passed PriceUDStruct show through the getter.
	 */
	private PriceUDStruct priceUpDownStruct;
	private String code;
	private String name;
	private String turnover;

	public String getIndustriesAverage() {
		return industriesAverage;
	}

	public void setIndustriesAverage(String industriesAverage) {
		this.industriesAverage = industriesAverage;
	}

	public String getDayTurnoverOfMT() {
		return dayTurnoverOfMT;
	}

	public void setDayTurnoverOfMT(String dayTurnoverOfMT) {
		this.dayTurnoverOfMT = dayTurnoverOfMT;
	}

	public String getPerPreviousDayTurnoverOfMT() {
		return perPreviousDayTurnoverOfMT;
	}

	public void setPerPreviousDayTurnoverOfMT(String perPreviousDayTurnoverOfMT) {
		this.perPreviousDayTurnoverOfMT = perPreviousDayTurnoverOfMT;
	}

	public String getPreviousDayTurnover() {
		return previousDayTurnover;
	}
	
	public void setPreviousDayTurnover(String previousDayTurnover) {
		this.previousDayTurnover = previousDayTurnover;
	}

	public PriceUDStruct getPriceUpDownStruct() {
		return priceUpDownStruct;
	}

	public void setPriceUpDownStruct(PriceUDStruct priceUpDownStruct) {
		this.priceUpDownStruct = priceUpDownStruct;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTurnover() {
		return turnover;
	}

	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}

}
