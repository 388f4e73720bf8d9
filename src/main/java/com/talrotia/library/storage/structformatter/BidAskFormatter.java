/*
 * Turns bid and ask quantities into each side's share of their combined total and returns the
 * shares in a BidAskBarStruct. The input is either two Long values or an "ask|bid" string. Both
 * paths divide each side by the sum and round the result through NumberFormatter.format.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.BidAskBarStruct;
import com.talrotia.library.utilities.NumberFormatter;

import java.util.List;

public class BidAskFormatter extends FieldFormatter {
	String field;
	private static BidAskFormatter bidAskFormatter;
	
	public static BidAskFormatter getInstance(){
		if (bidAskFormatter == null) { 
			bidAskFormatter = new BidAskFormatter();
		}
		return bidAskFormatter;
	}
	
	private BidAskFormatter(){
		
	}

	public BidAskBarStruct formatData(Long bidQty,Long askQty) {
		
		// Null quantities count as zero, so a missing side gets 0 and the other side gets 1 when
		// it is non-zero.
		if(bidQty==null)
			bidQty = (long) 0;
		if(askQty==null)
			askQty = (long) 0;
	
	BidAskBarStruct struct = new BidAskBarStruct();
	double totalQty = bidQty+askQty;
	
	double bidPer = 0, askPer = 0;
	// A zero total leaves both shares at 0 instead of dividing by zero; e.g. bid 30 and ask 10
	// give 0.75 and 0.25.
	if (totalQty != 0) {
		bidPer = bidQty/totalQty;
		askPer = askQty/totalQty;
	}
	bidPer = NumberFormatter.format(bidPer);
	askPer = NumberFormatter.format(askPer);
	
	struct.setBidPer(bidPer);
	struct.setAskPer(askPer);
	return struct;
}
	
	@Override
	public Object formatList(List list) {
		return null;
	}


	@Override
	public String getField() {
		// Returns the field set by FieldFormatter.formatData, not the field declared in this
		// class.
		return super.field;
	}

	@Override
	public Object formatString(String data) {
		BidAskBarStruct struct = new BidAskBarStruct();
		String[] bidAskQty = data.split("\\|");
		// The first part is the ask quantity and the second the bid; any other part count returns
		// an empty struct.
		if (bidAskQty.length == 2){
			double bidQty = Double.parseDouble(bidAskQty[1]);
			double askQty = Double.parseDouble(bidAskQty[0]);
			double totalQty = bidQty+askQty;
			
			double bidPer = 0, askPer = 0;
			if (totalQty != 0) {
				bidPer = bidQty/totalQty;
				askPer = askQty/totalQty;
			}
			bidPer = NumberFormatter.format(bidPer);
			askPer = NumberFormatter.format(askPer);
			
			struct.setBidPer(bidPer);
			struct.setAskPer(askPer);
		}
		return struct;
	}

}
