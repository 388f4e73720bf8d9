package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

import com.talrotia.library.storage.struct.fieldstruct.FieldStruct;

import java.util.Vector;

/**
 * This class using for store SepFlowQueue.
 */
public class SpeFlowQueueStruct implements FieldStruct {
	/**
	 * it is store SepFlowQueue
	 */
	public Vector<SpeFlowStruct> sepFlowQueue = new Vector<SpeFlowStruct>();

	/**
	 * Appends at the end, keeping arrival order. The field is public and also returned live.
	 */
	public void add(SpeFlowStruct fs) {
		sepFlowQueue.add(fs);
	}

	public Vector<SpeFlowStruct> getSepFlowQueue() {
		return sepFlowQueue;
	}
}
