/*
 * Flattens every comma-separated number from every input line, in order, into one RegionStruct,
 * using a lazily created shared instance.
 */
package com.talrotia.library.storage.structformatter.httpformatter;

import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.RegionStruct;
import com.talrotia.library.storage.structformatter.Formatter;

import java.util.ArrayList;

public class RegionFormatter implements Formatter {
    private static RegionFormatter regionFormatter;

    public static RegionFormatter getInstance() {
        if (regionFormatter == null)
            regionFormatter = new RegionFormatter();
        return regionFormatter;
    }

    private RegionFormatter() {
    }

    @Override
    public Object formatData(String field, String exchCode, Object data) {
        ArrayList<String> list = (ArrayList<String>) data;
        RegionStruct regionStruct = new RegionStruct();
        for (int i = 0; i < list.size(); i++) {
            String[] item = list.get(i).split(",");
            // Lines may have any number of fields, so for lines "1,2" and "3" the struct receives
            // 1.0, 2.0 and 3.0. Any field that is not a number makes Double.valueOf throw.
            for (int j = 0; j < item.length; j++)
                regionStruct.add(Double.valueOf(item[j]));
        }
        return regionStruct;
    }

    @Override
    public String getField() {
        return null;
    }
}
