/*
 * Shows recently listed IPOs in a pull-to-refresh list. sendRequest fetches the listing for the
 * current language, refills the shared result list in place through IpoFormatter, posts
 * REFRESH_ADAPTER and writes the response's "remark" into the time label of CommonBaseFragment.
 * _refreshUI hides the loading view, ends any pull animation and passes result to the adapter.
 * Tapping a row opens the security page for that row's "code" through the menu callback.
 * Pull-to-refresh and refreshChildAndScrollTop both reload through performRequest.
 */
package com.talrotia.library.mq.calendar;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrotia.library.android.formatter.IpoFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarIPOListedBmpFrag extends RefreshContentFragment {

    /**
     * Posted after every response to redraw the list.
     */
    private static final int REFRESH_ADAPTER = 0;
    /**
     * REFRESH_TIME and UIREADY are only message codes handled in _refreshUI. Neither is sent by the
     * code here.
     */
    private static final int REFRESH_TIME = 6666;
    private MyListViewItemNoMove mListView;
    private View view;
    /**
     * Holds the response's "remark" text, shown after the fixed tip string in the time label.
     */
    String dl_time ="";
    private ListedIPOAdapter adapter;
    /**
     * Created once in initViews and only cleared and refilled after that. The click handler
     * therefore reads the same rows the adapter was built with.
     */
    List<Map<String,Object>> result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_calendar_ipo_main, null);
        initViews();
        return createView(view);
    }

    private void initViews(){
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks a user pull so _refreshUI finishes the pull animation.
                isRefreshing=true;
                performRequest();
            }
        });
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        result = new ArrayList<Map<String,Object>>();
        adapter = new ListedIPOAdapter(result);
        mListView.setAdapter(adapter);
        mListView.setSwipe(swipe);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (CommonUtils.getMenuChangedCallback()!=null) {
                    // String concatenation turns the row's code object into text; a missing code
                    // becomes "null".
                    CommonUtils.getMenuChangedCallback().showSecBase(result.get(pos).get("code")+"",true);
                }
            }
        });
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case REFRESH_ADAPTER:
                setLoadingVisibility(false);
                if(isRefreshing){
                    isRefreshing=false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                // Passes the same list that sendRequest refilled.
                adapter.setList(result);
                break;
            case REFRESH_TIME:
                // The label is the fixed tip string followed by dl_time.
                CommonBaseFragment.time2.setText(CommonUtils.getString(R.string.com_talrotia_tip_dl15) +dl_time);
                break;
            case UIREADY:
                CommonBaseFragment.time2.setVisibility(View.VISIBLE);
                break;
        }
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
        String url = CommonUtils.getString(R.string.com_talrotia_listipo_rt)+"&lang="+SettingHelper.getLang();
        RequestCommand.send4StringData(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Refilled in place instead of replaced, so the references held by the
                        // adapter and the click handler stay valid.
                        result.clear();
                        result.addAll(IpoFormatter.formatListedIpo(response));
                        mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                        // A missing "remark" throws JSONException, which is caught. The list still
                        // refreshes because the message was sent first.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            dl_time =jsonObject.getString("remark");
                            CommonBaseFragment.time2.setText(CommonUtils.getString(R.string.com_talrotia_tip_dl15) +dl_time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new CommonUtils.RequestErrorListener()
                ,url,""
                );
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // Scrolls to the first row and reloads only when the list is not at the top, returning
        // true. Otherwise it returns false.
        if (mListView != null && !mListView.isTop()) {
            mListView.setSelection(0);
            performRequest();
            return true;
        }
        return false;
    };

}
