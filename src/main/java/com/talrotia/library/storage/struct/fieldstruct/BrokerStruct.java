/*
 * Holds the ask and bid broker arrays for one spread number. The setters store the reference
 * passed in, so later changes to that array show through the getters, and BrokerMap passes null to
 * clear a side.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public class BrokerStruct 
{
    private Integer spreadNo;
    private String[] askBrokers;
    private String[] bidBrokers;

    public Integer getSpreadNo()
    {
        return spreadNo;
    }

    public void setSpreadNo(Integer spreadNo)
    {
        this.spreadNo = spreadNo;
    }

    public String[] getBidBrokers()
    {
        return bidBrokers;
    }

    public void setBidBrokers(String[] sellBroker)
    {
        this.bidBrokers = sellBroker;
    }

    public String[] getAskBrokers()
    {
        return askBrokers;
    }

    public void setAskBrokers(String[] buyBroker)
    {
        this.askBrokers = buyBroker;
    }
}
