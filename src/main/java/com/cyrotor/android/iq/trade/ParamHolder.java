/*
 * Holds a code string and converts it to a parameter map with TradeHelper when it is recognised as
 * a JSON object; any other string yields a new empty HashMap.
 */
package com.cyrotor.android.iq.trade;

import java.util.HashMap;
import java.util.Map;

public class ParamHolder {
	private int index = -1;
	private String code = "";

	public void setCode(String code) {
		this.code = code;
	}
	
	public Map<String, String> toParamMap() {
		if (TradeHelper.isJsonObjectString(code)) {
			return TradeHelper.parseJsonToMap(code);
		}
		return new HashMap<String, String>();
	}
}
