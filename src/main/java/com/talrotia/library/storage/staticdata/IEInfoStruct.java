package com.talrotia.library.storage.staticdata;

import java.util.ArrayList;
import java.util.List;

public class IEInfoStruct {
	private List<String> targetList  = new ArrayList<String>();
	private String tc_Url;
	private String sc_Url;
	private String en_Url;
	/**
	 * array[0] is ignored. array[1] is the English URL and also fills tc and sc when the array has
	 * fewer than 3 entries (and sc when it has exactly 3); otherwise entries 2 and 3 are read, and entries from index 4 on go
	 * into targetList.
	 */
	public IEInfoStruct(String[] array){
		setEn_Url(array[1]);
		if(array.length < 3){
			setTc_Url(array[1]);
			setSc_Url(array[1]); 
		}else{
			setTc_Url(array[2]);
			setSc_Url(array.length > 3 ? array[3] : array[1]); 
		}
		if(array.length > 4){
			for(int i=4;i< array.length;i++){
				targetList.add(array[i]);
			}
		}
	}
	
	


	public String getEn_Url() {
		return en_Url;
	}


	public void setEn_Url(String en_Url) {
		this.en_Url = en_Url;
	}


	public String getTc_Url() {
		return tc_Url;
	}
	public void setTc_Url(String tc_Url) {
		this.tc_Url = tc_Url;
	}
	public String getSc_Url() {
		return sc_Url;
	}
	public void setSc_Url(String sc_Url) {
		this.sc_Url = sc_Url;
	}
	public List<String> getTargetList() {
		return targetList;
	}
	public void setTargetList(List<String> targetList) {
		this.targetList = targetList;
	}
}
