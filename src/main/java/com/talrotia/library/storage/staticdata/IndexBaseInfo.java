/*
 * Holds one index record: code, position, level, names in three languages and an underlying stock
 * code. The full-name setters split values of the form "code - name" into a short name and a
 * display code. getName and getFullName choose by the language SettingHelper reports. equals
 * compares code only, compareTo orders by numeric position, and the two nested comparators sort by
 * English name or underlying stock code.
 */
package com.talrotia.library.storage.staticdata;

import java.util.Comparator;

import com.talrotia.library.external.utils.SettingHelper;

public class IndexBaseInfo implements Comparable{
	/**
	 * Splits full names into code and short name; String.split reads it as a regex, but it has no
	 * special characters, so it matches literally.
	 */
	private static final String SpererateString = " - ";

	String code;
	String position;
	String level;
	String enName = "";
	String tcName;
	String scName;
	
	String fullEnName = null;
	String fullTcName = null;
	String fullScName = null;
	
	Integer underlyingStockCode = 0;
	/**
	 * Starts empty; the first full-name setter whose value contains the separator fills it, and
	 * later setters leave it alone.
	 */
	String displayCode = "";
	
	public Integer getUnderlyingStockCode() {
		return underlyingStockCode;
	}
	public void setUnderlyingStockCode(Integer underlyingStockCode) {
		this.underlyingStockCode = underlyingStockCode;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	
	public String getCode() {
		return code;
	}
	/**
	 * Strips an "HSIS." or "S&P." prefix, so "HSIS.HSI" gives "HSI"; other codes come back
	 * unchanged and a null code gives null.
	 */
	public String getShowCode() {
		if(code!=null){
			if(code.startsWith("HSIS.")){
				return code.substring(5, code.length());
			}else if(code.startsWith("S&P.")){
				return code.substring(4, code.length());
			}else{
				return code;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Needs fullTcName set whenever code is, since it splits that name on the separator. For "X
	 * 123 - Name" the code part "X 123" has two tokens, so "123" is returned; a code part with any
	 * other token count is returned whole. Returns null when code is null or no separator is
	 * found.
	 */
	public String getAHFTDispCode(){
		if(code!=null){
			String splitCode[]= fullTcName.split(SpererateString);
			if(splitCode.length>=2){
				String codes[]=splitCode[0].split(" ");
				if(codes.length==2)
					return codes[1];
				else
					return splitCode[0];
			}
		}
		return null;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getEnName() {
		return enName;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
	public String getTcName() {
		return tcName;
	}
	public void setTcName(String tcName) {
		this.tcName = tcName;
	}
	public String getScName() {
		return scName;
	}
	public void setScName(String scName) {
		this.scName = scName;
	}
	
	
	@Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("level: " + level);
        sb.append(" ,code: " + code);
        sb.append(" ,enName: " + enName);
        sb.append(" ,tcName: " + tcName);
        sb.append(" ,scName: " + scName);
        sb.append(" ,position: " + position);
        
        sb.append(" ,SpererateString: " + SpererateString);
        sb.append(" ,fullEnName: " + fullEnName);
        sb.append(" ,fullTcName: " + fullTcName);
        sb.append(" ,fullScName: " + fullScName);

        sb.append(" ,underlyingStockCode: " + underlyingStockCode);

        sb.append("\n");
        return sb.toString();
    }
	
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	/**
	 * Starts from the English name and lets a non-empty TC or SC name replace it; the SC check
	 * runs last, so it wins if both languages report true.
	 */
	public String getName() {
		String ret=getEnName();
		if (SettingHelper.checkLan(SettingHelper.TC)) {
			String str = getTcName();
			if (str != null && str.length() > 0)
				ret = str;
		}
		if (SettingHelper.checkLan(SettingHelper.SC)) {
			String str = getScName();
			if (str != null && str.length() > 0)
				ret = str;
		}
		return ret;
		
	}
	@Override
	public boolean equals(Object o){
		if(o instanceof IndexBaseInfo)
			return this.code == null ? ((IndexBaseInfo)o).code == null : this.code.equals(((IndexBaseInfo)o).code);
		return false;
	}

	/**
	 * Gives an empty string when no language matches, and null when the chosen full name was never
	 * set.
	 */
	public String getFullName() {
		String ret="";
		if (SettingHelper.checkLan(SettingHelper.SC)) {
			ret = fullScName;
		}else if (SettingHelper.checkLan(SettingHelper.TC)) {
			ret = fullTcName;
		}else if (SettingHelper.checkLan(SettingHelper.ENG)) {
			ret = fullEnName;
		}
		return ret;
	}
	
	public String getFullEnName() {
		return fullEnName;
	}
	/**
	 * For "HSI - Hang Seng Index", enName becomes "Hang Seng Index" and displayCode "HSI" if still
	 * empty. Without a separator enName is the whole string; with more parts only the second is
	 * kept. The TC and SC setters follow the same steps.
	 */
	public void setFullEnName(String fullEnName) {
		this.fullEnName = fullEnName;
		this.enName = this.fullEnName;
		if(this.fullEnName!=null){
			String sp[] = this.fullEnName.split(SpererateString);
			if(sp.length>=2){
				enName = sp[1];
				if(displayCode==null || displayCode.length()<1){
					displayCode = sp[0];
				}
			}
		}
	}
	public String getFullTcName() {
		return fullTcName;
	}
	public void setFullTcName(String fullTcName) {
		this.fullTcName = fullTcName;
		this.tcName = this.fullTcName;
		if(this.fullTcName!=null){
			String sp[] = this.fullTcName.split(SpererateString);
			if(sp.length>=2){
				tcName = sp[1];
				if(displayCode==null || displayCode.length()<1){
					displayCode = sp[0];
				}
			}
		}
	}
	public String getFullScName() {
		return fullScName;
	}
	public String getDisplayCode() {
		return displayCode;
	}
	public void setFullScName(String fullScName) {
		this.fullScName = fullScName;
		this.scName = this.fullScName;
		if(this.fullScName!=null){
			String sp[] = this.fullScName.split(SpererateString);
			if(sp.length>=2){
				scName = sp[1];
				if(displayCode==null || displayCode.length()<1){
					displayCode = sp[0];
				}
			}
		}
	}
	
	/**
	 * Null English names sort before non-null ones, and two nulls compare equal.
	 */
	public static class SortByEnName implements Comparator{
		@Override
		public int compare(Object a, Object b){
			IndexBaseInfo one = (IndexBaseInfo)a;
			IndexBaseInfo two = (IndexBaseInfo)b;
			if(one.getEnName()!=null && two.getEnName()!=null)
				return one.getEnName().compareTo(two.getEnName());
			else
				return (one.getEnName()!=null ? 1 : 0) - (two.getEnName()!=null ? 1 : 0);
		}
	}
	
	public static class SortByStockCode implements Comparator{
		@Override
		public int compare(Object a, Object b){
			IndexBaseInfo one = (IndexBaseInfo)a;
			IndexBaseInfo two = (IndexBaseInfo)b;
			return one.getUnderlyingStockCode().compareTo(two.getUnderlyingStockCode());
		}
	}

	/**
	 * Orders by position parsed as an integer; a null or non-numeric position counts as 0, so "3"
	 * against "abc" compares 3 with 0 and sorts after it.
	 */
	@Override
	public int compareTo(Object o) {
		IndexBaseInfo one = (IndexBaseInfo)this;
		IndexBaseInfo two = (IndexBaseInfo)o;
		
		Integer pos1 = 0;
		Integer pos2 = 0;
		
		try{
			pos1 = Integer.parseInt(one.getPosition());
		}catch(Exception e){
			pos1 = 0;
		}
		
		try{
			pos2 = Integer.parseInt(two.getPosition());
		}catch(Exception e){
			pos2 = 0;
		}
		
		return pos1.compareTo(pos2);
	}
}
