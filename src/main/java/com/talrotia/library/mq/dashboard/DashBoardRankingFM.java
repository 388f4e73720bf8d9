/*
 * Shows a dashboard widget of five ranking tabs, each a short list of quotes on one ViewPager
 * page. Selecting a page sets curPos and leads to a request for that tab. sendRequest picks the
 * tab's sort field and order and asks for the sorted codes. RankSortCall then seeds resultMap with
 * one empty PorDataStruct per code, gives it to that page's adapter and requests the quote fields.
 * Returned quotes arrive in _refresh, which fills the same PorDataStruct objects and redraws the
 * page, while _refreshUI shows the refresh time and hides the loading overlay.
 */
package com.talrotia.library.mq.dashboard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.viewpager.MyPagerAdapter;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.market.MarketUtil;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that owns the five pages, their holders and the request state for whichever tab is
 * current.
 */
public class DashBoardRankingFM extends RefreshContentFragment {
    private static final String DEFAULT_SORT = "D";
    /**
     * Heights for the pager, tab strip and delay line, passed to CommonUtils.reSizeView and
     * setmHeight in initView.
     */
    private static final int VP_HEIGHT = 250;
    private static final int TAB_HEIGHT = 35;
    private static final int CIRCLE_HEIGHT = 25;
    /**
     * Set in onCreateView to the fragment whose view was most recently created.
     */
    public static DashBoardRankingFM instance;
    private TransTextView delay_message;
    private ViewPager viewPager;
    private View homeView;
    TabPagerStrip pagerStrip;
    private RankingPageListener rankingPageListener;
    private List<View> views;

    /**
     * Refresh times from the last REFRESH_TIME message; cleared when the user switches tab.
     */
    String[] timeArray;
    /**
     * One holder per tab, indexed the same way as curPos and the pager pages; filled in initView.
     */
    Holder[] holders = new Holder[5];

    private LayoutInflater mInflater;
    /**
     * Extra request parameter passed unchanged to both the sort request and the codes-data
     * request.
     */
    String parms = "";
    /** The Constant ASC. */
    private final String ASC = "A";
    /** The Constant DESC. */
    private final String DESC = "D";

    /** The sort order. */
    public String sortOrder = DESC;
    /** The sort field. */
    public String sortField = "37";

    /**
     * Built in sendRequest from a string resource formatted with dlORrt_time.
     */
    private String sortUrl = "";
    private String category = "1";
    /**
     * Either RequestCommand.RT or RequestCommand.DL, chosen in sendRequest; it formats both the
     * sort URL and the field URL used in RankSortCall.
     */
    String dlORrt_time;
    String fieldStr = "";
    /**
     * Index of the selected tab, 0 to 4; sendRequest, setLoadingVisibility, both callbacks and
     * _refresh all read it.
     */
    public int curPos = 0;

    /**
     * Market key and tip text that prefix the refresh time shown in delay_message; both are set in
     * sendRequest.
     */
    private String key = "";
    private String str = "";

    @Override
    public void _refreshUI(Message msg) {
        // Both handled messages hide the current page's loading overlay; only REFRESH_TIME also
        // clears isRefreshing and updates the time line.
        switch (msg.what) {
            case RequestCommand.FAIL_GETDATA:
                setLoadingVisibility(false);
                break;
            case RequestCommand.REFRESH_TIME:
                setLoadingVisibility(false);
                isRefreshing = false;
                timeArray = (String[]) msg.obj;
                // The text is the real-time or delay tip chosen in sendRequest, followed by the
                // refresh time computed from timeArray for key "HK".
                delay_message.setText(str + QuoteUtils.getAllRefreshTime(timeArray, key));
                break;
            default:
                break;
        }
    }

