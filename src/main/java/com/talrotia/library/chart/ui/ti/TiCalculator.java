/*
 * Base for every indicator calculator: subclasses supply the line lists, the line keys and their
 * parameter object, and this class holds the shared price data. Format turns the result into a
 * ChartTIMap keyed by line name and time. A caller must set the original data first and then call
 * Format. Format calls GetTIdata before getSubTiName, so a subclass's titles are refreshed during
 * formatting.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartTIMap;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.TILineMap;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.tilinestruct.TiPointStruct;

import java.util.List;

public abstract class TiCalculator {

    public abstract List[] GetTIdata();

    public abstract String[] getSubTiName();


    public abstract TiParameter getBasicPara();

    /**
     * The handler sets this before each Format, and subclasses read their price lists from it.
     * Format reads its time list without a null check, so it must be set first.
     */
    public OriginalData oringalData = null;

    private boolean bAllupdate = true;

    public OriginalData getOringalData() {
        return oringalData;
    }

    public void setOringalData(OriginalData oringalData) {
        this.oringalData = oringalData;
    }

    public ChartTIMap Format() {
        List[] tiData = GetTIdata();
        getBasicPara();
        String[] subtitle = getSubTiName();

        ChartTIMap chartTIMap = new ChartTIMap();
        List _timeList = oringalData.getTimeList();

        int dataLength = tiData != null ? tiData.length : 0;
        // Only lines that have both a data slot and a name are emitted; for example, 5 data slots
        // with 2 names give 2 lines.
        int ntitle = subtitle != null ? ((dataLength > subtitle.length) ? subtitle.length : dataLength) : 0;

        for (int i = 0; i < ntitle; i++) {
            HandleOneLine(tiData[i], _timeList, chartTIMap, subtitle[i], bAllupdate);

        }
        return chartTIMap;
    }

    /**
     * Builds one line as a map from time string to point and stores it in the chart map under the
     * line key.
     */
    private static void HandleOneLine(List tiData, List _timeList, ChartTIMap chartTIMap, String ti, boolean bAllupdate) {
        TILineMap tiLineData = new TILineMap();
        int listSize = _timeList != null ? _timeList.size() - 1 : -1;

        if (tiData != null && listSize >= 0) {
            // Aligning from the end means a data list shorter than the time list covers only the
            // newest times. With 10 times and 7 values, value 6 goes to time 9 and value 0 to time
            // 3.
            int i = tiData.size() - 1;
            int j = listSize;

            // values and times are aligned from the end of both lists
            for (; i >= 0 && j >= 0; i--, j--) {
                TiPointStruct tiPointStruct = new TiPointStruct();
                tiPointStruct.setValue((Double) tiData.get(i));
                tiLineData.getTiLineMap().put((String) _timeList.get(j), tiPointStruct);
            }
        }
        // An empty line is still registered, with a null map, so every emitted line name has a
        // key.
        if (tiLineData.getTiLineMap().size() >= 1)
            chartTIMap.getChartTiMap().put(ti, tiLineData);
        else
            chartTIMap.getChartTiMap().put(ti, null);

        // The raw value list is also kept under the same key, but only when it is non-null.
        if (tiData != null)
            chartTIMap.getChartTiList().put(ti, tiData);
    }

    private static void HandleSMA(List data, List _timeList, ChartTIMap chartTIMap, int[] sma, String[] subtitlee, boolean bAllupdate) {
        int dataLength = sma != null ? sma.length : 0;
        int ntitle = subtitlee != null ? ((dataLength > subtitlee.length) ? subtitlee.length : dataLength) : 0;
        if (ntitle <= 0 || data == null)
            return;

        for (int i = 0; i < ntitle; i++) {
            MultiCalculator.getSMADataList(data, sma[i]);
            HandleOneLine(data, _timeList, chartTIMap, subtitlee[i], bAllupdate);
        }

    }

}
