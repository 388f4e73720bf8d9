/*
 * Builds a Top5TransMap from comma-separated lines, adding one Top5TransStruct per line under its
 * price through addToMap. A null or empty list returns null rather than an empty map. The shared
 * instance comes lazily from getInstance.
 */
package com.talrotia.library.storage.structformatter.httpformatter;

import com.talrotia.library.storage.struct.fieldstruct.Top5TransMap;
import com.talrotia.library.storage.struct.fieldstruct.Top5TransStruct;
import com.talrotia.library.storage.structformatter.Formatter;

import java.util.ArrayList;
import java.util.List;

public class Top5Formatter implements Formatter {
    private static Top5Formatter top5Formatter;

    public static Top5Formatter getInstance() {
        if (top5Formatter == null)
            top5Formatter = new Top5Formatter();
        return top5Formatter;
    }

    private Top5Formatter() {
    }

    @Override
    public Object formatData(String field, String exchCode, Object data) {
        List<String> list = (ArrayList<String>) data;
        if (list != null && list.size() != 0) {

            Top5TransMap top5TransMap = new Top5TransMap();
            for (int i = 0; i < list.size(); i++) {
                Top5TransStruct top5TransStruct = new Top5TransStruct();
                String[] item = list.get(i).split(",");
                String bkrCode = item[0];
                // A line holding only field 0 is skipped without error. Any longer line must have
                // four fields, with the price as a decimal and both volumes as whole numbers.
                if (item.length > 1) {
                    Double price = Double.valueOf(item[1]);
                    Long autoVol = Long.valueOf(item[2]);
                    Long nAutoVol = Long.valueOf(item[3]);
                    top5TransStruct.setAutoVolume(autoVol);
                    top5TransStruct.setNAutoVolume(nAutoVol);
                    top5TransStruct.setPrice(price);

                    // The price also serves as the map key, so addToMap decides how repeated
                    // prices are handled.
                    top5TransMap.addToMap(price, top5TransStruct);
                }
            }

            return top5TransMap;
        }
        return null;
    }

    @Override
    public String getField() {
        return null;
    }
}
