/*
 * Keeps OptionStruct entries keyed by Double in a TreeMap, so getMap iterates keys in ascending
 * order. updateMap merges into an entry, creating it if absent. addToMap replaces an entry, and
 * setOptionMap replaces the whole map and with it that ordering.
 */
package com.talrotia.library.storage.struct.fieldstruct;

import java.util.Map;
import java.util.TreeMap;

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

    public void updateMap(Double key, OptionStruct os)
    {
        OptionStruct current = optionMap.get(key);
        if (current == null)
        {
            current = new OptionStruct();
            optionMap.put(key, current);
        }
        // A null or empty incoming value keeps the stored one. For example, stored put "1.2" with
        // incoming put "" and call "0.8" gives put "1.2" and call "0.8".
        String putValue = os.getPutValue();
        String callValue = os.getCallValue();
        if (putValue != null && !putValue.equals(""))
            current.setPutValue(putValue);
        if (callValue != null && !callValue.equals(""))
            current.setCallValue(callValue);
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
