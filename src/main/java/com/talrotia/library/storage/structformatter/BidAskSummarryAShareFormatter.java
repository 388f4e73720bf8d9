/*
 * Parses a depth summary string of "#"-separated records and merges each one into the
 * BidAskSummaryMap that TQStorageController keeps for the current code and field. That stored map
 * is created on first use. The same entries are also gathered into a fresh map that is returned,
 * so callers get only the levels this update touched while storage holds the running state.
 * FieldFormatter.formatData sets code and field, and it must do so before this runs.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryMap;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

public class BidAskSummarryAShareFormatter extends FieldFormatter {
	private static BidAskSummarryAShareFormatter bidAskSummarryFormatter;
	
	public static BidAskSummarryAShareFormatter getInstance(){
		if (bidAskSummarryFormatter == null) { 
			bidAskSummarryFormatter = new BidAskSummarryAShareFormatter();
		}
		return bidAskSummarryFormatter;
	}
	
	private BidAskSummarryAShareFormatter(){
		
	}
	
	@Override
	public String getField() {
		return field;
	}
	
	TQStorageController iqStorageController;
	
	public void setIQStorageController(TQStorageController iqStorageController){
		this.iqStorageController = iqStorageController;
	}

	@Override
	public Object formatString(String data) {
		String[] a = data.split("#");
		
		BidAskSummaryMap map2 = (BidAskSummaryMap) TQStorageController.getIQStorage(code).getFieldValueMap().get(field);
		
		if (map2 == null){
			map2 = new BidAskSummaryMap();
			TQStorageController.getIQStorage(code).getFieldValueMap().put(field, map2);
		}
		
		BidAskSummaryMap struct = new BidAskSummaryMap();
		for (int i = 0; i < a.length; i++) {
			String[] aStruct = a[i].split("\\|");
			String spreadNo;
			// A record needs at least four parts and a non-blank level number in part 3; part 1 is
			// the volume, part 2 the side, and an optional fifth part the price.
			if (aStruct.length >= 4) {
				BidAskSummaryStruct s = new BidAskSummaryStruct();
				if (aStruct[3] != null && !aStruct[3].trim().equals("")) {
					String volume = aStruct[1];
					String askOrBid = aStruct[2].trim();
					String price = "";
					if(aStruct.length == 5)
						price = aStruct[4];
					
					if (askOrBid.equals("B")) {
						s.setBidVolume(volume);
						s.setBidPrice(price);
					} else if (askOrBid.equals("A")) {
						s.setAskVolume(volume);
						s.setAskPrice(price);
					}
					spreadNo = aStruct[3];
					// A non-integer level throws NumberFormatException, which formatData catches,
					// dropping the rest of this string while records merged before it stay in
					// storage.
					Integer spreadNo1 = Integer.parseInt(spreadNo);
					s.setSpreadNo(spreadNo1);
					// update to current storage
					map2.updateMap(spreadNo1, s);
					
					// collect the updated entries into a new map
					struct.updateMap(spreadNo1, s);
				}
			}
		}
		return struct;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

}
