/*
 * Holds a chart's bars as parallel lists of time, open, high, low, close and volume, where one
 * index names the same bar in every list. A map from indicator parameters to their computed result
 * arrays sits alongside the bars. The addOrUpdate, remove and size methods lock on the object to
 * change or count bars in place. clone returns a copy whose bar lists and map are new containers.
 * Bar count comes from the time list alone, so the other lists are meant to stay the same length
 * as it.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartMainStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OriginalData implements Cloneable {
    String maxTime; 
    List<String> timeList;
    List<Long> volumeList;
    List<Double> openList;
    List<Double> highList;
    List<Double> lowList;
    List<Double> closeList;

    // store the result of technical indicator which calculated by the original data
    HashMap<TiParameter, List<Double>[]> tiDataMap = new HashMap<TiParameter, List<Double>[]>(3);

    public ChartMainStruct dayWeekMonthUpdateCacheStruct = new ChartMainStruct();
    long prevSsVol;
    long maxTransNo;

    public String getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public List<String> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<String> timeList) {
        this.timeList = timeList;
    }

    public List<Long> getVolumeList() {
        return volumeList;
    }

    public void setVolumeList(List<Long> volumeList) {
        this.volumeList = volumeList;
    }

    public List<Double> getOpenList() {
        return openList;
    }

    public void setOpenList(List<Double> openList) {
        this.openList = openList;
    }

    public List<Double> getHighList() {
        return highList;
    }

    public void setHighList(List<Double> highList) {
        this.highList = highList;
    }

    public List<Double> getLowList() {
        return lowList;
    }

    public void setLowList(List<Double> lowList) {
        this.lowList = lowList;
    }

    public List<Double> getCloseList() {
        return closeList;
    }

    public void setCloseList(List<Double> closeList) {
        this.closeList = closeList;
    }

    public List<Double>[] getTiData(TiParameter key) {
        return tiDataMap.get(key);
    }

    public List<Double>[] removeTiData(TiParameter key) {
        return tiDataMap.remove(key);
    }

    /**
     * Returns the array previously stored under key, or null if there was none, as HashMap.put
     * does.
     */
    public List<Double>[] setTiData(TiParameter key, List<Double>[] value) {
        return tiDataMap.put(key, value);
    }

    public HashMap<TiParameter, List<Double>[]> getTiDataMap() {
        return tiDataMap;
    }

    
    /**
     * A null time list counts as zero bars; the other lists are not consulted.
     */
    public synchronized int size() {
        if (timeList == null) {
            return 0;
        } else {
            return timeList.size();
        }
    }

    /**
     * Overwrites bar index when the time stored there equals time; otherwise inserts a new bar at
     * index in all six lists, shifting later bars up. The size comparison runs first so that index
     * equal to size appends without calling get. Example: with times [t1, t2], index 2 appends,
     * index 1 with t2 overwrites bar 1's values, and index 1 with t3 inserts so t2 moves to index
     * 2. All six lists must be non-null.
     */
    public synchronized void addOrUpdate(int index, String time, double open, double high, double low, double close, long volume) {
        //update the existing element at index
        if ((timeList.size() != index && timeList.get(index).equals(time))) {
            openList.set(index, open);
            highList.set(index, high);
            lowList.set(index, low);
            closeList.set(index, close);
            volumeList.set(index, volume);
        } else {//add new data for new element
            timeList.add(index, time);
            openList.add(index, open);
            highList.add(index, high);
            lowList.add(index, low);
            closeList.add(index, close);
            volumeList.add(index, volume);
        }
    }

    /**
     * Follows the same update-or-insert rule, but only timeList and closeList change. After an
     * insert, the open, high, low and volume lists no longer line up with the time list by index.
     */
    public synchronized void addOrUpdate(int index, String time, double close) {
        //update the existing element at index
        if ((timeList.size() != index && timeList.get(index).equals(time))) {
            closeList.set(index, close);
        } else {//add new data for new element
            timeList.add(index, time);
            closeList.add(index, close);
        }
    }

    /**
     * Copies into a new ArrayList, and a null source yields an empty list, so the clone never
     * holds a null bar list; the two helpers below do the same for doubles and longs.
     */
    private List<String> getStringList(List<String> s){
        List<String> list = new ArrayList<String>();
        if (s!=null) {
            list.addAll(s);
        }
        return list;
    }

    private List<Double> getDoubleList(List<Double> d){
        List<Double> list = new ArrayList<Double>();
        if (d!=null) {
            list.addAll(d);
        }
        return list;
    }

    private List<Long> getLongList(List<Long> l){
        List<Long> list = new ArrayList<Long>();
        if (l!=null) {
            list.addAll(l);
        }
        return list;
    }

    @Override
    public OriginalData clone() throws CloneNotSupportedException {
        OriginalData od = (OriginalData) super.clone();

        // copy the lists so the clone does not share them with the original
        od.setTimeList(getStringList(od.getTimeList()));
        od.setOpenList(getDoubleList(od.getOpenList()));
        od.setHighList(getDoubleList(od.getHighList()));
        od.setLowList(getDoubleList(od.getLowList()));
        od.setCloseList(getDoubleList(od.getCloseList()));
        od.setVolumeList(getLongList(od.getVolumeList()));
        // The map is replaced rather than shared, so adding or removing keys on the clone leaves
        // the original's map alone. The result arrays stored as values are the same objects in
        // both, since HashMap.clone copies only the entries.
        od.tiDataMap = new HashMap<TiParameter, List<Double>[]>(3);
        od.tiDataMap.putAll((HashMap<TiParameter, List<Double>[]>)tiDataMap.clone());
        return od;
    }

    public synchronized void remove(int index) {
        try{
            // The index must exist in the time list before anything is removed; a negative index
            // still reaches remove and throws inside the try.
            if (timeList != null && timeList.size() > index) {
                timeList.remove(index);
                removeAt(openList, index);
                removeAt(highList, index);
                removeAt(lowList, index);
                removeAt(closeList, index);
                removeAt(volumeList, index);
            }
        }catch(Exception e){}
    }

    /**
     * Skips a list that is null or too short for index, so lists of unequal length are only
     * trimmed where that index exists.
     */
    private static void removeAt(List<?> list, int index) {
        if (list != null && list.size() > index) {
            list.remove(index);
        }
    }
}
