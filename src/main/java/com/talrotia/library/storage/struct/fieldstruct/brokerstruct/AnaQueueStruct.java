package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

import com.talrotia.library.storage.struct.fieldstruct.FieldStruct;

import java.util.Vector;

/**
 * Industry analysis rows in arrival order, with the number of industries they cover.
 */
public class AnaQueueStruct implements FieldStruct {
	private Vector<AnaStruct> anaQueue = new Vector<AnaStruct>();
	private int industryCount;

	public void add(AnaStruct anaStruct) {
		anaQueue.add(anaStruct);
	}

	public void setIndustryCount(int industryCount) {
		this.industryCount = industryCount;
	}
}
