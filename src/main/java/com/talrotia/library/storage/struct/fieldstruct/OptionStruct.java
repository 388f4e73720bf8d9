/*
 * Holds one entry's put and call values as text. OptionMap.updateMap copies only the non-empty
 * sides into an existing instance.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public class OptionStruct
{
    private String putValue;
    private String callValue;

    public String getPutValue()
    {
        return putValue;
    }

    public void setPutValue(String putValue)
    {
        this.putValue = putValue;
    }

    public String getCallValue()
    {
        return callValue;
    }

    public void setCallValue(String callValue)
    {
        this.callValue = callValue;
    }
}
