package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

import java.util.Arrays;

/**
 * class for store broker search data
 */
public class BrokerSrchStruct {
	/**
	 * the field of this code
	 */
	private String code;
	/**
	 * the field of this English name
	 */
	private String engName;
	/**
	 * the field of this Simple Chinese name
	 */
	private String scName;
	/**
	 * the field of this Traditional Chinese name
	 */
	private String tcName;
	/**
	 * the field of this region
	 */
	private String region;
	/**
	 * the all brokerID of this code
	 */
	private String[] brokers;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEngName() {
		return engName;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}

	public String getScName() {
		return scName;
	}

	public void setScName(String scName) {
		this.scName = scName;
	}

	public String getTcName() {
		return tcName;
	}

	public void setTcName(String tcName) {
		this.tcName = tcName;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * The accessor names differ from the field and from each other. Code that finds properties by
	 * name sees brokerss and brokersStrings, not brokers.
	 */
	public String[] getBrokerss() {
		return brokers;
	}

	/**
	 * The array is stored as given, not copied, so edits by the caller change this struct.
	 */
	public void setBrokersStrings(String[] brokers) {
		this.brokers = brokers;
	}
	
	@Override
	public String toString() {
		// Arrays.toString lists the broker IDs in array order and prints null when no array was
		// set.
		return "BrokerSrchStruct [code=" + code + ", engName=" + engName
				+ ", scName=" + scName + ", tcName=" + tcName + ", region="
				+ region + ", brokers=" + Arrays.toString(brokers) + "]";
	}	
	
}
