package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

/**
 * Turnover and volume on each side of one broker's trades in one stock (SpeBroStruct and
 * SpeStkStruct add the code they are listed by).
 */
public abstract class SpeTradeStruct {

	private Double turnover;
	private Double sellTurnover;
	private Double buyTurnover;
	private Double differTurnover;
	private Double average;
	private Long volume;
	private Long sellVolume;
	private Long buyVolume;
	private Long differVolume;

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
