/*
 * Keeps the rows of a quote list in display order and routes streamed quote updates to them by
 * code. dataList is the ordered view, dataListMap indexes the same Info objects by code, and
 * underlyingDataListMap holds one UnderlyingInfo per underlying code, shared by new rows that
 * resolve to it. changeCodeList and initMap reconcile the rows with a requested code list, and
 * changeCode then reports which codes leave and enter the visible index window. initMap snapshots
 * the old window into oldCodeList, which changeCode diffs against when the window has not moved.
 */
package com.talrotia.library.ui.memo.bean;

import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataAccess {

    private List<Info> dataList = new ArrayList<Info>();

    private Map<String, Info> dataListMap = Collections.synchronizedMap(new HashMap<String, Info>());
    /**
     * A quote for an underlying updates this one object, and every row holding it sees the change.
     */
    private HashMap<String, UnderlyingInfo> underlyingDataListMap = new HashMap<String, UnderlyingInfo>();

    private boolean isCallingCBBC = true;
    /**
     * Shared by every sort here; setOrder and setAsc change it in place, and the change applies at
     * the next sort. Defaults to ascending by code.
     */
    private InfoComparator comparator = new InfoComparator(InfoComparator.ORDER_BY_CODE, true);
    private String highlightCode = null;

    public Map<String, Info> getDataListMap() {
        return dataListMap;
    }

    public void setDataListMap(HashMap<String, Info> dataListMap) {
        this.dataListMap = dataListMap;
    }

    /**
     * Start of the visible window, with end as its inclusive last index. -1 means no window yet,
     * and -2 makes changeCode report the window as gone and clear all data; changeCode then sets
     * it to the new start.
     */
    private int start = -1;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Replaces the rows with codeList and returns [dropped codes, added codes]. Kept rows keep
     * their Info and data, and new codes get an empty Info. Example: rows A, B, C and codeList B,
     * C, D give [A], [D] and rows B, C, D. Returns null if either list is null.
     */
    public List<String>[] changeCodeList(List<String> codeList) {
        if (dataList == null || codeList == null)
            return null;
        List<String>[] list = new ArrayList[2];
        Set<String> requestedCodes = new HashSet<String>(codeList);
        Set<String> existingCodes = new HashSet<String>();
        List<Info> newDataList = new ArrayList<Info>();
        List<String> delete = new ArrayList<String>();
        List<String> add = new ArrayList<String>();

        // Rebuilt from scratch, so dropped codes stop receiving updates.
        dataListMap.clear();
        // Copied before clearing so kept rows carry their underlyings over, while underlyings used
        // only by dropped rows fall out.
        HashMap<String, UnderlyingInfo> oldUnderlyingMap = new HashMap<String, UnderlyingInfo>(underlyingDataListMap);
        if (isCallingCBBC) underlyingDataListMap.clear();
        for (int i = 0; i < dataList.size(); i++) {
            Info info = dataList.get(i);
            existingCodes.add(info.getCode());
            if (requestedCodes.contains(info.getCode())) {
                newDataList.add(info);
                dataListMap.put(info.getCode(), info);
                if (isCallingCBBC) {
                    String keptUnderlyingCode = DataLoadScreen.getUnderlyingCode(info.getCode());
                    if (keptUnderlyingCode != null && oldUnderlyingMap.containsKey(keptUnderlyingCode)) {
                        underlyingDataListMap.put(keptUnderlyingCode, oldUnderlyingMap.get(keptUnderlyingCode));
                    }
                }
            } else {
                delete.add(info.getCode());
            }
        }
        // New codes are appended in codeList order; a new code listed twice gets two Info objects
        // and two entries in the added list.
        for (int i = 0; i < codeList.size(); i++) {
            String code = codeList.get(i);
            if (!existingCodes.contains(code)) {
                Info info = new Info();
                info.setCode(code);
                newDataList.add(info);
                dataListMap.put(info.getCode(), info);
                add.add(code);
                if (isCallingCBBC) {
                    String underlyingCode = DataLoadScreen.getUnderlyingCode(code);
                    if (underlyingCode != null) {
                        UnderlyingInfo underlyingInfo;
                        // Reusing the mapped object lets new rows with one underlying share it.
                        if (underlyingDataListMap.containsKey(underlyingCode)) {
                            underlyingInfo = underlyingDataListMap.get(underlyingCode);
                        } else {
                            underlyingInfo = new UnderlyingInfo();
                            underlyingInfo.setCode(underlyingCode);
                            underlyingDataListMap.put(underlyingInfo.getCode(), underlyingInfo);
                        }
                        info.setUnderlyingInfo(underlyingInfo);
                    }
                }
            }
        }
        dataList = newDataList;
        // Other orders leave kept rows in their old order with new ones after them, until
        // updateData(QuoteQueue) or reOrder sorts.
        if (getOrder() == InfoComparator.ORDER_BY_CODE) {
            // Requests the legacy merge sort, which, unlike the default TimSort, does not throw
            // when a comparator breaks its contract.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(dataList, comparator);
        }
        list[0] = delete;
        list[1] = add;
        return list;
    }

    /**
     * Reconciles like changeCodeList and returns [dropped, added], but first snapshots the window.
     * It also leaves the dataListMap and underlyingDataListMap entries for dropped codes in place.
     */
    public List<String>[] initMap(List<String> codeList) {
        if (dataList == null || codeList == null)
            return null;
        List<String>[] list = new ArrayList[2];
        Set<String> requestedCodes = new HashSet<String>(codeList);
        Set<String> existingCodes = new HashSet<String>();
        List<Info> newDataList = new ArrayList<Info>();
        List<String> delete = new ArrayList<String>();
        List<String> add = new ArrayList<String>();
        // Records the codes at start through end inclusive, stopping at the list end; start 2, end
        // 4 on ten rows records indices 2, 3 and 4.
        if (start > -1) {
            oldCodeList.clear();
            for (int i = start; i < dataList.size(); i++) {
                oldCodeList.add(dataList.get(i).getCode());
                if (i == end)
                    break;
            }
        }
        for (int i = 0; i < dataList.size(); i++) {
            Info info = dataList.get(i);
            existingCodes.add(info.getCode());
            if (requestedCodes.contains(info.getCode())) {
                newDataList.add(info);
                dataListMap.put(info.getCode(), info);
            } else {
                delete.add(info.getCode());
            }
        }
        for (int i = 0; i < codeList.size(); i++) {
            String code = codeList.get(i);
            if (!existingCodes.contains(code)) {
                Info info = new Info();
                info.setCode(code);
                newDataList.add(info);
                dataListMap.put(info.getCode(), info);
                add.add(code);
                if (isCallingCBBC) {
                    String underlyingCode = DataLoadScreen.getUnderlyingCode(code);
                    if (underlyingCode != null) {
                        UnderlyingInfo underlyingInfo;
                        if (underlyingDataListMap.containsKey(underlyingCode)) {
                            underlyingInfo = underlyingDataListMap.get(underlyingCode);
                        } else {
                            underlyingInfo = new UnderlyingInfo();
                            underlyingInfo.setCode(underlyingCode);
                            underlyingDataListMap.put(underlyingInfo.getCode(), underlyingInfo);
                        }
                        info.setUnderlyingInfo(underlyingInfo);
                    }
                }
            }
        }
        dataList = newDataList;
        if (getOrder() == InfoComparator.ORDER_BY_CODE) {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(dataList, comparator);
        }
        list[0] = delete;
        list[1] = add;
        return list;
    }

    /**
     * Window codes from before the last initMap; changeCode reads them only when the window is
     * unchanged.
     */
    private List<String> oldCodeList = new ArrayList<String>();

    // Returns the codes leaving the visible range [0] and the codes entering it [1]
    public List<String>[] changeCode(int s, int e) {
        List<String>[] list = new ArrayList[2];
        List<String> add, delete = new ArrayList<String>();
        List<String> tmpList = new ArrayList<String>();
        add = new ArrayList<String>();
        // Nulls are skipped, shifting later codes down an index.
        for (int j = 0; j < dataList.size(); j++) {
            if (dataList.get(j) != null)
                tmpList.add(dataList.get(j).getCode());
        }

        if (s < 0)
            s = 0;
        if (start == -1) {
            if (tmpList.size() > s) {
                add.addAll(tmpList.subList(s, e + 1));
            }
        } else if (start == -2) {
            // Codes in the requested window, if it fits the list, are reported as leaving; then
            // the rows, the code map and the underlyings are all cleared.
            if (e < tmpList.size() && e >= s) {
                delete.addAll(tmpList.subList(s, e + 1));
            }
            dataList.clear();
            dataListMap.clear();
            underlyingDataListMap.clear();
        } else if (start == s && end == e) {
            List<String> windowCodes = new ArrayList<String>();
            if (tmpList.size() > s && tmpList.size() > e && s <= e) {
                windowCodes.addAll(tmpList.subList(s, e + 1));
            } else windowCodes.addAll(tmpList);

            for (int j = 0; j < oldCodeList.size(); j++) {
                if (!windowCodes.contains(oldCodeList.get(j)))
                    delete.add(oldCodeList.get(j));
            }
            for (int j = 0; j < windowCodes.size(); j++) {
                if (!oldCodeList.contains(windowCodes.get(j)))
                    add.add(windowCodes.get(j));
            }
        } else if (Math.max(start, s) <= Math.min(end, e)) {
            // Overlapping windows are diffed by code, so a code in both is reported neither way
            // even if it moved. Example: old 0..9 and new 5..14 overlap, as max(0, 5) = 5 <=
            // min(9, 14) = 9; codes at 0..4 leave and those at 10..14 enter, unless found in the
            // other window.
            List<String> oldWindow = new ArrayList<String>();
            List<String> newWindow = new ArrayList<String>();

            if (end < tmpList.size()) {
                oldWindow.addAll(tmpList.subList(start, end + 1));
            } else {
                oldWindow.addAll(tmpList);
            }

            if (tmpList.size() > s) {
                newWindow.addAll(tmpList.subList(s, e + 1));
            } else {
                newWindow.addAll(tmpList);
            }

            for (int j = 0; j < oldWindow.size(); j++) {
                if (!newWindow.contains(oldWindow.get(j))) {
                    delete.add(oldWindow.get(j));
                }
            }
            for (int j = 0; j < newWindow.size(); j++) {
                if (!oldWindow.contains(newWindow.get(j))) {
                    add.add(newWindow.get(j));
                }
            }
        } else {
            // Disjoint windows: the whole old window leaves, unless it now runs past the list end,
            // and the whole new window enters.
            if(end<tmpList.size()){
                delete.addAll(tmpList.subList(start, end + 1));
            }
            add.addAll(tmpList.subList(s, e + 1));
        }
        setStart(s);
        setEnd(e);
        list[0] = delete;
        list[1] = add;
        return list;
    }

    /**
     * Applies each quote, then sorts once by the current order, whatever it is.
     */
    public void updateData(QuoteQueue struct) {
        if (struct != null) {
            for (int i = 0; i < struct.size(); i++) {
                QuoteStruct qs = struct.getStruct(i);
                updateData(qs);
            }
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(dataList, comparator);
        }
    }

    public void setDataList(List<Info> dataList) {
        this.dataList = dataList;
    }

    /**
     * Rows are checked before underlyings, so a code that is both updates only its row; quotes for
     * unknown codes are ignored.
     */
    public void updateData(QuoteStruct struct) {

        if (struct != null) {
            String code = struct.getCode();
            if (dataList != null) {
                if (dataListMap.containsKey(code)) {
                    Info info = dataListMap.get(code);
                    if (info != null)
                        info.update(struct);
                } else if (underlyingDataListMap.containsKey(code)) {
                    UnderlyingInfo underlyingInfo = underlyingDataListMap.get(code);
                    underlyingInfo.update(struct);
                }
            }
        }
    }

    public void reOrder() {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(dataList, comparator);
        List<String> newList = new ArrayList<String>();
        for (int i = 0; i < dataList.size(); i++) {
            newList.add(dataList.get(i).getCode());
        }
    }

    /**
     * Null past the last row.
     */
    public Info getData(int index) {
        if (dataList != null && index < dataList.size()) {
            return dataList.get(index);
        } else {
            return null;
        }
    }

    public List<Info> getDataList() {
        return dataList;
    }

    public boolean isCallingCBBC() {
        return isCallingCBBC;
    }

    public void setCallingCBBC(boolean isCallingCBBC) {
        this.isCallingCBBC = isCallingCBBC;
    }

    public int getOrder() {
        return comparator.getOrder();
    }

    public void setOrder(int order) {
        comparator.setOrder(order);
    }

    public boolean isAsc() {
        return comparator.isAsc();
    }

    public void setAsc(boolean isAsc) {
        comparator.setAsc(isAsc);
    }

    public String getHighlightCode() {
        return highlightCode;
    }

    public void setHighlightCode(String highlightCode) {
        this.highlightCode = highlightCode;
    }

}
