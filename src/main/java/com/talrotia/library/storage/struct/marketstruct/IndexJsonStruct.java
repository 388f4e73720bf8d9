package com.talrotia.library.storage.struct.marketstruct;

import com.talrotia.library.external.utils.SettingHelper;

/**
 * One index of the index list ("indexJson"): its code and names.
 */
public class IndexJsonStruct {
	private String code;
	private String tcName;
	private String scName;
	private String enName;

	public IndexJsonStruct(String code, String tcName, String scName, String enName) {
		this.code = code;
		this.tcName = tcName;
		this.scName = scName;
		this.enName = enName;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The name in the language set in SettingHelper.
	 */
	public String getName() {
		return SettingHelper.checkLan(SettingHelper.ENG) ? enName : SettingHelper.checkLan(SettingHelper.SC) ? scName : tcName;
	}
}
