package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

/**
 * One broker trading a stock: turnover and volume on each side.
 */
public class SpeStkStruct extends SpeTradeStruct {

	private String brokerCode;

	public void setBrokerCode(String brokerCode) {
		this.brokerCode = brokerCode;
	}
}
