/*
 * Turns a list of comma-separated text lines into an AnaQueueStruct holding one AnaStruct per line
 * after the first. A single shared instance is made lazily by getInstance. formatData keeps no
 * state between calls, and getField returns null.
 */
package com.talrotia.library.storage.structformatter.httpformatter;

import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.AnaQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.AnaStruct;
import com.talrotia.library.storage.structformatter.Formatter;

import java.util.ArrayList;
import java.util.List;

public class AnaFormatter implements Formatter {
    private static AnaFormatter anaFormatter;

    public static AnaFormatter getInstance() {
        if (anaFormatter == null)
            anaFormatter = new AnaFormatter();
        return anaFormatter;
    }

    private AnaFormatter() {
    }

    @Override
    public Object formatData(String field, String exchCode, Object data) {
        // Each parsed line needs at least ten fields, or indexing throws.
        ArrayList<String> list = (ArrayList<String>) data;
        AnaQueueStruct anaQueue = new AnaQueueStruct();

        AnaStruct anaStruct = null;
        List<Double> region = null;
        // Index 0 is never parsed, so four lines yield three entries, matching the industry count
        // set below.
        for (int i = 1; i < list.size(); i++) {
            anaStruct = new AnaStruct();
            String[] item = list.get(i).split(",");
            anaStruct.setIndCode(item[0]);
            anaStruct.setFundInflow(Double.valueOf(item[1]));
            anaStruct.setTurnover(Double.valueOf(item[2]));
            anaStruct.setDate(item[3]);
            region = new ArrayList<>();
            // Fields 4 to 9 become the six region values.
            for (int j = 0; j < 6; j++) {
                region.add(Double.valueOf(item[j + 4]));
            }
            // Field 10 is optional, so a ten-field line gets no average.
            if (item.length>=11) {
                Double avg = Double.valueOf(item[10]);
                anaStruct.setAverage(avg);
            }
            anaStruct.setRegion(region);
            anaQueue.add(anaStruct);
        }
        anaQueue.setIndustryCount(list.size() - 1);
        return anaQueue;
    }

    @Override
    public String getField() {
        return null;
    }
}
