package com.talrotia.library.storage.struct.fieldstruct;

import java.util.HashMap;
import java.util.Map;

/**[Future Market]The container of the InitialDepth Data<br>*/
public class FutureDepthMap implements FieldStruct
{
	private Map<String, FutureDepthStruct> futureMap = new HashMap<String, FutureDepthStruct>();

	/**[Future Market]Set the future info to futureMap and do some update<br>*/
	public void updateMap(String key, FutureDepthStruct futureStruct)
	{
		FutureDepthStruct fs = futureMap.get(key);
		if (fs == null)
		{
			fs = new FutureDepthStruct();
			futureMap.put(key, fs);
		}
		if (futureStruct.getAskPrice() != null)
		{
			fs.setAskPrice(futureStruct.getAskPrice());
		}
		if (futureStruct.getAskQty() != null)
		{
			fs.setAskQty(futureStruct.getAskQty());
		}
		if (futureStruct.getBidPrice() != null)
		{
			fs.setBidPrice(futureStruct.getBidPrice());
		}
		if (futureStruct.getBidQty() != null)
		{
			fs.setBidQty(futureStruct.getBidQty());
		}
	}

	/**[Future Market]InitialDepth future to FutureMap<br>*/
	public void addToMap(String key, FutureDepthStruct futureStruct)
	{
		futureMap.put(key, futureStruct);
	}

	/**[Future Market]Get InitialDepth all futures<br>*/
	public Map<String, FutureDepthStruct> getMap()
	{
		return futureMap;
	}

	/**[Future Market]get FutureDepthStruct<br>*/
	public FutureDepthStruct getStruct(String futureMonthKey)
	{
		return futureMap.get(futureMonthKey);
	}

	public int size()
	{
		return futureMap.size();
	}
}
