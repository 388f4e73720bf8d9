/*
 * Parses futures depth records of price|quantity|side|level, separated by "#", into a
 * FutureDepthMap keyed by level plus side, such as "1A".
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.FutureDepthMap;
import com.talrotia.library.storage.struct.fieldstruct.FutureDepthStruct;

import java.util.List;

public class FutureDepthFormatter extends FieldFormatter {
	private static FutureDepthFormatter futureDepthFormatter;

	private FutureDepthFormatter() {
		
	}
	
	public static FutureDepthFormatter getInstance(){
		if (futureDepthFormatter == null) { 
			futureDepthFormatter = new FutureDepthFormatter();
		}
		return futureDepthFormatter;
	}
	
	
	@Override
	public Object formatString(String data) {
		String[] a = data.split("#");
		FutureDepthMap map = new FutureDepthMap();
		for (int i = 0; i < a.length; i++) {
			FutureDepthStruct struct = new FutureDepthStruct();
			String[] aStruct = a[i].split("\\|");
			// A record with fewer than four parts throws ArrayIndexOutOfBoundsException, and
			// formatData then drops the whole string.
			String spreadNo = aStruct[3];
			struct.setSpreadNo(spreadNo);
			String askOrBid = aStruct[2];
			String price = "";
			String orders = "";
			price = aStruct[0];
			orders = aStruct[1];
			map.addToMap(spreadNo+askOrBid, struct);
			// Side "A" fills the ask fields and a side ending in "B" fills the bid fields; any
			// other side adds a struct with only the level set.
			if (askOrBid.equals("A")) {
				struct.setAskPrice(price);
				struct.setAskQty(orders);
			}else if(askOrBid.endsWith("B")){
				struct.setBidPrice(price);
				struct.setBidQty(orders);
			}
		}
		return map;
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
