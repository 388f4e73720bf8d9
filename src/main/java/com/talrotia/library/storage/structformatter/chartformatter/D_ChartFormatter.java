/*
 * Turns daily bar data into ChartData through one shared instance. formatList parses rows of epoch
 * milliseconds, open, high, low, close and volume into bars keyed by a UTC+8 day string. For the
 * I101, I102, I104 and I105 fields it folds the two latest bars together through DailyGroup, then
 * attaches indicator values stored earlier by setTI for the same code and field. formatString
 * turns one value into a bar with one member set according to dataField, and getClone copies only
 * fully populated bars.
 */
package com.talrotia.library.storage.structformatter.chartformatter;

import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.TiChandler;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartData;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartMainMap;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartMainStruct;
import com.talrotia.library.storage.structformatter.FieldFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class D_ChartFormatter extends FieldFormatter implements ChartFormatter {
    public static final String RSI  = "RSI";
    public static final String MAINTI = "MAIN";
    /**
     * Indicator values by symbol, then field, then the keys of the map given to setTI; setTI fills
     * it and formatList reads it, so setTI must run first for the indicators to appear.
     */
    private Map<String, Map<String, Map<String, Object[]>>> tiMap = Collections.synchronizedMap(new HashMap<String, Map<String, Map<String, Object[]>>>());


    private static D_ChartFormatter chartFormatter = null;
    ChartData chartData;

    private D_ChartFormatter() {}

    /**
     * Creates the single instance on the first call; because the method is synchronized,
     * concurrent first calls still share one instance.
     */
    public synchronized static D_ChartFormatter getInstance() {
        if (chartFormatter == null)
            chartFormatter = new D_ChartFormatter();
        return chartFormatter;
    }

    /**
     * Shared by DailyGroup, whose static synchronized lock keeps two threads from using it at
     * once; it parses with the JVM default time zone.
     */
    private static SimpleDateFormat sfd4Day = new SimpleDateFormat("yyyyMMdd");

    /**
     * Week fields (I101, I104) need the two latest dates to share week-of-year and year, month
     * fields (I102, I105) month and year. When they do, the bar of dates[0] is merged into that of
     * dates[1]: open from dates[0], the higher high and lower low with a 0.00001 tolerance, summed
     * volumes, and dates[0] removed. Example: highs 12.3 and 12.1 differ by 0.2, above the
     * tolerance, so dates[1] gets 12.3. A parse failure or no date pair leaves the data unchanged.
     */
    private synchronized static void DailyGroup(ChartData chartData, String field) {
        GregorianCalendar calendar = new GregorianCalendar();
        GregorianCalendar calendar1 = new GregorianCalendar();
        if (!("I101".equalsIgnoreCase(field)
                || "I102".equalsIgnoreCase(field)
                || "I104".equalsIgnoreCase(field) || "I105".equalsIgnoreCase(field)))
            return;
        String[] dates = chartData.getLatestTwoDate();

        if (dates == null || dates.length != 2)
            return;
        boolean needGroup = false;
        try {
            calendar.setTime(sfd4Day.parse(dates[0]));
            calendar1.setTime(sfd4Day.parse(dates[1]));
        } catch (ParseException e) {
            e.printStackTrace();
            dates = null;
        }
        needGroup = dates != null
                && ("I101".equalsIgnoreCase(field) ? (calendar
                .get(GregorianCalendar.WEEK_OF_YEAR) == calendar1
                .get(GregorianCalendar.WEEK_OF_YEAR) && calendar
                .get(GregorianCalendar.YEAR) == calendar1
                .get(GregorianCalendar.YEAR))
                : "I102".equalsIgnoreCase(field) ? (calendar
                .get(GregorianCalendar.MONTH) == calendar1
                .get(GregorianCalendar.MONTH) && calendar
                .get(GregorianCalendar.YEAR) == calendar1
                .get(GregorianCalendar.YEAR))
                : "I104".equalsIgnoreCase(field) ? (calendar
                .get(GregorianCalendar.WEEK_OF_YEAR) == calendar1
                .get(GregorianCalendar.WEEK_OF_YEAR) && calendar
                .get(GregorianCalendar.YEAR) == calendar1
                .get(GregorianCalendar.YEAR))
                : "I105".equalsIgnoreCase(field) ? (calendar
                .get(GregorianCalendar.MONTH) == calendar1
                .get(GregorianCalendar.MONTH) && calendar
                .get(GregorianCalendar.YEAR) == calendar1
                .get(GregorianCalendar.YEAR)) : false);
        if (needGroup) {
            ChartMainStruct struct1 = chartData.getMainMap().getStruct(dates[0]);
            ChartMainStruct struct2 = chartData.getMainMap().getStruct(dates[1]);
            struct2.setOpen(struct1.getOpen());
            if (struct1.getHigh() - struct2.getHigh() > .00001d) {
                struct2.setHigh(struct1.getHigh());
            }
            if (struct1.getLow() - struct2.getLow() < -.00001d) {
                struct2.setLow(struct1.getLow());
            }
            struct2.setVolume(struct1.getVolume() + struct2.getVolume());
            chartData.removeOneFromMainChart(dates[0]);
        }
    }

    /**
     * Returns null when there is no today value for code or the value is blank. Otherwise a fresh
     * bar gets one member from dataField: "34" a non-zero close, "37" or "38" volume, "54" open,
     * "41" high and "42" a non-zero low, each of the last two after a comparison with the fresh
     * bar's current value. Any other code returns the bar untouched, and non-numeric input throws
     * NumberFormatException.
     */
    @Override
    public synchronized Object formatString(String value) {
        if (ChartDataFormatter.getToday(code) == null)
            return null;

        if (dataField.equals("34")) {
        }
        if (value == null || value.trim().equals(""))
            return null;
        ChartMainStruct struct = new ChartMainStruct();
        if (dataField.equals("34")) {
            Double v = Double.valueOf(value);
            if (v.doubleValue() != 0)
                struct.setClose(v);
        } else if (dataField.equals("37")) {
            struct.setVolume(Long.valueOf(value));
        } else if (dataField.equals("38")) {
            struct.setVolume(Long.valueOf(value));
        } else if (dataField.equals("54")) {
            struct.setOpen(Double.valueOf(value));
        } else if (dataField.equals("41")) {
            Double doubleValue = Double.valueOf(value);
            if (struct.getHigh() < doubleValue) {
                struct.setHigh(doubleValue);
            }
        } else if (dataField.equals("42")) {
            Double v = Double.valueOf(value);
            if (v.doubleValue() != 0
                    && (struct.getLow() > v || struct.getLow().doubleValue() == 0)) {
                struct.setLow(v);
            }
        }
        return struct;
    }

    /**
     * Bars with a zero close, high, low, open or volume are skipped. Each kept bar is copied into
     * a new ChartMainStruct, so setting fields on the clone's bars does not touch the source; only
     * the stock code and the bars are carried over.
     */
    public synchronized ChartData getClone(ChartData source) {
        ChartData data = new ChartData();
        data.setStockStock(source.getStockStock());
        ChartMainMap mainMap = data.getMainMap();
        ChartMainMap sourceMainMap = source.getMainMap();
        Map<String, ChartMainStruct> map = sourceMainMap.getMap();
        for (String key : map.keySet()) {
            ChartMainStruct struct = map.get(key);
            if (struct.getClose().doubleValue() == 0
                    || struct.getHigh().doubleValue() == 0
                    || struct.getLow().doubleValue() == 0
                    || struct.getOpen().doubleValue() == 0
                    || struct.getVolume() == 0) {
                continue;
            }
            ChartMainStruct copy = new ChartMainStruct();
            copy.setClose(struct.getClose());
            copy.setDate(struct.getDate());
            copy.setHigh(struct.getHigh());
            copy.setLow(struct.getLow());
            copy.setNewLine(struct.isNewLine());
            copy.setOpen(struct.getOpen());
            copy.setVolume(struct.getVolume());
            mainMap.addToMap(key, copy);
        }
        return data;
    }

    /**
     * Returns null when there is no today value for code or list is null. Each row needs at least
     * six comma-separated fields; its day goes into the refresh key set, and the bar is flagged as
     * a new line and with setUpdateFromHS. leastTime keeps the first row's day and becomes the
     * real-time marker of the last record.
     */
    @Override
    public synchronized Object formatList(List<String> list) {
        if (ChartDataFormatter.getToday(code) == null)
            return null;

        if (list == null)
            return null;
        ChartData data = new ChartData();
        ChartMainMap mainMap = data.getMainMap();
        Set<String> refreshKeySets = data.getRefreshKeySet();
        String time = null;
        String leastTime = null;

        for (int i = 0; i < list.size(); i++) {
            ChartMainStruct struct = new ChartMainStruct();
            String[] aRowData = list.get(i).split(",");
            String timeStr = aRowData[0];
            Date date = new Date(Long.parseLong(timeStr));
            // A new formatter per row pinned to GMT+08:00, so the day key does not depend on the
            // JVM time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            time = sdf.format(date);
            if (leastTime == null)
                leastTime = time;

            refreshKeySets.add(time);
            struct.setDate(time);
            struct.setOpen(Double.valueOf(aRowData[1]));
            struct.setHigh(Double.valueOf(aRowData[2]));
            struct.setLow(Double.valueOf(aRowData[3]));
            struct.setClose(Double.valueOf(aRowData[4]));
            struct.setVolume(Long.valueOf(aRowData[5]));
            struct.setNewLine(true);
            struct.setUpdateFromHS(true);
            mainMap.updateMap(time, struct);

        }

        if ("I101".equalsIgnoreCase(field) || "I102".equalsIgnoreCase(field)
                || "I104".equalsIgnoreCase(field)
                || "I105".equalsIgnoreCase(field))
            DailyGroup(data, field);

        //获取 TI
        if(tiMap.get(code)!= null && tiMap.get(code).get(field) != null  && tiMap.get(code).get(field).size() > 0) {
            // Reached only when setTI has stored a non-empty map for this code and field;
            // TiChandler receives that stored map itself.
            data.setDisTI(true);
            TiChandler.tiHandler(true, data, tiMap.get(code).get(field));
        }

        if (data != null) {
            data.setStockStock(code);
            data.setRealtime4LastRecord(leastTime);
        } else
            data = null;

        return data;
    }

    @Override
    public String getField() {
        return null;
    }

    /**
     * This overload stores nothing and always returns null.
     */
    @Override
    public synchronized ChartData setTI(String symbol, String field, List<String> tiString){
        return null;
    }

    /**
     * Creates the symbol and field levels on first use, then merges tiString in, so a key given
     * again replaces its earlier values while other keys remain. Always returns null; the stored
     * values take effect on the next formatList for a matching code and field.
     */
    @Override
    public synchronized ChartData setTI(String symbol, String field, Map<String, Object[]> tiString) {
        Map<String, Map<String, Object[]>> tmpTiMap = tiMap.get(symbol);
        if (tmpTiMap == null) {
            tmpTiMap = new HashMap<String, Map<String, Object[]>>();
            tiMap.put(symbol, tmpTiMap);
        }
        Map<String, Object[]> valueMap = tmpTiMap.get(field);
        if (valueMap == null) {
            valueMap = new HashMap<String, Object[]>();
            tmpTiMap.put(field, valueMap);
        }
        valueMap.putAll(tiString);

        return null;
    }
}
