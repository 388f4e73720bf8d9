/*
 * Holds an ordered list of codes with a sequence number and a separately stored list size.
 * listSize is only what the caller sets and is never derived from codeList.
 */
package com.talrotia.library.storage.struct;

import com.talrotia.library.external.struct.DataStruct;

import java.util.List;
import java.util.Vector;

public class SortStruct implements DataStruct{

	private int listSize;
	
    List<String> codeList = new Vector<String>();
    
    private int seqNo;
    
	public void setCodeList(List<String> codeList){
		this.codeList = codeList;
	}
	
	public List<String> getList(){
		return codeList;
	}
	
	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	/**
	 * Returns 0 after setCodeList(null), where getList would return null.
	 */
	public int size(){
		if(codeList == null){
			return 0;
		}else{
			return codeList.size();
		}
	}

	public void setListSize(int listSize)
    {
    	this.listSize = listSize;
    }

	public int getListSize()
    {
    	return listSize;
    }
}
