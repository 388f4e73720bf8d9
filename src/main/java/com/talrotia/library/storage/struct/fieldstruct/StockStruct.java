package com.talrotia.library.storage.struct.fieldstruct;

import com.talrotia.library.external.utils.SettingHelper;

/**
 * One stock from the broker autocomplete: code with its Chinese and English names.
 */
public class StockStruct {
	private String code;
	private String namech;
	private String nameen;

	public StockStruct(String code, String namech, String nameen) {
		this.code = code;
		this.namech = namech;
		this.nameen = nameen;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The English name in English, the Chinese name otherwise.
	 */
	public String getName() {
		return SettingHelper.checkLan(SettingHelper.ENG) ? nameen : namech;
	}

	/**
	 * "HK" for codes of up to five digits; six-digit codes starting with 6 or 9 are "SH", other
	 * six-digit codes "SZ".
	 */
	public String getMarket() {
		if (code == null || code.length() <= 5) {
			return "HK";
		}
		return code.startsWith("6") || code.startsWith("9") ? "SH" : "SZ";
	}
}
