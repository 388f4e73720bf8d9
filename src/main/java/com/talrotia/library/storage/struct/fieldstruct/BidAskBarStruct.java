/*
 * Pairs a bid percentage and an ask percentage as nullable Doubles, with no check that they sum to
 * anything or fall in a range.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public class BidAskBarStruct implements FieldStruct{

	private Double bidPer;
	private Double askPer;
	
	public Double getAskPer()
	{
		return askPer;
	}
	public Double getBidPer()
	{
		return bidPer;
	}
	public void setAskPer(Double askPer)
	{
		this.askPer = askPer;
	}
	public void setBidPer(Double bidPer)
	{
		this.bidPer = bidPer;
	}
	
}
