/*
 * Pairs a code with an optional underlying and renders them either as one joined string or as a
 * list, skipping any null part.
 */
package com.talrotia.library.storage.struct.newsstruct;

import java.util.ArrayList;
import java.util.List;

public class CodeStruct {
	private String code ;
	private String underlying;
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getUnderlying() {
		return underlying;
	}
	
	public void setUnderlying(String underlying) {
		this.underlying = underlying;
	}
	
	public String toCode(){
		return  this.code;
	}
	
	/**
	 * Adds "$" only before a non-null underlying: code "0005" with underlying "HSI" gives
	 * "0005$HSI", a null code gives "$HSI", and both null gives "".
	 */
	public String toAllCode(){
		String str = "" ; 
		if(this.code!=null){
			str = str + this.code ;  
		}
		if(this.underlying!=null){
			str = str +"$"+ this.underlying ;  
		}
		return  str ;
	}
	
	/**
	 * Holds zero to two entries, code first.
	 */
	public List<String> toList(){
		List<String> list = new ArrayList<String>() ;
		if(this.code!=null){
			list.add(this.code);  
		}
		if(this.underlying!=null){
			list.add(this.underlying);    
		}
		return  list ;
	}
	
	@Override
	public CodeStruct clone(){
		CodeStruct codeStruct = new CodeStruct();
		codeStruct.setCode(this.code);
		codeStruct.setUnderlying(this.underlying);
		return codeStruct;
	}
}
