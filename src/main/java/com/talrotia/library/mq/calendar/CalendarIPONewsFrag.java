/*
 * Shows IPO news in a list with pinned date headers. sendRequest builds the news URL from the
 * current language and fixed section, package and category parameters.
 * NewsFormatter.formatNewsList fills the date headers, per-date rows and topic list, these go into
 * NewsAdapter, and REFRESH_ADAPTER makes _refreshUI finish any refresh and notify the adapter.
 * Tapping an item passes the adapter's list and the item id to the parent's news content view,
 * then shows it.
 */
package com.talrotia.library.mq.calendar;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrotia.library.android.adapter.NewsAdapter;
import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarIPONewsFrag extends RefreshContentFragment {

    private View view;
    private String language;

    private PinnedHeaderListView mListView;
    NewsAdapter mAdapter;

    /**
     * These two what codes pick the branch in _refreshUI.
     */
    private static final int REFRESH_ADAPTER = 0, UIREADY = 1;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CommonUtils.setGAscreen("Calendar_IPO_News");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_calendar_ipo_new, null);
        initViews();
        return createView(view);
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
        mListView = (PinnedHeaderListView) view.findViewById(R.id.list);
        mListView.setSwipe(swipe);
        mAdapter = new NewsAdapter();
        // Topic rows are turned on, so the topicList filled in sendRequest is shown.
        mAdapter.setNeedTopic(true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int section, int position, long id) {
                // The id is narrowed to int and passed with the adapter's whole list, so the
                // content view can locate the tapped story.
                CalendarBmpMainFM.instance.newsContent.setData(mAdapter.list, (int) id, false);
                CalendarBmpMainFM.instance.showNewsContent();
            }

            @Override
            public void onSectionClick(AdapterView<?> adapter, View v, int section, long id) {
            }
        });
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case REFRESH_ADAPTER:
                setLoadingVisibility(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case UIREADY:
                CommonBaseFragment.time2.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void structList() {
        super.structList();
    }

    @Override
    public void sendRequest() {

        String querystring = CommonUtils.globalResources.getString(R.string.com_talrotia_news_url);

        // If globalLan matches none of TC, SC and ENG, language keeps its previous value, which is
        // null before any match.
        switch (SettingHelper.globalLan) {
            case SettingHelper.TC:
                language = "TC";
                break;
            case SettingHelper.SC:
                language = "SC";
                break;
            case SettingHelper.ENG:
                language = "EN";
                break;
        }
        String action = "?lang=" + language +
                "&section=REALTIME&packagecd=IQ&pseudocategory=_Z12_" + "&isrestricted=" + CommonUtils.getIsRestricted();
        RequestCommand.send4StringData(new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Fresh collections are built for each response and handed to the adapter, so no
                // earlier data stays shared.
                ArrayList<String> date = new ArrayList<String>();
                HashMap<String, ArrayList<HashMap<String, Object>>> data = new HashMap<String, ArrayList<HashMap<String, Object>>>();
                ArrayList<HashMap<String, Object>> topicList = new ArrayList<HashMap<String, Object>>();
                NewsFormatter.formatNewsList(response, date, data, topicList);
                // setData only stores the data; the list redraws once REFRESH_ADAPTER reaches
                // _refreshUI and calls notifyDataSetChanged.
                mAdapter.setData(date, data, topicList);
                mHandler.sendEmptyMessage(REFRESH_ADAPTER);
            }
        }, new CommonUtils.RequestErrorListener(), querystring + action, "");
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // A nonzero scroll means the list is away from the top; only then does it jump to the top,
        // re-request and return true.
        if (mListView != null && mListView.getScroll() != 0) {
            mListView.setSelection(0);
            performRequest();
            return true;
        } else
            return false;
    }

}
