/*
 * Holds three private settings, n_diff (default 14), smaDay (default 5) and a showSma flag
 * (default true), each reachable only through its getter and setter.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class WillianParameter extends TiParameter{
	private int n_diff = 14;
	private int smaDay = 5;
	private boolean bShowSma = true;
	
	public WillianParameter() {
	}
	
	/**
	 * The argument order is n_diff, smaDay, bShowSma, which puts the flag last, unlike the day,
	 * showSma, smaDay order of the similar classes; fields are assigned directly.
	 */
	public WillianParameter(int n_diff, int smaDay, boolean bShowSma) {
		this.n_diff = n_diff;
		this.smaDay = smaDay;
		this.bShowSma = bShowSma;
	}

	public int getN_diff() {
		return n_diff;
	}

	public void setN_diff(int n_diff) {
		this.n_diff = n_diff;
	}

	public int getSmaDay() {
		return smaDay;
	}

	public void setSmaDay(int smaDay) {
		this.smaDay = smaDay;
	}

	public boolean getShowSma() {
		return bShowSma;
	}

	public void setShowSma(boolean bShowSma) {
		this.bShowSma = bShowSma;
	}
	
}
