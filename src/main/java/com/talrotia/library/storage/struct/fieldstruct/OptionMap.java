package com.talrotia.library.storage.struct.fieldstruct;

import java.util.Map;
import java.util.TreeMap;

/**
 * TreeMap keyed by Double, so entries iterate in ascending key order.
 */
public class OptionMap implements FieldStruct
{
    private Map<Double, OptionStruct> optionMap = new TreeMap<Double, OptionStruct>();

    public Map<Double, OptionStruct> getMap()
    {
        return optionMap;
    }

    public OptionStruct getStruct(Double key)
    {
        return optionMap.get(key);
    }

    /**
     * Only non-null, non-empty put or call values overwrite; otherwise the stored value is kept. A
     * new key gets a fresh struct, not os itself.
     */
    public void updateMap(Double key, OptionStruct os)
    {
        OptionStruct os0 = optionMap.get(key);
        if (os0 == null)
        {
            os0 = new OptionStruct();
            optionMap.put(key, os0);
        }
        String putValue = os.getPutValue();
        String callValue = os.getCallValue();
        if (putValue != null && !putValue.equals(""))
            os0.setPutValue(putValue);
        if (callValue != null && !callValue.equals(""))
            os0.setCallValue(callValue);
    }

    public void addToMap(Double contraPrice, OptionStruct os)
    {
        optionMap.put(contraPrice, os);
    }

    public void setOptionMap(Map<Double, OptionStruct> optionMap)
    {
        this.optionMap = optionMap;
    }
}
