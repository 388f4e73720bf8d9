package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

import com.talrotia.library.storage.struct.fieldstruct.FieldStruct;

import java.util.Vector;

/**
 * class for store special code
 */
public class SpeStkQueueStruct implements FieldStruct{
	
	/**
	 * using for store the special code list
	 */
	public Vector<SpeStkStruct> speCodeQueue = new Vector<SpeStkStruct>();
	
	/**
	 * Appends at the end, keeping arrival order. The field is public and also returned live.
	 */
	public void add(SpeStkStruct ss){
		speCodeQueue.add(ss);
	}
	
	public Vector<SpeStkStruct> getSpeCodeQueueStruct(){
		return speCodeQueue;
	}
}
