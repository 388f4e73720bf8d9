package com.talrotia.library.storage.struct.fieldstruct;

/**
 * Holds preClose, rate and limPrice as independent boxed values; nothing here derives limPrice
 * from the others.
 */
public class LimitUDStruct
{
    private Double preClose;
    private Double rate;
    private Double limPrice;
	public Double getPreClose()
	{
		return preClose;
	}
	public void setPreClose(Double preClose)
	{
		this.preClose = preClose;
	}
	public Double getRate()
	{
		return rate;
	}
	public void setRate(Double rate)
	{
		this.rate = rate;
	}
	public Double getLimPrice()
	{
		return limPrice;
	}
	public void setLimPrice(Double limPrice)
	{
		this.limPrice = limPrice;
	}
	// The quote pages show the field's value as text, which is the limit price.
	@Override
	public String toString()
	{
		return limPrice == null ? "" : limPrice.toString();
	}
}
