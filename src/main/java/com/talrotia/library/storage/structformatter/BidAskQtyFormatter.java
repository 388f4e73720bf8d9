/*
 * Splits an "ask|bid" string at its first pipe and stores both halves as text in a
 * BidAskQtyStruct, without parsing them as numbers.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.BidAskQtyStruct;

import java.util.List;

public class BidAskQtyFormatter extends FieldFormatter {
	private static BidAskQtyFormatter bidAskQtyFormatter;
	
	public static BidAskQtyFormatter getInstance(){
		if (bidAskQtyFormatter == null) { 
			bidAskQtyFormatter = new BidAskQtyFormatter();
		}
		return bidAskQtyFormatter;
	}
	
	private BidAskQtyFormatter(){
		
	}
	
	@Override
	public Object formatString(String data) {
		BidAskQtyStruct struct = new BidAskQtyStruct();
		
		// Only the first pipe splits: "2|0" gives ask "2" and bid "0", while "1|2|3" gives bid
		// "2|3"; with no pipe the struct comes back empty.
		int splitIndex = data.indexOf("|");
		if (splitIndex!=-1){
			String ask = data.substring(0, splitIndex);
			String bid = data.substring(splitIndex+1, data.length());
			struct.setAsk(ask);
			struct.setBid(bid);
		}
		return struct;
	}
	
	public static void main(String[] args) {
		String bid = "2|0";
		String ask1 = bid.substring(0,bid.indexOf("|"));
		String bid1 = bid.substring(bid.indexOf("|")+1,bid.length());
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public String getField() {
		return null;
	}

}
