/*
 * Shows one ranking list of Hong Kong stocks, warrants or CBBCs, chosen by the type argument 0, 1
 * or 2, with a spinner of ranking criteria such as gainers, losers, turnover and volume. A spinner
 * choice runs initParams, which sets the sort field, order, filter and realtime-or-delayed source,
 * and then performRequest. sendRequest reads that state to pick the field URL and ask for sorted
 * codes, so initParams must run first. The sorted codes come back to _refreshUI, which fills codes
 * and starts a quote thread. setReturnData parses the returned quotes, and REFRESH_ADAPTER redraws
 * the list.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandNormalAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag.RefreshQuoteThread;
import com.talrotia.library.mq.dashboard.DashBoardMainFM;
import com.talrotia.library.mq.dashboard.DashBoardRankingFM;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MarketRankBmpFrag extends CommonScrollRefreshBmpFrag {
    private static final String EXTRA_TYPE = "type";
    private View view;
    private CustomSpinner spinner;
    private List<String> spinnerTitles = new ArrayList<String>();
    private ExpandNormalAdapter adapter;
    private String sortUrl;
    private String paramsForQuote;
    /**
     * List kind from the arguments: 0, 1 and 2 are the stock, warrant and CBBC lists, matching the
     * analytics names in setUserVisibleHint. The code compares type against GAINER, LOSER and
     * TURNOVER only as those numbers.
     */
    int type;
    private TransTextView time;
    private String timeStr;
    /**
     * Selected spinner entry, an index into GAINER through W52LOW. It picks the sort settings in
     * initParams and the short-sell branch for stocks.
     */
    int index;
    private final int GAINER = 0;
    private final int LOSER = 1;
    private final int TURNOVER = 2;
    private final int VOLUME = 3;
    private final int SHORTSELL = 4;
    private final int W52HIGH = 5;
    private final int W52LOW = 6;
    private static final String DEFAULT_SORT = "D";
    private final String ASC = "A";
    private final String DESC = "D";
    /**
     * These defaults match the TURNOVER criterion until initParams overwrites them.
     */
    public String sortOrder = DESC;
    public String sortField = "235";
    /**
     * Category sent with the sort request. onCreate sets it per type: 1 for stocks, 3 for warrants
     * and 2 for CBBCs.
     */
    private String category = "1";
    /**
     * Extra condition for the sort request; it is empty for criteria without a sign condition.
     */
    private String filter = "";

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            // Sorted codes arrive as one comma-separated string. codes is refilled in place
            // because the adapter was built on this same list. An empty result hides loading and
            // finishes a pull-to-refresh.
            // Otherwise quotes are fetched on a thread for the codes from
            // getTempListWithScreenCache.
            case RequestCommand.SORTED_CODES:
                String codesStr = (String) msg.obj;

                codes.clear();
                codes.addAll(QuoteUtils.convertStringToList(codesStr, ","));
                adapter.setList(codes);
                if(codes.size()==0){
                    setLoadingVisibility(false);
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                    }
                }else{
                    structureDataForSort(codes);
                    new RefreshQuoteThread(
                            QuoteUtils.getTempListWithScreenCache(mListView,codes)).start();
                }
                break;
            // Quote data is ready: hide loading, end any pull-to-refresh, and redraw from codes.
            case REFRESH_ADAPTER:
                setLoadingVisibility(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                adapter.setList(codes);
                break;
            case RequestCommand.REFRESH_TIME:
                // The base fragment's shared time row is hidden. This list shows its time in its
                // own footer instead, prefixed with the realtime or delayed tip that initParams
                // chose.
                CommonBaseFragment.time_ll.setVisibility(View.GONE);
                String[] refreshTimes = (String[]) msg.obj;
                time.setText(timeStr + QuoteUtils.getAllRefreshTime(refreshTimes, "HK"));
                break;
        }
    }

    public static final MarketRankBmpFrag newInstance(int type) {
        MarketRankBmpFrag fragment = new MarketRankBmpFrag();
        Bundle bundle = new Bundle();
        // Stored under the same key as EXTRA_TYPE, which onCreate reads.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(EXTRA_TYPE);
            // Stocks keep every ranking title. Warrants and CBBCs keep only the first four, so
            // their spinner offers only indexes 0 to 3 (GAINER to VOLUME in initParams). Without
            // arguments, type stays 0, the title list stays empty and category stays 1.
            spinnerTitles = Arrays.asList(CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_rank_title_array));
            switch (type) {
                case GAINER:
                    category = "1";
                    break;
                case LOSER:
                    category = "3";
                    spinnerTitles = spinnerTitles.subList(0, 4);
                    break;
                case TURNOVER:
                    category = "2";
                    spinnerTitles = spinnerTitles.subList(0, 4);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_market_rank, null);
        initViews();
        return createView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Records an analytics screen name for the type when the page becomes visible; any
            // other type value records nothing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (type == 0) {
                        CommonUtils.setGAscreen("HKStock_Ranking_Stock");
                    } else if (type == 1) {
                        CommonUtils.setGAscreen("HKStock_Ranking_Warrant");
                    } else if (type == 2) {
                        CommonUtils.setGAscreen("HKStock_Ranking_CBBC");
                    }
                }
            });
        }
    }

    private void initViews() {
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        // A pull sets isRefreshing, so the handler cases know to end the refresh animation when
        // data arrives.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                performRequest();
            }
        });
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        adapter = new ExpandNormalAdapter(codes, resultMap, imgMap);
        View foot = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_support_remark, null);
        // The support remark in the footer shows only outside MQ. The footer also holds the
        // refresh time text.
        foot.findViewById(R.id.support_remark).setVisibility(CommonUtils.isMQ() ? View.GONE : View.VISIBLE);
        time = (TransTextView) foot.findViewById(R.id.time);
        mListView.addFooterView(foot);
        mListView.setAdapter(adapter);
        mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
        spinner = (CustomSpinner) view.findViewById(R.id.spinner);
        spinner.setPopupWidth(CommonUtils.screenWidth);
        spinner.setAdapter(new CustomSpinnerAdapter(spinnerTitles));
        spinner.setListViewPadding(CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING);
        // When the stock list is opened from the dashboard ranking, the dashboard's position picks
        // the spinner entry: 0 to TURNOVER (2), 1 to GAINER (0), 2 to LOSER (1), 3 to W52HIGH (5)
        // and 4 to W52LOW (6). Any other position, or a null dashboard instance, keeps index. The
        // flag is then cleared, so this happens only once.
        if (type == 0 && DashBoardMainFM.rankPosition == true) {
            if (DashBoardRankingFM.instance != null) {
                if (DashBoardRankingFM.instance.curPos == 0) {
                    index = 2;
                } else if (DashBoardRankingFM.instance.curPos == 1) {
                    index = 0;
                } else if (DashBoardRankingFM.instance.curPos == 2) {
                    index = 1;
                } else if (DashBoardRankingFM.instance.curPos == 3) {
                    index = 5;
                }  else if (DashBoardRankingFM.instance.curPos == 4) {
                    index = 6;
                }
            }

            DashBoardMainFM.rankPosition = false;
        }
        // Parameters are set before any request, so sortUrl and paramsForQuote are ready when
        // sendRequest runs.
        spinner.setSelection(index);
        initParams(index);
        // A new criterion rebuilds the parameters, requests again and jumps the list back to the
        // top.
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                index = position;
                initParams(index);
                performRequest();
                mListView.setSelection(0);
            }
        });
    }

    /**
     * Maps a criterion to a sort field, order and filter, then picks the data source. Gainers and
     * losers sort the same field 36 in opposite orders, filtered to values above or below zero, so
     * codes with zero are in neither list. Short sell and the 52-week entries force the delayed
     * source even when the configuration is BMP. Example: index 5 gives sortField 95, DESC, no
     * filter, paramsForQuote DL and the delayed tip. An index outside 0 to 6 keeps the previous
     * field and order, with an empty filter.
     */
    final void initParams(int index) {
        boolean isBmp = ConfigurationUtils.isHkQuoteTypeBmp();
        filter = "";
        switch (index) {
            case GAINER:
                sortField = "36";
                sortOrder = DESC;
                filter = "36>0";
                break;
            case LOSER:
                sortField = "36";
                sortOrder = ASC;
                filter = "36<0";
                break;
            case TURNOVER:
                sortField = "235";
                sortOrder = DESC;
                break;
            case VOLUME:
                sortField = "38";
                sortOrder = DESC;
                break;
            case SHORTSELL:
                sortField = "78";
                sortOrder = DESC;
                isBmp = false;
                break;
            case W52HIGH:
                sortField = "95";
                sortOrder = DESC;
                isBmp = false;
                break;
            case W52LOW:
                sortField = "96";
                sortOrder = DESC;
                isBmp = false;
                break;
        }
        // The source sets three values together: the quote parameter, the chart group id (rt or
        // dl) and the tip text put before refresh times.
        if (isBmp) {
            paramsForQuote = RequestCommand.RT;
            chartParams = RequestCommand.GROUP_ID + "=rt";
            timeStr = CommonUtils.getString(R.string.com_talrotia_tip_realtime);
        } else {
            paramsForQuote = RequestCommand.DL;
            chartParams = RequestCommand.GROUP_ID + "=dl";
            timeStr = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
        }
        time.setText(timeStr);
        // sortUrl embeds the chosen source, so it is rebuilt each time the criterion changes.
        sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, paramsForQuote);
    }

    @Override
    public void sendRequest() {
        adapter.setType(type);
        switch (type) {
            case GAINER:
                // Short sell on stocks uses its own field set and adapter type 3 instead of the
                // stock one.
                if (index == SHORTSELL) {
                    adapter.setType(3);
                    fieldStr = CommonUtils.getString(R.string.com_talrotia_market_shortsell_url, paramsForQuote);
                } else {
                    fieldStr = CommonUtils.getString(R.string.com_talrotia_market_hkstock_url, paramsForQuote);
                }
                break;
            case LOSER:
                fieldStr = CommonUtils.getString(R.string.com_talrotia_market_warrant_url, paramsForQuote);
                break;
            case TURNOVER:
                fieldStr = CommonUtils.getString(R.string.com_talrotia_market_cbbc_url, paramsForQuote);
                break;
        }
        // View mode 0 replaces every type's field URL with the unexpanded stock one, but the
        // adapter type stays as set above.
        if (MarketUtil.viewMode == 0) {
            fieldStr = CommonUtils.getString(R.string.com_talrotia_market_hkstock_unexpand_url, paramsForQuote);
        }
        // Built from the initParams state and onCreate's category; the filter narrows only gainers
        // and losers.
        RequestCommand.send4SortedCodes(mHandler, sortUrl, "6", category, sortField, sortOrder, 0, 20, "",filter);
    }

    @Override
    public void setReturnData(String field, PorDataStruct struct, Map<String, Object> map) {
        MarketUtil.setReturnCodeData(field, struct, map);
        switch (type) {
            case GAINER:
                if (index == SHORTSELL) {
                    MarketUtil.setReturnCodeDataShortSell(field, struct, map);
                } else {
                    MarketUtil.setReturnCodeDataHK(field, struct, map);
                }
                break;
            case LOSER:
                MarketUtil.setReturnCodeDataWarrant(field, struct, map);
                break;
            case TURNOVER:
                MarketUtil.setReturnCodeDataCbbc(field, struct, map);
                break;
        }
    }
}
