/*
 * Builds indicator lines for a chart. tiHandler copies the candle fields from the chart's main map
 * into parallel lists. For each requested key it fetches or creates a cached calculator, feeds it
 * those lists and stores the formatted ChartTIMap under the same key in the chart's
 * whole-indicator map. Calculators live in a static map shared across calls, so the parameters for
 * a key are read only the first time it is seen. getCalculator exposes the cached calculators.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.BWParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;
import com.talrotia.library.chart.ui.ti.parameter.EnvParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;
import com.talrotia.library.chart.ui.ti.parameter.MomParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;
import com.talrotia.library.chart.ui.ti.parameter.PBParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartData;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartMainMap;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartMainStruct;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartTIMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TiChandler {
    /**
     * Only getTime and setTime read or write this value.
     */
    private static long lTime;


    public static synchronized void TiHnaler(boolean cleanAll, ChartData chartData,
                                Set<String> tis) {

    }

    public static long getTime() {
        return lTime;
    }

    public static void setTime(long lTime) {
        TiChandler.lTime = lTime;
    }

    /**
     * Calculators keyed by the full indicator key, for example "SMA_1". Nothing here removes
     * entries, so a key keeps the calculator and parameters it was first created with.
     */
    private static Map<String, TiChandlerCalculator> tiMap = new ConcurrentHashMap<String, TiChandlerCalculator>();


    public static synchronized void tiHandler(boolean cleanAll, ChartData chartData, Map<String, Object[]> tis) {

        try {
            ChartMainMap mainData = chartData.getMainMap();
            // A fresh OriginalData is built per call and shared by every calculator in this run.
            // Its lists are attached empty and filled together below, so all six stay the same
            // length and aligned by index.
            OriginalData oriDataStruct = new OriginalData();
            List timeList = new ArrayList();
            List highList = new ArrayList();
            List lowList = new ArrayList();
            List openList = new ArrayList();
            List closeList = new ArrayList();
            List volList = new ArrayList();

            oriDataStruct.setHighList(highList);
            oriDataStruct.setLowList(lowList);
            oriDataStruct.setOpenList(openList);
            oriDataStruct.setCloseList(closeList);
            oriDataStruct.setVolumeList(volList);
            oriDataStruct.setTimeList(timeList);

            // The order of the lists follows the iteration order of the main map's key set.
            Set keys = mainData.getMap().keySet();

            Iterator key_i = keys.iterator();
            double open = 0;
            double high = 0;
            double low = 0;
            double close = 0;
            double vol = 0;

            while (key_i.hasNext()) {
                String time = (String) key_i.next();
                ChartMainStruct chartMainStruct = mainData.getMap().get(time);
                if (chartMainStruct == null)
                    continue;
                open = chartMainStruct.getOpen();
                high = chartMainStruct.getHigh();
                low = chartMainStruct.getLow();
                close = chartMainStruct.getClose();
                vol = chartMainStruct.getVolume();
                // skip points with any missing value
                if (high == 0 || low == 0 || open == 0 || close == 0 || vol == 0)
                    continue;

                timeList.add(time);
                highList.add(chartMainStruct.getHigh());
                lowList.add(chartMainStruct.getLow());
                openList.add(chartMainStruct.getOpen());
                closeList.add(chartMainStruct.getClose());
                volList.add(chartMainStruct.getVolume());
            }

            // cleanAll empties the whole map, dropping results for indicators not requested now.
            // Otherwise older entries stay and only the requested keys are replaced.
            Map<String, ChartTIMap> titotalMap = chartData.getWholeTiMap();
            if (cleanAll) {
                titotalMap.clear();


            }
            Iterator<String> tis_i = tis.keySet().iterator();
            while (tis_i.hasNext()) {
                String ti = tis_i.next();
                // Each indicator has its own try, so one failing calculator loses only its own
                // entry. The exception is printed and the loop moves on.
                try {

                TiChandlerCalculator tiCaldata = tiMap.get(ti);

                // The Object[] parameters are parsed only when no calculator is cached for the
                // key.
                if (tiCaldata == null) {
                    tiCaldata = createCalculator(ti, tis.get(ti));


                    // An unknown prefix yields null, which is not cached. That key is looked up
                    // again on the next call and produces no entry.
                    if (tiCaldata != null)
                        tiMap.put(ti, tiCaldata);
                }
                if (tiCaldata != null) {
                    TiCalculator ticlc = tiCaldata.cal;
                    // The data is replaced on every call, so a cached calculator formats the
                    // current snapshot.
                    ticlc.setOringalData(oriDataStruct);

                    ChartTIMap tid = ticlc.Format();
                    // The result is marked as updated before it replaces any earlier entry for the
                    // key.
                    tid.setIsUpdate(true);
                    titotalMap.put(ti, tid);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the calculator from the text before the first underscore, ignoring case, so "sma_2"
     * and "SMA" both select SMA. Each branch reads fixed array positions, and a short array throws
     * an index exception that the caller's per-indicator try catches. The integer passed along is
     * stored as the wrapper's index.
     */
    private static TiChandlerCalculator createCalculator(String ti, Object[] espara) {
        TiChandlerCalculator tiCaldata = null;

        String title = ti.split("_")[0];
        if (title.equalsIgnoreCase("MACD")) {   //MACD
            MacdParameter para = new MacdParameter(parseInt(espara[0]), parseInt(espara[1]), parseInt(espara[2]));
            tiCaldata = new TiChandlerCalculator(11, ti, new MacdCalculator(para));
        } else if (title.equalsIgnoreCase("SMA")) { //SMA
            // SMA reads eleven entries: six ints, then five booleans.
            MaParameter para = new MaParameter(parseInt(espara[0]), parseInt(espara[1]), parseInt(espara[2]), parseInt(espara[3]), parseInt(espara[4]), parseInt(espara[5]), parseBln(espara[6]), parseBln(espara[7]), parseBln(espara[8]), parseBln(espara[9]), parseBln(espara[10]));
            tiCaldata = new TiChandlerCalculator(2, ti, new SmaCalculator(para));
        } else if (title.equalsIgnoreCase("SAR")) {            //SAR
            SarParameter para = new SarParameter(parseDbe(espara[0]), parseDbe(espara[1]));
            tiCaldata = new TiChandlerCalculator(1, ti, new SarCalculator(para));
        } else if (title.equalsIgnoreCase("RSI")) {         //RSI
            SriParameter para = new SriParameter(parseInt(espara[0]), parseBln(espara[1]), parseInt(espara[2]));
            tiCaldata = new TiChandlerCalculator(3, ti, new SriCalculator(para));
        } else if (title.equalsIgnoreCase("BB")) {          //BBOLL
            BBollParameter para = new BBollParameter(parseInt(espara[0]), parseDbe(espara[1]));
            tiCaldata = new TiChandlerCalculator(4, ti, new BBollCalculator(para));
        } else if (title.equalsIgnoreCase("VOL")) {         //VOL
            VolParameter para = new VolParameter(parseInt(espara[0]), parseBln(espara[1]), parseInt(espara[2]));
            tiCaldata = new TiChandlerCalculator(5, ti, new VolCalculator(para));
        } else if (title.equalsIgnoreCase("OBV")) {         //OBV
            ObvParameter para = new ObvParameter(parseBln(espara[0]));
            tiCaldata = new TiChandlerCalculator(6, ti, new ObvCalculator(para));
        } else if (title.equalsIgnoreCase("ROC")) {         //ROC
            RocParameter para = new RocParameter(parseInt(espara[0]));
            tiCaldata = new TiChandlerCalculator(7, ti, new RocCalculator(para));
        } else if (title.equalsIgnoreCase("MOM")) {          //MOM
            MomParameter para = new MomParameter(parseInt(espara[0]));
            tiCaldata = new TiChandlerCalculator(8, ti, new MomCalculator(para));
        } else if (title.equalsIgnoreCase("DMI")) {          //DMI
            DmiParameter para = new DmiParameter(parseInt(espara[0]), parseBln(espara[1]));
            tiCaldata = new TiChandlerCalculator(9, ti, new DmiCalculator(para));
        } else if (title.equalsIgnoreCase("STC")) {          //Stc
            StcParameter para = new StcParameter(parseInt(espara[0]), parseInt(espara[1]), parseInt(espara[2]), parseInt(espara[3]), parseInt(espara[4]));
            tiCaldata = new TiChandlerCalculator(10, ti, new StcCalculator(para));
        } else if (title.equalsIgnoreCase("ENV")) {          //ENV
            EnvParameter para = new EnvParameter(parseInt(espara[0]), parseDbe(espara[1]));
            tiCaldata = new TiChandlerCalculator(12, ti, new EnvCalculator(para));
        } else if (title.equalsIgnoreCase("BW")) {          //BW
            BWParameter para = new BWParameter(parseInt(espara[0]), parseDbe(espara[1]));
            tiCaldata = new TiChandlerCalculator(13, ti, new BWCalculator(para));
        } else if (title.equalsIgnoreCase("PB")) {          //PB
            PBParameter para = new PBParameter(parseInt(espara[0]), parseDbe(espara[1]));
            tiCaldata = new TiChandlerCalculator(14, ti, new PBCalculator(para));
        } else if (title.equalsIgnoreCase("WILL")) {          //Williams' %R
            WillianParameter para = new WillianParameter(parseInt(espara[0]), parseInt(espara[1]), parseBln(espara[2]));
            tiCaldata = new TiChandlerCalculator(14, ti, new WilliamCalcultor(para));
        }
        return tiCaldata;
    }

    /**
     * Null or unparsable input yields 0; for example, "12" gives 12, but "12.5" gives 0 because
     * Integer.parseInt rejects decimals.
     */
    private static int parseInt(Object ojb) {
        int tag = 0;
        if (ojb != null) {
            try {
                tag = Integer.parseInt(ojb.toString());
            } catch (Exception e) {

            }
        }
        return tag;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case. Any other text, and null, give
     * false.
     */
    private static boolean parseBln(Object ojb) {
        boolean tag = false;
        if (ojb != null) {
            try {
                tag = Boolean.parseBoolean(ojb.toString());
            } catch (Exception e) {

            }
        }
        return tag;
    }

    /**
     * Null or unparsable text gives 0.0, and "0.02" gives 0.02.
     */
    private static double parseDbe(Object ojb) {
        double tag = 0;
        if (ojb != null) {
            try {
                tag = Double.parseDouble(ojb.toString());
            } catch (Exception e) {

            }
        }
        return tag;
    }


    /**
     * Returns null for a null key or for a key that tiHandler has not created yet.
     */
    public static TiCalculator getCalculator(String key) {
        TiCalculator calculator = null;
        if (key == null) return null;
        if (tiMap.containsKey(key)) {
            calculator = tiMap.get(key).cal;
        }
        return calculator;
    }
}
