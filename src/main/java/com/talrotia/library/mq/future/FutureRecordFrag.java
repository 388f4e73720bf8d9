/*
 * Shows a futures contract's 15-minute record: a header of current and previous-period quote
 * fields plus a list of 15-minute bars. structList gets the future short codes and names from
 * FutureUtil and maps each short code to its contract months and month names. It then builds the
 * full contract code from currentIndex and currentMonth and posts the title setup to mHandler.
 * sendRequest fires two independent list requests; each reply posts REFRESH_ADAPTER to mHandler,
 * and _refreshUI hands the rows and header structs to the adapter. Choosing a future and month in
 * the title dialog calls changeSpinner, which recomputes the codes and requests again.
 */
package com.talrotia.library.mq.future;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureRecordFrag extends RefreshContentFragment {
    private View view;
    private MyListViewItemNoMove mListview;
    /**
     * Display names read at currentIndex together with futureShortCodes.
     */
    String[] futureNames;
    FutureRecordAdapter mAdapter;
    /**
     * Decimal places for prices in both responses; getFutureCode sets it to 2 for codes starting
     * with VHS and to 0 otherwise.
     */
    int digit = 0;
    FutureRecordTitlePop pop;
    List<String> futureShortCodes = new ArrayList<String>();
    /**
     * Maps a short code to its month strings from FutureUtil.getFutureMap(); getFutureCode appends
     * the entry at currentMonth to build the full code.
     */
    private Map<String, List<String>> monthMap = new HashMap<String, List<String>>();
    /**
     * Maps a short code to month display names parallel to monthMap; the title dialog receives
     * this same map.
     */
    Map<String, String[]> monthNameMap = new HashMap<String, String[]>();
    /**
     * The same instance is passed to the adapter, so it is cleared and refilled in place instead
     * of being replaced.
     */
    List<String[]> recordList = new ArrayList<>();

    @Override
    public  @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_future_record_bmp, null);
        code108 = new String[]{"37", "39", "41", "43"};
        initViews();
        return createView(view);
    }


    private void initViews() {
        ImageView icon = (ImageView) view.findViewById(R.id.arrow);
        CommonUtils.reSizeView(icon, 17, 17);
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks a pull-driven request so that _refreshUI can end the pull animation once
                // the data arrives.
                isRefreshing = true;
                sendRequest();
            }
        });
        mListview = (MyListViewItemNoMove) view.findViewById(R.id.list);
        mListview.setSwipe(swipe);
        mAdapter = new FutureRecordAdapter();
        mListview.setAdapter(mAdapter);

    }

    @Override
    public void structList() {
        super.structList();
        futureNames = FutureUtil.initFutureCodesAndNames(futureShortCodes);
        // With no entry at currentIndex, no codes are set and no title is prepared.
        if (futureShortCodes == null || futureShortCodes.size() <= currentIndex) {
            return;
        }
        // Must run before getFutureCode, which reads monthMap.
        initMonthListAndName();
        String futureShortCode = futureShortCodes.get(currentIndex);
        CommonUtils.setGAscreen("Futures_15mInterval_F" + futureShortCode);
        curFutureCode = getFutureCode(futureShortCode);
        // The previous-period series uses the same code with a _Pre suffix, e.g. X.03 gives
        // X.03_Pre.
        lastFutureCode = curFutureCode + "_Pre";
        // Posted to mHandler so that the title setup runs on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initSpinner();
            }
        });
    }

    private void initMonthListAndName() {
        if (futureShortCodes == null) {
            return;
        }
        // Indexed by month number minus one: month 1 reads index 0 and month 12 reads index 11.
        String[] allMonthNameStrs = CommonUtils.getArray(R.array.com_talrotia_future_record_month);
        for (int i = 0, length = futureShortCodes.size(); i < length; i++) {
            String futureShortCode = futureShortCodes.get(i);
            // Short codes missing from FutureUtil's map get no months and no names, so
            // getFutureCode returns null for them.
            if (FutureUtil.getFutureMap() == null || !FutureUtil.getFutureMap().containsKey
                    (futureShortCode)) {
                continue;
            }
            List<String> futureMonth = FutureUtil.getFutureMap().get(futureShortCode);
            // Null or empty month lists are still stored, but no name array is made for them.
            monthMap.put(futureShortCode, futureMonth);
            if (futureMonth != null && futureMonth.size() > 0) {
                String[] monthNameStrs = new String[futureMonth.size()];
                monthNameMap.put(futureShortCode, monthNameStrs);
                for (int j = 0; j < monthNameStrs.length; j++) {
                    String monthStr = futureMonth.get(j);
                    // the last two characters hold the month number (1-12)
                    if (!TextUtils.isEmpty(monthStr) && monthStr.length() >= 2) {
                        // A month string ending in 03 gives monthInt 3 and takes its name from
                        // index 2; entries shorter than two characters leave a null name.
                        int monthInt = StringUtil.parseToInt(monthStr.substring(monthStr.length() - 2));
                        monthNameStrs[j] = allMonthNameStrs[monthInt - 1];
                    }
                }

            }
        }
    }
    /**
     * Selected position in futureShortCodes and futureNames.
     */
    private int currentIndex = 0;
    /**
     * Selected position in the chosen future's month list; getFutureCode lowers it to the last
     * month when it is too large.
     */
    private int currentMonth = 0 ;
    /**
     * For short code X with months [01, 02] and currentMonth 5, currentMonth is clamped to 1 and
     * the result is X.02. Returns null when the short code has no months. It also sets digit and
     * passes it to the adapter, so it runs before any response is formatted.
     */
    private String getFutureCode(String futureShortCode) {
        List<String> monthStrs = monthMap.get(futureShortCode);
        String futureCode = null;

        if (monthStrs != null && monthStrs.size() > 0) {
            if(currentMonth >= monthStrs.size()){
                currentMonth = monthStrs.size() - 1;
            }
            String monthStr = monthStrs.get(currentMonth);
            futureCode = futureShortCode + "." + monthStr;
        }
        if (!TextUtils.isEmpty(futureCode) && futureCode.startsWith("VHS")) {
            digit = 2;
        } else {
            digit = 0;
        }
        mAdapter.setDigit(digit);
        return futureCode;
    }

    private TransTextView title;

    /**
     * The dialog is built on the first tap and reused after that; it gets the month name map, the
     * code list and the names as they are at that moment.
     */
    final void initSpinner() {
        if (futureNames == null)
            return;
        title = (TransTextView) view.findViewById(R.id.future_spinner);
        title.setText(getFutureTitle());
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (pop == null){
                     pop = new FutureRecordTitlePop(monthNameMap, futureShortCodes, futureNames);
                    pop.setmCallback(new FutureRecordTitlePop.onFutureChangeListener() {
                        @Override
                        public void onFuturechange(int index, int month) {
                            // Old rows are cleared and shown with no header structs before the new
                            // request, so old bars don't appear under the new title.
                            recordList.clear();
                            mAdapter.setList(recordList,null,null);
                            changeSpinner(index, month);
                        }
                    });
                }
                Dialog dialog = pop;
                dialog.show();
            }
        });
    }

    /**
     * Builds name(month), leaving a part empty when its index is out of range: name A with month
     * name B gives A(B), and with neither found the result is ().
     */
    private String getFutureTitle() {
        String futureName = "";
        String monthName = "";
        if (futureNames != null && futureNames.length > currentIndex) {
            futureName = futureNames[currentIndex];
        }
        if (futureShortCodes != null && futureShortCodes.size() > currentIndex) {
            String futureShortCode = futureShortCodes.get(currentIndex);
            String[] monthNamesStrs = monthNameMap.get(futureShortCode);
            if (monthNamesStrs != null && monthNamesStrs.length > currentMonth) {
                monthName = monthNamesStrs[currentMonth];
            }
        }
        return futureName + "(" + monthName + ")";
    }

    /**
     * The indexes are stored before the bounds check, so an index out of range is kept but sends
     * no request.
     */
    final void changeSpinner(int index, int month) {
        currentIndex = index;
        currentMonth = month;
        if (futureShortCodes == null || futureShortCodes.size() <= index) {
            return;
        }
        String futureShortCode = futureShortCodes.get(index);
        curFutureCode = getFutureCode(futureShortCode);
        CommonUtils.setGAscreen("Futures_15mInterval_F" + futureShortCodes.get(index));
        lastFutureCode = curFutureCode + "_Pre";
        title.setText(getFutureTitle());
        sendRequest();
    }

    @Override
    public void _refreshUI(Message msg) {
        // Both responses post this id. The quote response sends no obj, so recordList is kept and
        // only the header structs are redrawn. The bar response replaces recordList.
        if (msg.what == REFRESH_ADAPTER) {
            setLoadingVisibility(false);
            if(isRefreshing){
                isRefreshing = false;
                swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
            }
            if(msg.obj != null){
                recordList.clear();
                recordList.addAll((List<String[]>) msg.obj);
            }
            if(mAdapter != null){
                mAdapter.setList(recordList,currentFds,lastFds);
            }
        }
    }

    /**
     * Full code of the selected contract; lastFutureCode is this code plus _Pre.
     */
    String curFutureCode;
    String lastFutureCode;
    /**
     * Header quote structs; each is reused while its code matches and rebuilt when the selection
     * changes.
     */
    FutureDataStruct currentFds;
    FutureDataStruct lastFds;
    protected static final int REFRESH_ADAPTER = 2;

    @Override
    public void sendRequest() {
        setLoadingVisibility(true);
        String urlStr = CommonUtils.getString(R.string.com_talrotia_future_record_url);
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {

            @Override
            public void onResponse(List<String> result) {
                boolean hasData = false;
                try {
                    int code_index = -1;
                    if (result != null && result.size() > 3) {
                        // line 2 lists the field ids; field "1" is the future code column
                        List<String> code = QuoteUtils.convertStringToList(result.get(2), ",");
                        for (int i = 0; i < code.size(); i++) {
                            String key = code.get(i);
                            if (key.equals("1")) {
                                code_index = i;
                                break;
                            }
                        }

                        for (int i = 3; i < result.size(); i++) {
                            String[] str = StringUtil.buildCsvArray(result.get(i));
                            String key = str[code_index];
                            FutureDataStruct fds = null;
                            if (key.equals(curFutureCode)) {
                                // A struct is reused only while its code still matches, so a new
                                // contract starts with fresh fields and none of the old values
                                // carry over.
                                if (currentFds == null || !currentFds.getCode().equals(curFutureCode)) {
                                    currentFds = new FutureDataStruct();
                                    currentFds.setCode(curFutureCode);
                                }
                                fds = currentFds;
                            } else if (key.equals(lastFutureCode)) {
                                if (lastFds == null || !lastFds.getCode().equals(lastFutureCode)) {
                                    lastFds = new FutureDataStruct();
                                    lastFds.setCode(lastFutureCode);
                                }
                                fds = lastFds;
                            }
                            // The first row matching neither code ends the scan, and any later
                            // rows are not read.
                            if (fds == null)
                                break;
                            // Each column's id is taken from the header at the same position: id
                            // 34 sets the nominal, 41 and 42 set high and low, and 38 sets the
                            // volume with no decimals.
                            for (int w = 0; w < str.length; w++) {
                                hasData = true;
                                String value = str[w];
                                key = code.get(w);
                                if (key.equals("34")) {
                                    fds.setNominal(StringUtil.formatRoundNumber(value, digit));
                                }
                                if (key.equals("409")) {
                                    if (value == null) {
                                        value = "";
                                    } else {
                                        value = StringUtil.formatRoundNumber(value, digit, true);
                                    }
                                    fds.setPrem(value);
                                }
                                if (key.equals("40")) {
                                    fds.setChg(StringUtil.formatRoundNumber(value, digit, 4, true));
                                }
                                if (key.equals("41")) {
                                    fds.setHigh(StringUtil.formatRoundNumber(value, digit));
                                }
                                if (key.equals("42")) {
                                    fds.setLow(StringUtil.formatRoundNumber(value, digit));
                                }
                                if (key.equals("49")) {
                                    fds.setClose(StringUtil.formatRoundNumber(value, digit));
                                }
                                if (key.equals("38")) {
                                    String vol = StringUtil.formatRoundNumber(value, 0);
                                    fds.setVol(vol);
                                }
                            }
                        }
                    }
                    // Only a response with at least one matching row triggers a redraw.
                    if (hasData) {
                        mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, urlStr, "code=" + curFutureCode + "," + lastFutureCode);

        String minType = "15";
        String type = "today";
        String intervalsScreen = "1";
        // Logged-in users send their uid and token; other users send the fixed id BMPuser with the
        // free token.
        String uid = CommonUtils.isLoginOn? CommonUtils.uid : "BMPuser";
        String token = CommonUtils.isLoginOn ?  CommonUtils.getToken(): CommonUtils.getToken_ForFree();
        String urlStr_1 = CommonUtils.getString(R.string.com_talrotia_chart_future_url);
        // Requests 15-minute bars for today only.
        String data = "code=" + curFutureCode  + "&minType=" + minType + "&dataType="
                + type + "&intervalsScreen=" + intervalsScreen + "&uid=" + uid + "&token=" + token;

        RequestCommand.send4ListData(new Response.Listener<List<String>>() {

            @Override
            public void onResponse(List<String> result) {
                List<String[]> lst = new ArrayList<String[]>();
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        String res = result.get(i);
                        String[] datas = res.split(",");
                        // Rows with fewer than eight comma-separated fields are skipped.
                        if (datas != null && datas.length >= 8) {
                            String time = "";
                            // The first row's time is a millisecond value formatted as HH:mm.
                            // Later rows go through getGroupTime and keep only their last four
                            // digits, so a value ending in 1030 becomes 10:30.
                            if (i == 0) {
                                time = dateFormatter.format(StringUtil.parseToLong(datas[0]));
                            } else {
                                time = ChartDataFormatter.getGroupTime(curFutureCode, "I15", datas[0]);
                                if(!TextUtils.isEmpty(time) && time.length() >= 4){
                                    int length = time.length();
                                    time = time.substring(length - 4, length - 2)+ ":"
                                            + time.substring(length - 2);
                                }
                            }
                            String high = StringUtil.formatRoundNumber(datas[2], digit);
                            String low = StringUtil.formatRoundNumber(datas[3], digit);
                            // Row layout given to the adapter: time, field 4, field 7, high, low,
                            // field 5.
                            String[] mData = new String[]{
                                    time, StringUtil.formatRoundNumber(datas[4], digit),
                                    StringUtil.formatRoundNumber(datas[7], digit,true), high, low, StringUtil.formatRoundNumber(datas[5], digit)
                            };
                            lst.add(mData);
                        }
                    }
                }
                // Sent even when no rows were parsed, so an empty result empties the list.
                Message msg = new Message();
                msg.what = REFRESH_ADAPTER;
                msg.obj = lst;
                mHandler.sendMessage(msg);

            }
        }, null, urlStr_1, data);

    }

    /**
     * SimpleDateFormat formats in the device's default time zone.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm");


    @Override
    public void onDestroyView() {
        // The reused dialog is held past the view's life, so it is dismissed here if it is still
        // showing.
        super.onDestroyView();
        if(pop != null && pop.isShowing())
            pop.dismiss();
    }
}
