/*
 * Parses "#"-separated bid/ask depth records into a BidAskSummaryMap keyed by level number,
 * filling either the bid side or the ask side of each level's struct. Field "241" uses a four-part
 * layout handled by formatStringFor10T, which passes values through the utilities Formatter
 * display helpers. Other fields use a three-part layout in which the order count is packed into
 * the end of the volume string. Each call builds a new map.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryMap;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;

import java.util.List;

public class BidAskSummarryFormatter extends FieldFormatter {
	private static BidAskSummarryFormatter bidAskSummarryFormatter;
	
	public static BidAskSummarryFormatter getInstance(){
		if (bidAskSummarryFormatter == null) { 
			bidAskSummarryFormatter = new BidAskSummarryFormatter();
		}
		return bidAskSummarryFormatter;
	}
	
	private BidAskSummarryFormatter(){
		
	}
	
	@Override
	public String getField() {
		return field;
	}

	@Override
	public Object formatString(String data) {
		//Level 2 10T data (field 241) has a different layout
		//data:10000|10|B|0.70#100|10|B|0.70#100|1|B|0.70#1000|1|A|0.95#101|10|A|0.95#100|11|A|0.95#
		if(field.equals("241"))
		{
			return formatStringFor10T(data);
		}
		
		String[] a = data.split("#");
		BidAskSummaryMap struct = new BidAskSummaryMap();
		for (int i = 0; i < a.length; i++) {
			String[] aStruct = a[i].split("\\|");
			String spreadNo;
			// Records without exactly three parts, or with a blank level number, are skipped; a
			// side other than "B" or "A" still adds a struct for that level with only the level
			// number set.
			if (aStruct.length == 3) {
				BidAskSummaryStruct s = new BidAskSummaryStruct();
				if (aStruct[2] != null && !aStruct[2].trim().equals("")) {
					String orders = aStruct[0];
					String number = "";
					String volume = "";
					// The last three characters are the order count and the rest is the volume:
					// "12345010" gives volume "12345", number "010". 3 characters or fewer give an
					// empty volume and are all number.
					if (orders != null && !orders.trim().equals("")) {
						volume = orders.substring(0, Math.max(0, orders.length() - 3));
						number = orders.substring(Math.max(0, orders.length() - 3));
					}
					String askOrBid = aStruct[1].trim();
					if (askOrBid.equals("B")) {
						s.setBidNumber(number);
						s.setBidVolume(volume);
					} else if (askOrBid.equals("A")) {
						s.setAskNumber(number);
						s.setAskVolume(volume);
					}
					spreadNo = aStruct[2];
					// A non-integer level throws NumberFormatException; formatData catches it and
					// discards this whole string.
					Integer spreadNo1 = Integer.parseInt(spreadNo);
					s.setSpreadNo(spreadNo1);
					struct.updateMap(spreadNo1, s);
				}
			}
		}
		return struct;
	}
	
	/**
	 * Reads volume|order count|side|level records; e.g. "500|3|A|2" sets level 2's ask volume from
	 * "500" and its ask order count from "3", each passed through the display helpers.
	 */
	public Object formatStringFor10T(String data) {
		
		String[] a = data.split("#");
		BidAskSummaryMap struct = new BidAskSummaryMap();
		for (int i = 0; i < a.length; i++) {
			String[] aStruct = a[i].split("\\|");
			String spreadNo;
			// Only four-part records with a non-blank level are used; others are skipped.
			if (aStruct.length == 4) {
				BidAskSummaryStruct s = new BidAskSummaryStruct();
				if (aStruct[3] != null && !aStruct[3].trim().equals("")) {
					String orders = aStruct[0];
					String number = aStruct[1];
					
					String askOrBid = aStruct[2].trim();
					if (askOrBid.equals("B")) {
						s.setBidNumber(com.talrotia.library.utilities.Formatter.getNumberOfOrderDisplay(number));
						s.setBidVolume(com.talrotia.library.utilities.Formatter.getNumberOfShareDisplay(orders));
					} else if (askOrBid.equals("A")) {
						s.setAskNumber(com.talrotia.library.utilities.Formatter.getNumberOfOrderDisplay(number));
						s.setAskVolume(com.talrotia.library.utilities.Formatter.getNumberOfShareDisplay(orders));
					}
					spreadNo = aStruct[3];
					Integer spreadNo1 = Integer.parseInt(spreadNo);
					s.setSpreadNo(spreadNo1);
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
