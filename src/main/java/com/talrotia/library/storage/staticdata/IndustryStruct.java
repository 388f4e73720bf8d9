/*
 * Plain holder for one industry: its code, names in traditional Chinese, simplified Chinese and
 * English, and an array of codes, with getters and setters that do no checks.
 */
package com.talrotia.library.storage.staticdata;

//行業結構

public class IndustryStruct {
	private String industryCode;
	private String traName;
	private String simName;
	private String engName;
	/**
	 * Stored and returned as the same array reference that was passed in.
	 */
	private String[] codeList;
	
	public IndustryStruct() {
		
	}

	public String getTraName() {
		return traName;
	}

	public void setTraName(String traName) {
		this.traName = traName;
	}

	public String getSimName() {
		return simName;
	}

	public void setSimName(String simName) {
		this.simName = simName;
	}

	public String getEngName() {
		return engName;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}
	
	public String[] getCodeList() {
		return codeList;
	}

	public void setCodeList(String[] codeList) {
		this.codeList = codeList;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}
	
}
