/*
 * Parses text of the form "TICKER,REL1 REL2|TICKER2,..." into a static map from each ticker to its
 * related codes, and getRelatedCode reads that shared map.
 */
package com.talrotia.library.utilities;

import java.util.HashMap;
import java.util.Map;

public class RelatedCodesFormatter {
	
	public static Map<String, String[]> RELATE_STOCKMAP = new HashMap<String, String[]>();
	
	public Object formatData(Object value) {
		if (value == null)
			return null;
		String tmpStr = value.toString();
		if (tmpStr.trim().equals(""))
			return null;
		
		String[] relatedStrs = null;
		String[] tickerAry = null;
		String[] relatedAry = null;
		relatedStrs = tmpStr.split("\\|");
		for(int i = 0; i< relatedStrs.length; i++) {
			 tickerAry = relatedStrs[i].split(",", -1);
			 // An empty part after the comma stores an empty array. A part with no comma fails at
			 // index 1.
			 relatedAry = tickerAry[1].length() == 0 ? new String[0] : tickerAry[1].split(" ");
			 RELATE_STOCKMAP.put(tickerAry[0], relatedAry);
		}
		// Always returns null; the parse result exists only in RELATE_STOCKMAP.
		return null;
	}

	public static String[] getRelatedCode(String code){
		if(RELATE_STOCKMAP.size() == 0){
			return null;
		}
		return RELATE_STOCKMAP.get(code);
	}
}
