/*
 * Holds the morning and afternoon session times and a cut-off as strings; every setter turns blank
 * input into null, and toString joins the five values with commas.
 */
package com.talrotia.library.storage.staticdata;

public class TradingTimeInfo {
	private String amOpen = null;
	private String amClose = null;
	private String cutOff = null;
	private String pmOpen = null;
	private String pmClose = null;
	
	public String getAmOpen() {
		return amOpen;
	}
	public void setAmOpen(String amOpen) {
		// trim also catches whitespace-only input, so "  " is stored as null just like an unset
		// field, while null passes through unchanged.
		if(amOpen!=null && amOpen.trim().equals("")){
			this.amOpen = null;
		}else{
			this.amOpen = amOpen;	
		}
		
	}
	public String getAmClose() {
		return amClose;
	}
	public void setAmClose(String amClose) {
		if(amClose!=null && amClose.trim().equals("")){
			this.amClose = null;
		}else{
			this.amClose = amClose;
		}
	}
	public String getCutOff() {
		return cutOff;
	}
	public void setCutOff(String cutOff) {
		if(cutOff!=null && cutOff.trim().equals("")){
			this.cutOff = null;
		}else{
			this.cutOff = cutOff;
		}
	}
	public String getPmOpen() {
		return pmOpen;
	}
	public void setPmOpen(String pmOpen) {
		if(pmOpen!=null && pmOpen.trim().equals("")){
			this.pmOpen = null;
		}else{
			this.pmOpen = pmOpen;		
		}
	}
	public String getPmClose() {
		return pmClose;
	}
	public void setPmClose(String pmClose) {
		if(pmClose!=null && pmClose.trim().equals("")){
			this.pmClose = null;
		}else{
			this.pmClose = pmClose;
		}
	}
	
	@Override
	public String toString(){
		// A field that was never set prints as the text "null".
		return amOpen + "," + amClose + "," + cutOff + "," + pmOpen + "," + pmClose;
	}
	
}
