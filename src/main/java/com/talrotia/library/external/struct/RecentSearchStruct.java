/*
 * Holds a code, three name variants plus a name, board lot, currency, spread type, nominal, ask,
 * bid, change figures, quote count and timestamp, each as a public String with a matching getter
 * and setter. No field has an initializer, so every value is null until set. printLog renders a
 * subset of the fields as text.
 */
package com.talrotia.library.external.struct;

public class RecentSearchStruct {
	public String code;
	public String name_tc;
	public String name_sc;
	public String name_eng;
	public String name;
	public String boardLot;
	public String currency;
	public String spreadType;
	public String nominal;
	/**
	 * ask and bid share one declaration but are separate fields, each with its own accessors.
	 */
	public String ask, bid;
	public String quoteType;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName_tc() {
		return name_tc;
	}

	public void setName_tc(String name_tc) {
		this.name_tc = name_tc;
	}

	public String getName_sc() {
		return name_sc;
	}

	public void setName_sc(String name_sc) {
		this.name_sc = name_sc;
	}

	public String getName_eng() {
		return name_eng;
	}

	public void setName_eng(String name_eng) {
		this.name_eng = name_eng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBoardLot() {
		return boardLot;
	}

	public void setBoardLot(String boardLot) {
		this.boardLot = boardLot;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getSpreadType() {
		return spreadType;
	}

	public void setSpreadType(String spreadType) {
		this.spreadType = spreadType;
	}

	public String getNominal() {
		return nominal;
	}

	public void setNominal(String nominal) {
		this.nominal = nominal;
	}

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

	public String getQuoteType() {
		return quoteType;
	}

	public void setQuoteType(String quoteType) {
		this.quoteType = quoteType;
	}

	public String getChg() {
		return chg;
	}

	public void setChg(String chg) {
		this.chg = chg;
	}

	public String getChgPer() {
		return chgPer;
	}

	public void setChgPer(String chgPer) {
		this.chgPer = chgPer;
	}

	public String chg;
	public String chgPer;

	public String getQuoteCount() {
		return quoteCount;
	}

	public void setQuoteCount(String quoteCount) {
		this.quoteCount = quoteCount;
	}

	public String quoteCount;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String timestamp;

	/**
	 * Builds the text through the getters and covers only code, name, boardLot, spreadType,
	 * nominal, ask, bid and quoteCount. The name variants, currency, quoteType, chg, chgPer and
	 * timestamp are left out. Unset values appear as null, so a fresh object gives "code = null,
	 * name = null, ...". The method only returns the string and writes nothing itself.
	 */
	public String printLog() {
		return "code = " + getCode() + ", name = " + getName() + ", boardLot = " + getBoardLot() + ", spreadType = " + getSpreadType() + ", nominal = " + getNominal() + ", ask = "
				+ getAsk() + ", bid = " + getBid() + ", quoteCount = " + getQuoteCount();
	
	}
	
	

}
