/*
 * Builds HTTP and TCP quote requests and routes their responses back to callers. Every HTTP path
 * first normalizes its URL through getFinalUrl, which fills the {arg} placeholder from
 * CommonUtils.isMQ(), adds a scheme and host, and merges the query string, then hands the request
 * to ConnectionUtils. Quote responses are split into a two-entry time array and a row vector; the
 * rows are processed by InitUtil's BMP processor on CommonUtils.executorService, and the times go
 * to a TimeCallBack or a Handler message. TCP add and remove commands also run on that executor,
 * and removals only go out when SettingHelper.updateType is 1.
 */
package com.talrotia.library.android.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.processor.ProcessorController;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 *
 *         This class integrates all requests methods from different purposes in
 *         generic.
 */
public class RequestCommand {
    private static final String TAG = "RequestCommand";
    public final static String TEMP_IP_188 = "203.0.113.188";
    public final static String TEMP_IP = "quotes.host.example";
    /*
     * Url schemes
     */
    public static String HTTP = "http://";
    public static String GROUP_ID = "&groupID";
    public static String RT = "content";
    public static String DL = "content_dl";

    /**
     * Each non-empty type fragment starts with "&" because the prefix arguments below are appended
     * directly after the code= value; CHART_HK is empty and adds no type.
     */
    public static final String CHART_HK = "";
    public static final String CHART_HK_INDEX = "&type=index";//hk index
    public static final String CHART_SH = "&type=csistock";
    public static final String CHART_SZ = "&type=szstock";
    /*
     * Final Request URL Builder, it replaces the {arg} prefix, adds scheme and host when missing,
     * appends the params and handles some specific case.
     */
    private static String getFinalUrl(String url, String params) {
        // A null or empty url gives "", and callers still pass that "" on to ConnectionUtils.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The {arg} placeholder becomes "mq3" in MQ mode and "trade" otherwise, e.g.
        // "/{arg}/quote" turns into "/trade/quote" outside MQ mode.
        if (url.contains("{arg}")) {
            url = url.replace("{arg}", (CommonUtils.isMQ() ? "mq3" : "trade"));
        }
        // This reverses an "mq3" path that was already filled in for the content host when the app
        // is not in MQ mode. String.replace changes every occurrence of "mq3" in the URL.
        if (url.contains("mcontent.host.example")
                && url.contains("mq3")
                && !CommonUtils.isMQ()) {
            url = url.replace("mq3", "trade");
        }
        if (!(url.startsWith(HTTP) || url.startsWith("https://"))) {
            if (url.startsWith("/")) {
                url = "quotes.host.example" + url;
            }
            url = HTTP + url;
        }
        if (!TextUtils.isEmpty(params)) {
            if (!url.contains("?")) {
                url += "?";
            }
            if (params.startsWith("&") || params.startsWith("?")) {
                params = params.substring(1);
            }
            if (url.endsWith("?")) {
                url += params;
            } else {
                url += "&" + params;
            }
        }
        // Every built URL is logged at error level.
        LogUtil.e(TAG, url);
        return url;
    }

    /**
     * Stock Name Related
     */
    @Keep
    public static void getNameData(Response.Listener<List<String>> listener, String Qcode) {
        // An empty code returns without any request, so the listener is never called.
        if (TextUtils.isEmpty(Qcode)) {
            return;
        }
        Qcode = formatCodeParams(Qcode);
        String params = new StringBuilder().append("code=").append(
                Qcode).toString();

        // The URL template comes from a string resource and goes through the same {arg} and host
        // handling as every other request.
        params = getFinalUrl(CommonUtils.getString(R.string.com_talrotia_stock_name), params);
        ConnectionUtils.requestListData(listener, params, null);
    }

