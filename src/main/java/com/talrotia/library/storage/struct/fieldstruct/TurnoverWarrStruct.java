/*
 * Holds one turnover breakdown as a total plus call and put amounts and their percentages, in
 * plain mutable fields with getters and setters. Nothing is computed here. The percentages are set
 * separately and are never derived from the turnovers, so keeping the five values consistent is
 * the caller's job.
 */
package com.talrotia.library.storage.struct.fieldstruct;

/**
 * Turnover for DWrant
 */
public class TurnoverWarrStruct {

	private Long allTurnover;
	private Long callTurnover;
	private Long putTurnover;
	private Double callPercent;
	private Double putPercent;
	
	public Long getAllTurnover() {
		return allTurnover;
	}
	public void setAllTurnover(Long allTurnover) {
		this.allTurnover = allTurnover;
	}
	public Long getCallTurnover() {
		return callTurnover;
	}
	public void setCallTurnover(Long callTurnover) {
		this.callTurnover = callTurnover;
	}
	public Long getPutTurnover() {
		return putTurnover;
	}
	public void setPutTurnover(Long putTurnover) {
		this.putTurnover = putTurnover;
	}
	public Double getCallPercent() {
		return callPercent;
	}
	public void setCallPercent(Double callPercent) {
		this.callPercent = callPercent;
	}
	public Double getPutPercent() {
		return putPercent;
	}
	public void setPutPercent(Double putPercent) {
		this.putPercent = putPercent;
	}
}
