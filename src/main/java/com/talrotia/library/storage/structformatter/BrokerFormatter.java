/*
 * Parses broker queue records into per-level broker lists. A running BrokerMap is kept per stock
 * code in a static map, and a separate BrokerMap holding only the levels this call changed is
 * returned. Both maps carry ask and bid limits: a record raises the limit to its level, or lowers
 * it when the broker list is the "-1" marker.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.BrokerMap;
import com.talrotia.library.storage.struct.fieldstruct.BrokerStruct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrokerFormatter extends FieldFormatter {
	private static BrokerFormatter brokerFormatter;
	private static Map<String,BrokerMap> mbrokerMap = new HashMap<String,BrokerMap>();
	
	public static BrokerFormatter getInstance(){
		if (brokerFormatter == null) { 
			brokerFormatter = new BrokerFormatter();
		}
		return brokerFormatter;
	}
	
	private BrokerFormatter(){
		
	}
	
	@Override
	public String getField() {
		return field;
	}

	@Override
	public Object formatString(String data) {
		//original data e.g.	A|1|244,27,123|#B|1|05,17,244,28,127|-1#A|2|244,375|#B|2|-1#A|3|244|#B|3|478#
		String[] aBrokers = data.split("#");
		// The stored map for a code is created on the first update for that code and then kept in
		// the static map.
		BrokerMap brokerMap = mbrokerMap.get(code);
		BrokerMap ret = new BrokerMap();
		if (brokerMap == null) {
			brokerMap = new BrokerMap();
			mbrokerMap.put(code,brokerMap);
		}
		for (int ai = 0; ai < aBrokers.length; ai++) {
			String[] aBroker = aBrokers[ai].split("\\|");
			// Records split as side|level|brokers; a two-part record leaves the broker list null,
			// and records with any other part count, such as one with a fourth part, are skipped.
			if (aBroker.length == 2 || aBroker.length == 3) {
				String askOrBid;
				String[] brokerList = null;
				Integer spreadNo;
				askOrBid = aBroker[0];
				if (aBroker.length == 3)
					brokerList = aBroker[2].split(",");
				spreadNo = Integer.parseInt(aBroker[1]);
				
				BrokerStruct s = brokerMap.getStruct(spreadNo);
				if (s == null)
					s = new BrokerStruct();
				
				// Before each record is applied, the result takes the stored limits, so it starts
				// from the running state rather than from zero.
				ret.setAskLim(brokerMap.getAskLim());
				ret.setBidLim(brokerMap.getBidLim());
				
				if (askOrBid.equals("A")) {
					// A lone "-1" at level n passes n-1 to the reduce call on both maps and leaves
					// that level's brokers unchanged; e.g. "B|3|-1" passes 2.
					if (brokerList != null && brokerList.length == 1 && brokerList[0].equals("-1")) {
						brokerMap.reduceAskLim(spreadNo-1);
						ret.reduceAskLim(spreadNo-1);
					}else{
						s.setAskBrokers(brokerList);
						brokerMap.setAskLim(spreadNo);
						ret.setAskLim(spreadNo);
						s.setSpreadNo(spreadNo);
						brokerMap.updateMap(spreadNo, s);
						ret.updateMap(spreadNo, s);
					}
				} else if (askOrBid.equals("B")) {
					if (brokerList != null && brokerList.length == 1 && brokerList[0].equals("-1")) {
						brokerMap.reduceBidLim(spreadNo-1);
						ret.reduceBidLim(spreadNo-1);
					}else{
						s.setBidBrokers(brokerList);
						brokerMap.setBidLim(spreadNo);
						ret.setBidLim(spreadNo);
						s.setSpreadNo(spreadNo);
						brokerMap.updateMap(spreadNo, s);
						ret.updateMap(spreadNo, s);
					}
				} 
			}
		}
		return ret;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

}
