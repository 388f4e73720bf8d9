/*
 * Holds four nullable Long counts, up, no, down and noTrv, none derived from another, and prints
 * them as key=value pairs.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public class PriceUDStruct
{
    private Long up;
    private Long no;
    private Long down;
    private Long noTrv;
	public Long getUp()
	{
		return up;
	}
	public void setUp(Long up)
	{
		this.up = up;
	}
	public Long getNo()
	{
		return no;
	}
	public void setNo(Long no)
	{
		this.no = no;
	}
	public Long getDown()
	{
		return down;
	}
	public void setDown(Long down)
	{
		this.down = down;
	}
	public Long getNoTrv()
	{
		return noTrv;
	}
	public void setNoTrv(Long noTrv)
	{
		this.noTrv = noTrv;
	}
	/**
	 * No separator precedes noTrv, so 3, 1, 2, 4 prints "up=3;no=1;down=2noTrv=4", and nulls print
	 * as "null".
	 */
	public String toString()
    {
    	return "up=" +up + ";no=" +no+ ";down=" +down + "noTrv=" +noTrv;
    }
}
