/*
 * Shows upcoming IPOs. sendRequest asks the upcoming-IPO URL with the current language, flattens
 * each "content" object into a map with IpoFormatter.formatListingIpo, and refills the result list
 * in place. It then posts REFRESH_ADAPTER, and _refreshUI hides the loading view, finishes any
 * pull-to-refresh and hands result to the adapter.
 */
package com.talrotia.library.mq.calendar;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.formatter.IpoFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarIPOListingBmpFrag extends RefreshContentFragment {

    private View view;
    ArrayList<HashMap<String, Object>> result;

    private MyListViewItemNoMove mListView;
    private ListingIPOAdapter adapter;


    /**
     * This is the message code that sendRequest posts and _refreshUI handles.
     */
    private static final int REFRESH_ADAPTER = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_calendar_ipo_main, null);
        initViews();
        return createView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CommonUtils.setGAscreen("Calendar_IPO_Listing");
        }
    }

    private void initViews() {
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                performRequest();
            }
        });
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        // One list instance is shared with the adapter for the fragment's lifetime, and it is
        // never replaced.
        result = new ArrayList<HashMap<String, Object>>();
        adapter = new ListingIPOAdapter(result);
        TransTextView titleView = (TransTextView) view.findViewById(R.id.empty_tv);
        // Once the list has no rows, empty_tv shows in its place.
        mListView.setEmptyView(titleView);
        mListView.setAdapter(adapter);
        mListView.setSwipe(swipe);
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case REFRESH_ADAPTER:
                setLoadingVisibility(false);
                // The refresh animation is finished only when the update came from a pull.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                adapter.setList(result);
                break;
            case UIREADY:
                // time2 is a static view shared through CommonBaseFragment, so hiding it affects
                // every screen that shows it.
                CommonBaseFragment.time2.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void sendRequest() {

        RequestCommand.send4StringData(new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that fails to parse yields an empty list, so the screen empties
                // rather than keeping old rows.
                result.clear();
                result.addAll(IpoFormatter.formatListingIpo(response));
                mHandler.sendEmptyMessage(REFRESH_ADAPTER);

            }
        }, new CommonUtils.RequestErrorListener(), CommonUtils.getString(R.string.com_talrotia_upcomingipo) + "&lang=" + SettingHelper.getLang(), "");
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // This acts only when the list reports it is at the top, and it returns true after
        // re-requesting.
        if (mListView != null && mListView.isTop()) {
            mListView.setSelection(0);
            performRequest();
            return true;
        } else
            return false;
    }
}
