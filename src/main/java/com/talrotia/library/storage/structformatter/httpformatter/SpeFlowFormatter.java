/*
 * Parses comma-separated lines into SpeFlowStruct entries and keeps only those whose flow, in
 * field 1, is above zero, collecting them in input order in a SpeFlowQueueStruct. A lazily created
 * instance is shared through getInstance, and getField returns null.
 */
package com.talrotia.library.storage.structformatter.httpformatter;

import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.SpeFlowQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.SpeFlowStruct;
import com.talrotia.library.storage.structformatter.Formatter;

import java.util.ArrayList;

public class SpeFlowFormatter implements Formatter {
    private static SpeFlowFormatter speFlowFormatter;

    public static SpeFlowFormatter getInstance() {
        if (speFlowFormatter == null)
            speFlowFormatter = new SpeFlowFormatter();
        return speFlowFormatter;
    }

    private SpeFlowFormatter() {
    }

    @Override
    public Object formatData(String field, String exchCode, Object data) {
        ArrayList<String> list = (ArrayList<String>) data;
        SpeFlowQueueStruct speFlowQueue = new SpeFlowQueueStruct();
        SpeFlowStruct speFlowStruct = null;
        for (int i = 0; i < list.size(); i++) {
            String[] item = list.get(i).split(",");
            // Flow is parsed before the filter, so even a dropped line must have a numeric field
            // 1. With flows 3.5, 0 and -2, only the first line survives.
            Double flow = Double.valueOf(item[1]);
            // only entries with a positive flow are kept
            if (flow > 0) {
                speFlowStruct = new SpeFlowStruct();
                speFlowStruct.setCode(item[0]);
                speFlowStruct.setFlow(flow);
                speFlowStruct.setTurnover(Double.valueOf(item[2]));
                // Field 3 uses Long.valueOf and rejects decimal text, and every kept line needs
                // seven fields.
                speFlowStruct.setVolume(Long.valueOf(item[3]));
                speFlowStruct.setAverage(Double.valueOf(item[4]));
                speFlowStruct.setVolumeRate(Double.valueOf(item[5]));
                speFlowStruct.setTurnoverRate(Double.valueOf(item[6]));
                speFlowQueue.add(speFlowStruct);
            }
        }
        return speFlowQueue;
    }

    @Override
    public String getField() {
        return null;
    }
}
