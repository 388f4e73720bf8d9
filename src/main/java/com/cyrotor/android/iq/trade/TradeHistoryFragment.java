/*
 * Shows one account's trade history for a chosen trade date, with an account spinner, a seven-day
 * date picker, pull-to-refresh and sortable columns. A new account calls sendRequest, which posts
 * the history request; a new date or a refresh calls the superclass's performRequest.
 * TradeHistoryResponseListener passes each reply to parseResponse. That method refills records
 * from a JSON or a delimited reply and sets the empty-state message. When rows exist it requests
 * quotes and sorts; otherwise it posts message 100003 itself. _refreshUI handles 100003 by
 * updating the empty view and the loading and refresh indicators, then rebinding the adapter, and
 * refresh fills missing stock names from quote results.
 */
package com.cyrotor.android.iq.trade;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.components.SpinnerAdapter;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.order.TradeInfo;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeHistoryFragment extends SortableTradeFragment {
    private View rootView;
    private Spinner accountSpinner;
    SpinnerAdapter accountAdapter;
    /**
     * Both come from one LoginPrefs map, so a spinner position indexes accountIds and that id keys
     * accountTypes.
     */
    List<String> accountIds;
    LinkedHashMap<String, String> accountTypes;
    /**
     * Holds seven dd/MM/yyyy strings: index 0 is the server trade date and each later entry is one
     * day earlier.
     */
    String[] dateOptions = null;
    String selectedDate = null;
    private String previousDate = null;
    protected SpinnerDialog datePicker;
    TransTextView tradeDateView;
    protected TradeHistoryAdapter historyAdapter;
    private LayoutInflater inflater;
    /**
     * parseResponse replaces this list rather than only clearing it, so the adapter keeps the old
     * list until refreshData hands over the new one.
     */
    private ArrayList<TradeInfo> records = new ArrayList();
    private TransTextView emptyView;
    private List<String> accountLabels;
    /**
     * Stays empty while rows exist; otherwise holds the no-records or error text set by
     * parseResponse.
     */
    private String emptyMessage = "";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // super.init() runs before inflation. inflater must be set before initViews because that
        // method builds the adapter from it.
        super.init();
        rootView = layoutInflater.inflate(R.layout.com_talrotia_trade_history, null);
        inflater = layoutInflater;
        initViews();
        return createView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the current MainHelper account to the spinner on each resume. The loop has no
        // break, so the last matching index wins.
        if (accountIds != null && accountIds.size() > 0) {
            for (int i = 0; i < accountIds.size(); i++) {
                if (MainHelper.getAccountId().equals(accountIds.get(i))) {
                    accountAdapter.setSelectedPosition(i);
                    accountSpinner.setSelection(i);
                }

            }
        }
    }

    private void initViews() {
        if (rootView != null) {
            // The ids keep the LinkedHashMap's insertion order, so labels, spinner rows and ids
            // line up by index.
            accountTypes = LoginPrefs.getAccountTypeMap();
            accountSpinner = (Spinner) rootView.findViewById(R.id.sp_acc_no);
            accountIds = new ArrayList(accountTypes.keySet());
            accountLabels = LoginPrefs.getUserAccountNames(accountIds);
            accountAdapter = new SpinnerAdapter(accountLabels, 0);
            accountSpinner.setAdapter(accountAdapter);
            accountSpinner.setSelected(false);
            for (int i = 0; i < accountIds.size(); i++) {
                if (MainHelper.getAccountId().equals(accountIds.get(i))) {
                    accountAdapter.setSelectedPosition(i);
                    accountSpinner.setSelection(i);
                }
            }
            LogUtil.d("TradeHistoryFrag", "current account Id and type = " + MainHelper.getAccountId() + "," + MainHelper.getAccountType());
            accountSpinner.setOnItemSelectedListener(new HistoryAccountSelectedListener(this));
            AuxiliaryUtil.reSizeView(rootView.findViewById(R.id.img_select_date), 20, 20);
            tradeDateView = (TransTextView) rootView.findViewById(R.id.sp_trade_date);
            // The tradeDate in the login user info must be a yyyyMMdd string; buildDateOptions
            // throws on a shorter or non-numeric value.
            buildDateOptions(TradeLoginHelper.userInfo.get("tradeDate"));
            datePicker = new SpinnerDialog(dateOptions, true);
            // The default choice is the trade date itself.
            selectedDate = dateOptions[0];
            tradeDateView.setText(selectedDate);
            rootView.findViewById(R.id.date_ll).setOnClickListener(new DateSelectClickListener(this));
            datePicker.setListener(new DateSelectedCallback(this));
            swipe = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_layout);
            swipe.setOnRefreshListener(new HistoryRefreshListener(this));
            // HOLDING_FIELD and HOLDING_ORDER_CODE bring back the sort that onDestroyView saved.
            setupSortHeaders(3, rootView, HOLDING_FIELD, HOLDING_ORDER_CODE);
            MyListViewItemNoMove listView = (MyListViewItemNoMove) rootView.findViewById(R.id.listView);
            historyAdapter = new TradeHistoryAdapter(records, inflater);
            listView.setAdapter(historyAdapter);
            listView.setSwipe(swipe);
            listView.setOnScrollListener(this);
            emptyView = (TransTextView) rootView.findViewById(R.id.empty_view);
        }
    }


    @Override
    public void _refreshUI(Message msg) {
        // 100003 is the only message handled. It arrives either from updateSortTitle after sorting
        // or from parseResponse when a reply has no rows.
        if (msg.what == 100003) {
            emptyView.setText(emptyMessage);
            emptyView.setVisibility(records.size() > 0 ? View.GONE : View.VISIBLE);
            setLoadingVisibility(false);
            // The refresh indicator is closed only when a pull-to-refresh started this round.
            if (isRefreshing) {
                finishRefresh();
            }
            refreshData();
        }
    }

    @Override
    protected void refreshData() {
        if (historyAdapter != null) {
            historyAdapter.setRecords(records);
        }
    }

    @Override
    public void sendRequest() {
        requestTradeHistory();
    }

    private void requestTradeHistory() {
        // This fallback rebuilds the date options when selectedDate is still null, defaulting to
        // the trade date.
        if (selectedDate == null) {
            buildDateOptions(TradeLoginHelper.userInfo.get("tradeDate"));
            selectedDate = dateOptions[0];
        }
        // Reorders the dd/MM/yyyy picker text into yyyyMMdd for the request.
        String toDate = toCompactDate(selectedDate);
        String fromDate = toCompactDate(getDateWeekBefore(selectedDate));
        // The reply goes to TradeHistoryResponseListener and on to parseResponse. Errors go to the
        // listener from MainHelper.newRequestErrorListener.
        TradeApi.sendTradeHistory(new TradeHistoryResponseListener(this), MainHelper.newRequestErrorListener(true), TradeLoginHelper.userInfo.get("sessionId"), MainHelper.getAccountId(), "", "", toDate, toDate, "HK");
    }

    void parseResponse(String input) {
        // Nothing runs once the fragment has no activity, so no UI message is posted then.
        if (getActivity() != null) {
            String str;
            Map<String, String> resultMap;
            int recordCount;
            Resources resources = AuxiliaryUtil.getGlobalResources();
            // Old rows are dropped first, so a failed or empty reply leaves the list empty.
            records.clear();
            // reply is replaced only when the input differs from this exact string; an input equal
            // to it is handled as that error code.
            String reply = "RTN00001";
            if (!input.equals("RTN00001")) {
                if (TradeHelper.isJsonObjectString(input)) {
                    resultMap = TradeHelper.parseJsonToMap(input);
                    // With returnCode and totalRecord, returnCode becomes the reply and
                    // totalRecord the count. returnCode without totalRecord, or neither key, gives
                    // RTN00002, and errorCode alone is used as the reply.
                    if (resultMap.containsKey("returnCode")) {
                        if (resultMap.containsKey("totalRecord")) {
                            reply = resultMap.get("returnCode");
                            // A non-numeric totalRecord makes Integer.parseInt throw here, and
                            // this method does not catch it.
                            recordCount = Integer.parseInt(resultMap.get("totalRecord"));
                            // Rows are parsed only when the count is positive and the list key is
                            // present; the count is not checked against the number of rows found.
                            if (recordCount > 0 && resultMap.containsKey("tradeHistoryList")) {
                                records = parseJsonRecords(input);
                            }
                        } else {
                            reply = "RTN00002";
                        }
                    } else if (resultMap.containsKey("errorCode")) {
                        reply = resultMap.get("errorCode");
                    } else {
                        reply = "RTN00002";
                    }
                } else {
                    str = input;
                    // In the delimited form, field 0 is the reply code and field 1 the record
                    // count, and a single field is just a code.
                    String[] fields = TradeHelper.splitAndDecode(str);
                    if (fields.length == 1) {
                        reply = fields[0];
                    } else {
                        reply = fields[0];
                        recordCount = Integer.parseInt(fields[1]);
                        if (recordCount > 0) {
                            records = parseDelimitedRecords(fields, recordCount);
                        }
                    }
                }
            }
            // RTN00000 is success: an empty result shows the RTN00004 text, otherwise no message.
            // Any other code maps through ErrorMessageMap, and RTN00003 also opens TradeHelper's
            // message dialog.
            if (reply.equals("RTN00000")) {
                if (records.size() == 0) {
                    emptyMessage = resources.getText(R.string.RTN00004).toString();
                } else {
                    emptyMessage = "";
                }
            } else {
                str = reply;
                emptyMessage = ErrorMessageMap.getErrorMessage(str, resources);
                if ("RTN00003".equals(str)) {
                    TradeHelper.showMsgDialog();
                }
            }
            // With rows, message 100003 is posted by updateSortTitle after the quote request;
            // without rows it is posted here, so each reply posts it once.
            if (records.size() > 0) {
                requestQuotes();
                updateSortTitle();
                return;
            }
            mHandler.sendEmptyMessage(100003);
        }
    }

    /**
     * Each record takes ten consecutive fields starting at index 2. index is incremented before
     * every read, so record k begins at fields[2 + 10k]. For example, with a count of 2 the first
     * record reads fields 2 to 11 and the second 12 to 21. An array that is too short throws
     * ArrayIndexOutOfBoundsException.
     */
    private ArrayList<TradeInfo> parseDelimitedRecords(String[] fields, int recordCount) {
        ArrayList<TradeInfo> list = new ArrayList();
        if (recordCount <= 0) {
            return list;
        }
        int index = 1;
        for (int i = 0; i < recordCount; i++) {
            TradeInfo info = new TradeInfo();
            index++;
            info.setStatus(Integer.parseInt(fields[index]));
            index++;
            info.setPrice(fields[index]);
            index++;
            info.setQuantity(fields[index]);
            index++;
            info.setAmount(fields[index]);
            index++;
            info.setBidPrice(TradeHelper.formatPlainPrice(Double.parseDouble(fields[index])));
            index++;
            // The cast truncates the traded quantity toward zero before grouping, e.g. 1500.9
            // becomes 1500.
            info.setAskPrice(TradeHelper.formatGroupedInt((int) Double.parseDouble(fields[index])));
            index++;
            info.setVolume(fields[index]);
            index++;
            info.setTurnover(fields[index]);
            index++;
            info.setHigh(fields[index]);
            index++;
            info.setLow(fields[index]);
            list.add(info);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        // The adapter is dropped, so any later refreshData does nothing. The current sort is saved
        // into the HOLDING fields for setupSortHeaders when the view is rebuilt.
        super.onDestroyView();
        codes.clear();
        resultMap.clear();
        historyAdapter = null;
        clearSortClicks(rootView);
        HOLDING_FIELD = sortField;
        HOLDING_ORDER_CODE = sortOrder;
    }

    /**
     * Each map in tradeHistoryList becomes one TradeInfo, copying only the keys that are present.
     * If any step throws, the rest of that record is skipped, but the partly filled record is
     * still added.
     */
    private ArrayList<TradeInfo> parseJsonRecords(String input) {
        ArrayList<TradeInfo> list = new ArrayList();
        ArrayList<HashMap<String, String>> entries = TradeHelper.parseJsonObjectList(input, "tradeHistoryList");
        for (int i = 0; i < entries.size(); i++) {
            HashMap<String, String> map = entries.get(i);
            TradeInfo info = new TradeInfo();
            try {
                if (map.containsKey("recordIndex")) {
                    info.setStatus(Integer.parseInt(map.get("recordIndex")));
                }
                if (map.containsKey("orderType")) {
                    info.setPrice(map.get("orderType"));
                }
                if (map.containsKey("stockCode")) {
                    info.setQuantity(map.get("stockCode"));
                }
                if (map.containsKey("stockName")) {
                    info.setAmount(map.get("stockName"));
                }
                if (map.containsKey("exePrice")) {
                    info.setBidPrice(TradeHelper.formatPlainPrice(Double.parseDouble(map.get("exePrice"))));
                }
                if (map.containsKey("tradeQty")) {
                    info.setAskPrice(TradeHelper.formatGroupedInt((int) Double.parseDouble(map.get("tradeQty"))));
                }
                if (map.containsKey("orderDatetime")) {
                    info.setVolume(map.get("orderDatetime"));
                }
                if (map.containsKey("exeTime")) {
                    info.setTurnover(map.get("exeTime"));
                }
                if (map.containsKey("refNumber")) {
                    info.setHigh(map.get("refNumber"));
                }
                if (map.containsKey("tradeRef")) {
                    info.setLow(map.get("tradeRef"));
                }
                // A missing or empty exchangeCode defaults to HK, and a missing stockCcy sets
                // close to an empty string.
                if (!map.containsKey("exchangeCode") || map.get("exchangeCode").equals("")) {
                    info.setOpen("HK");
                } else {
                    info.setOpen(map.get("exchangeCode"));
                }
                if (map.containsKey("stockCcy")) {
                    info.setClose(map.get("stockCcy"));
                } else {
                    info.setClose("");
                }
            } catch (Exception e) {
            }
            list.add(info);
        }
        return list;
    }

    /**
     * Parses a yyyyMMdd string and fills dateOptions with that day and the six days before it, as
     * dd/MM/yyyy. Calendar field 5 is DAY_OF_MONTH, so subtracting rolls across month and year
     * ends: starting on a month's 2nd gives the 2nd, the 1st, then the previous month's last five
     * days.
     */
    private void buildDateOptions(String serverDate) {
        Calendar cal = Calendar.getInstance();
        int year = Integer.parseInt(serverDate.substring(0, 4));
        int month = Integer.parseInt(serverDate.substring(4, 6));
        int day = Integer.parseInt(serverDate.substring(6, 8));
        dateOptions = new String[7];
        // Calendar months are zero-based, hence month - 1; the time of day stays the current time.
        cal.set(year, month - 1, day);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        for (int i = 0; i < 7; i++) {
            dateOptions[i] = format.format(cal.getTime());
            cal.add(5, -1);
        }
    }

    /**
     * Uses fixed character positions, so the input must be exactly dd/MM/yyyy.
     */
    private String toCompactDate(String uiDate) {
        return uiDate.substring(6, 10) + uiDate.substring(3, 5) + uiDate.substring(0, 2);
    }

    /**
     * Sorts records by the column chosen in the sort header, then always posts 100003 so the list
     * is redrawn. Each column id is paired with a fixed key number given to TradeOrderComparator
     * along with sortOrder. With no column chosen (-1), the server order is kept unless
     * defaultSortOrder is "A", which reverses it.
     */
    public void updateSortTitle() {
        TradeOrderComparator comparator;
        switch (selectedColumn) {
            case -1:
                if ("A".equals(defaultSortOrder)) {
                    Collections.reverse(records);
                    break;
                }
                break;
            case R.id.code:
                comparator = new TradeOrderComparator(this, 0, sortOrder);
                Collections.sort(records, comparator);
                break;
            case R.id.exe_time:
                comparator = new TradeOrderComparator(this, 12, sortOrder);
                Collections.sort(records, comparator);
                break;
            case R.id.name:
                comparator = new TradeOrderComparator(this, 1, sortOrder);
                Collections.sort(records, comparator);
                break;
            case R.id.order_time:
                comparator = new TradeOrderComparator(this, 13, sortOrder);
                Collections.sort(records, comparator);
                break;
            case R.id.price:
                comparator = new TradeOrderComparator(this, 2, sortOrder);
                Collections.sort(records, comparator);
                break;
            case R.id.ref_no:
                comparator = new TradeOrderComparator(this, 10, sortOrder);
                Collections.sort(records, comparator);
                break;
        }
        mHandler.sendEmptyMessage(100003);
    }

    /**
     * Collects the distinct zero-trimmed stock codes of the records, after removeRequest, and
     * requests quotes for them. HistoryRefreshListener reads the same codes list to decide whether
     * a refresh can send a request.
     */
    private void requestQuotes() {
        removeRequest();
        codes.clear();
        for (TradeInfo info : records) {
            String code = TradeHelper.trimLeadingZeros(info.getQuantity());
            if (!codes.contains(code)) {
                codes.add(code);
            }
        }
        fieldList.add("2");
        fieldList.add("3");
        fieldList.add("4");
        fieldList.add("34");
        fieldList.add("53");
        fieldList.add("52");
        fieldList.add("36");
        fieldList.add("40");
        sendRequestForTrade(codes, fieldList, false);
    }

    @Override
    public void refresh(ArrayList<RecentSearchStruct> list) {
        if (isAdded()) {
            super.refresh(list);
            if (list != null && list.size() != 0 && list.size() > 0) {
                for (RecentSearchStruct quote : list) {
                    for (int i = 0; i < records.size(); i++) {
                        if (TradeHelper.trimLeadingZeros(records.get(i).getQuantity()).equals(quote.getCode()) && TextUtils.isEmpty(records.get(i).getAmount())) {
                            records.get(i).setAmount(processCodeName(quote.getName_tc(), quote.getName_sc(), quote.getName_eng()));
                        }
                    }
                }
                refreshData();
            }
        }
    }

    /**
     * Takes a dd/MM/yyyy date, not a server-format one, and returns the date seven days earlier in
     * the same layout; Calendar carries the change across month and year ends.
     */
    private String getDateWeekBefore(String serverDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        int year = Integer.parseInt(serverDate.substring(6, 10));
        int month = Integer.parseInt(serverDate.substring(3, 5));
        int day = Integer.parseInt(serverDate.substring(0, 2));
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        cal.add(5, -7);
        return format.format(cal.getTime());
    }
}
