/*
 * Holds one boolean bWc, default true, read through getbWc and written through setbWc.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class ObvParameter extends TiParameter{

	boolean bWc = true;
	
	public ObvParameter() {
	}
	
	/**
	 * Goes through setbWc, so a subclass override of that setter applies here too.
	 */
	public ObvParameter(boolean bWc) {
		this.setbWc(bWc);
	}

	public void setbWc(boolean bWc) {
		this.bWc = bWc;
	}

	public boolean getbWc() {
		return bWc;
	}
}
