/*
 * Collects QuoteStruct records in insertion order and carries three independent boolean flags
 * describing the batch, each false until its setter runs. addStruct appends, and getStruct and
 * size read by position.
 */
package com.talrotia.library.storage.struct;

import com.talrotia.library.external.struct.DataStruct;

import java.util.ArrayList;
import java.util.List;

public class QuoteQueue implements DataStruct{

	private boolean isSnapShot = false;
	private boolean isFromHS = false;
	private boolean isFromSto = false;
	/**
	 * getQueue returns this same list, so anything added or removed through it changes what size
	 * and getStruct see.
	 */
	private List<QuoteStruct> quoteList = new ArrayList<QuoteStruct>();
	
	public void addStruct(QuoteStruct qs){
		quoteList.add(qs);
   }
	
	public List<QuoteStruct> getQueue(){
		return quoteList;
	}
	
	public QuoteStruct getStruct(int index){
		return quoteList.get(index);
	}
	
	public int size(){
		return quoteList.size();
	}

	public boolean isSnapShot() {
		return isSnapShot;
	}

	public void setSnapShot(boolean isSnapShot) {
		this.isSnapShot = isSnapShot;
	}

	public boolean isFromHS() {
		return isFromHS;
	}

	public void setFromHS(boolean isFromHS) {
		this.isFromHS = isFromHS;
	}

	public boolean isFromSto() {
		return isFromSto;
	}

	public void setFromSto(boolean isFromSto) {
		this.isFromSto = isFromSto;
	}
}
