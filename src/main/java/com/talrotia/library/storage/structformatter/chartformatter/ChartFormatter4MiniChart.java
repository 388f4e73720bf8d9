/*
 * Merges chart rows into a caller-owned HashMap keyed by time bucket and returns that same map.
 * formatList takes comma-separated rows that start with an epoch-millisecond timestamp. It formats
 * each one as a minute or day string in UTC+8, regroups today's minutes through DateFormat4HS and
 * folds the row in with updateMap. formatTcpDataToHttpData keys each trade of a queue by today
 * plus its grouped minute from TimeFormat and folds it in with UpDataMapForSSData. Both entry
 * points are synchronized on the instance, lock the map around writes, and return null when the
 * map is null or ChartDataFormatter has no today value for the code.
 */
package com.talrotia.library.storage.structformatter.chartformatter;

import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.storage.struct.fieldstruct.TransQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.TransStruct;
import com.talrotia.library.storage.structformatter.chartformatter.grouping.GroupingController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

public class ChartFormatter4MiniChart {
    /**
     * code is the security passed to ChartDataFormatter and GroupingController; field is the chart
     * type used for grouping, while formatList picks minute versus day from its own field
     * parameter.
     */
    private String code, field;
    /**
     * SimpleDateFormat keeps mutable state, so these two are used only inside formatList, which is
     * synchronized on the instance.
     */
    private SimpleDateFormat sdf4Min, sdf4Day;