    /**
     * Make retrieveName by data.
     */
    @Keep
    public static String retrieveName(List<String> rdlist) {
        // Returns "" unless the list has at least four rows. Row 2 holds comma-separated field IDs
        // and row 3 holds the values at the same positions.
        String s = "";
        if (rdlist != null && rdlist.size() >= 4) {
            String engName = "";
            String chiName = null;
            String a[] = rdlist.get(2).split(",");
            String b[] = rdlist.get(3).split(",");
            Map<String, String> values = new HashMap<String, String>();
            // Values are paired by position, and empty values are left out of the map. For
            // example, IDs "1,2,3" with values "ABC,,Z" give {1:ABC, 3:Z}.
            for (int i = 0; i < b.length && i < a.length; i++) {
                if (!TextUtils.isEmpty(b[i])) {
                    values.put(a[i], b[i]);
                }
            }
            // When there are fewer values than IDs, the trailing IDs are stored with null.
            // containsKey is then true for them, so a name is still built, and null is passed to
            // processCodeName.
            if (b.length < a.length) {
                for (int i = b.length; i < a.length; i++) {
                    values.put(a[i], null);
                }
            }
            if (values.containsKey("1")) {
                engName = values.get("1") == null ? "" : values.get("1");
            }
            if ((values.containsKey("2") || values.containsKey("3") || values
                    .containsKey("4"))) {
                chiName = CommonUtils.processCodeName(values.get("2"),
                        values.get("3"), values.get("4"));
            }
            // If none of fields "2", "3" or "4" are present, the result stays "" even when field
            // "1" has a value. Otherwise the result is field 1, then "|", then the processed name.
            if (chiName != null) {
                s = engName + "|" + chiName;
            }
        }
        return s;
    }

    /**
     * Quote Related
     */

