package com.talrotia.library.mq.quote;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.NewsAdapter;
import com.talrotia.library.android.mq.R$id;
import com.talrotia.library.android.mq.R$layout;
import com.talrotia.library.android.mq.R$string;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.CommonUtils$RequestErrorListener;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;

/**
 * Related news for QuoteSingleFrag.mCode. Responses are parsed on a worker thread, and the list is
 * redrawn only when the handler receives message 2.
 */
public class QuoteRelativeNewsFrag extends RefreshContentFragment {
    private static final int REFRESH_ADAPTER = 2;
    private TransTextView emptyView;
    private String language;
    NewsAdapter mPinnedHeaderAdapter;
    private PinnedHeaderListView mPinnedListView;
    private View view;

    /**
     * Message 2 hides loading, ends any pull-to-refresh, redraws, and shows the empty view only
     * when the adapter list is empty. 101 rebinds the adapter, and 201 sends a new request.
     */
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case 2:
                setLoadingVisibility(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    this.swipe.refreshFinish(0);
                }
                this.mPinnedHeaderAdapter.notifyDataSetChanged();
                this.emptyView.setVisibility(this.mPinnedHeaderAdapter.list.size() > 0 ? 8 : 0);
                return;
            case 101:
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
        this.view = inflater.inflate(R$layout.com_talrotia_calendar_ipo_new, container, false);
        initViews(this.view);
        return createView(this.view);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CommonUtils.setGAscreen("Quote_RelNews");
        }
    }

    private void initViews(View view) {
        this.mPinnedListView = (PinnedHeaderListView) view.findViewById(R$id.list);
        this.mPinnedHeaderAdapter = new NewsAdapter();
        this.mPinnedHeaderAdapter.setNeedTopic(true);
        this.emptyView = (TransTextView) view.findViewById(R$id.empty_tv);
        this.emptyView.setTextSize(18.0f);
        this.mPinnedListView.setAdapter(this.mPinnedHeaderAdapter);
        this.mPinnedListView.setOnItemClickListener(new QuoteRelativeNewsFrag$1(this));
        this.swipe = (PullToRefreshLayout) view.findViewById(R$id.refresh_layout);
        this.swipe.setOnRefreshListener(new QuoteRelativeNewsFrag$2(this));
        this.mPinnedListView.setSwipe(this.swipe);
        // The tip is hidden in MQ mode or when mCode contains a dot; otherwise it is shown.
        this.view.findViewById(R$id.tips_hkex).setVisibility((CommonUtils.isMQ() || QuoteSingleFrag.mCode.contains(".")) ? 8 : 0);
    }

    public void sendRequest() {
        // In RT quote mode the request is sent only once the RT data has a code; until then the
        // loading indicator is simply hidden.
        if (!ConfigurationUtils.isHkQuoteTypeRT() || !TextUtils.isEmpty(QuoteUtils.getRtData().getCode())) {
            String url = CommonUtils.getString(R$string.com_talrotia_quote_relatednews);
            String params = getParams(QuoteSingleFrag.mCode);
            RequestCommand.send4StringData(new QuoteRelativeNewsFrag$3(this), new CommonUtils$RequestErrorListener(), url, params);
            return;
        }
        setLoadingVisibility(false);
    }

    private String getParams(String code) {
        // EN is checked first, then SC; if neither matches, TC is used.
        this.language = SettingHelper.checkLan(2) ? "EN" : SettingHelper.checkLan(1) ? "SC" : "TC";
        // The code is appended to the query as it stands.
        return "lang=" + this.language + "&section=RELATED&packagecd=IQ&relatedcode=" + code + "&isrestricted=" + CommonUtils.getIsRestricted();
    }
}
