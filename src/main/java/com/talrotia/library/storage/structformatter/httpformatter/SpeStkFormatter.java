/*
 * Parses each comma-separated input line into a SpeStkStruct whose broker code comes from field 0,
 * and appends it in list order to a SpeStkQueueStruct. The remaining nine fields follow the same
 * layout as in SpeBroFormatter. A lazily created shared instance serves all callers, and getField
 * returns null.
 */
package com.talrotia.library.storage.structformatter.httpformatter;

import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.SpeStkQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.SpeStkStruct;
import com.talrotia.library.storage.structformatter.Formatter;

import java.util.ArrayList;

public class SpeStkFormatter implements Formatter {
    private static SpeStkFormatter speStoFormatter;

    public static SpeStkFormatter getInstance() {
        if (speStoFormatter == null)
            speStoFormatter = new SpeStkFormatter();
        return speStoFormatter;
    }

    private SpeStkFormatter() {
    }

    @Override
    public Object formatData(String field, String exchCode, Object data) {
        // An empty list yields an empty queue. Any line with fewer than ten fields, or with a
        // value that does not parse, throws, and no queue is returned.
        ArrayList<String> list = (ArrayList<String>) data;
        SpeStkQueueStruct speStkQueue = new SpeStkQueueStruct();
        SpeStkStruct speStkStruct = null;
        for (int i = 0; i < list.size(); i++) {
            speStkStruct = new SpeStkStruct();
            String[] item = list.get(i).split(",");
            speStkStruct.setBrokerCode(item[0]);
            Double turnover = Double.valueOf(item[1]);
            speStkStruct.setTurnover(turnover);
            // Fields 2, 3, 4 and 7 hold volumes parsed with Long.valueOf, which rejects decimal
            // text like 5.0, while fields 1, 5, 6, 8 and 9 are parsed as Double.
            Long volume = Long.valueOf(item[2]);
            speStkStruct.setVolume(volume);
            Long sellVolume = Long.valueOf(item[3]);
            speStkStruct.setSellVolume(sellVolume);
            Long buyVolume = Long.valueOf(item[4]);
            speStkStruct.setBuyVolume(buyVolume);
            Double sellTurnover = Double.valueOf(item[5]);
            speStkStruct.setSellTurnover(sellTurnover);
            Double buyTurnover = Double.valueOf(item[6]);
            speStkStruct.setBuyTurnover(buyTurnover);
            Long differVolume = Long.valueOf(item[7]);
            speStkStruct.setDifferVolume(differVolume);
            Double differTurnover = Double.valueOf(item[8]);
            speStkStruct.setDifferTurnover(differTurnover);
            Double average = Double.valueOf(item[9]);
            speStkStruct.setAverage(average);
            speStkQueue.add(speStkStruct);
        }
        return speStkQueue;
    }

    @Override
    public String getField() {
        return null;
    }
}