    /**
     * No Retry
     */
    public static void sendQuoteRequestBmpNoRetry(final RefreshContentFragment.TimeCallBack CallBack, String url, String codes, String prefix) {
        // Empty codes return without a request and without calling CallBack.
        if (TextUtils.isEmpty(codes)) {
            return;
        }
        String params = "";
        // The prefix is appended verbatim after the code list, so it has to supply its own leading
        // "&".
        if (TextUtils.isEmpty(prefix)) {
            params = new StringBuilder().append("code=").append(
                    formatCodeParams(codes)).toString();
        } else {
            params = new StringBuilder("code=").append(formatCodeParams(codes)).append(prefix).toString();
        }

        Response.Listener<List<String>> listener = new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> rdlist) {
                // Row 0 goes to time[0], row 1 goes to time[1], and later rows are copied after a
                // "1,1,1" first row. For example, rows [t0,t1,r2,r3] give time {t0,t1} and struct
                // ["1,1,1",r2,r3]. With only one row, time[1] stays null.
                String time[] = new String[2];
                if (rdlist != null && rdlist.size() > 0) {
                    final Vector<String> struct = new Vector<String>();
                    struct.add("1,1,1");
                    for (int i = 0; i < rdlist.size(); i++) {
                        if (i == 0) {
                            time[0] = rdlist.get(0);
                            continue;
                        } else if (i == 1) {
                            time[1] = rdlist.get(1);
                            continue;
                        }
                        struct.add(rdlist.get(i));
                    }
                    // The sender is initialized before each hand-off. Processing runs on the
                    // executor, so handleTime below can run before processData finishes.
                    InitUtil.initBmpBrokerNameSender();
                    CommonUtils.executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            InitUtil.getBmpProcess().processData(struct);
                        }
                    });
                }
                // handleTime is called even for a null or empty response, and in that case both
                // time entries are null.
                if (CallBack != null) CallBack.handleTime(time);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No retry mechanism here
                if (CallBack != null) CallBack.errorResponse();
            }
        };
        params = getFinalUrl(url, params);
        ConnectionUtils.requestListData(listener, errorListener, params, null);
    }

    /**
     * Communication Center API with stock code's .
     */
    public static final int REFRESH_TIME = 7859631;
    public static final int FAIL_GETDATA = 8575495;
    public static final int SORTED_CODES = 8575494;

    /**
     * Send Quote Request Bmp with Handler callback.
     */
    public static void send4CodesData(String url, List<String> codes, final Handler handler, String prefix, boolean isRetry) {
        // The list is joined into one code string by QuoteUtils and then takes the String overload
        // below.
        String codeStr = QuoteUtils.convertToString(codes);
        send4CodesData(url, codeStr, handler, prefix, isRetry);
    }

    /**
     * Send Quote Request Bmp with Handler callback.
     */
    public static void send4CodesData(String url, String codes, final Handler handler, String prefix, boolean isRetry) {
        // Turns TimeCallBack events into Handler messages. A null handler drops both the data
        // event and the error event without notice.
        RefreshContentFragment.TimeCallBack callBack = new RefreshContentFragment.TimeCallBack() {
            @Override
            public void handleTime(String[] time) {
                if (handler == null) return;
                handler.sendMessage(Message.obtain(handler, REFRESH_TIME, time));
            }

            @Override
            public void errorResponse() {
                if (handler == null) return;
                handler.sendMessage(Message.obtain(handler, FAIL_GETDATA));
            }
        };
        // The two paths differ only in their error listener. With isRetry,
        // CommonUtils.RequestErrorListener's own handling runs before FAIL_GETDATA is posted.
        if (isRetry) {
            sendQuoteRequestBmp(callBack, url, codes, prefix);
        } else {
            sendQuoteRequestBmpNoRetry(callBack, url, codes, prefix);
        }
    }

    /**
     * Send Quote Request Bmp with SimpleListener.
     */
    public static void sendQuoteRequestBmp(Response.Listener<List<String>> listener, Response.ErrorListener errorListener, String url, String codes, String prefix) {
        if (TextUtils.isEmpty(codes)) {
            return;
        }
        // The prefix is appended without an empty check (a null prefix adds nothing), unlike the
        // overload that takes a TimeCallBack.
        String params = new StringBuilder().append("code=").append(
                formatCodeParams(codes)).append(prefix == null ? "" : prefix).toString();
        // The caller's listener gets the raw rows directly. No time split and no BMP processing
        // happen on this path.
        params = getFinalUrl(url, params);
        ConnectionUtils.requestListData(listener, errorListener, params, null);
    }

    /**
     * Send Quote Request Bmp with TimeCallBack.
     */
    public static void sendQuoteRequestBmp(final RefreshContentFragment.TimeCallBack CallBack, String url, String codes, String prefix) {
        // This path builds the request and parses the response the same way as
        // sendQuoteRequestBmpNoRetry; only the error listener differs.
        if (TextUtils.isEmpty(codes)) {
            return;
        }
        String params = "";
        if (TextUtils.isEmpty(prefix)) {
            params = new StringBuilder().append("code=").append(
                    formatCodeParams(codes)).toString();
        } else {
            params = new StringBuilder("code=").append(formatCodeParams(codes)).append(prefix).toString();
        }

        Response.Listener<List<String>> listener = new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> rdlist) {
                String time[] = new String[2];
                if (rdlist != null && rdlist.size() > 0) {
                    final Vector<String> struct = new Vector<String>();
                    struct.add("1,1,1");
                    for (int i = 0; i < rdlist.size(); i++) {
                        if (i == 0) {
                            time[0] = rdlist.get(0);
                            continue;
                        } else if (i == 1) {
                            time[1] = rdlist.get(1);
                            continue;
                        }
                        struct.add(rdlist.get(i));
                    }
                    InitUtil.initBmpBrokerNameSender();
                    CommonUtils.executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            InitUtil.getBmpProcess().processData(struct);
                        }
                    });
                }
                if (CallBack != null) CallBack.handleTime(time);
            }
        };
        Response.ErrorListener errorListener = new CommonUtils.RequestErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The base RequestErrorListener handling runs first, then the caller is told about
                // the failure.
                super.onErrorResponse(error);
                if (CallBack != null) CallBack.errorResponse();
            }
        };
        params = getFinalUrl(url, params);
        ConnectionUtils.requestListData(listener, errorListener, params, null);
    }

    /**
     * This sortWithFields used single stock instead of multi stock's situation.
     */
    public static void send4SortedCodes(final SortCodesWithFieldsCall call, String url, String reqID, String category, String sortFieldID, String sort, int from, int size, String customCode, String filters, final boolean isRetry) {
        // Values are concatenated without encoding, so a null String argument appears as the text
        // "null", e.g. "&filters=null".
        String params = "reqID=" + reqID + "&category=" + category + "&sortFieldID=" + sortFieldID +
                "&sort=" + sort + "&from=" + from + "&size=" + size + "&filters=" + filters;
        if (!TextUtils.isEmpty(customCode)) {
            // This overload sends the custom codes as customFields, while the SortCodesCallBack
            // overload uses customCodes.
            params += "&customFields=" + formatCodeParams(customCode);
        }
        Response.Listener<List<String>> listener = new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> rdlist) {
                // Row 1 is the time, row 2 is a CSV header of field IDs, and rows 3 onward are
                // data. The column whose header is "1" gives the code, and the other columns go
                // into that code's field map. For example, header ["1","30"] and row
                // ["00700","350"] give codeList ["00700"] and map {"time":…,
                // "00700":{"30":"350"}}.
                List<String> codeList = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                // A null list or a list with fewer than three rows throws here. The exception is
                // caught, and call still receives whatever was collected before the throw,
                // possibly empty.
                try {
                    map.put("time", (rdlist.size() > 1 ? rdlist.get(1) : ""));
                    String[] group = StringUtil.buildCsvArray(rdlist.get(2));
                    for (int i = 3; i < rdlist.size(); i++) {
                        String Qcode = null;
                        String[] u = StringUtil.buildCsvArray(rdlist.get(i));
                        Map<String, String> dataField = new HashMap<String, String>();
                        // A data row whose column count differs from the header adds nothing: no
                        // code and no map entry.
                        if (u.length == group.length) {
                            for (int x = 0; x < u.length; x++) {
                                if ("1".equals(group[x])) {
                                    Qcode = u[x];
                                    codeList.add(Qcode);
                                } else {
                                    dataField.put(group[x], u[x]);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(Qcode))
                            map.put(Qcode, dataField);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (call != null) {
                    call.handleCodes(codeList, map);
                }
            }
        };

        Response.ErrorListener errorListener = new CommonUtils.RequestErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The base error handling runs only when isRetry is true, but call.errorResponse
                // runs either way.
                if (isRetry) super.onErrorResponse(error);
                if (call != null) call.errorResponse();
            }
        };
        params = getFinalUrl(url, params);
        ConnectionUtils.requestListData(listener, errorListener, params, null);
    }

    /**
     * This sortCode returns the result to sortCodesCallBack.
     */
    public static void send4SortedCodes(final RefreshContentFragment.SortCodesCallBack sortCodesCallBack, String url, String reqID, String category, String sortFieldID, String sort, int from, int size, String customCode, String filters, final boolean isRetry) {
        String params = "reqID=" + reqID + "&category=" + category + "&sortFieldID=" + sortFieldID +
                "&sort=" + sort + "&from=" + from + "&size=" + size + "&filters=" + filters;
        if (!TextUtils.isEmpty(customCode)) {
            params += "&customCodes=" + formatCodeParams(customCode);
        }
        Response.Listener<List<String>> listener = new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> rdlist) {
                String qcode = "";
                // Only row 2 is returned, as one raw string. The result is "" for a null list or a
                // list with fewer than three rows.
                if (rdlist != null && rdlist.size() >= 3) {
                    qcode = rdlist.get(2);
                }
                if (sortCodesCallBack != null) {
                    sortCodesCallBack.handleCodes(qcode);
                }
            }
        };

        Response.ErrorListener errorListener = new CommonUtils.RequestErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isRetry) super.onErrorResponse(error);
                if (sortCodesCallBack != null) sortCodesCallBack.errorResponse();
            }
        };
        params = getFinalUrl(url, params);
        ConnectionUtils.requestListData(listener, errorListener, params, null);
    }

    /**
     * This overload has no null check on handler, so a null handler throws when the response or
     * error arrives. Its query always includes an empty "orders=" and never any custom codes.
     */
    public static void send4SortedCodes(Handler handler, String url, String reqID, String category, String sortFieldID, String sort, int from, int size, String customCode, String filters) {
        final Handler ha = handler;
        String params = "reqID=" + reqID + "&category=" + category + "&sortFieldID=" + sortFieldID +
                "&sort=" + sort + "&from=" + from + "&size=" + size + "&orders=&filters=" + filters;
        Response.Listener<List<String>> listener = new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> rdlist) {
                String qcode = "";
                if (rdlist != null && rdlist.size() >= 3) {
                    qcode = rdlist.get(2);
                }
                ha.sendMessage(Message.obtain(ha, SORTED_CODES, qcode));
            }
        };

        Response.ErrorListener errorListener = new CommonUtils.RequestErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Base error handling always runs here, and then FAIL_GETDATA is posted.
                super.onErrorResponse(error);
                ha.sendMessage(Message.obtain(ha, FAIL_GETDATA));
            }
        };
        params = getFinalUrl(url, params);
        ConnectionUtils.requestListData(listener, errorListener, params, null);
    }

    public static void send4ListCommon(Response.Listener<List<String>> listener, Response.ErrorListener errorListener, String url, String prefix) {
        // A null listener cancels the request, so errorListener is never used.
        if (listener == null) return;
        url = getFinalUrl(url, null);
        // The prefix is not merged into the URL; it is passed to ConnectionUtils as its last
        // argument.
        ConnectionUtils.requestListData(listener, errorListener, url, prefix);
    }

    @Keep
    public static void send4StringCommon(Response.Listener<String> listener, Response.ErrorListener errorListener, String url, String prefix) {
        if (listener == null) return;
        // This logs the URL and prefix as given, before normalization.
        LogUtil.e(TAG, url + prefix);
        url = getFinalUrl(url, null);
        ConnectionUtils.requestStringData(listener, errorListener, url, prefix);
    }

    public static void send4ListData(Response.Listener<List<String>> listener, Response.ErrorListener errorListener, String url, String params) {
        if (listener == null) return;
        // Unlike send4ListCommon, the params are merged into the query string and null goes as the
        // last argument.
        url = getFinalUrl(url, params);
        ConnectionUtils.requestListData(listener, errorListener, url, null);
    }

    @Keep
    public static void send4StringData(Response.Listener<String> listener, Response.ErrorListener errorListener, String url, String params) {
        if (listener == null) return;
        url = getFinalUrl(url, params);
        ConnectionUtils.requestStringData(listener, errorListener, url, null);
    }

    public static void send4StatusCode(final Response.Listener<String> listener, Response.ErrorListener errorListener, String url) {
        if (listener == null) return;
        // The URL is used exactly as given, without getFinalUrl. An empty URL does nothing, and
        // neither listener is called.
        if (!TextUtils.isEmpty(url)) {
            ConnectionUtils.request4StatusCode(listener, errorListener, url);
        }
    }

    public static void send4byteData(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        // The URL is used as given, and an empty URL silently skips the request. There is no null
        // check on the listeners.
        if (!TextUtils.isEmpty(url)) {
            ConnectionUtils.requestBytes(url, listener, errorListener);
        }
    }

    /**
     * Below are return Bitmap API
     */
    public static void send4StaticChart(Response.Listener<Bitmap> listener, Response.ErrorListener errorListener, String url, String code, String prefix, int w, int h) {
        // The code and prefix are assembled as for quote requests, and w and h are forwarded to
        // requestImage with the final URL.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String params;
        if (TextUtils.isEmpty(prefix)) {
            params = new StringBuilder().append("code=").append(formatCodeParams(code)).toString();
        } else {
            params = new StringBuilder("code=").append(formatCodeParams(code)).append(prefix).toString();
        }
        url = getFinalUrl(url, params);
        ConnectionUtils.requestImage(url, listener, w, h, errorListener);
    }

    /**
     * Callback for the field-sorting overload. handleCodes gets codes in response order plus a map
     * holding "time" and one field map per code.
     */
    public interface SortCodesWithFieldsCall {
        void handleCodes(List<String> codes, HashMap<String, Object> map);

        void errorResponse();
    }

    public static String UNDEFINE = "UNDEFINE";

    /**
     * Removes exactly one trailing comma, so "700,5," becomes "700,5" and "700,," becomes "700,".
     * Null or empty input is returned unchanged.
     */
    public static String formatCodeParams(String Qcode) {
        if (!TextUtils.isEmpty(Qcode) && Qcode.endsWith(",")) {
            Qcode = Qcode.substring(0, Qcode.length() - 1);
        }
        return Qcode;
    }

    /**
     * This is used for TCP quote requests
     */
    public static void sendQuoteRequestTcp(List<String> codes, List<String> fieldIDs, final String mainType) {
        // The lists are copied on the caller's thread, so later changes by the caller do not
        // affect the command. A null list throws NullPointerException here, before anything is
        // submitted.
        final ArrayList<String> codesCopy = new ArrayList<String>(codes);
        final ArrayList<String> fieldIDsCopy = new ArrayList<String>(fieldIDs);
        CommonUtils.executorService.submit(new Runnable() {

            @Override
            public void run() {
                // An empty code list is a no-op. A failed TCP connectivity check reports
                // processorNetError(1) instead of sending. An empty field list sends nothing and
                // reports no error.
                if (codesCopy.size() == 0) {
                    return;
                }
                //Connectivity check
                if (!ConnectionUtils.checkTcpConnectivity()) {
                    ProcessorController.processorNetError(1);
                    return;
                }
                if (codesCopy.size() > 0 && fieldIDsCopy.size() > 0) {
                    ConnectionUtils.sendAddQuoteCommand("1", codesCopy, fieldIDsCopy, mainType);
                }
            }
        });
    }

    public static void sendQuoteRequestTcp(String code, List<String> fieldIDs, final String mainType) {
        final String mcode = code;
        // Here the field list is captured by reference and copied only when the task runs, so
        // changes the caller makes before then are sent. A null list throws inside the task.
        final List<String> mfieldIDs = fieldIDs;
        CommonUtils.executorService.submit(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(mcode)) {
                    return;
                }
                List<String> codes = new ArrayList<String>();
                codes.add(mcode);
                final ArrayList<String> codesCopy = new ArrayList<String>(codes);
                final ArrayList<String> fieldIDsCopy = new ArrayList<String>(mfieldIDs);
                if (codesCopy.size() == 0) {
                    return;
                }
                //Connectivity check
                if (!ConnectionUtils.checkTcpConnectivity()) {
                    ProcessorController.processorNetError(1);
                    return;
                }
                if (codesCopy.size() > 0 && fieldIDsCopy.size() > 0) {
                    ConnectionUtils.sendAddQuoteCommand("1", codesCopy, fieldIDsCopy, mainType);
                }
            }
        });
    }

    /**
     * Remove When Send Multiple Times
     */
    public static void removeQuoteRequestTcp(List<String> codes, List<String> fieldIDs) {
        // The copies are made before the updateType check, so null lists throw even when removal
        // is off. Here the check runs on the caller's thread; in the single-code overload it runs
        // when the task runs.
        final List<String> codesCopy = new ArrayList<String>(codes);
        final List<String> fieldIDsCopy = new ArrayList<String>(fieldIDs);
        if (SettingHelper.updateType != 1) {
            return;
        }
        if (codesCopy != null && codesCopy.size() > 0 && fieldIDsCopy != null && fieldIDsCopy.size() > 0) {
            CommonUtils.executorService.submit(new Runnable() {

                @Override
                public void run() {
                    ConnectionUtils.sendRemoveQuoteCommand(codesCopy, fieldIDsCopy);
                }
            });
        }
    }

    public static void removeQuoteRequestTcp(String code, List<String> fieldIds) {
        final String mcode = code;
        final List<String> mfieldIDs = fieldIds;
        CommonUtils.executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The updateType is read when the task runs, not when it is submitted.
                if (SettingHelper.updateType != 1) {
                    return;
                }
                if (TextUtils.isEmpty(mcode)) {
                    return;
                }
                List<String> codes = new ArrayList<String>();
                codes.add(mcode);
                if (codes != null && codes.size() > 0 && mfieldIDs != null && mfieldIDs.size() > 0) {
                    ConnectionUtils.sendRemoveQuoteCommand(codes, mfieldIDs);
                }
            }
        });

    }

    /**
     * This is use in Sort
     */
    public static int sendSortRequestTcp(final String rdnID, final int startIndex, final String sortCat, final String qcode, final String sortField, final String order, final int startRecord, final int numOfRecord, final String returnFields, final String filter, final String orders) {
        // The calling thread blocks on future.get() until the executor has run the command, so the
        // sequence number is available when this returns.
        Future<Integer> future = CommonUtils.executorService.submit(new Callable<Integer>() {

            @Override
            public Integer call() {
                return ConnectionUtils.sendAddSortCommand(rdnID, startIndex, sortCat,
                        qcode, sortField, order, startRecord, numOfRecord, returnFields, filter, orders);
            }
        });
        int seqNo = -1;
        // Any failure, including interruption, is printed and gives -1. That is also the
        // startIndex value removeSortRequestTcp skips.
        try {
            seqNo = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seqNo;
    }

    public static void removeSortRequestTcp(String rdnID, int startIndex, String returnFields) {
        final String mRdn = rdnID;
        final int mStartIndex = startIndex;
        final String mReturnFields = returnFields;
        CommonUtils.executorService.submit(new Runnable() {

            @Override
            public void run() {
                if (SettingHelper.updateType != 1) {
                    return;
                }
                // A startIndex of -1 sends no remove command.
                if (mStartIndex != -1) {
                    ConnectionUtils.sendRemoveSortCommand(mRdn, mStartIndex, mReturnFields);
                }
            }
        });
    }

    /**
     * Send GCM Request
     */
    public static void sendGcmRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // An empty URL silently skips the request. The params map is forwarded to
        // ConnectionUtils.requestGCM without going through getFinalUrl.
        if (!TextUtils.isEmpty(url)) {
            ConnectionUtils.requestGCM(url, params, listener, errorListener);
        }
    }
}
