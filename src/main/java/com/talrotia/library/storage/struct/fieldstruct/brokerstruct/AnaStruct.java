package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

import com.talrotia.library.storage.struct.fieldstruct.FieldStruct;

import java.util.List;

/**
 * class for store broker analysis data
 */
public class AnaStruct implements FieldStruct {
	/**
	 * the field of this code
	 */
	private String indCode;
	/**
	 * the field of this fund inflow
	 */
	private Double fundInflow;
	/**
	 * the field of this region
	 */
	private List<Double> region;
	/**
	 * the field of this turnover
	 */
	private Double turnover;

	private String date;

	private Double average;
	
	/**
	 * Every field starts null, including region, so readers must check before using the list or
	 * numbers.
	 */
	public AnaStruct() {
		
	}

	public String getIndCode() {
		return indCode;
	}

	public void setIndCode(String indCode) {
		this.indCode = indCode;
	}

	public Double getFundInflow() {
		return fundInflow;
	}

	public void setFundInflow(Double fundInflow) {
		this.fundInflow = fundInflow;
	}

	public List<Double> getRegion() {
		return region;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through getRegion.
	 */
	public void setRegion(List<Double> region) {
		this.region = region;
	}

	public Double getTurnover() {
		return turnover;
	}

	public void setTurnover(Double turnover) {
		this.turnover = turnover;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Double getAverage() {
		return average;
	}
	public void setAverage(Double average){
		this.average = average;
	}
}
