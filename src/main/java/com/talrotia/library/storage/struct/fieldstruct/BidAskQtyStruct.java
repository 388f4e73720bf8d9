/*
 * Holds the ask and bid queue quantities as the raw text of each part; neither setter parses or
 * checks its value.
 */
package com.talrotia.library.storage.struct.fieldstruct;

/**
 * Ask and bid queue quantities from "ask|bid".
 */
public class BidAskQtyStruct implements FieldStruct {

	private String ask;
	private String bid;

	public String getAsk() {
		return ask;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
}
