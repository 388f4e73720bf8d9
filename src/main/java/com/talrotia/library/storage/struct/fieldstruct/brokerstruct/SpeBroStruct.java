package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

/**
 * One stock traded by a broker: turnover and volume on each side.
 */
public class SpeBroStruct {

	private String stockCode;
	private Double turnover;
	private Double sellTurnover;
	private Double buyTurnover;
	private Double differTurnover;
	private Double average;
	private Long volume;
	private Long sellVolume;
	private Long buyVolume;
	private Long differVolume;

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public void setTurnover(Double turnover) {
		this.turnover = turnover;
	}

	public void setSellTurnover(Double sellTurnover) {
		this.sellTurnover = sellTurnover;
	}

	public void setBuyTurnover(Double buyTurnover) {
		this.buyTurnover = buyTurnover;
	}

	public void setDifferTurnover(Double differTurnover) {
		this.differTurnover = differTurnover;
	}

	public void setAverage(Double average) {
		this.average = average;
	}

	public void setVolume(Long volume) {
		this.volume = volume;
	}

	public void setSellVolume(Long sellVolume) {
		this.sellVolume = sellVolume;
	}

	public void setBuyVolume(Long buyVolume) {
		this.buyVolume = buyVolume;
	}

	public void setDifferVolume(Long differVolume) {
		this.differVolume = differVolume;
	}
}
