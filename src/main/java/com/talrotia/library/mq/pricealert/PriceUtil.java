/*
 * Fetches, adds, edits and deletes a user's price alerts through GET requests whose URLs come from
 * string resources, and reshapes fetched alert lists for display. Responses are parsed by
 * PriceAlertFormatter; a fetch then runs formatAlertedOrMonitor, which filters by status, formats
 * numbers, sorts with MyCompare and, for ALERTED, groups by day before the result reaches a
 * PriceEditInterface or PriceEditKeyboardPop callback. The static curMonitorCount is shared state:
 * each formatting pass resets and recounts it, a "-1" quote-page fetch zeroes it, and a delete
 * that succeeds with a callback decrements it. Adding an alert starts a fresh MONITOR fetch, and a
 * MONITOR formatting pass can issue deletes of its own.
 */
package com.talrotia.library.mq.pricealert;

import android.text.TextUtils;
import android.view.View;

import com.talrotia.library.android.formatter.PriceAlertFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.pricealertstruct.PriceAlertStruct;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceUtil {

    /**
     * Stays -1 until a formatting pass or a "-1" quote-page fetch sets it, so callers of
     * getCurMonitorCount can see -1 before any fetch has finished.
     */
    static int curMonitorCount = -1;
    /**
     * Target of the name request in getAlertes, which is sent only for codes that have no entry in
     * nameMap.
     */
    static String stockNameUrl = CommonUtils.getString(R.string.com_talrotia_stock_name);
    private static String deleteUrl = CommonUtils.getString(R.string.com_talrotia_alert_url_del);
    private static String searcMsghUrl = CommonUtils.globalResources.getString(R.string.com_talrotia_alert_searchMsg);
    private static String addUrl = CommonUtils.getString(R.string.com_talrotia_alert_url_add);
    private static String editUrl = CommonUtils.getString(R.string.com_talrotia_alert_url_modify);
    /**
     * Read in getAlertes to skip codes whose name is already known; an empty or null name counts
     * as unknown.
     */
    static Map<String, String> nameMap = new HashMap();
    static final String PRICE_DATA = "data";
    static final String PRICE_SECTION = "sections";
    static final String PRICE_CODELIST = "codeList";
    /**
     * ALERTED and MONITOR choose which statuses formatAlertedOrMonitor keeps, the shape of the map
     * it returns, and the ordering MyCompare applies.
     */
    static final int ALERTED = 0;
    public static final int MONITOR = 1;
    /**
     * Upper bound on how many MONITOR alerts a formatting pass keeps; alerts after the twentieth
     * kept one are ignored.
     */
    static final int MAXSIZE = 20;

    public static int getCurMonitorCount() {
        return curMonitorCount;
    }

    /**
     * Always queries with type=1 and leaves loadType to choose only how the reply is formatted. On
     * "0" it formats the list, requests names for uncached codes, then calls setData with the
     * formatted map and its code list. On "-1" or "-3" it calls setData with null data and an
     * empty list. An empty response, an empty map, a missing code or any other code never reaches
     * the callback.
     */
    public static void getAlertes(final int loadType, final PriceEditInterface callback) {
        String postData = "uid=" + CommonUtils.uid + "&type=" + "1";
        StringBuilder builder = new StringBuilder();
        builder.append(searcMsghUrl).append("?").append(postData);
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    HashMap<String, Object> result = new PriceAlertFormatter().formatSearchMsges(response);
                    List codeList = new ArrayList();
                    if (result != null && result.size() > 0) {
                        String resultCode = (String) result.get("resultCode");
                        // Returning here means the callback is never called, so a caller waiting
                        // on setData gets no signal for this reply.
                        if (resultCode == null || resultCode.equals("")) {
                            return;
                        }
                        if (resultCode.equals("0")) {
                            ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) result.get("list");
                            Map<String, Object> data2 = formatAlertedOrMonitor(data, loadType);
                            codeList = (List) data2.get("codeList");
                            int size = codeList.size();
                            String code = "";
                            for (int i = 0; i < size; i++) {
                                String curCode = (String) codeList.get(i);
                                // Builds a comma-joined list with a trailing comma; for example,
                                // codes [A, B] with only A named give "B,".
                                if (nameMap == null || TextUtils.isEmpty(nameMap.get(curCode))) {
                                    code += curCode + ",";
                                }
                            }
                            // The name request has no listeners and is sent even when every code
                            // is already named, that is, with an empty code string.
                            RequestCommand.send4CodesData(stockNameUrl, code, null, null, false);
                            if (null != callback) {
                                callback.setData(data2, codeList);
                            }
                        } else if (resultCode.equals("-1")) {
                            if (null != callback) {
                                callback.setData(null, codeList);
                            }
                        } else if (resultCode.equals("-3")) {
                            if (null != callback) {
                                callback.setData(null, codeList);
                            }
                        }
                    }
                }
            }
        }, null, builder.toString(), null);
    }

    /**
     * Reuses the fetch only for its side effects on curMonitorCount, and for the deletes
     * formatAlertedOrMonitor may send, before showing the popup at anchor for code. The formatted
     * data is discarded. On "-3", or on any unhandled reply, the popup is not shown.
     */
    public static void getAlerteForQuotePage(final PriceEditKeyboardPop callback, final View anchor, final String code) {
        String postData = "uid=" + CommonUtils.uid + "&type=" + "1";
        StringBuilder builder = new StringBuilder();
        builder.append(searcMsghUrl).append("?").append(postData);
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    HashMap<String, Object> result = new PriceAlertFormatter().formatSearchMsges(response);
                    List codeList = new ArrayList();
                    if (result != null && result.size() > 0) {
                        String resultCode = (String) result.get("resultCode");
                        if (resultCode == null || resultCode.equals("")) {
                            return;
                        }
                        if (resultCode.equals("0")) {
                            ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) result.get("list");
                            // refreshes curMonitorCount and removes alerts not allowed by the quote type
                            formatAlertedOrMonitor(data, MONITOR);
                            if (null != callback) {
                                callback.show(anchor, 0, code);
                            }
                        } else if (resultCode.equals("-1")) {
                            // A "-1" reply is treated as the user having no monitored alerts, so
                            // the count becomes zero instead of staying at its old value.
                            curMonitorCount = 0;
                            if (null != callback) {
                                callback.show(anchor, 0, code);
                            }
                        } else if (resultCode.equals("-3")) {

                        }
                    }
                }
            }
        }, null, builder.toString(), null);
    }

    /**
     * Returns "codeList" for both types. For ALERTED it also returns "data" as a map from day to
     * alerts, and "sections" with the day keys in order. For MONITOR, "data" is the sorted list. A
     * null source gives an empty map and leaves curMonitorCount unchanged.
     */
    static Map<String, Object> formatAlertedOrMonitor(ArrayList<HashMap<String, String>> srcData, int type) {
        Map<String, Object> data = new HashMap<>();
        if (srcData != null) {
            ArrayList<PriceAlertStruct> alertedList = new ArrayList<>();
            ArrayList<PriceAlertStruct> deleteList = new ArrayList<>();
            // The count is reset only for a non-null source, which matches the Javadoc's promise
            // that a null source leaves it untouched.
            curMonitorCount = 0;
            for (HashMap<String, String> map : srcData) {
                // Once twenty MONITOR alerts are kept, the scan stops, so the cap also limits
                // which entries can be queued for deletion.
                if (type == MONITOR && alertedList.size() == MAXSIZE) {
                    break;
                }
                if (null != map && map.size() > 0) {
                    PriceAlertStruct struct = new PriceAlertStruct();
                    // MONITOR keeps status U or M; ALERTED keeps SS, SF, NS, CM or PS and counts
                    // every other non-empty status toward curMonitorCount. Both checks ignore
                    // case. A null or empty status builds a struct that joins neither list.
                    String statusStr = map.get("status");
                    if (statusStr != null && !statusStr.equals("")) {
                        switch (type) {
                            case MONITOR:
                                if ((statusStr.equalsIgnoreCase("U") || statusStr.equalsIgnoreCase("M"))) {
                                    if (alertedList.size() == MAXSIZE) {
                                        continue;
                                    } else if (map.get("stock").startsWith("SH.") && !ConfigurationUtils.isShQuoteTypeSs()) {
                                        deleteList.add(struct);
                                    } else if (map.get("stock").startsWith("SZ.") && !ConfigurationUtils.isSzQuoteTypeSs()) {
                                        deleteList.add(struct);
                                    } else {
                                        curMonitorCount++;
                                        alertedList.add(struct);
                                    }
                                }
                                break;
                            case ALERTED:
                                if (statusStr.equalsIgnoreCase("SS") || statusStr.equalsIgnoreCase("SF") || statusStr.equalsIgnoreCase("NS") || statusStr.equalsIgnoreCase("CM") || statusStr.equalsIgnoreCase("PS")) {
                                    alertedList.add(struct);
                                } else {
                                    curMonitorCount++;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Fields are filled after the struct is already in a list; the lists hold the
                    // same object, so deleteList entries still gain the id that deleteAlert needs
                    // later.
                    struct.setId(map.get("aid"));
                    String alertType = map.get("alerttype");
                    struct.setAlerttype(alertType);
                    String outputCode = map.get("stock").toString();
                    // Numeric codes are replaced by the string of their parsed int value, so the
                    // code list and sorting see that normalized form.
                    if (StringUtil.isNumeric(outputCode)) {
                        outputCode = StringUtil.parseToInt(outputCode) + "";
                    }
                    struct.setCode(outputCode);
                    boolean isStock = (outputCode.startsWith("SH.") || outputCode.startsWith("SZ."));
                    // For example, "SH.600000" rounds to 2 decimals, while a plain numeric code
                    // such as "700" rounds to 3.
                    int decimal = isStock ? 2 : 3;

                    struct.setPid(map.get("pid"));
                    struct.setStatus(statusStr);
                    if (type == ALERTED) {
                        struct.setTriggerTime(map.get("triggerTime"));
                        String s = map.get("triggerValue");
                        // Alert type "38" and a null alert type keep the raw trigger value; any
                        // other type rounds it, and a null or empty value becomes "".
                        if (alertType != null && !alertType.equals("38")) {
                            s = (s != null && !s.equals("")) ? StringUtil.formatRoundNumber(s, decimal)
                                    : "";

                        }
                        struct.setTriggerValue(s);
                    }
                    struct.setTime(map.get("time"));
                    String value = map.get("value");
                    if (alertType != null && !alertType.equals("38")) {
                        value = (value != null && !value.equals(""))
                                ? StringUtil.formatRoundNumber(value, decimal)
                                : "";

                    }

                    struct.setValue(value);

                }

            }
            // Each ALERTED struct's triggerTime is read as epoch milliseconds and keyed by day.
            // Because sorting happens first, sections list days in the order they first appear,
            // newest first.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Map<String, List<PriceAlertStruct>> schemaData = new HashMap<>();
            List<String> codeList = new ArrayList();
            List<String> sections = new ArrayList<>();
            // Sorting is skipped for zero or one entries, where order cannot change.
            if (alertedList.size() > 1) {
                MyCompare compare = new MyCompare(type);
                Collections.sort(alertedList, compare);
            }
            for (PriceAlertStruct struct : alertedList) {
                if (type == ALERTED) {
                    String date = struct.getTriggerTime();
                    // Alerts from the same calendar day share one list, and a new key is added to
                    // sections only the first time it appears.
                    String key = format.format(new Date(Long.valueOf(date)));
                    List dateList = schemaData.get(key);
                    if (dateList == null) {
                        dateList = new ArrayList();
                        dateList.add(struct);
                        schemaData.put(key, dateList);
                        sections.add(key);
                    } else {
                        dateList.add(struct);
                    }
                }
                codeList.add(struct.getCode());
            }
            data.put(PRICE_CODELIST, codeList);
            if (type == ALERTED) {

                data.put(PRICE_DATA, schemaData);
                data.put(PRICE_SECTION, sections);
            } else if (type == MONITOR) {
                data.put(PRICE_DATA, alertedList);
            }
            //delete the stocks which are not allowed by the quote type
            if (deleteList.size() > 0) {
                for (PriceAlertStruct struct : deleteList) {
                    deleteAlert(struct.getId(), -1, null);
                }
            }
        }
        return data;
    }

    /**
     * Turns loading on, then sends aid. On result 0 with a callback, it shows success, removes the
     * row at position and decrements curMonitorCount; without a callback, success does nothing.
     * Any other result, an empty response or a network error shows the failure message and turns
     * loading off.
     */
    static void deleteAlert(String id, final int position, final PriceEditInterface callback) {
        String postData = "aid=" + id;
        StringBuilder builder = new StringBuilder();
        builder.append(deleteUrl).append("?").append(postData);
        if (null != callback) {
            callback.showLoading(true);
        }
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    int result = new PriceAlertFormatter().formatDelMsg(response);
                    switch (result) {
                        case 0:
                            if (null != callback) {
                                CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_success_del));
                                callback.delPasAtPosition(position);
                                // The decrement only happens in this callback branch, so deletes
                                // started by formatAlertedOrMonitor, which pass null, never change
                                // the count.
                                --curMonitorCount;
                            }
                            break;
                        case -1:
                        case -3:
                            if (null != callback) {
                                callback.showLoading(false);
                            }
                            CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_fail_del));
                            break;
                        // Any other result code is handled as a failed delete.
                        default:
                            if (null != callback) {
                                callback.showLoading(false);
                            }
                            CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_fail_del));
                            break;
                    }
                } else {
                    CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_fail_del));
                    if (null != callback) {
                        callback.showLoading(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    callback.showLoading(false);
                }
                CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_fail_del));
            }
        }, builder.toString(), null);
    }

    /**
     * Sends pid, uid, code, alerttype and value. On "0" it refetches the MONITOR list through
     * getAlertes with the same callback, so the caller's list then includes the new alert. An
     * empty response or an empty parsed map shows no message at all.
     */
    static void addAlert(String code, String alertType, String value, final PriceEditInterface callback) {
        StringBuilder postData = new StringBuilder();
        postData.append("pid=").append(NotificationUtils.getGcm_pid()).append("&").append("uid=").append(CommonUtils.uid);
        postData.append("&").append("code=").append(code);
        postData.append("&alerttype=").append(alertType);
        postData.append("&value=").append(value);
        StringBuilder builder = new StringBuilder();
        builder.append(addUrl).append("?").append(postData);
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    HashMap<String, String> result = new PriceAlertFormatter().formatAddMsges(response);
                    if (result != null && result.size() > 0) {
                        String resultCode = result.get("resultCode");
                        // The refetch needs a callback to deliver to; without one, only the
                        // success toast appears.
                        if (resultCode != null && resultCode.equals("0")) {
                            if (null != callback) {
                                getAlertes(MONITOR, callback);
                            }
                            CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_success_add));
                        } else {
                            CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_fail_add));

                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_fail_add));
            }
        }, builder.toString(), null);
    }

    /**
     * Sends aid, uid, pid, alerttype, code and value. On "0" it shows success, then calls
     * editSuccess. An empty response or any other code shows the failure message, while a parsed
     * map that is empty shows nothing.
     */
    static void editAlert(String code, String aid, String type, String value, final PriceEditInterface callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("aid=").append(aid).append("&");
        sb.append("uid=").append(CommonUtils.uid).append("&");
        sb.append("pid=").append(NotificationUtils.getGcm_pid()).append("&");
        sb.append("alerttype=").append(type).append("&");
        sb.append("code=").append(code).append("&");
        sb.append("value=").append(value);

        StringBuilder builder = new StringBuilder();
        builder.append(editUrl).append("?").append(sb.toString());
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!TextUtils.isEmpty(response)) {
                    HashMap<String, String> result = new PriceAlertFormatter().formatModifyMsges(response);
                    if (result != null && result.size() > 0) {
                        String resultCode = result.get("resultCode");
                        if (resultCode != null && resultCode.equals("0")) {
                            CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_success_modify));
                            if (callback != null) {
                                callback.editSuccess();
                            }
                        } else {
                            CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_fail_modify));

                        }
                    }
                } else {
                    CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_fail_modify));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_alert_msg_fail_modify));

            }
        }, builder.toString(), null);
    }

    /**
     * True only for a non-empty code of at most five characters whose DataLoadScreen security type
     * is 2; every other case returns false.
     */
    static boolean isCBBCCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (code.length() <= 5 && DataLoadScreen.getSecType(code) == 2) {
            return true;
        }
        return false;
    }

    /**
     * ALERTED order puts the newest trigger first. MONITOR order sorts by the numeric part of the
     * code, then by alert type rank in typeList, then by value ascending. Missing fields make a
     * pair compare as equal.
     */
    static class MyCompare implements Comparator<PriceAlertStruct> {
        int type;
        private List<String> typeList = new ArrayList<>();

        MyCompare(int type) {
            this.type = type;
            if (this.type == MONITOR) {
                typeList.clear();
                // The comparison uses index2 - index1, so types later in this list sort earlier;
                // for example, lhs "202" (index 0) against rhs "36" (index 2) gives 2, placing
                // "36" first.
                typeList.add("202");
                typeList.add("38");
                typeList.add("36");
                typeList.add("40");
                typeList.add("52");
                typeList.add("53");
            }
        }

        @Override
        public int compare(PriceAlertStruct lhs, PriceAlertStruct rhs) {
            switch (type) {
                case ALERTED:
                    if (lhs.getTriggerTime() != null && rhs.getTriggerTime() != null) {
                        // Times are cut to whole seconds before subtracting rhs minus lhs, so
                        // newer alerts come first. For example, 5000 ms against 9000 ms gives 9 -
                        // 5 = 4, putting lhs after rhs, and alerts within the same second compare
                        // equal.
                        long d = Long.valueOf(lhs.getTriggerTime()) / 1000;
                        long d2 = Long.valueOf(rhs.getTriggerTime()) / 1000;
                        String s = (d2 - d) + "";
                        return Integer.parseInt(s);

                    }
                    break;
                case MONITOR:
                    if (lhs.getCode() != null && rhs.getCode() != null) {
                        String code1 = lhs.getCode();
                        String code2 = rhs.getCode();
                        // Everything up to the first dot is dropped before numeric comparison; for
                        // example, "SZ.000001" becomes 1 and sorts before "700", which gives 1 -
                        // 700 = -699.
                        if (code1.contains(".")) {
                            code1 = code1.substring(code1.indexOf(".") + 1);
                        }
                        if (code2.contains(".")) {
                            code2 = code2.substring(code2.indexOf(".") + 1);
                        }
                        String s = (Long.valueOf(code1) - Long.valueOf(code2)) + "";
                        int compare = Integer.parseInt(s);
                        //compare code
                        if (compare == 0) {
                            if (lhs.getAlerttype() != null && rhs.getAlerttype() != null) {
                                int index1 = typeList.indexOf(lhs.getAlerttype());
                                int index2 = typeList.indexOf(rhs.getAlerttype());
                                if (index1 != -1 && index2 != -1) {
                                    // If either alert type is missing from typeList, compare stays
                                    // 0 and the decision falls to the value comparison.
                                    compare = index2 - index1;
                                }
                                //compare type
                                if (compare == 0) {
                                    if (lhs.getValue() != null && rhs.getValue() != null) {
                                        Double d1 = StringUtil.formatKMBToDouble(lhs.getValue());
                                        Double d2 = StringUtil.formatKMBToDouble(rhs.getValue());
                                        if (d1 != null && d2 != null) {
                                            // Values are compared in ascending order after KMB
                                            // parsing.
                                            compare = Double.compare(d1, d2);
                                        }
                                        // When values are null or cannot be parsed into numbers,
                                        // the type comparison result, possibly 0, is returned
                                        // unchanged.
                                        return compare;
                                    }
                                }
                            }
                        }
                        return compare;

                    }
                    break;
            }
            // Reached when a required field is null or the type is neither ALERTED nor MONITOR, so
            // such pairs keep their relative order under the stable sort Collections.sort uses.
            return 0;
        }
    }
}