    @Override
    public void _refresh(List<DataStruct> quote) {
        // Walks every QuoteQueue in the batch. For each quote whose code is in the current code
        // list and already has a PorDataStruct in resultMap, it copies the returned field values
        // into that object. Quotes for codes not seeded by structureDataForSort are ignored.
        super._refresh(quote);
        boolean refresh = false;
        for (DataStruct data : quote) {
            if (data instanceof QuoteQueue) {
                QuoteQueue queue = (QuoteQueue) data;
                if (queue.size() > 0) {
                    List<QuoteStruct> queueQuotes = queue.getQueue();
                    for (QuoteStruct struct : queueQuotes) {
                        final String code = struct.getCode();
                        if (codes != null && codes.size() > 0) {
                            if (codes.contains(code)) {
                                Map<String, Object> returnedResultMap = struct.getFieldValueMap();
                                // The adapter's map holds these same PorDataStruct references,
                                // because setData copies map entries and not the objects, so
                                // filling them here changes what the list shows.
                                PorDataStruct porDataStruct = (PorDataStruct) resultMap.get(code);
                                if (porDataStruct != null) {
                                    MarketUtil.setReturnCodeData(code, porDataStruct, returnedResultMap);
                                    MarketUtil.setReturnCodeDataHK(code, porDataStruct, returnedResultMap);
                                    refresh = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the current tab's adapter is notified, and only when at least one quote matched.
        if (refresh) {
            holders[curPos].adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sendRequest() {
        // The mode starts from configuration: real time with its tip when
        // ConfigurationUtils.isHkQuoteTypeBmp() is true, otherwise delayed with the delay tip.
        key = "HK";
        if (ConfigurationUtils.isHkQuoteTypeBmp()) {
            str = CommonUtils.getString(R.string.com_talrotia_tip_realtime);
            dlORrt_time = RequestCommand.RT;
        } else {
            dlORrt_time = RequestCommand.DL;
            str = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
        }
        // Each tab maps to a sort field and order, and the order must match the tab titles in
        // initScoll. For example, curPos 1 sorts field "36" descending and curPos 2 sorts the same
        // field ascending, so those two tabs list opposite ends of one ranking. Any other curPos
        // keeps the previous sortField and sortOrder.
        switch (curPos) {
            case 0:
                sortField = "235";
                sortOrder = DESC;
                break;
            case 1:
                sortField = "36";
                sortOrder = DESC;
                break;
            case 2:
                sortField = "36";
                sortOrder = ASC;
                break;
            case 3:
                sortField = "95";
                sortOrder = DESC;
                // Tabs 3 and 4 switch to delayed data and the delay tip, even when real time is
                // configured.
                if (ConfigurationUtils.isHkQuoteTypeBmp()) {
                    dlORrt_time = RequestCommand.DL;
                    str = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
                }
                break;
            case 4:
                sortField = "96";
                sortOrder = DESC;
                if (ConfigurationUtils.isHkQuoteTypeBmp()) {
                    dlORrt_time = RequestCommand.DL;
                    str = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
                }
                break;
            default:
                break;
        }
        // The DL or RT value goes into the sort URL resource, so the sort request follows the same
        // mode as the tip text.
        sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, dlORrt_time);
        // The callback captures curPos at send time, so RankSortCall can drop replies meant for a
        // tab the user has already left.
        RequestCommand.send4SortedCodes(new RankSortCall(this, curPos), sortUrl, "6", category, sortField, sortOrder, 0, 5, "", parms, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mInflater is set before initView because initView inflates every page with it.
        homeView = inflater.inflate(R.layout.com_talrotia_dashboard_rank_frag, null);
        mInflater = inflater;
        instance = this;
        initView();
        return homeView;
    }

    private void initView() {
        this.delay_message = (TransTextView) homeView.findViewById(R.id.delay_message);
        CommonUtils.reSizeView(delay_message, ViewGroup.LayoutParams.MATCH_PARENT, CIRCLE_HEIGHT);
        this.pagerStrip = (TabPagerStrip) homeView.findViewById(R.id.id_tab);
        this.viewPager = (ViewPager) homeView.findViewById(R.id.ranking_list_viewpager);
        CommonUtils.reSizeView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, VP_HEIGHT);
        this.pagerStrip.setmHeight(TAB_HEIGHT);
        this.pagerStrip.setFixCount(5);
        views = new ArrayList<View>();
        // Builds one page per tab: a FrameLayout holding the list and, above it, a full-screen
        // progress overlay. holders[i] keeps the adapter, list and overlay for page i.
        for (int i = 0; i < 5; i++) {
            View view = mInflater.inflate(R.layout.com_talrotia_dashboard_rank_listview, null);
            holders[i] = new Holder(this);
            FrameLayout lay = new FrameLayout(CommonUtils.curActivity);
            lay.addView(view);
            holders[i].loading = (RelativeLayout) mInflater.inflate(R.layout.com_talrotia_full_screen_progressbar, null);
            // Returning true consumes every touch, so while the overlay is visible the list under
            // it cannot be scrolled or tapped.
            holders[i].loading.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The overlay starts hidden; setLoadingVisibility shows or hides it for the current
            // tab only.
            holders[i].loading.setVisibility(View.GONE);
            lay.addView(holders[i].loading, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holders[i].rankList = (ListView) view.findViewById(R.id.rank_list);
            holders[i].adapter = new ListViewAdapter();
            holders[i].rankList.setAdapter(holders[i].adapter);
            views.add(lay);
        }
        initScoll();
    }

    public void initScoll() {
        // The order of these titles defines the tab indices used by the switch in sendRequest.
        String[] tabText = {CommonUtils.getString(R.string.com_talrotia_dashboard_trade),
                CommonUtils.getString(R.string.com_talrotia_dashboard_increase),
                CommonUtils.getString(R.string.com_talrotia_dashboard_decrease),
                CommonUtils.getString(R.string.com_talrotia_dashboard_innovation_high),
                CommonUtils.getString(R.string.com_talrotia_dashboard_innovation_low)
        };
        viewPager.setAdapter(new MyPagerAdapter(views));
        rankingPageListener = new RankingPageListener(this);
        viewPager.setOnPageChangeListener(rankingPageListener);
        pagerStrip.setTitles(viewPager, tabText);
        // Puts the strip on curPos, which is 0 unless a page was already selected.
        pagerStrip.setCurrentItem(curPos);
    }


    final void structureDataForSort(List<String> codes) {
        // A null or empty list returns before resultMap is cleared, so the previous entries stay.
        if (codes == null || codes.size() == 0) {
            return;//DO NOTHING.
        }
        if (resultMap != null) {
            resultMap.clear();
        }
        for (int i = 0; i < codes.size(); i++) {
            String itemCode = codes.get(i);
            // Each code gets a fresh PorDataStruct built from its code, which _refresh fills
            // later. A code listed twice ends up as a single map entry.
            PorDataStruct dataStruct = new PorDataStruct(itemCode);
            resultMap.put(itemCode, dataStruct);
        }
    }

    @Override
    public void setLoadingVisibility(final boolean visible) {
        // Stops early when curPos is negative or greater than holders.length, when this tab's
        // overlay is not built yet, or while isRefreshing is set.
        if (holders == null || holders.length < curPos || curPos < 0) {
            return;
        }
        final RelativeLayout loading = holders[curPos].loading;
        if (loading == null || isRefreshing) {
            return;
        }
        // The change is posted to mHandler. The main fragment's buttons are disabled while the
        // overlay shows and enabled when it hides, and the visibility checks keep repeated calls
        // from toggling them again.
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
        // isVisible is the fragment's own visibility flag, not the requested state
        if (isVisible) {
            // Every call made while the fragment is visible, whether it shows or hides the
            // overlay, schedules this hide 20000 ms later, which also enables the buttons if the
            // overlay is still shown then.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (loading.getVisibility() != View.GONE) {
                        loading.setVisibility(View.GONE);//20秒强制隐藏
                        CommonUtils.currentMainFragment.setBtnEnabled(true);
                    }
                }
            }, 20000L);
        }
    }

    /**
     * Groups the list, its adapter and its loading overlay for one tab.
     */
    static class Holder {
        final DashBoardRankingFM fragment;
        ListViewAdapter adapter;
        ListView rankList;
        RelativeLayout loading;


        Holder(DashBoardRankingFM fragment) {

            this.fragment = fragment;
        }
    }

    public static class ListViewAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own collections: setData replaces their contents instead of
         * keeping the caller's list and map.
         */
        private List<String> codes = new ArrayList<>();
        Map<String, Object> resultMap = new HashMap<>();
        Object[] arry = null;
        /**
         * Must run before notifyDataSetChanged so getCount and getView see the new codes; a code
         * with no map entry still gets a row, but none of its fields are filled.
         */
        public void setData(List<String> codes, Map<String, Object> resultMap) {
            this.codes.clear();
            this.codes.addAll(codes);
            this.resultMap.clear();
            this.resultMap.putAll(resultMap);
        }
        /** The item click listener. */
        View.OnClickListener itemclickListener = new View.OnClickListener() {

            /*
             * (non-Javadoc)
             *
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Click","Home_click");
                // The code comes from the ViewHolder tag updated in getView, so a recycled row
                // opens the code it currently shows.
                String code = ((ViewHolder) v.getTag()).mCode;
                if (resultMap.get(code) != null) {
                    CommonUtils.setSearchCode(QuoteUtils.formatCodeByRealCode(((PorDataStruct) resultMap.get(code)).getCode()));
                    // Only codes with an entry in the map open the quote page; the search code is
                    // that item's real code, formatted.
                    ModuleManager.changeMainMenuByChild(40, 0);
                }
            }
        };
        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public Object getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated, sized and given its ViewHolder and click
            // listener once, and a reused row only fetches its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(CommonUtils.curActivity)
                        .inflate(R.layout.com_talrotia_dashboard_rank_list_item, parent, false);
                CommonUtils.reSizeView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, 50);
                holder = new ViewHolder(this);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_img);
                holder.code = (TransTextView) convertView.findViewById(R.id.code);
                holder.name = (TransTextView) convertView.findViewById(R.id.name);
                holder.nominal = (TransTextView) convertView.findViewById(R.id.nominal);
                holder.high_low = (TransTextView) convertView.findViewById(R.id.high_low);
                holder.chg = (TransTextView) convertView.findViewById(R.id.change);
                holder.chg_per = (TransTextView) convertView.findViewById(R.id.change_per);
                holder.mth_high_low = (LinearLayout) convertView.findViewById(R.id.mth_high_low);
                holder.remind = (TransTextView) convertView.findViewById(R.id.remind);
                holder.suspend = (TransTextView) convertView.findViewById(R.id.suspend);
                holder.vcm = (TransTextView) convertView.findViewById(R.id.vcm);

                convertView.setOnClickListener(itemclickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PorDataStruct item = null;
            // mCode is set for every row, even one without data, so a tap always uses the code at
            // this position.
            String curCode = codes.get(position);
            holder.mCode = curCode;
            if(resultMap.get(curCode) != null) {
                item = (PorDataStruct)resultMap.get(curCode);
            }
            // A missing item leaves the row's views as they were; for a recycled row, those are
            // the texts of the row it showed before.
            if (item != null) {
                CommonUtils.checkVCM(holder.vcm, item.getVcmIndicator(), false);
                CommonUtils.checkMth52HighLow(item, holder.mth_high_low, false);
                CommonUtils.checkSuspend(item.getSuspend(), holder.suspend);
                CommonUtils.checkReminder(true, item.getEvent(), holder.remind, true);
                CommonUtils.checkLabels(holder.suspend, holder.mth_high_low, holder.remind, holder.vcm);
                holder.code.setText(QuoteUtils.formatCodeByRealCode(item.getCode()));
                holder.name.setText(item.getName());
                holder.nominal.setText(QuoteUtils.getNominalText(item.getNominal(), item.getPrvClose()));
                CommonUtils.reSizeView(holder.arrow, 15, 14);
                holder.high_low.setText(CommonUtils.getLow_High(item.getLow(), item.getHigh()));
                holder.chg.setText(item.getChg());
                holder.chg_per.setText(item.getChgPercent());
                // The returned array is read as a text colour at index 0, an arrow drawable at 1
                // and an arrow visibility at 2, all derived from item.getChg(). A null result
                // leaves the colours and the arrow unchanged.
                arry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, item.getChg());
                if (arry != null) {
                    holder.nominal.setTextColor((Integer) arry[0]);
                    holder.chg.setTextColor((Integer) arry[0]);
                    holder.chg_per.setTextColor((Integer) arry[0]);
                    holder.arrow.setImageDrawable((Drawable) arry[1]);
                    holder.arrow.setVisibility((Integer) arry[2]);
                }
            }
            return convertView;
        }

        /**
         * Views of one row, kept as the row's tag; mCode is the code the row currently shows.
         */
        static class ViewHolder {
            final ListViewAdapter adapter;
            String mCode;
            ImageView arrow;
            TransTextView code;
            TransTextView name;
            TransTextView nominal;
            TransTextView high_low;
            TransTextView chg;
            TransTextView chg_per;
            LinearLayout mth_high_low;
            public TransTextView remind;
            public TransTextView suspend;
            public TransTextView vcm;
            ViewHolder(ListViewAdapter adapter){
                this.adapter = adapter;
            }
        }
    }

    /**
     * Receives the sorted code string for one tab's request; pos is the tab that was current when
     * the request was sent.
     */
    static class RankSortCall implements SortCodesCallBack {
        final DashBoardRankingFM fragment;
        private int pos;

        public RankSortCall(DashBoardRankingFM fragment, int pos) {
            this.fragment = fragment;
            this.pos = pos;
        }

        @Override
        public String handleCodes(String codes) {
            // Replies for a tab the user has left are ignored, so they cannot overwrite the
            // current tab's codes or overlay.
            if (fragment.curPos == pos) {
                fragment.codes.clear();
                // The reply is a comma-separated code list. A reply with three codes gives three
                // list entries, three empty PorDataStructs and one data request for all three.
                if (!codes.isEmpty()) {
                    fragment.codes.addAll(QuoteUtils.convertStringToList(codes, ","));
                    fragment.fieldStr = CommonUtils.getString(R.string.com_talrotia_market_hkstock_unexpand_url, fragment.dlORrt_time);
                    fragment.structureDataForSort(fragment.codes);
                    // The adapter gets the seeded map now, so the rows exist before field data
                    // arrives through mHandler and _refresh.
                    fragment.holders[fragment.curPos].adapter.setData(fragment.codes, fragment.resultMap);
                    RequestCommand.send4CodesData(fragment.fieldStr, fragment.codes, fragment.mHandler, fragment.parms, false);
                } else {
                    // An empty reply clears the code list and hides the overlay, and the adapter
                    // keeps its previous data.
                    fragment.setLoadingVisibility(false);

                }
            }
            // The return value is always null.
            return null;
        }

        @Override
        public void errorResponse() {
            // A failure for the current tab clears isRefreshing first, since setLoadingVisibility
            // does nothing while it is set.
            if (fragment.curPos == pos) {
                fragment.isRefreshing = false;
                fragment.setLoadingVisibility(false);
            }
        }
    }

    static class RankingPageListener implements ViewPager.OnPageChangeListener {
        final DashBoardRankingFM fragment;
        RankingPageListener(DashBoardRankingFM fragment){

            this.fragment = fragment;
        }

        @Override
        public void onPageSelected(int position) {
            // Clearing timeArray drops the previous tab's refresh times. curPos is set before
            // performRequest, so any request built from it, and the callbacks checking it, use the
            // new tab.
            fragment.timeArray = null;
            fragment.pagerStrip.setCurrentItem(position);
            fragment.curPos = position;
            //这里发出请求
            fragment.performRequest();
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
