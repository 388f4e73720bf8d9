/*
 * Shows recently listed IPOs and keeps their prices live. sendRequest fetches the listed-IPO list
 * over HTTP, and sendRequestTCP turns each "listed" entry into an IPOListedDataStruct held in both
 * listItem and resultMap, then subscribes to quote fields "34" and "36" for every code. Quote
 * pushes reach handleQuoteStruct, which updates the matching rows and sets isNeedRefresh, and
 * handleUI hands listItem to the adapter. removeRequest unsubscribes with the same codes and
 * fieldList, so both must still hold what was subscribed when it runs.
 */
package com.talrotia.library.mq.calendar;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarIPOListedSsFrag extends CommonTimerRunRefreshSsFrag {

    private View view;
    private String dl_time = "";

    private MyListViewItemNoMove mListView;
    private ListedIPOSsAdapter adapter;
    private ArrayList<IPOListedDataStruct> listItem = new ArrayList<IPOListedDataStruct>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_calendar_ipo_main, null);
        initViews();
        return createView(view);
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case UIREADY:
                // The parent's refresh control is hidden only when updateType is nonzero, and it
                // is left as it is otherwise.
                if (SettingHelper.updateType != 0) {
                    CalendarBmpMainFM.instance.refresh.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void initViews() {
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        initPullToRefresh(view);
        // The list gets the swipe layout only when pulling is enabled, but the refresh listener
        // below is set either way.
        if (swipe.getPullable()) {
            mListView.setSwipe(swipe);
        }
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                performRequest();
            }
        });
        // The adapter shares listItem, which is cleared and refilled in place, so it sees new rows
        // once handleUI calls setList.
        adapter = new ListedIPOSsAdapter(listItem, codes);
        mListView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CommonUtils.setGAscreen("Calendar_IPO_Listed");
        }
    }

    @Override
    public void sendRequest() {

        String querystring = CommonUtils.getString(R.string.com_talrotia_listipo_rt) + "&lang=" + SettingHelper.getLang();
        RequestCommand.send4StringData(new Listener<String>() {
            @Override
            public void onResponse(String response) {
                sendRequestTCP(response);
            }
        }, new CommonUtils.RequestErrorListener(), querystring, "");
    }

    protected void sendRequestTCP(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray listArray = obj.getJSONArray("listed");
            // All four shared collections are cleared only after the "listed" array parses, so a
            // refresh replaces the earlier rows instead of appending to them.
            codes.clear();
            fieldList.clear();
            listItem.clear();
            resultMap.clear();
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject item = listArray.getJSONObject(i);
                // The round trip through Integer drops leading zeros, so "00700" becomes "700". A
                // non-numeric code throws NumberFormatException, which the JSONException catch
                // does not handle.
                String code = String.valueOf(Integer.valueOf(item.getString("code")));
                codes.add(code);
                IPOListedDataStruct ids = new IPOListedDataStruct();
                ids.setCode(code);
                if (SettingHelper.getLang().equals("eng")) {
                    // A name falls back to the other language when the preferred one is empty.
                    // With lang "eng", nameeng "" and namechi "X", the name is "X".
                    ids.setName(item.getString(StringUtil.isEmpty(item.getString("nameeng")) ? "namechi" : "nameeng"));
                } else {
                    ids.setName(item.getString(StringUtil.isEmpty(item.getString("namechi")) ? "nameeng" : "namechi"));
                }
                ids.setDate(item.getString("listdate"));
                ids.setListprice(item.getString("listprice"));
                ids.setOpenPrice(item.getString("openlistdate"));
                resultMap.put(code, ids);
                listItem.add(ids);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fieldList.add("34");
        fieldList.add("36");

        RequestCommand.sendQuoteRequestTcp(codes, fieldList, commandType);
    }

    @Override
    public void removeRequest() {
        RequestCommand.removeQuoteRequestTcp(codes, fieldList);
        super.removeRequest();
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        if (mListView != null && !mListView.isTop()) {
            mListView.setSelection(0);
            performRequest();
            return true;
        } else
            return false;
    }

    @Override
    public void handleUI(HashMap<String, Object> changes) {
        //handle UI
        adapter.setList(listItem);
    }

    @Override
    public void handleQuoteStruct(QuoteStruct struct,
                                  HashMap<String, Object> changes) {
        String code = struct.getCode();
        Map<String, Object> result = struct.getFieldValueMap();
        // Pushes for codes outside the current list are ignored, for example codes dropped by a
        // later refresh.
        if (code == null || "".equals(code) || !(codes.contains(code))) return;
        // There is no break, so every row carrying this code is updated.
        for (int i = 0; i < listItem.size(); i++) {
            if (code.equals(listItem.get(i).getCode())) {
                setReturnData(code, listItem.get(i), result);
                isNeedRefresh = true;
            }
        }
    }

    /**
     * Field 34 becomes the nominal price, formatted to 3 places. Updown is the percent change from
     * the list price: a list price of 10 and a nominal of 12.5 give (12.5 - 10) / 10 * 100 = 25
     * before rounding to 2 places and adding "%".
     */
    private void setReturnData(String code, IPOListedDataStruct mSH_HeadsInfo,
                               Map<String, Object> result) {
        if (result.containsKey("34")) {
            String nominal = StringUtil.formatStockNominal(result.get("34"), 3);
            mSH_HeadsInfo.setNominal(nominal);
            final Double _listPrice = StringUtil.parseDouble(mSH_HeadsInfo.getListprice(), 0.0);
            final Double _nominal = StringUtil.parseDouble(nominal, 0.0);
            // A list price that is missing or unparsable parses to 0.0, so this guard also keeps
            // the division from dividing by zero.
            if (nominal.equals("") || _listPrice == 0) {
                mSH_HeadsInfo.setUpdown("");
            } else {
                mSH_HeadsInfo.setUpdown(StringUtil.formatRoundNumber(((_nominal - _listPrice) / _listPrice) * 100, 2, true) + "%");
            }
        }
        if (result.containsKey("36")) {
            // A null field 36 clears preChg rather than leaving the old value.
            mSH_HeadsInfo.setPreChg(((result.get("36") == null) ? "" : StringUtil.formatRoundNumber(result.get("36"), 2, true) + "%"));
        }
    }
}
