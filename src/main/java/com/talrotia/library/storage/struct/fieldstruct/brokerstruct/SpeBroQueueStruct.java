package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

import com.talrotia.library.storage.struct.fieldstruct.FieldStruct;

import java.util.Vector;

/**
 * This class using for store SpeBrokerQueue.
 */
public class SpeBroQueueStruct implements FieldStruct {
	/**
	 * it is store SpeBroQueue
	 */
	public Vector<SpeBroStruct> sepBrokerQueue = new Vector<SpeBroStruct>();

	/**
	 * Appends at the end, so order is arrival order. The public field also allows changes outside
	 * add.
	 */
	public void add(SpeBroStruct sbs) {
		sepBrokerQueue.add(sbs);
	}

	public Vector<SpeBroStruct> getSpeBrokerQueueStruct() {
		return sepBrokerQueue;
	}
}
