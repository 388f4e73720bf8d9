/*
 * Shows news related to the current quote code in a pinned-header list with pull-to-refresh.
 * sendRequest posts the query that getParams builds. The response is parsed on a worker thread
 * into section names, per-section rows and sort keys. Those go to the adapter on the handler, and
 * message 2 then makes _refreshUI redraw the list and toggle the empty text. Tapping a row hands
 * the adapter's list to the news panel of the current main fragment. Message 201 re-issues the
 * request, and QuoteSingleFrag.CLEARALL re-attaches the adapter.
 */
package com.talrotia.library.mq.quote;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;

import com.talrotia.library.android.adapter.NewsAdapter;
import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class QuoteRelativeNewsFrag extends RefreshContentFragment {
    private static final int REFRESH_ADAPTER = 2;
    private TransTextView emptyView;
    private String language;
    NewsAdapter mPinnedHeaderAdapter;
    private PinnedHeaderListView mPinnedListView;
    private View view;

    /**
     * Runs on the fragment's handler. Case 2 hides the loading state and redraws the list. It
     * shows the empty text only when the adapter list has no entries, and hides it otherwise.
     */
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case 2:
                setLoadingVisibility(false);
                // Only onRefresh sets isRefreshing, so the swipe layout is told to finish only for
                // a pull the user started, not for other loads.
                if (isRefreshing) {
                    isRefreshing = false;
                    this.swipe.refreshFinish(0);
                }
                this.mPinnedHeaderAdapter.notifyDataSetChanged();
                this.emptyView.setVisibility(this.mPinnedHeaderAdapter.list.size() > 0 ? View.GONE : View.VISIBLE);
                return;
            case QuoteSingleFrag.CLEARALL:
                // Re-attaches the existing adapter instead of building a new one, so the data it
                // already holds is kept.
                this.mPinnedListView.setAdapter(this.mPinnedHeaderAdapter);
                return;
            case 201:
                performRequest();
                return;
            default:
                return;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.com_talrotia_calendar_ipo_new, container, false);
        initViews(this.view);
        return createView(this.view);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The screen is recorded only when the page becomes visible, not when it is hidden.
            CommonUtils.setGAscreen("Quote_RelNews");
        }
    }

    private void initViews(View view) {
        this.mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.list);
        this.mPinnedHeaderAdapter = new NewsAdapter();
        this.mPinnedHeaderAdapter.setNeedTopic(true);
        this.emptyView = (TransTextView) view.findViewById(R.id.empty_tv);
        this.emptyView.setTextSize(18.0f);
        this.mPinnedListView.setAdapter(this.mPinnedHeaderAdapter);
        this.mPinnedListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long itemId) {
                // The Ss main fragment is used only when the user is logged in and the HK quote
                // type is Ss; every other case goes to the Bmp one. If the current main fragment
                // is not of the chosen type, the tap does nothing. The row's itemId is cast to int
                // and passed with the adapter's whole list.
                if (!CommonUtils.isLoginOn || !ConfigurationUtils.isHkQuoteTypeSs()) {
                    if (CommonUtils.currentMainFragment instanceof QuoteBmpMainFM) {
                        QuoteBmpMainFM mainFragment = (QuoteBmpMainFM) CommonUtils.currentMainFragment;
                        mainFragment.newsContent.setData(mPinnedHeaderAdapter.list, (int) itemId, false);
                        mainFragment.showNewsContent();
                    }
                } else if (CommonUtils.currentMainFragment instanceof QuoteSsMainFM) {
                    QuoteSsMainFM mainFragment = (QuoteSsMainFM) CommonUtils.currentMainFragment;
                    mainFragment.newsContent.setData(mPinnedHeaderAdapter.list, (int) itemId, false);
                    mainFragment.showNewsContent();
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
            }
        });
        this.swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        this.swipe.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the request so that _refreshUI knows to close the refresh
                // indicator when message 2 arrives.
                isRefreshing = true;
                performRequest();
            }
        });
        this.mPinnedListView.setSwipe(this.swipe);
        // The HKEX tip is hidden for MQ or when the code has a dot. For example, "00700" shows it
        // and "ABC.X" hides it.
        this.view.findViewById(R.id.tips_hkex).setVisibility((CommonUtils.isMQ() || QuoteSingleFrag.mCode.contains(".")) ? View.GONE : View.VISIBLE);
    }

    public void sendRequest() {
        // In RT mode with an empty RT code, no request is sent and only the loading indicator is
        // hidden, so the list keeps its old rows.
        if (!ConfigurationUtils.isHkQuoteTypeRT() || !TextUtils.isEmpty(QuoteUtils.getRtData().getCode())) {
            String url = CommonUtils.getString(R.string.com_talrotia_quote_relatednews);
            String params = getParams(QuoteSingleFrag.mCode);
            RequestCommand.send4StringData(new Response.Listener<String>() {
                /**
                 * Parsing happens on a new thread so the listener returns at once. The list is
                 * redrawn only after message 2 reaches the handler.
                 */
                @Override
                public void onResponse(final String response) {
                    new Thread() {
                        @Override
                        public void run() {
                            ArrayList<String> _name = new ArrayList<String>();
                            HashMap<String, ArrayList<HashMap<String, Object>>> _content = new HashMap<String, ArrayList<HashMap<String, Object>>>();
                            ArrayList<HashMap<String, Object>> _sortkey = new ArrayList<HashMap<String, Object>>();
                            // formatNewsList fills the three new collections in place. Because
                            // they are local to each response, two overlapping responses never
                            // share them.
                            NewsFormatter.formatNewsList(response, _name, _content, _sortkey);
                            // setData is posted to the handler before message 2 is sent to the
                            // same handler, so the adapter gets its new data before _refreshUI
                            // redraws and checks the list size.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPinnedHeaderAdapter.setData(_name, _content, _sortkey);
                                }
                            });
                            mHandler.sendEmptyMessage(2);
                        }
                    }.start();
                }
            }, new CommonUtils.RequestErrorListener(), url, params);
            return;
        }
        setLoadingVisibility(false);
    }

    private String getParams(String code) {
        // The language is picked by priority: English, then Simplified, otherwise Traditional.
        // With Simplified set, the query starts
        // "lang=SC&section=RELATED&packagecd=IQ&relatedcode=" and is followed by the code and the
        // isrestricted flag.
        this.language = SettingHelper.checkLan(SettingHelper.ENG) ? "EN" : SettingHelper.checkLan(SettingHelper.SC) ? "SC" : "TC";
        return "lang=" + this.language + "&section=RELATED&packagecd=IQ&relatedcode=" + code + "&isrestricted=" + CommonUtils.getIsRestricted();
    }
}
