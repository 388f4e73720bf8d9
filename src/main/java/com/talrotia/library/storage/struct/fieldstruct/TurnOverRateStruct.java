/*
 * Holds a volume, a Double named loatISC and a turnover rate as nullable values. Nothing here
 * computes the rate from the other two, so callers must set it.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public class TurnOverRateStruct {
    private Long volumn;
	private Double loatISC;
	private Double turnOverRate;
	public Long getVolumn() {
		return volumn;
	}
	public void setVolumn(Long volumn) {
		this.volumn = volumn;
	}
	public Double getLoatISC() {
		return loatISC;
	}
	public void setLoatISC(Double loatISC) {
		this.loatISC = loatISC;
	}
	public Double getTurnOverRate() {
		return turnOverRate;
	}
	public void setTurnOverRate(Double turnOverRate) {
		this.turnOverRate = turnOverRate;
	}
	
}
