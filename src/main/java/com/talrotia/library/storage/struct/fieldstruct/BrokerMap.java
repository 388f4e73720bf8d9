/*
 * Keeps broker arrays per Integer spread number in a TreeMap, so getMap iterates spreads in
 * ascending order, alongside ask and bid limits. updateMap merges into an existing entry while
 * addToMap replaces it. The limit setters only ever raise a limit. The reduce methods lower it and
 * clear that side's brokers above it.
 */
package com.talrotia.library.storage.struct.fieldstruct;

import java.util.Map;
import java.util.TreeMap;

public class BrokerMap implements FieldStruct
{
    private Map<Integer, BrokerStruct> brokerMap = new TreeMap<Integer, BrokerStruct>();
    private int askLim = 0;
    private int bidLim = 0;

    /**
     * For a known spread the existing object is kept and both arrays are overwritten, null
     * included, so a missing side clears that side. The incoming object is stored only for a new
     * spread.
     */
    public void updateMap(Integer spreadNo, BrokerStruct brokerStruct)
    {
        BrokerStruct bs = brokerMap.get(spreadNo);
        if (bs == null)
        {
            brokerMap.put(spreadNo, brokerStruct);
        }
        else
        {
            if (brokerStruct.getAskBrokers() != null)
            {
                bs.setAskBrokers(brokerStruct.getAskBrokers());
            }
            else
            {
                bs.setAskBrokers(null);
            }

            if (brokerStruct.getBidBrokers() != null)
            {
                bs.setBidBrokers(brokerStruct.getBidBrokers());
            }
            else
            {
                bs.setBidBrokers(null);
            }
        }
    }

    public void addToMap(Integer spreadNo, BrokerStruct brokerStruct)
    {
        brokerMap.put(spreadNo, brokerStruct);
    }

    public Map<Integer, BrokerStruct> getMap()
    {
        return brokerMap;
    }

    public BrokerStruct getStruct(Integer spreadNo)
    {
        return brokerMap.get(spreadNo);
    }

    public int size()
    {
        return brokerMap.size();
    }

	public int getAskLim() {
		return askLim;
	}
	public void setAskLim(int askLim) {
		if(askLim > this.askLim) {
			this.askLim = askLim;
		}
	}
	/**
	 * With askLim 5 and a call of 2, spreads 5, 4 and 3 lose their ask brokers but keep their
	 * entries and bid brokers. A value at or above the current limit clears nothing yet still sets
	 * it.
	 */
	public void reduceAskLim(int askLim) {
		for(int i=this.askLim ; i>askLim ; i--) {
			BrokerStruct bs = brokerMap.get(i);
			if(bs != null) {
				bs.setAskBrokers(null);
			}
		}
		this.askLim = askLim;
	}
	public int getBidLim() {
		return bidLim;
	}
	public void setBidLim(int bidLim) {
		if(bidLim > this.bidLim) {
			this.bidLim = bidLim;
		}
	}
	public void reduceBidLim(int bidLim) {
		for(int i=this.bidLim ; i>bidLim ; i--) {
			BrokerStruct bs = brokerMap.get(i);
			if(bs != null) {
				bs.setBidBrokers(null);
			}
		}
		this.bidLim = bidLim;
	}
}
