/*
 * Builds and refreshes the price series behind stock charts. createChartData and
 * createChartDataLine turn comma-separated rows of epoch millis, open, high, low, close and volume
 * into parallel time, price and volume lists on an OriginalData, merging rows that fall into the
 * same bar. The setReturnCodeData methods fold pushed updates into those lists through
 * OriginalData.addOrUpdate. Bar identity comes from time strings formatted in GMT+8 and from
 * TimeGroupper buckets chosen by chart type code. Incremental updates rely on state kept on the
 * OriginalData (maxTime, maxTransNo, prevSsVol and a cached snapshot struct) and on static fields
 * for trading days and httpLastTime, and calTiData then runs indicator calculators over a finished
 * series.
 */
package com.talrotia.library.chart.ui.ti;

import android.text.TextUtils;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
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
import com.talrotia.library.storage.staticdata.TradingTimeInfo;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartMainStruct;
import com.talrotia.library.storage.structformatter.chartformatter.grouping.GroupingController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class ChartDataFormatter {

    /**
     * Durations in milliseconds: 60,000, 3,600,000 and 86,400,000.
     */
    public static final long MIN = 60 * 1000;
    public static final long HOUR = MIN * 60;
    public static final long DAY = HOUR * 24;

    /**
     * Formatters from getTimeFmt, the grouper anchor and the calendars below all use this zone, so
     * bar labels and bucket edges are in GMT+8 whatever the device zone is.
     */
    static TimeZone TIMEZONE = TimeZone.getTimeZone("GMT+08:00");
    /**
     * Midnight in TIMEZONE of the day built below; it anchors FloorRegularGroupper buckets and
     * lets ensureInInfoTime split a timestamp into its time of day.
     */
    static final long Date_19800107;
    static {
        Calendar c = Calendar.getInstance(TIMEZONE);
        // clear() zeroes every field, hour, minute, second and millisecond included, so only the
        // year, month and day set next remain and the result is exactly midnight in TIMEZONE;
        // month 0 is January in Calendar.
        c.clear();
        c.set(Calendar.YEAR, 1980);
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DATE, 7);
        Date_19800107 = c.getTimeInMillis();
    }

    // update data set
    public static boolean setReturnCodeDataForMinute(final Map<String, Object> result, final String key, final String chartType, final OriginalData data, final boolean isHttpUpdate) {
        // Folds pushed minute ticks into data. Each record's value array is read as close at index
        // 0, volume at 1, "barTime|tickTime" at 4 and a transaction number at 5, so it must reach
        // index 5, and the list under key must be non-null. A record is dropped when its time
        // field lacks exactly two parts, when its tick time sorts before data.maxTime, or when its
        // transaction number is non-negative and below data.maxTransNo. Returns false on every
        // path.
        final List<HashMap<String, String[]>> curList = (List<HashMap<String, String[]>>) result.get(key);
        if (curList.size() > 0) {
            List<String> timeList = data.timeList;
            List<Long> volmnList = data.volumeList;
            List<Double> openList = data.openList;
            List<Double> highList = data.highList;
            List<Double> lowList = data.lowList;
            for (int i = 0; i < curList.size(); i++) {
                // only the first entry of each record is used
                Iterator<Map.Entry<String, String[]>> iterator = curList.get(i).entrySet().iterator();
                if (iterator.hasNext()) {
                    final String[] value = iterator.next().getValue();
                    String[] dataTimeStr = value[4].split("\\|");
                    if (dataTimeStr.length != 2) {
                        continue;
                    }
                    // Tick times are compared as strings, which follows time order only while they
                    // share one fixed-width digit format.
                    final String lastTime = dataTimeStr[1];
                    final String timeStr = dataTimeStr[0];
                    if (data.maxTime == null)
                        data.maxTime = lastTime;
                    if (lastTime.compareTo(data.maxTime) < 0) {
                        continue;
                    }

                    // An empty field leaves transno at -1, which skips the sequence check; that -1
                    // is still stored into maxTransNo below, so the next numbered record passes
                    // the check as well.
                    long transno = -1;
                    if (value[5].length() > 0) {
                        transno = StringUtil.parseToLong(value[5]);
                    }
                    if (transno >= 0) {
                        if (transno < data.maxTransNo) {
                            continue;
                        }
                    }
                    double close = StringUtil.parseDouble(value[0]);
                    long volume = StringUtil.parseToLong(value[1]);
                    // binarySearch needs timeList sorted ascending, which fixed-width yyyyMMddHHmm
                    // strings give. A hit returns the bar index, a miss returns -(insertion point)
                    // - 1.
                    int pos = Collections.binarySearch(timeList, timeStr);
                    double open;
                    double high;
                    double low;
                    if (pos >= 0) { // 更新相同时间的数据
                        open = openList.get(pos).doubleValue();
                        high = Math.max(highList.get(pos), close);
                        low = Math.min(lowList.get(pos), close);
                        // For an HTTP update whose tick time equals httpLastTime, the incoming
                        // volume is discarded and the bar's stored volume kept; in every other
                        // case the tick volume is added to the stored one.
                        if (isHttpUpdate && httpLastTime != null && lastTime.compareTo(httpLastTime) == 0) {
                            volume = volmnList.get(pos); // restore volume
                        } else {
                            volume += volmnList.get(pos);
                        }
                    } else {
                        // Example: a miss returning -3 gives insertion point 2, so the new bar
                        // lands between indexes 1 and 2 and timeList stays sorted.
                        pos = (-pos) - 1;
                        // 加入一个新点
                        open = close;
                        high = close;
                        low = close;
                    }
                    // addOrUpdate gets either the found index or the insertion point; later
                    // records in this loop search the same timeList object that data holds.
                    data.addOrUpdate(pos, timeStr, open, high, low, close, volume);

                    // Recording the accepted tick's time and number makes the checks above reject
                    // older records later in this batch and in later calls.
                    data.maxTime = lastTime;
                    data.maxTransNo = transno;

                }
            }
        }
        return false;
    }
    /**
     * Close-only variant of setReturnCodeDataForMinute for line charts: the same filtering on time
     * field, tick time and transaction number, then only value[0] goes to addOrUpdate at the found
     * index or insertion point. Open, high, low and volume are not touched. Returns false on every
     * path.
     */
    public static boolean setReturnCodeDataForMinuteLine(final Map<String, Object> result, final String key, final String chartType, final OriginalData data, final boolean isHttpUpdate) {
        final List<HashMap<String, String[]>> curList = (List<HashMap<String, String[]>>) result.get(key);
        if (curList.size() > 0) {
            List<String> timeList = data.timeList;
            for (int i = 0; i < curList.size(); i++) {
                // only the first entry of each record is used
                Iterator<Map.Entry<String, String[]>> iterator = curList.get(i).entrySet().iterator();
                if (iterator.hasNext()) {
                    final String[] value = iterator.next().getValue();
                    String[] dataTimeStr = value[4].split("\\|");
                    if (dataTimeStr.length != 2) {
                        continue;
                    }
                    final String lastTime = dataTimeStr[1];
                    final String timeStr = dataTimeStr[0];
                    if (data.maxTime == null)
                        data.maxTime = lastTime;
                    if (lastTime.compareTo(data.maxTime) < 0) {
                        continue;
                    }

                    long transno = -1;
                    if (value[5].length() > 0) {
                        transno = StringUtil.parseToLong(value[5]);
                    }
                    if (transno >= 0) {
                        if (transno < data.maxTransNo) {
                            continue;
                        }
                    }
                    double close = StringUtil.parseDouble(value[0]);
                    int pos = Collections.binarySearch(timeList, timeStr);
                    if (pos < 0) { // 加入一个新时间点
                        pos = -pos - 1;
                    }
                    data.addOrUpdate(pos, timeStr,close);

                    data.maxTime = lastTime;
                    data.maxTransNo = transno;

                }
            }
        }
        return false;
    }

    /**
     * Merges pushed ChartMainStruct snapshots into the last bar of a day, week or month series, or
     * appends a bar for today. The bar label is getToday(chartType), and an empty label stops the
     * update. The merged snapshot lives in data.dayWeekMonthUpdateCacheStruct, so its fields carry
     * over between calls, and data.prevSsVol holds the snapshot volume already counted so each
     * update adds only the growth. Returns false on every path.
     */
    public static boolean setReturnCodeDataForDayWeekMonth(final Map<String, Object> result, final String key, final String chartType, final OriginalData data, final boolean isHttpUpdate) {
        final List<ChartMainStruct> curList = (List<ChartMainStruct>) result.get(key);
        if (curList == null || curList.size() <= 0) {
            return false;
        }
        String timeStr = getToday(chartType);
        if (TextUtils.isEmpty(timeStr))
            return false;

        int pos = -1;
        boolean isCreateNew = true;
        List<String> timeList = data.timeList;
        List<Long> volmnList = data.volumeList;
        List<Double> openList = data.openList;
        List<Double> highList = data.highList;
        List<Double> lowList = data.lowList;
        List<Double> closeList = data.closeList;
        // pos is the last bar index, or -1 for an empty series. The last bar is updated instead of
        // a new one being created when its label equals today's or when isSameGroup, given key as
        // the chart type, puts both labels in one bucket.
        if (timeList.size() > 0) {
            pos = timeList.size() - 1;
            if (timeStr.equals(timeList.get(pos)) || isSameGroup(key, timeStr, timeList.get(pos))) {
                isCreateNew = false;
            }
        }
        ChartMainStruct updatedata = data.dayWeekMonthUpdateCacheStruct;
        for (int i = 0; i < curList.size(); i++) {
            final ChartMainStruct data1 = curList.get(i);
            if (data1 != null) {

                // A zero field in a record counts as absent and leaves the cached value, so the
                // last non-zero value in the batch wins; volume only grows, because the larger of
                // cached and incoming is kept.
                if (data1.getTransno() != 0)
                    updatedata.setTransno(data1.getTransno());

                if (data1.getClose() != 0)
                    updatedata.setClose(data1.getClose());

                if (data1.getHigh() != 0)
                    updatedata.setHigh(data1.getHigh());

                if (data1.getLow() != 0)
                    updatedata.setLow(data1.getLow());

                if (data1.getOpen() != 0)
                    updatedata.setOpen(data1.getOpen());

                // maintain max vol
                if (data1.getVolume() > updatedata.getVolume())
                    updatedata.setVolume(data1.getVolume());
            }
        }


        if (isCreateNew) {

            // Moves from the last index to the next one; from -1 an empty series gets its first
            // bar at 0.
            pos += 1; // createNewPoint

            double open = updatedata.getOpen();
            double high = updatedata.getHigh();
            double low = updatedata.getLow();
            double close = updatedata.getClose();
            long volume = updatedata.getVolume();

            // A bar is written only when all four prices are non-zero, while maxTransNo below is
            // updated even when nothing is written.
            if (open != 0 && high != 0 && low != 0 && close != 0) {
                data.addOrUpdate(pos,timeStr,open ,high,low,close,volume);
                data.prevSsVol = updatedata.getVolume(); // maintain the vol should minus in next update
                data.maxTime = timeStr;
            }
            data.maxTransNo = updatedata.getTransno();

        } else {
            // A positive snapshot volume not above prevSsVol means no volume arrived since the
            // last counted snapshot, so the update is skipped. When prevSsVol is 0 it is seeded
            // with the current volume, which makes the volume added in this call zero.
            if (updatedata.getVolume() > 0 && updatedata.getVolume() <= data.prevSsVol) {
                return false;
            }
            if(data.prevSsVol == 0){
                data.prevSsVol = updatedata.getVolume();
            }
            double open = updatedata.getOpen();
            double high = updatedata.getHigh();
            double low = updatedata.getLow();
            double close = updatedata.getClose();

            if (open == 0 || high == 0 || low == 0 || close == 0) {
                return false;
            }

            // Open keeps the stored bar's value unless that is 0, and high and low widen the
            // stored range with the snapshot.
            open = openList.get(pos);
            if (open == 0) {
                open = updatedata.getOpen();
            }
            high = Math.max(highList.get(pos), updatedata.getHigh());
            low = Math.min(lowList.get(pos), updatedata.getLow());
            close = updatedata.getClose() > 0 ? updatedata.getClose() : closeList.get(pos);

            if (open != 0 && high != 0 && low != 0 && close != 0) {

                // Only the growth since the previous snapshot is added. Example: stored volume
                // 1000, prevSsVol 400 and snapshot 550 give 1000 + 550 - 400 = 1150, and prevSsVol
                // becomes 550 for the next call.
                long volume = volmnList.get(pos) + updatedata.getVolume() - data.prevSsVol;
                // Relabels the bar with today's string, which changes it when the bar matched only
                // by group.
                timeList.set(pos, timeStr);
                data.addOrUpdate(pos,timeStr,open,high,low,close,volume);
                data.prevSsVol = updatedata.getVolume(); // maintain the vol should minus in next update
                data.maxTime = timeStr;
            }
            data.maxTransNo = updatedata.getTransno();
        }
        return false;
    }

    /**
     * Parses both labels with the format for chartType and compares their TimeGroupper buckets. On
     * a parse failure date2 becomes 0, and date1 also stays 0 if it was the one that failed, so
     * two unparsable labels compare as the same group. getTimeGroupper returns null for codes it
     * does not cover.
     */
    private static boolean isSameGroup(String chartType, String time1, String time2) {
        ChartDataFormatter.TimeGroupper groupper = getTimeGroupper(chartType);
        SimpleDateFormat timeFmt = getTimeFmt(chartType);
        long date1 = 0;
        long date2;
        try {
            date1 = timeFmt.parse(time1).getTime();
            date2 = timeFmt.parse(time2).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            date2 = 0;
        }
        return groupper.group(date1) == groupper.group(date2);
    }

    // create new data set
    public static OriginalData createChartData(String stockCode, final List<String> list, String chartType) {

        // Builds a full OHLCV series from rows "millis,open,high,low,close,volume" and returns
        // null for a null list. The list is sorted in place by its leading millis, so the caller's
        // order changes, and every row needs a comma for the comparator's substring. Minute charts
        // merge rows sharing a label string, other charts merge rows sharing a TimeGroupper
        // bucket. Unparsable prices become NaN and unparsable volumes 0.
        if (list == null) {
            return null;
        }
        Pattern p = Pattern.compile("\\,");

        String prevTime = "0";
        List<String> timeList;
        List<Long> volmnList;
        List<Double> openList;
        List<Double> highList;
        List<Double> lowList;
        List<Double> closeList;
        long temp = 0;
        // Sets only the starting capacity of the lists; see getInitSize.
        int size = getInitSize(list.size());
        timeList = new ArrayList<>(size);
        volmnList = new ArrayList<>(size);
        openList = new ArrayList<>(size);
        highList = new ArrayList<>(size);
        lowList = new ArrayList<>(size);
        closeList = new ArrayList<>(size);
        int i = -1;
        String[] arr = null;
        ChartDataFormatter.TimeGroupper groupper = getTimeGroupper(chartType);
        SimpleDateFormat timeFmt = getTimeFmt(chartType);
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String row0, String row1) {
                long t0 = StringUtil.parseToLong(row0.substring(0, row0.indexOf(',')));
                long t1 = StringUtil.parseToLong(row1.substring(0, row1.indexOf(',')));
                if (t0 > t1) {
                    return 1;
                } else if (t0 < t1) {
                    return -1;
                } else {
                    return 0;
                }
            }

        });
        // Minute rows are labelled yyyyMMddHHmm. Rows on the current trading day, checked after
        // getDay_cal_00_to_06 moves 00:00 to 06:00 back a day, are relabelled by DateFormat4HS
        // with GroupingController.groupMin for the chart interval, so several rows can share a
        // label, while rows from earlier days keep their own minute.
        if (isMin(chartType)) {
            String todayStr = getToday(stockCode); //yyyyMMdd
            int length = list.size();
            for (int x = 0; x < length; x++) {
                arr = p.split(list.get(x));
                temp = StringUtil.parseToLong(arr[0]);
                String timeStr = timeFmt.format(new Date(temp));

                if (!TextUtils.isEmpty(timeStr) && !TextUtils.isEmpty(todayStr)) {
                    String day_cal = getDay_cal_00_to_06(timeFmt, timeStr);
                    if (day_cal.indexOf(todayStr) == 0) {
                        timeStr = DateFormat4HS(stockCode, timeStr, chartType);
                    }
                }
                // Rows with fewer than six fields are skipped, but their timestamp was already
                // read into temp, so maxTime still reflects them.
                if (arr.length >= 6) {
                    double open = StringUtil.parseDouble(arr[1], Double.NaN);
                    double high = StringUtil.parseDouble(arr[2], Double.NaN);
                    double low = StringUtil.parseDouble(arr[3], Double.NaN);
                    double close = StringUtil.parseDouble(arr[4], Double.NaN);
                    long volume = StringUtil.parseToLong(arr[5], 0);
                    // prevTime starts as "0", so the first valid row always opens a bar. A
                    // repeated label merges into bar i: open stays from the first row, high and
                    // low widen, and close and volume take the latest row's values, volume being
                    // replaced rather than summed.
                    if (timeStr != null && prevTime != null && !prevTime.equals(timeStr)) {
                        timeList.add(timeStr);
                        openList.add(open);
                        highList.add(high);
                        lowList.add(low);
                        closeList.add(close);
                        volmnList.add(volume);
                        i++;
                        prevTime = timeStr;
                    } else {
                        prevTime = timeStr;
                        highList.set(i, Math.max(highList.get(i), high));
                        lowList.set(i, Math.min(lowList.get(i), low));
                        closeList.set(i, close);
                        volmnList.set(i, volume);
                    }
                }
            }

        } else {
            int length = list.size();
            // prevGroup starts at 0, so the first row opens a bar unless its bucket key is 0.
            long prevGroup = 0;
            for (int x = 0; x < length; x++) {
                arr = p.split(list.get(x));
                if (arr == null || arr.length < 6) {
                    continue;
                }
                temp = StringUtil.parseToLong(arr[0]);
                long group = groupper.group(temp);
                double open = StringUtil.parseDouble(arr[1], Double.NaN);
                double high = StringUtil.parseDouble(arr[2], Double.NaN);
                double low = StringUtil.parseDouble(arr[3], Double.NaN);
                double close = StringUtil.parseDouble(arr[4], Double.NaN);
                long volume = StringUtil.parseToLong(arr[5], 0);
                if (prevGroup != group) {
                    timeList.add(timeFmt.format(new Date(temp)));
                    openList.add(open);
                    highList.add(high);
                    lowList.add(low);
                    closeList.add(close);
                    volmnList.add(volume);
                    i++;
                } else { // 更新当前的K线数据，包括最后加一个点与更新一个点
                    // The label follows the latest row in the bucket, so a week or month bar shows
                    // the date of its last row.
                    timeList.set(i, timeFmt.format(new Date(temp)));
                    highList.set(i, Math.max(highList.get(i), high));
                    lowList.set(i, Math.min(lowList.get(i), low));
                    closeList.set(i, close);
                    // Volume is normally replaced by the row's value; only when
                    // CommonUtils.isLoginOn is false and this is the final row is it added to the
                    // bar's volume.
                    if(!CommonUtils.isLoginOn && x == length -1){
                        volmnList.set(i, volume+volmnList.get(i));
                    }else {
                        volmnList.set(i, volume);
                    }
                }
                prevGroup = group;
            }
        }
        final OriginalData data = new OriginalData();
        data.timeList = timeList;
        data.openList = openList;
        data.highList = highList;
        data.lowList = lowList;
        data.closeList = closeList;
        data.volumeList = volmnList;
        // arr is non-null once any row was split, so an empty list leaves maxTime unset here;
        // otherwise it is the formatted time of the last timestamp read.
        if (arr != null)
            data.maxTime = timeFmt.format(new Date(temp));

        return data;
    }
    /**
     * Close-only version of createChartData for line charts, with the same null handling, in-place
     * sort and labelling. It reads just the second field, fills timeList and closeList, and leaves
     * the open, high, low and volume lists empty. Minute rows need at least two fields to be used.
     */
    public static OriginalData createChartDataLine(String stockCode, final List<String> list, String chartType) {

        if (list == null) {
            return null;
        }
        Pattern p = Pattern.compile("\\,");

        String prevTime = "0";
        List<String> timeList;
        List<Long> volmnList;
        List<Double> openList;
        List<Double> highList;
        List<Double> lowList;
        List<Double> closeList;
        long temp = 0;
        int size = getInitSize(list.size());
        timeList = new ArrayList<>(size);
        volmnList = new ArrayList<>(size);
        openList = new ArrayList<>(size);
        highList = new ArrayList<>(size);
        lowList = new ArrayList<>(size);
        closeList = new ArrayList<>(size);
        int i = -1;
        String[] arr = null;
        ChartDataFormatter.TimeGroupper groupper = getTimeGroupper(chartType);
        SimpleDateFormat timeFmt = getTimeFmt(chartType);
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String row0, String row1) {
                long t0 = StringUtil.parseToLong(row0.substring(0, row0.indexOf(',')));
                long t1 = StringUtil.parseToLong(row1.substring(0, row1.indexOf(',')));
                if (t0 > t1) {
                    return 1;
                } else if (t0 < t1) {
                    return -1;
                } else {
                    return 0;
                }
            }

        });
        if (isMin(chartType)) {
            String todayStr = getToday(stockCode); //yyyyMMdd
            int length = list.size();
            for (int x = 0; x < length; x++) {
                arr = p.split(list.get(x));
                temp = StringUtil.parseToLong(arr[0]);
                String timeStr = timeFmt.format(new Date(temp));

                if (!TextUtils.isEmpty(timeStr) && !TextUtils.isEmpty(todayStr)) {
                    String day_cal = getDay_cal_00_to_06(timeFmt, timeStr);
                    if (day_cal.indexOf(todayStr) == 0) {
                        timeStr = DateFormat4HS(stockCode, timeStr, chartType);
                    }
                }
                if(arr.length>=2) {
                    double close = StringUtil.parseDouble(arr[1], Double.NaN);
                    if (timeStr != null && prevTime != null && !prevTime.equals(timeStr)) {
                        timeList.add(timeStr);
                        closeList.add(close);
                        i++;
                    } else {
                        closeList.set(i, close);
                    }
                    prevTime = timeStr;
                }
            }

        } else {
            int length = list.size();
            long prevGroup = 0;
            for (int x = 0; x < length; x++) {
                arr = p.split(list.get(x));
                temp = StringUtil.parseToLong(arr[0]);
                long group = groupper.group(temp);
                double close = StringUtil.parseDouble(arr[1], Double.NaN);
                // A new bucket appends a point; a repeated bucket moves its label to the later row
                // and replaces the close.
                if (prevGroup != group) {
                    timeList.add(timeFmt.format(new Date(temp)));
                    closeList.add(close);
                    i++;
                } else { // 更新当前的K线数据，包括最后加一个点与更新一个点
                    timeList.set(i, timeFmt.format(new Date(temp)));
                    closeList.set(i, close);
                }
                prevGroup = group;
            }
        }
        final OriginalData data = new OriginalData();
        data.timeList = timeList;
        data.openList = openList;
        data.highList = highList;
        data.lowList = lowList;
        data.closeList = closeList;
        data.volumeList = volmnList;
        if (arr != null)
            data.maxTime = timeFmt.format(new Date(temp));

        return data;
    }

    /**
     * Minute codes get yyyyMMddHHmm and all others yyyyMMdd, both in TIMEZONE; a fresh formatter
     * is built per call, so callers never share one SimpleDateFormat's parse state.
     */
    private static SimpleDateFormat getTimeFmt(String chartType) {
        SimpleDateFormat out;
        if (isMin(chartType)) {
            out = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        } else {
            out = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        }
        out.setTimeZone(TIMEZONE);
        return out;
    }

    /**
     * I1 to I60 and their "A" forms count as minute charts. I3 and I10 are included here although
     * getTimeGroupper has no bucket for them; createChartData's minute branch labels by string and
     * does not use the groupper.
     */
    public static boolean isMin(String chartType) {
        return "I1".equals(chartType) || "I3".equals(chartType) || "I5".equals(chartType) || "I10".equals(chartType) || "I15".equals(chartType) || "I30".equals(chartType) || "I60".equals(chartType) ||
                "I1A".equals(chartType) || "I3A".equals(chartType) || "I5A".equals(chartType) || "I10A".equals(chartType) || "I15A".equals(chartType) || "I30A".equals(chartType) || "I60A".equals(chartType);
    }
    public static boolean is1Min(String chartType) {
        return "I1".equals(chartType) || "I1A".equals(chartType) ;
    }
    public static boolean is3Min(String chartType) {
        return "I3".equals(chartType) || "I3A".equals(chartType) ;
    }
    public static boolean is5Min(String chartType) {
        return "I5".equals(chartType) || "I5A".equals(chartType) ;
    }
    public static boolean is15Min(String chartType) {
        return "I15".equals(chartType) || "I15A".equals(chartType) ;
    }
    public static boolean is30Min(String chartType) {
        return "I30".equals(chartType) || "I30A".equals(chartType) ;
    }
    public static boolean is60Min(String chartType) {
        return "I60".equals(chartType) || "I60A".equals(chartType) ;
    }

    /**
     * Day, week and month each accept two codes, and isDayWeekMonth combines the three checks.
     */
    public static boolean isDay(String chartType) {
        return "I100".equals(chartType) || "I103".equals(chartType);
    }

    public static boolean isWeek(String chartType) {
        return "I101".equals(chartType) || "I104".equals(chartType);
    }

    public static boolean isMonth(String chartType) {
        return "I102".equals(chartType) || "I105".equals(chartType);
    }

    public static boolean isDayWeekMonth(String chartType){
        return isDay(chartType) || isWeek(chartType) ||isMonth(chartType);
    }

    /**
     * Picks the bucket rule per chart code: fixed-length buckets from Date_19800107 for 1, 5, 15,
     * 30 and 60 minutes, days and weeks, and calendar months for month charts. Returns null for
     * any other code, I3 and I10 included. Intraday buckets use a bias equal to their interval, so
     * their key is the end of the bucket.
     */
    protected static ChartDataFormatter.TimeGroupper getTimeGroupper(String chartType) {
        ChartDataFormatter.TimeGroupper groupper;
        if (is1Min(chartType)) {
            groupper = new ChartDataFormatter.FloorRegularGroupper(Date_19800107, MIN, MIN);
        } else if (is5Min(chartType)) {
            groupper = new ChartDataFormatter.FloorRegularGroupper(Date_19800107, MIN * 5, MIN * 5);
        } else if (is15Min(chartType)) {
            groupper = new ChartDataFormatter.FloorRegularGroupper(Date_19800107, MIN * 15, MIN * 15);
        } else if (is30Min(chartType)) {
            groupper = new ChartDataFormatter.FloorRegularGroupper(Date_19800107, MIN * 30, MIN * 30);
        } else if (is60Min(chartType)) {
            groupper = new ChartDataFormatter.FloorRegularGroupper(Date_19800107, HOUR, HOUR);
        } else if (isDay(chartType)) {
            groupper = new ChartDataFormatter.FloorRegularGroupper(Date_19800107, DAY, 0);
        } else if (isWeek(chartType)) {
            groupper = new ChartDataFormatter.FloorRegularGroupper(Date_19800107 ,DAY *(3+4), DAY * 7);
        } else if (isMonth(chartType)) {
            groupper = new ChartDataFormatter.MonthlyGroupper();
        } else {
            groupper = null;
        }
        return groupper;
    }

    /**
     * Time of the last tick seen by an HTTP refresh; it is not assigned in this class, and
     * setReturnCodeDataForMinute compares it so that tick's volume is not added twice.
     */
    public static String httpLastTime = null;

    /**
     * Maps epoch milliseconds to a bucket key; two times belong to the same bar exactly when their
     * keys are equal.
     */
    public static interface TimeGroupper {
        abstract long group(long time);
    }

    private static class MonthlyGroupper implements TimeGroupper {
        /**
         * One Calendar is shared by all calls on an instance, and getTimeGroupper creates a fresh
         * groupper on each call.
         */
        private Calendar c = Calendar.getInstance(TIMEZONE);

        @Override
        public long group(long time) {
            // Sets day 1 and zero hour, minute and second in TIMEZONE, and returns the resulting
            // millis as the month key.
            c.setTimeInMillis(time);
            c.set(Calendar.DATE, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            return c.getTimeInMillis();
        }
    }



    /**
     * Splits time into equal steps of intervalMs counted from offset; bias shifts a time forward
     * before flooring, which decides whether the key is the start or the end of its step.
     */
    private static class FloorRegularGroupper implements TimeGroupper {
        private long offset;
        private long bias;
        private long intervalMs;

        FloorRegularGroupper(long offset, long intervalMs, long bias) {
            this.offset = offset;
            this.intervalMs = intervalMs;
            this.bias = bias;
        }

        @Override
        public long group(long time) {
            // With bias equal to the interval, a point is labelled by the end of its bucket. For
            // example, 90 s after offset gives (90000+60000)/60000 = 2, so the label is offset +
            // 120000. With bias 0, as for day charts, it floors to midnight GMT+8. For weeks the
            // step and bias are both 7 days, so Monday through Sunday share one bucket labelled
            // by the following Monday.
            long n = (time - offset + bias) / intervalMs;
            return n * intervalMs + offset;
        }
    }

    /**
     * Runs calTiData for each parameter into the same map and returns that map; a null or empty
     * list returns it unchanged.
     */
    public static HashMap<TiParameter, List<Double>[]> calTiData(OriginalData data, List<TiParameter> tiParameters, HashMap<TiParameter, List<Double>[]> newTiData) {
        if (tiParameters != null && tiParameters.size() > 0) {
            for (int i = 0; i < tiParameters.size(); i++) {
                calTiData(data, tiParameters.get(i), newTiData);
            }
        }
        return newTiData;
    }

    /**
     * Builds the calculator for this parameter, hands it the series and stores its output arrays
     * under the parameter. Nothing is stored when data is null or the parameter type has no
     * calculator. The map passed in is modified and returned.
     */
    public static HashMap<TiParameter, List<Double>[]> calTiData(OriginalData data, TiParameter tiParameters, HashMap<TiParameter, List<Double>[]> newTiData) {
        if (data != null) {
            TiCalculator calculator = createCalculator(tiParameters);
            if (calculator != null) {
                calculator.setOringalData(data);
                newTiData.put(tiParameters, calculator.GetTIdata());
            }
        }
        return newTiData;
    }

    /**
     * Chooses a calculator by the parameter's runtime class; types not listed return null, which
     * calTiData treats as no output.
     */
    private static TiCalculator createCalculator(TiParameter tiParameter) {
        TiCalculator out;
        if (tiParameter instanceof MacdParameter) {
            MacdParameter p = (MacdParameter) tiParameter;
            out = new MacdCalculator(p);
        } else if (tiParameter instanceof MaParameter) {
            MaParameter p = (MaParameter) tiParameter;
            out = new SmaCalculator(p);
        } else if (tiParameter instanceof SarParameter) {
            SarParameter p = (SarParameter) tiParameter;
            out = new SarCalculator(p);
        } else if (tiParameter instanceof SriParameter) {
            SriParameter p = (SriParameter) tiParameter;
            out = new SriCalculator(p);
        } else if (tiParameter instanceof BBollParameter) {
            BBollParameter p = (BBollParameter) tiParameter;
            out = new BBollCalculator(p);
        } else if (tiParameter instanceof VolParameter) {
            VolParameter p = (VolParameter) tiParameter;
            out = new VolCalculator(p);
        } else if (tiParameter instanceof ObvParameter) {
            ObvParameter p = (ObvParameter) tiParameter;
            out = new ObvCalculator(p);
        } else if (tiParameter instanceof RocParameter) {
            RocParameter p = (RocParameter) tiParameter;
            out = new RocCalculator(p);
        } else if (tiParameter instanceof MomParameter) {
            MomParameter p = (MomParameter) tiParameter;
            out = new MomCalculator(p);
        } else if (tiParameter instanceof DmiParameter) {
            DmiParameter p = (DmiParameter) tiParameter;
            out = new DmiCalculator(p);
        } else if (tiParameter instanceof StcParameter) {
            StcParameter p = (StcParameter) tiParameter;
            if(p.getType() == 0) {
                out = new StcCalculator(p);
            } else {
                out = new StcCalculator(p);
            }
        } else if (tiParameter instanceof EnvParameter) {
            EnvParameter p = (EnvParameter) tiParameter;
            out = new EnvCalculator(p);
        } else if (tiParameter instanceof BWParameter) {
            BWParameter p = (BWParameter) tiParameter;
            out = new BWCalculator(p);
        } else if (tiParameter instanceof PBParameter) {
            PBParameter p = (PBParameter) tiParameter;
            out = new PBCalculator(p);
        } else if (tiParameter instanceof WillianParameter) {
            WillianParameter p = (WillianParameter) tiParameter;
            out = new WilliamCalcultor(p);
        } else {
            out = null;
        }
        return out;
    }

    /**
     * Converts a TradingTimeInfo into five millisecond offsets from midnight: am open, am close,
     * cut-off, pm open and pm close, or null for null info. Missing fields fall back to the
     * defaults below, and present ones must parse as HHmm integers. Example: 1230 gives 12 ×
     * 3,600,000 + 30 × 60,000 = 45,000,000.
     */
    private static long[] toTimeInfoArr(TradingTimeInfo info) {
        if (info == null) {
            return null;
        }
        long[] out = new long[5];
        int[] timeinfo = new int[]{930, 1200, 1230, 1300, 1600};

        if (info.getAmOpen() != null) {
            timeinfo[0] = Integer.parseInt(info.getAmOpen());
        }
        if (info.getAmClose() != null) {
            timeinfo[1] = Integer.parseInt(info.getAmClose());
        }
        if (info.getCutOff() != null) {
            timeinfo[2] = Integer.parseInt(info.getCutOff());
        }
        if (info.getPmOpen() != null) {
            timeinfo[3] = Integer.parseInt(info.getPmOpen());
        }
        if (info.getPmClose() != null) {
            timeinfo[4] = Integer.parseInt(info.getPmClose());
        }

        for (int i = 0; i < timeinfo.length; i++) {
            int hh = timeinfo[i] / 100;
            int mm = timeinfo[i] % 100;
            out[i] = mm * 60000L + hh * 3600000L;
        }
        return out;
    }

    /**
     * Clamps an epoch time into trading hours, returning it unchanged for a null array. Because
     * Date_19800107 is midnight in TIMEZONE, the remainder modulo DAY is the time of day there.
     */
    private static long ensureInInfoTime(final long time, long[] timeinfo) {
        if (timeinfo == null) {
            return time;
        }
        // move to ms to process
        long dayTime = (time - Date_19800107) % (DAY);
        // Before open snaps to open, after close to close, and inside the lunch break to pm open
        // from the cut-off on, else to am close; times exactly at am close or pm open stay as they
        // are. Example with the defaults: 12:45 is past the 12:30 cut-off, so it becomes 13:00.
        if (dayTime < timeinfo[0]) { // Market Open
            return time - dayTime + timeinfo[0];
        } else if (dayTime > timeinfo[4]) { // Market Close
            return time - dayTime + timeinfo[4];
        } else if (dayTime > timeinfo[1] && dayTime < timeinfo[3]) { // At Lunchtime 
            if (dayTime >= timeinfo[2]) { // After cut off
                return time - dayTime + timeinfo[3];// Last Open
            } else {
                return time - dayTime + timeinfo[1]; // Last Close
            }
        }
        return time;
    }

    /**
     * String form of the clamp above, applied to the last four characters as HHmm while the day
     * prefix is kept. The comparison is lexicographic, so every time must have four digits, which
     * is why three-digit fields are padded first. Returns time unchanged for null info.
     */
    private static String ensureInInfoTime(final String time, TradingTimeInfo info) {
        if (info == null) {
            return time;
        }
        
        // The padding is written back through info's setters, so the caller's object keeps the
        // four-digit values for later calls; the cut-off field is not padded.
        if( info.getAmOpen() != null &&info.getAmOpen().length()== 3){
            info.setAmOpen("0"+ info.getAmOpen());        
        }
        if( info.getAmClose() != null && info.getAmClose().length() == 3){
            info.setAmClose("0"+ info.getAmClose());	
        }
        if( info.getPmOpen() != null && info.getPmOpen().length() == 3){
            info.setPmOpen("0"+ info.getPmOpen());  	
        }
        if( info.getPmClose() != null && info.getPmClose().length() == 3){
            info.setPmClose("0"+ info.getPmClose());  	
        }
        
        int plen = time.length() - 4;
        String hhmm = time.substring(plen);
        String out = time;
        // Example: with am open 0930, a time ending 0915 becomes one ending 0930. Lunch clamping
        // only happens when am close, pm open and cut-off are all present.
        if (info.getAmOpen() != null && hhmm.compareTo(info.getAmOpen()) < 0) { // Before Market Open
            out = time.substring(0, plen) + info.getAmOpen();
        } else if (info.getPmClose() != null && hhmm.compareTo(info.getPmClose()) > 0) { // After Market Close
            out = time.substring(0, plen) + info.getPmClose();
        } else if (info.getAmClose() != null && info.getPmOpen() != null && info.getCutOff() != null && hhmm.compareTo(info.getAmClose()) > 0 && hhmm.compareTo(info.getPmOpen()) < 0) { // At Lunchtime 
            if (hhmm.compareTo(info.getCutOff()) >= 0) { // After cut off
                out = time.substring(0, plen) + info.getPmOpen(); // Last Open
            } else {
                out = time.substring(0, plen) + info.getAmClose(); // Last Close
            }
        }
        return out;

    }

    /**
     * Looks up trading hours by the grouping key for the code's security type; returns null for a
     * null code or when no key is found.
     */
    public static TradingTimeInfo getTimeInfo(String stockCode) {
        if(stockCode == null){
            return null;
        }
        String key = GroupingController.getTradingKey(stockCode, GroupingController.getSecurityType(stockCode));
        if (key == null || "".equals(key)) {
            return null;
        }
        return CommonUtils.getTradingTime(key);
    }

    /**
     * Trading-day strings per market, filled on first use by getToday.
     */
    public static String TRADINGDAY_HK = null;
    public static String TRADINGDAY_SH = null;
    public static String TRADINGDAY_SZ = null;
    /**
     * Fetches each market's trading day only while its cached field is null, so once set the value
     * stays until the field is reset. SH codes get the SH day, SZ codes the SZ day, and everything
     * else the HK day.
     */
    public static String getToday(String stockCode) {
        if (TRADINGDAY_HK == null) {
            TRADINGDAY_HK = CommonUtils.getToday_HK();
        }
        if (TRADINGDAY_SH == null) {
            TRADINGDAY_SH = CommonUtils.getToday_SH();
        }
        if (TRADINGDAY_SZ == null) {
            TRADINGDAY_SZ = CommonUtils.getToday_SZ();
        }
        return (GroupingController.is_SH_Code(stockCode)) ? TRADINGDAY_SH : (GroupingController.is_SZ_Code(stockCode)) ? TRADINGDAY_SZ : TRADINGDAY_HK;
    }

    /**
     * Returns the bar length in minutes for a minute chart code, matched case-insensitively; I5S1
     * and I5S2 give 5, and unknown codes, day, week and month ones included, also give 5.
     */
    public synchronized static int GetChartType(String type) {

        int mins = 5;
        if ("I1".compareToIgnoreCase(type) == 0 || "I1A".compareToIgnoreCase(type) == 0 ) {
            mins = 1;
        } else if ("I3".compareToIgnoreCase(type) == 0 || "I3A".compareToIgnoreCase(type) == 0 ) {
            mins = 3;
        } else if ("I10".compareToIgnoreCase(type) == 0 || "I10A".compareToIgnoreCase(type) == 0) {
            mins = 10;
        } else if ("I5".compareToIgnoreCase(type) == 0 || "I5S1".compareToIgnoreCase(type) == 0 || "I5S2".compareToIgnoreCase(type) == 0 || "I5A".compareToIgnoreCase(type) == 0) {
            mins = 5;
        } else if ("I15".compareToIgnoreCase(type) == 0 || "I15A".compareToIgnoreCase(type) == 0) {
            mins = 15;
        } else if ("I30".compareToIgnoreCase(type) == 0 || "I30A".compareToIgnoreCase(type) == 0) {
            mins = 30;
        } else if ("I60".compareToIgnoreCase(type) == 0 || "I60A".compareToIgnoreCase(type) == 0) {
            mins = 60;
        }

        return mins;
    }

    /**
     * Needs a 12-character yyyyMMddHHmm string and returns null otherwise. The HHmm part is
     * replaced by GroupingController.groupMin for the code's security type and the interval from
     * GetChartType, while the yyyyMMdd prefix is kept.
     */
    private static synchronized String DateFormat4HS(String stockCode,String time, String type) {
        String out = null;
        if(time.length() == 12){
            String day = time.substring(0, 8);
            String min = time.substring(8);
            int mins = GetChartType(type);
            String lastMin = GroupingController.groupMin(stockCode, GroupingController.getSecurityType(stockCode),mins, min);
            out = day + lastMin;
        }
        return out;
    }

    /**
     * True for non-empty codes starting with one of the four prefixes; null and empty codes give
     * false.
     */
    public static boolean isAShareStockIndex(String stockCode){
        boolean isAShareIndex = false;
        if(!TextUtils.isEmpty(stockCode)){
            isAShareIndex = stockCode.startsWith("SH.") || stockCode.startsWith("SZ.") || stockCode.startsWith("CSI.") || stockCode.startsWith("SZSE.");
        }
        return isAShareIndex;
    }

    /**
     * Labels one transaction number, read as epoch millis, the way createChartData labels minute
     * rows: formatted per type in TIMEZONE, then passed through DateFormat4HS when it falls on the
     * current trading day.
     */
    public static String getGroupTime(String stockCode, String type, String transno) {
        SimpleDateFormat timeFmt = getTimeFmt(type);
        String todayStr = getToday(stockCode); //yyyyMMdd
        long temp = StringUtil.parseToLong(transno);
        String timeStr = timeFmt.format(new Date(temp));

        if (!TextUtils.isEmpty(timeStr) && !TextUtils.isEmpty(todayStr)) {
            String day_cal = getDay_cal_00_to_06(timeFmt, timeStr);
            if (day_cal.indexOf(todayStr) == 0) {
                timeStr = DateFormat4HS(stockCode, timeStr, type);
            }
        }
        return timeStr;
    }

    /**
     * 计算00:00-06:00时间段
     */
    private static String getDay_cal_00_to_06(SimpleDateFormat timeFmt,String datetime){
        // For all-digit strings longer than four characters whose last four digits are 0600 or
        // less, parses them as yyyyMMddHHmm in TIMEZONE, steps back six hours, reformats with
        // timeFmt and adds 600 to the number. Example: a time ending 0130 becomes the previous
        // day's 1930, then 2530, so early-morning times read as hours past 24 of the previous day
        // and match that day's prefix. Other strings and parse failures come back unchanged.
        String result =datetime;
        if(datetime.length()>4) {
            if (TextUtils.isDigitsOnly(datetime)) {
                int hhmm = Integer.valueOf(datetime.substring(datetime.length() - 4, datetime.length()));
                if(hhmm <= 600){
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                        sdf.setTimeZone(TIMEZONE);
                        Date date = sdf.parse(datetime);
                        long time = date.getTime();
                        String format = timeFmt.format(new Date(time - 6 * 60 * 60 * 1000));
                        long formatLong = Long.valueOf(format);
                        formatLong += 600;
                        result = String.valueOf(formatLong);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds one DAY of milliseconds to a yyyyMMdd date; parsing and formatting both use the default
     * time zone here, not TIMEZONE. An unparsable input is returned as is.
     */
    public static String getNextDay(String date){
        String nextDay = date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date parse = format.parse(date);
            parse = new Date(parse.getTime()+DAY);
            nextDay= format.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDay;
    }

    /**
     * 将24:00转换为次日的00:00
     */
    public static String convertTime24To00(String transno){
        // Strings longer than eight characters are split into the yyyyMMdd prefix and the rest,
        // and a rest of exactly "2400" becomes "0000" on the next day through getNextDay. Shorter
        // or empty input is returned as is.
        if(!TextUtils.isEmpty(transno)&&transno.length()>8){
            String day = transno.substring(0, 8);
            String time = transno.substring(8);
            if("2400".equals(time)){
                day = ChartDataFormatter.getNextDay(day);
                time = "0000";
            }
            transno = day + time;
        }
        return transno;
    }

    /**
     * Rounds a row count up to a capacity step of 32, 72, 108, 162 or 240; from 240 on the count
     * itself is used. Example: 100 rows gives 108.
     */
    private static int getInitSize(int size){
        if (size<32){
            return 32;
        }else if(size<72){
            return 72;
        }else if(size<108){
            return 108;
        }else if(size<162){
            return 162;
        }else if(size<240){
            return 240;
        }
        return size;
    }
}
