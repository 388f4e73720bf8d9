package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

/**
 * One stock traded by a broker: turnover and volume on each side.
 */
public class SpeBroStruct extends SpeTradeStruct {

	private String stockCode;

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
}
