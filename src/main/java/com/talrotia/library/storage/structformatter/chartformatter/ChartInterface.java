/*
 * Holds a shared string constant naming the RSI technical indicator.
 */
package com.talrotia.library.storage.structformatter.chartformatter;

public class ChartInterface {

	public static final String TI_RSI  = "RSI";
	
}
