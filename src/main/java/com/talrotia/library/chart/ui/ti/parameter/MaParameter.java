/*
 * Holds five day counts, each paired by its digit with a boolean flag, plus an int type. The day
 * counts default to 10, 20, 50, 100 and 250, and only the first four flags start set. Callers
 * match getDayN with getSmaN by that shared digit.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class MaParameter extends TiParameter {
	int iDay1 = 10;
	int iDay2 = 20;
	int iDay3 = 50;
	int iDay4 = 100;
	int iDay5 = 250;
	/**
	 * Defaults to 0; setType stores any int with no check.
	 */
	int type = 0;
	boolean bSma1 = true;
	boolean bSma2 = true;
	boolean bSma3 = true;
	boolean bSma4 = true;
	boolean bSma5 = false;
	
	public MaParameter(){}
	/**
	 * The argument order is the five day counts, then type, then the five flags. Swapping two day
	 * counts or two flags still compiles, so check call sites by position.
	 */
	public MaParameter(int iDay1, int iDay2, int iDay3, int iDay4, int iDay5, int _type, 
			boolean bSma1, boolean bSma2, boolean bSma3, boolean bSma4, boolean bSma5) {
		this.setDay1(iDay1);
		this.setDay2(iDay2);
		this.setDay3(iDay3);
		this.setDay4(iDay4);
		this.setDay5(iDay5);
		this.setType(_type);
		this.setSma1(bSma1);
		this.setSma2(bSma2);
		this.setSma3(bSma3);
		this.setSma4(bSma4);
		this.setSma5(bSma5);
	}
	
	public boolean getSma1() {
		return bSma1;
	}
	public boolean getSma2() {
		return bSma2;
	}
	public boolean getSma3() {
		return bSma3;
	}
	public boolean getSma4() {
		return bSma4;
	}
	public boolean getSma5() {
		return bSma5;
	}
	
	public int getDay1() {
		return iDay1;
	}
	public int getDay2() {
		return iDay2;
	}
	public int getDay3() {
		return iDay3;
	}
	public int getDay4() {
		return iDay4;
	}
	public int getDay5() {
		return iDay5;
	}
	
	public void setSma1(boolean bSma1) {
		this.bSma1 = bSma1;
	}
	public void setSma2(boolean bSma2) {
		this.bSma2 = bSma2;
	}
	public void setSma3(boolean bSma3) {
		this.bSma3 = bSma3;
	}
	public void setSma4(boolean bSma4) {
		this.bSma4 = bSma4;
	}
	public void setSma5(boolean bSma5) {
		this.bSma5 = bSma5;
	}
	
	public void setDay1(int iDay1) {
		this.iDay1 = iDay1;
	}
	public void setDay2(int iDay2) {
		this.iDay2 = iDay2;
	}
	public void setDay3(int iDay3) {
		this.iDay3 = iDay3;
	}
	public void setDay4(int iDay4) {
		this.iDay4 = iDay4;
	}
	public void setDay5(int iDay5) {
		this.iDay5 = iDay5;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
