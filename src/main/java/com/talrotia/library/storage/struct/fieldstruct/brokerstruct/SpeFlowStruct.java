/*
 * Collects the money-flow figures of one code through setters only; every field is boxed, so a
 * figure that is not set stays null.
 */
package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

/**
 * Money flow of one code.
 */
public class SpeFlowStruct {

	private String code;
	/**
	 * Flow, turnover, average and the two rates are decimals; only volume is a whole count.
	 */
	private Double flow;
	private Double turnover;
	private Double average;
	private Double volumeRate;
	private Double turnoverRate;
	private Long volume;

	public void setCode(String code) {
		this.code = code;
	}

	public void setFlow(Double flow) {
		this.flow = flow;
	}

	public void setTurnover(Double turnover) {
		this.turnover = turnover;
	}

	public void setAverage(Double average) {
		this.average = average;
	}

	public void setVolumeRate(Double volumeRate) {
		this.volumeRate = volumeRate;
	}

	public void setTurnoverRate(Double turnoverRate) {
		this.turnoverRate = turnoverRate;
	}

	public void setVolume(Long volume) {
		this.volume = volume;
	}
}
