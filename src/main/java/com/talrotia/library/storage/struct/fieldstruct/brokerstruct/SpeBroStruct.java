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

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public Double getTurnover() {
		return turnover;
	}

	public void setTurnover(Double turnover) {
		this.turnover = turnover;
	}

	public Double getSellTurnover() {
		return sellTurnover;
	}

	public void setSellTurnover(Double sellTurnover) {
		this.sellTurnover = sellTurnover;
	}

	public Double getBuyTurnover() {
		return buyTurnover;
	}

	public void setBuyTurnover(Double buyTurnover) {
		this.buyTurnover = buyTurnover;
	}

	public Double getDifferTurnover() {
		return differTurnover;
	}

	public void setDifferTurnover(Double differTurnover) {
		this.differTurnover = differTurnover;
	}

	public Double getAverage() {
		return average;
	}

	public void setAverage(Double average) {
		this.average = average;
	}

	public Long getVolume() {
		return volume;
	}

	public void setVolume(Long volume) {
		this.volume = volume;
	}

	public Long getSellVolume() {
		return sellVolume;
	}

	public void setSellVolume(Long sellVolume) {
		this.sellVolume = sellVolume;
	}

	public Long getBuyVolume() {
		return buyVolume;
	}

	public void setBuyVolume(Long buyVolume) {
		this.buyVolume = buyVolume;
	}

	public Long getDifferVolume() {
		return differVolume;
	}

	public void setDifferVolume(Long differVolume) {
		this.differVolume = differVolume;
	}
}
