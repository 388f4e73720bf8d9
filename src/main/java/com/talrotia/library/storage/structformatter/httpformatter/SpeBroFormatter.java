/*
 * Parses each comma-separated input line into a SpeBroStruct whose stock code comes from field 0,
 * and collects them in list order in a SpeBroQueueStruct. The instance is created lazily and
 * shared through getInstance. formatData holds no state between calls, and getField returns null.
 */
package com.talrotia.library.storage.structformatter.httpformatter;

import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.SpeBroQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.SpeBroStruct;
import com.talrotia.library.storage.structformatter.Formatter;

import java.util.ArrayList;

public class SpeBroFormatter implements Formatter {
    private static SpeBroFormatter speBroFormatter;

    public static SpeBroFormatter getInstance() {
        if (speBroFormatter == null)
            speBroFormatter = new SpeBroFormatter();
        return speBroFormatter;
    }

    private SpeBroFormatter() {
    }

    @Override
    public Object formatData(String field, String exchCode, Object data) {
        // Every line must carry at least ten fields. Fewer raise an index exception and
        // non-numeric values raise NumberFormatException, and either one abandons the whole list.
        ArrayList<String> list = (ArrayList<String>) data;
        SpeBroQueueStruct speBroQueue = new SpeBroQueueStruct();
        SpeBroStruct speBroStruct = null;
        for (int i = 0; i < list.size(); i++) {
            speBroStruct = new SpeBroStruct();
            String[] item = list.get(i).split(",");
            speBroStruct.setStockCode(item[0]);
            Double turnover = Double.valueOf(item[1]);
            speBroStruct.setTurnover(turnover);
            // Volume fields 2, 3, 4 and 7 are parsed as whole numbers with Long.valueOf, so a
            // value such as 100.0 fails. The turnover and average fields 1, 5, 6, 8 and 9 accept
            // decimals.
            Long volume = Long.valueOf(item[2]);
            speBroStruct.setVolume(volume);
            Long sellVolume = Long.valueOf(item[3]);
            speBroStruct.setSellVolume(sellVolume);
            Long buyVolume = Long.valueOf(item[4]);
            speBroStruct.setBuyVolume(buyVolume);
            Double sellTurnover = Double.valueOf(item[5]);
            speBroStruct.setSellTurnover(sellTurnover);
            Double buyTurnover = Double.valueOf(item[6]);
            speBroStruct.setBuyTurnover(buyTurnover);
            Long differVolume = Long.valueOf(item[7]);
            speBroStruct.setDifferVolume(differVolume);
            Double differTurnover = Double.valueOf(item[8]);
            speBroStruct.setDifferTurnover(differTurnover);
            Double average = Double.valueOf(item[9]);
            speBroStruct.setAverage(average);
            speBroQueue.add(speBroStruct);
        }
        return speBroQueue;
    }

    @Override
    public String getField() {
        return null;
    }
}
