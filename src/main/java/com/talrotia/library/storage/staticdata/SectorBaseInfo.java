package com.talrotia.library.storage.staticdata;

import com.talrotia.library.external.utils.SettingHelper;

/**
 * One hot sector of the "81" data: its names and the codes listed under it.
 */
public class SectorBaseInfo {
	private String tcName;
	private String scName;
	private String enName;
	private String[] s_Codes;

	public SectorBaseInfo(String tcName, String scName, String enName, String[] s_Codes) {
		this.tcName = tcName;
		this.scName = scName;
		this.enName = enName;
		this.s_Codes = s_Codes;
	}

	/**
	 * The name in the language set in SettingHelper.
	 */
	public String getName() {
		return SettingHelper.checkLan(SettingHelper.ENG) ? enName : SettingHelper.checkLan(SettingHelper.SC) ? scName : tcName;
	}

	public String[] getS_Codes() {
		return s_Codes;
	}
}