    public ChartFormatter4MiniChart(String code, String field) {
        this.code = code;
        this.field = field;
        // The minute pattern gives 12 characters and the day pattern 8, and DateFormat4HS tells
        // the two apart by that length alone.
        sdf4Min = new SimpleDateFormat("yyyyMMddHHmm");
        sdf4Min.setTimeZone(TimeZone.getTimeZone("Hongkong"));
        sdf4Day = new SimpleDateFormat("yyyyMMdd");
        sdf4Day.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    public synchronized HashMap<String, String[]> formatList(List<String> httpDatalist, String field, HashMap<String, String[]> chartData) {
        if (httpDatalist == null || chartData == null)
            return null;
        // Used as a prefix: only rows whose formatted time begins with it are regrouped into
        // buckets, while other rows keep their raw minute or day string as key.
        String today = ChartDataFormatter.getToday(code);
        if (today == null)
            return null;

        Pattern p = Pattern.compile("\\,");
        String timeStamp = "";
        Date date;
        String key = "";
        HashMap<String, String[]> map = chartData;
        for (int i = 0; i < httpDatalist.size(); i++) {
            // Pattern.split drops trailing empty strings, so the appended column keeps empty
            // trailing fields in place; a six-field row "t,a,b,c,d,e" becomes seven entries with
            // "0" at index 6, which updateMap reads as volume.
            String[] aRowData = p.split(httpDatalist.get(i) + ",0");
            timeStamp = aRowData[0];
            try {
                // The first column is read as epoch milliseconds; a non-numeric value prints a
                // stack trace and skips the row, and any other failure skips it silently.
                date = new Date(Long.parseLong(timeStamp));
                if (date == null) {
                    continue;
                }
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
                continue;

            } catch (Throwable e) {
                continue;
            }

            String time = "";
            if (ChartDataFormatter.isMin(field)) {
                time = sdf4Min.format(date);
            } else {
                time = sdf4Day.format(date);
            }

            if (today != null && time.indexOf(today) == 0) {
                key = DateFormat4HS(code, time, this.field);
            } else {
                key = time;
            }
            // DateFormat4HS returns null for a time of unexpected length, so such rows are dropped
            // here.
            if (key == null || "".equalsIgnoreCase(key)
                    || aRowData == null)
                continue;
            // Column 0 becomes "bucket|original time", so the stored row keeps both the grouped
            // key and the exact minute or day.
            aRowData[0] = key + "|" + time;
            map = updateMap(key, aRowData, map);
        }
        return map;
    }

    /**
     * Folds newval into the row stored under key, reading columns as numbers where blank counts as
     * 0 and any other non-number throws NumberFormatException. A missing key stores newval itself.
     * Otherwise a copy of the old row is updated, mostly gated on column 5: those rules apply only
     * when the new column 5 is larger or 0. Example with a newer column 5: old column 2 "10.5" and
     * new "11" give "11" (a maximum); old column 3 "10" and new "9.8" give "9.8" (a minimum of
     * positive values); column 4 takes any positive value.
     */
    public HashMap<String, String[]> updateMap(String key, String[] newval, HashMap<String, String[]> dataMap) {
        String[] oldval = dataMap.get(key);
        if (oldval == null) {
            // Writes lock the map itself so code synchronizing on the same map sees a complete
            // put; the get above is outside the lock.
            synchronized (dataMap) {
                dataMap.put(key, newval);
            }

        } else {
            // At least seven slots so column 6 can be set even when the stored row is shorter;
            // columns the old row lacked stay null.
            String[] temporary = new String[Math.max(7, oldval.length)];
            for (int i = 0; i < oldval.length; i++) {
                temporary[i] = oldval[i];
            }

            Double lastClose = oldval[2] != null && !"".equals(oldval[2]) ? Double.parseDouble(oldval[2]) : 0;
            Double Close = newval[2] != null && !"".equals(newval[2]) ? Double.parseDouble(newval[2]) : 0;
            Double lastOpen = oldval[3] != null && !"".equals(oldval[3]) ? Double.parseDouble(oldval[3]) : 0;
            Double Open = newval[3] != null && !"".equals(newval[3]) ? Double.parseDouble(newval[3]) : 0;
            Long Lasttime = oldval[5] != null && !"".equals(oldval[5]) ? Long.parseLong(oldval[5]) : 0;
            Long time = newval[5] != null && !"".equals(newval[5]) ? Long.parseLong(newval[5]) : 0;
            Double lastHight = oldval[1] != null && !"".equals(oldval[1]) ? Double.parseDouble(oldval[1]) : 0;
            Double Hight = newval[1] != null && !"".equals(newval[1]) ? Double.parseDouble(newval[1]) : 0;
            Double lastLow = oldval[4] != null && !"".equals(oldval[4]) ? Double.parseDouble(oldval[4]) : 0;
            Double Low = newval[4] != null && !"".equals(newval[4]) ? Double.parseDouble(newval[4]) : 0;
            Long Volume = newval[6] != null && !"".equals(newval[6]) ? Long.parseLong(newval[6]) : 0;
            Long lastVolume;
            // A stored row without column 6 makes lastVolume equal the new volume, so the new
            // volume is not copied and column 6 of the copy stays null.
            if (oldval.length > 6) {
                lastVolume = oldval[6] != null && !"".equals(oldval[6]) ? Long.parseLong(oldval[6]) : 0;
            } else {
                lastVolume = Volume;
            }
            if (Volume > lastVolume) {
                temporary[6] = newval[6];
            }
            if (time > Lasttime || time == 0) {
                if (time > Lasttime) {
                    temporary[5] = newval[5];
                }
                if (lastClose < Close) {
                    temporary[2] = newval[2];
                }
                if (Open > 0.0000001 && (lastOpen == 0 || lastOpen > Open)) {
                    temporary[3] = newval[3];
                }
                if (Low > 0.0000001) {
                    temporary[4] = newval[4];
                }
                if (lastHight == 0 && Hight > 0.0000001) {
                    temporary[1] = newval[1];
                }

            }
            // Outside the gate, any positive new column 1 overwrites it, so column 1 follows the
            // latest non-zero value even when column 5 is older.
            if (Hight > 0.0000001) {
                temporary[1] = newval[1];
            }
            if (Low != lastLow || Close != lastClose || Open != lastOpen || time != Lasttime) {
                synchronized (dataMap) {
                    dataMap.put(key, temporary);
                }
            }
        }
        return dataMap;

    }

    /**
     * Returns the map unchanged when struct is null. Only trades whose type is null, empty, a
     * space or "U" are merged; all others are skipped.
     */
    public synchronized HashMap<String, String[]> formatTcpDataToHttpData(TransQueueStruct struct, HashMap<String, String[]> chartData) {
        if (struct == null) {
            if (chartData == null)
                return null;
            return chartData;
        }
        if (chartData == null)
            return null;
        Vector<TransStruct> v;
        String today = ChartDataFormatter.getToday(code);
        if (today == null)
            return null;

        v = struct.getTransQueueStruct();
        String type = null;
        String minute, bucketKey, tv;
        String setBegintime = "";
        String setEndtime = "";
        for (TransStruct trans : v) {
            type = trans.getTransType();
            // Working row for one trade: 0 price, 1 volume, 2 trade type, 3 bid/ask flag, 4
            // "bucket|latest minute" (the price first written there is replaced before use), 5
            // trade number.
            String temp[] = new String[6];
            if (type == null || type.equals(""))
                type = " ";
            if (type.equals(" ") || type.equals("U")) {
                temp[0] = trans.getPrice().toString();
                temp[1] = trans.getVolume().toString();
                temp[2] = trans.getTransType();
                temp[3] = trans.getBidAskFlag();
                // getTime must hold at least two colon-separated parts, joined here as HHmm, so
                // "09:31:05" gives "0931".
                minute = trans.getTime().split(":")[0] + trans.getTime().split(":")[1];
                // bucketKey is today plus the grouped bucket of that minute, and is the map key.
                bucketKey = today + TimeFormat(trans.getTime().split(":")[0], trans.getTime().split(":")[1]);
                if (setBegintime.equals("")) {
                    setBegintime = bucketKey;
                }
                // setEndtime keeps the largest today+HHmm of this batch; the string comparison
                // orders by minute as long as hour and minute are zero-padded to two digits.
                tv = today + minute;
                if (tv.compareTo(setEndtime) > 0)
                    setEndtime = tv;
                temp[4] = trans.getPrice().toString();
                temp[5] = trans.getTransNo();
                if (setEndtime == null || "".equals(setEndtime) || temp == null)
                    continue;
                synchronized (chartData) {
                    // Every trade carries its bucket plus the latest minute seen so far in the
                    // batch, which UpDataMapForSSData stores in column 0 of updated rows.
                    temp[4] = bucketKey + "|" + setEndtime;
                    HashMap<String, String[]> dataMap = UpDataMapForSSData(bucketKey, temp, chartData);
                    chartData = dataMap;
                }
            }
        }

        return chartData;
    }

    /**
     * Merges one trade into its bucket row. Stored rows hold 0 time key, 1 first positive price, 2
     * highest price, 3 lowest positive price, 4 latest positive price, 5 accumulated volume, 6
     * last trade number. A new bucket takes the trade price in columns 1 to 4, the trade volume or
     * "0", and the trade number as given, and its column 0 gets only the bucket part.
     */
    private HashMap<String, String[]> UpDataMapForSSData(String key, String[] newval, HashMap<String, String[]> dataMap) {
        if (dataMap.containsKey(key)) {
            String[] temporary = new String[7];
            String[] oldval = dataMap.get(key);
            // A missing trade number is set to "0" directly in the stored array, so any positive
            // trade number then counts as newer.
            if (oldval[6] == null || oldval[6].length() == 0) {
                oldval[6] = "0";
            }
            String setPrice = newval[0]; //Now price
            temporary[0] = newval[4].split("\\|")[0]; //Time
            temporary[1] = setPrice; //Now price
            temporary[2] = setPrice;//set high
            temporary[3] = setPrice;//set low
            temporary[4] = setPrice;//set close
            //判断读取组合包有交易编号的情况处理方法
            if (newval[5] != null && !newval[5].equals("")) {
                String transNo = newval[5];
                // A trade whose number is not greater than the stored one keeps the stored volume
                // and number, so a trade seen twice is not counted twice.
                if (Long.valueOf(transNo) > Long.valueOf(oldval[6])) {
                    if (newval[1] != null && !newval[1].equals("")) {
                        String setVolume = newval[1]; //Now volume
                        Long Volume = Long.valueOf(oldval[5]);
                        if (Volume != null && Long.valueOf(Volume) > 0) {
                            setVolume = String.valueOf(Long.valueOf(setVolume) + Long.valueOf(Volume));
                        }
                        temporary[5] = setVolume;//set volume
                        temporary[6] = transNo;//当前总笔数
                    }
                } else {
                    temporary[5] = oldval[5];
                    temporary[6] = oldval[6];
                }
            } else {
                //判断读取组合包无交易编号的情况处理方法
                if (newval[1] != null && !newval[1].equals("")) {
                    // Without a trade number the volume is always added to the stored total, e.g.
                    // stored "300" plus "100" gives "400".
                    String setVolume = newval[1]; //Now volume
                    Long Volume = Long.valueOf(oldval[5]);
                    if (Volume != null && Long.valueOf(Volume) > 0) {
                        setVolume = String.valueOf(Long.valueOf(setVolume) + Long.valueOf(Volume));
                    }
                    temporary[5] = setVolume;//set volume
                    temporary[6] = oldval[6];
                } else {
                    temporary[5] = oldval[5];
                    temporary[6] = oldval[6];
                }
            }
            // Each pair below holds the old and new value of one column, from column 1 through 6;
            // Lasttime and time are column 5, the accumulated volume.
            Double lastClose = Double.parseDouble(oldval[1]);
            Double Close = Double.parseDouble(temporary[1]);
            Double lastOpen = Double.parseDouble(oldval[2]);
            Double Open = Double.parseDouble(temporary[2]);
            Double beforeOpen = Double.parseDouble(oldval[3]);
            Double beforeClose = Double.parseDouble(temporary[3]);
            Double ltrade = Double.parseDouble(oldval[4]);
            Double Trade = Double.parseDouble(temporary[4]);
            Long Lasttime = Long.parseLong(oldval[5]);
            Long time = Long.parseLong(temporary[5]);
            Long oldTransNo = Long.parseLong(oldval[6]);
            Long newTransNo = Long.parseLong(temporary[6]);

            String[] newary = new String[7];
            if (newTransNo > oldTransNo) {
                newary[6] = String.valueOf(newTransNo);
            } else {
                newary[6] = String.valueOf(oldTransNo);
            }

            // Prices change only when the accumulated volume grew or the new total is 0. Example:
            // stored [k, 10.0, 10.5, 9.9, 10.2, 300, 41] with a trade at price 10.6, volume 100,
            // number 42 gives volume 400 and number 42; column 2 rises to 10.6, column 3 stays
            // 9.9, column 4 becomes 10.6 and column 1 stays 10.0.
            if (time > Lasttime || time == 0) {
                if (time > Lasttime) {
                    newary[5] = String.valueOf(time);
                } else {
                    newary[5] = String.valueOf(Lasttime);
                }

                if (lastOpen < Open) {
                    newary[2] = String.valueOf(Open);
                } else {
                    newary[2] = String.valueOf(lastOpen);
                }

                if (beforeClose > 0.0000001) {
                    if (beforeOpen == 0 || beforeOpen > beforeClose) {
                        newary[3] = String.valueOf(beforeClose);
                    } else {
                        newary[3] = String.valueOf(beforeOpen);
                    }
                } else {
                    newary[3] = String.valueOf(beforeOpen);
                }

                if (Trade > 0.0000001) {
                    newary[4] = String.valueOf(Trade);
                } else {
                    newary[4] = String.valueOf(ltrade);
                }

                if (lastClose == 0 && Close > 0.0000001) {
                    newary[1] = String.valueOf(Close);
                } else {
                    newary[1] = String.valueOf(lastClose);
                }

            } else {
                newary[1] = String.valueOf(lastClose);
                newary[2] = String.valueOf(lastOpen);
                newary[3] = String.valueOf(beforeOpen);
                newary[4] = String.valueOf(ltrade);
                newary[5] = String.valueOf(Lasttime);
                newary[6] = String.valueOf(oldTransNo);
            }
            // Column 1 is set again after the gate: it takes the trade price only while the stored
            // value is not positive, so it keeps the bucket's first positive price.
            if (lastClose < 0.0000001 && Close > 0.0000001) {
                newary[1] = String.valueOf(Close);
            } else {
                newary[1] = String.valueOf(lastClose);
            }
            // Unlike a new bucket, an updated row stores the full "bucket|latest minute" string in
            // column 0.
            newary[0] = newval[4];

            //有新的点要显示再更新
            if (Trade != ltrade || Open != lastOpen || beforeClose != beforeOpen || time != Lasttime) {
                //加了个拦截，如果其中有一个数字字段为空值则不更新数据
                if (newary[1].trim().equals("") || newary[2].trim().equals("") || newary[3].trim().equals("") || newary[4].trim().equals("")) {
                    return dataMap;
                } else {
                    dataMap.put(key, newary);
                }
            }
        } else {
            String setPrice = newval[0]; //Now price
            String[] newary = new String[7];
            newary[0] = newval[4].split("\\|")[0]; //Time
            newary[1] = setPrice; //Now price
            newary[2] = setPrice;//set high
            newary[3] = setPrice;//set low
            newary[4] = setPrice;//set close
            newary[6] = newval[5];//当前总笔数
            if (newval[1] != null && !newval[1].equals("")) {
                String setValue = String.valueOf(Long.valueOf(newval[1])); //Now volume
                newary[5] = setValue;//set volume
            } else {
                newary[5] = "0";//set volume
            }
            //加了个拦截，如果其中有一个数字字段为空值则不更新数据
            if (newary[1].trim().equals("") || newary[2].trim().equals("") || newary[3].trim().equals("") || newary[4].trim().equals("")) {
                return dataMap;
            } else {
                dataMap.put(key, newary);
            }
        }
        return dataMap;
    }


    /**
     * Regroups a 12-character yyyyMMddHHmm string by passing its HHmm part, the chart type index
     * of field and the security type of code to GroupingController; an 8-character day string is
     * returned as is, and any other length gives null.
     */
    private static synchronized String DateFormat4HS(String code,
                                                     String timeStr, String field) {
        String time;
        if (timeStr.length() == 12) {// 分钟
            String date = timeStr.substring(0, 8);
            String minute = timeStr.substring(8);

            int idx = ChartDataFormatter.GetChartType(field);
            int secType = GroupingController.getSecurityType(code);

            String groupedMinute = GroupingController.groupMin(code, secType, idx,
                    minute);
            time = date + groupedMinute;

        } else if (timeStr.length() == 8) {// 天
            time = timeStr;
        } else
            time = null;
        return time;
    }

    /**
     * Joins hour and minute, e.g. "09" and "31" into "0931", and groups them for this instance's
     * code and field with security type 0.
     */
    public synchronized String TimeFormat(String hour, String min) {
        GroupingController.getSecurityType(code);
        int idx = ChartDataFormatter.GetChartType(field);
        return GroupingController.groupMin(code, 0, idx, hour + min);

    }
}
