/*
 * Shows a five-tab pager of ranked stock lists, where each tab's page stacks a ListView and a
 * loading overlay in a FrameLayout. Selecting a page goes through RankingPageListener to
 * setSection, which cancels the old request, moves curPos, shows that tab's overlay and calls
 * sendRequest with the tab's sort field and order. Replies come back through handleSortStruct,
 * which fills the current tab's adapter, and then handleUI, which redraws it and hides the
 * overlay. curPos, seqNo, codes and fieldList are shared between these steps, so every handler
 * works only on holders[curPos].
 */
package com.talrotia.library.mq.dashboard;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.viewpager.MyPagerAdapter;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;
import com.talrotia.library.mq.market.MarketUtil;
import com.talrotia.library.storage.struct.SortStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashBoardRankingSsFM extends CommonScrollRefreshSsFrag {
    private static final String DEFAULT_SORT = "D";
    public static DashBoardRankingSsFM instance;
    private View homeView;
    private LayoutInflater mInflater;
    /**
     * One holder per tab, indexed by the same position as curPos and the pager page.
     */
    private RankingHolder[] holders = new RankingHolder[5];
    private TransTextView delay_message;
    TabPagerStrip pagerStrip;
    private ViewPager viewPager;
    private RankingPageListener rankingPageListener;
    private List<View> views;
    private final String DESC = "D";
    private final String ASC = "A";
    public String sortOrder = DESC;
    /**
     * Only a starting value: sendRequest overwrites it for every tab from 0 to 4.
     */
    public String sortField = "37";
    private String category = "1";
    /**
     * Converted into fieldList by initScoll, and removeRequest later passes that list to cancel
     * the quote subscription.
     */
    private String[] fid = {"49", "1", "2", "3", "4", "9", "10", "11", "12", "34", "41", "42", "40", "36", "37", "38", "223","286"};
    public int curPos = 0;

    @Override
    public void sendRequest() {
        // Maps the tab index to a sort field and direction. For example, curPos 2 gives field "36"
        // ascending, which is tab 1's field in reverse order. An index outside 0 to 4 keeps
        // whatever field and order the last call set.
        switch (curPos) {
            case 0:
                sortField = "235";
                sortOrder = DESC;
                break;
            case 1:
                //change % high to low
                sortField = "36";
                sortOrder = DESC;
                break;
            case 2:
                //change % low to high
                sortField = "36";
                sortOrder = ASC;
                break;
            case 3:
                sortField = "95";
                sortOrder = DESC;
                break;
            case 4:
                sortField = "96";
                sortOrder = DESC;
                break;
        }
        sendSortRequest("6",category, sortField, sortOrder, 0, 5, "","","");
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        // A seqNo of -1 means no sort request is active. Resetting it keeps a second call from
        // cancelling again. sortField still holds the value that request was sent with, because
        // setSection calls this before it changes curPos.
        if (seqNo != -1) {
            RequestCommand.removeSortRequestTcp("6",seqNo, sortField);
            seqNo = -1;
        }
        RequestCommand.removeQuoteRequestTcp(preList, fieldList);
        // Clearing preList means the next cancel only covers codes subscribed after this point.
        preList.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        needChart = false;
        homeView = inflater.inflate(R.layout.com_talrotia_dashboard_rank_frag, null);
        mInflater = inflater;
        // Stored in a static field so other classes can reach the live fragment.
        instance = this;
        initView();
        return homeView;
    }

    private void initView() {
        delay_message = (TransTextView) homeView.findViewById(R.id.delay_message);
        CommonUtils.reSizeView(delay_message, ViewGroup.LayoutParams.MATCH_PARENT, 25);
        pagerStrip = (TabPagerStrip) homeView.findViewById(R.id.id_tab);
        viewPager = (ViewPager) homeView.findViewById(R.id.ranking_list_viewpager);
        CommonUtils.reSizeView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, 250);
        pagerStrip.setmHeight(35);
        pagerStrip.setFixCount(5);
        views = new ArrayList<View>();
        // Builds all five pages in advance. The overlay is added to each frame after the list, so
        // it is drawn on top of the list.
        for (int i = 0; i < 5; i++) {
            View rankView = mInflater.inflate(R.layout.com_talrotia_dashboard_rank_listview, null);
            holders[i] = new RankingHolder(this);
            FrameLayout frame = new FrameLayout(CommonUtils.curActivity);
            frame.addView(rankView);
            holders[i].loading = (RelativeLayout) mInflater.inflate(R.layout.com_talrotia_full_screen_progressbar, null);
            // the loading overlay swallows all touches
            holders[i].loading.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch, so the list underneath gets no taps or
                    // scrolls while the overlay is showing.
                    return true;
                }
            });
            holders[i].loading.setVisibility(View.GONE);
            frame.addView(holders[i].loading);

            holders[i].rankList = (ListView) rankView.findViewById(R.id.rank_list);
            holders[i].adapter = new DashBoardRankingFM.ListViewAdapter();
            holders[i].rankList.setAdapter(holders[i].adapter);
            views.add(frame);
        }
        initScoll();

    }

    public void initScoll() {
        String[] data = new String[]{
                CommonUtils.globalResources.getString(R.string.com_talrotia_dashboard_trade),
                CommonUtils.globalResources.getString(R.string.com_talrotia_dashboard_increase),
                CommonUtils.globalResources.getString(R.string.com_talrotia_dashboard_decrease),
                CommonUtils.globalResources.getString(R.string.com_talrotia_dashboard_innovation_high),
                CommonUtils.globalResources.getString(R.string.com_talrotia_dashboard_innovation_low)
        };
        // There are five titles, which matches the five views built in initView; the strip and the
        // pager must stay the same length.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(views);
        viewPager.setAdapter(myPagerAdapter);
        rankingPageListener = new RankingPageListener(this);
        viewPager.setOnPageChangeListener(rankingPageListener);
        pagerStrip.setTitles(viewPager, data);
        pagerStrip.setCurrentItem(curPos);
        // fieldList is set only here, so removeRequest relies on initView having run first.
        fieldList = QuoteUtils.convertArrayToList(fid);
    }

    public void setSection(int index) {
        // Runs before curPos changes, so the cancel goes to the old tab's request. Clearing codes
        // stops that tab's stale rows from reaching the new tab.
        removeRequest();
        curPos = index;
        setLoadingVisibilityByPosition(true);
        codes.clear();
        sendRequest();
    }


    @Override
    public void handleSortStruct(SortStruct sortStruct, HashMap<String, Object> resultMap) {
        super.handleSortStruct(sortStruct, resultMap);
        // The seqNo check drops replies to requests that have since been replaced, such as those
        // from a tab the user has left. The adapter gets the fragment's resultMap field, not the
        // map passed in.
        if (seqNo == sortStruct.getSeqNo() && holders[curPos].adapter != null) {
            holders[curPos].adapter.setData(codes, this.resultMap);
        }
    }


    @Override
    public void handleUI(HashMap<String, Object> resultMap) {
        if (holders[curPos].adapter != null) {
            holders[curPos].adapter.notifyDataSetChanged();
        }
        // This is the second half of the loading cycle that setSection starts.
        setLoadingVisibilityByPosition(false);
    }

    /**
     * The parameter is the wanted visibility: true shows the overlay and false hides it. Nothing
     * happens while isRefreshing is set.
     */
    public void setLoadingVisibilityByPosition(boolean pos) {
        if (holders != null && holders.length >= curPos && curPos >= 0) {
            final RelativeLayout loading = holders[curPos].loading;
            if (loading != null&&!isRefreshing) {
                final boolean visible = pos;
                // Posted through mHandler, so the view changes run on that handler's thread. The
                // main fragment's buttons are toggled only when the visibility really changes, so
                // repeated calls do not toggle them twice.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (visible) {
                            if (loading.getVisibility() != View.VISIBLE) {
                                loading.setVisibility(View.VISIBLE);
                                CommonUtils.currentMainFragment.setBtnEnabled(false);
                            }
                        } else {
                            if (loading.getVisibility() != View.GONE) {
                                loading.setVisibility(View.GONE);
                                CommonUtils.currentMainFragment.setBtnEnabled(true);
                            }
                        }
                    }
                });
                // The timeout is scheduled only while the fragment is visible.
                if (isVisible) {
                    // hide the loading overlay after 20 seconds at the latest
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (loading.getVisibility() != View.GONE) {
                                loading.setVisibility(View.GONE);
                                CommonUtils.currentMainFragment.setBtnEnabled(true);
                            }
                        }
                    }, 20000);
                }
            }
        }
    }
    @Override
    public void setReturnData(String transactionCode, PorDataStruct porData, Map<String, Object> resultMap) {
        // The same reply goes first through the general handler and then through the HK handler.
        MarketUtil.setReturnCodeData(transactionCode, porData, resultMap);
        MarketUtil.setReturnCodeDataHK(transactionCode, porData, resultMap);
    }
}
