/*
 * Holds three private int settings, iMacd1, iMacd2 and iDiff, with defaults 12, 26 and 9; each is
 * reachable only through its own getter and setter.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class MacdParameter extends TiParameter{
	private int iMacd1 = 12;
	private int iMacd2 = 26;
	private int iDiff = 9;
	
	
	public MacdParameter() {
	}

	/**
	 * The argument order is macd1, macd2, diff; values are stored as given, so macd1 may exceed
	 * macd2.
	 */
	public MacdParameter(int macd1, int macd2, int diff) {
		this.iMacd1 = macd1;
		this.iMacd2 = macd2;
		this.iDiff = diff;
	}

	public int getMacd1() {
		return iMacd1;
	}

	public int getMacd2() {
		return iMacd2;
	}

	public int getDiff() {
		return iDiff;
	}

	public void setMacd1(int macd1) {
		this.iMacd1 = macd1;
	}

	public void setMacd2(int macd2) {
		this.iMacd2 = macd2;
	}

	public void setDiff(int diff) {
		this.iDiff = diff;
	}
}
