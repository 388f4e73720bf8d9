/*
 * Holds bid and ask percentages overall and separately for fields suffixed AM and PM, all nullable
 * Doubles. None is derived from another.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public class BuySellBarStruct implements FieldStruct
{
	private Double bidPer;	//买占比
	private Double askPer;	//卖占比
	
	/**
	 * These AM and PM pairs are set on their own, and nothing here combines them into bidPer or
	 * askPer.
	 */
	private Double bidAMPer;
	private Double askAMPer;
	
	private Double bidPMPer;
	private Double askPMPer;
	
	public Double getAskAMPer()
	{
		return askAMPer;
	}

	
	public Double getAskPer()
	{
		return askPer;
	}

	
	public Double getAskPMPer()
	{
		return askPMPer;
	}

	
	public Double getBidAMPer()
	{
		return bidAMPer;
	}

	
	public Double getBidPer()
	{
		return bidPer;
	}

	
	public Double getBidPMPer()
	{
		return bidPMPer;
	}

	
	public void setAskAMPer(Double askAMPer)
	{
		this.askAMPer = askAMPer;
	}

	
	public void setAskPer(Double askPer)
	{
		this.askPer = askPer;
	}

	
	public void setAskPMPer(Double askPMPer)
	{
		this.askPMPer = askPMPer;
	}

	
	public void setBidAMPer(Double bidAMPer)
	{
		this.bidAMPer = bidAMPer;
	}

	
	public void setBidPer(Double bidPer)
	{
		this.bidPer = bidPer;
	}

	
	public void setBidPMPer(Double bidPMPer)
	{
		this.bidPMPer = bidPMPer;
	}

	
}
