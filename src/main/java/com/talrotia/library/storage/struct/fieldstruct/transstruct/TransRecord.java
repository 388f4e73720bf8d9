/*
 * Holds one trade: code, bid/ask flag, trade type, price, time, volume, turnover and a trade
 * number. Records sort by trade number, which TransQueue relies on when it merges and re-sorts its
 * list. The trade number starts at -1 until set.
 */
package com.talrotia.library.storage.struct.fieldstruct.transstruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransRecord implements Comparable{
	private String code = "";
	private String bidAskFlg="";
	private String transType="";
	private Integer price=0;
	private String time="";
	private Long volume=0l;
	private Long turnover=0l;


	public Integer getTransNo() {
		return transNo;
	}

	public void setTransNo(Integer transNo) {
		this.transNo = transNo;
	}

	private Integer transNo=-1;
	public String getBidAskFlg() {
		return bidAskFlg;
	}
	public String getCode() {
		return code;
	}
	public Integer getPrice() {
		return price;
	}
	public String getTime() {
		return time;
	}
	public String getTransType() {
		return transType;
	}
	public Long getTurnover() {
		return turnover;
	}
	public Long getVolume() {
		return volume;
	}
	public void setBidAskFlg(String bidAskFlg) {
		this.bidAskFlg = bidAskFlg;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setPrice(Integer Price) {
		this.price = Price;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTransType(String transType) {
		this.transType = transType;
	}
	public void setTurnover(Long turnover) {
		this.turnover = turnover;
	}
	public void setVolume(Long volume) {
		this.volume = volume;
	}
	/**
	 * Compares by transNo only. The argument is cast, so another type throws ClassCastException,
	 * and a null transNo throws NullPointerException.
	 */
	@Override
	public int compareTo(Object another) {
		return getTransNo().compareTo(((TransRecord) another).getTransNo());
	}
	/**
	 * Builds 10000 records with random trade numbers from 0 to 19999 and prints each number to
	 * standard error. It keeps only those below 200 or above 1000, then sorts the kept ones.
	 */
	public static void main(String[] args) {
		long l = System.currentTimeMillis();
		List<TransRecord> records = new ArrayList<TransRecord>();
		for(int i = 0; i < 10000; ++i){
			TransRecord e = new TransRecord();
			e.setTransNo((int)(Math.random()*20000));
			if(e.getTransNo()<200 || e.getTransNo()>1000)
				records.add(e);
			System.err.println(e.getTransNo());
		}
		Collections.sort(records);
		long c = System.currentTimeMillis();
	}
}
