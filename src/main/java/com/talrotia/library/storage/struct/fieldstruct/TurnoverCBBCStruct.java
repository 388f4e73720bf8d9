/*
 * Holds total, bull and bear turnover as nullable Longs and bull and bear percentages as nullable
 * Doubles. Each field is set on its own. Nothing checks that bull and bear sum to the total or
 * derives the percentages, so callers must keep them consistent.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public class TurnoverCBBCStruct {
	private Long allTurnover;
	private Long bullTurnover;
	private Long bearTurnover;
	private Double bullPercent;
	private Double bearPercent;
	
	public Long getAllTurnover() {
		return allTurnover;
	}
	public void setAllTurnover(Long allTurnover) {
		this.allTurnover = allTurnover;
	}
	public Long getBullTurnover() {
		return bullTurnover;
	}
	public void setBullTurnover(Long bullTurnover) {
		this.bullTurnover = bullTurnover;
	}
	public Long getBearTurnover() {
		return bearTurnover;
	}
	public void setBearTurnover(Long bearTurnover) {
		this.bearTurnover = bearTurnover;
	}
	public Double getBullPercent() {
		return bullPercent;
	}
	public void setBullPercent(Double bullPercent) {
		this.bullPercent = bullPercent;
	}
	public Double getBearPercent() {
		return bearPercent;
	}
	public void setBearPercent(Double bearPercent) {
		this.bearPercent = bearPercent;
	}
}
