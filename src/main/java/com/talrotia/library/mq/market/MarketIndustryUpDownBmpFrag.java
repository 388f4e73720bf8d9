/*
 * Shows two short lists of industries, one rising and one falling, each row paired with its
 * leading stock. sendRequest fires two sort requests. Each callback refills its own code list and
 * adds PorDataStruct entries to the shared resultMap, then asks for quotes on the leading stocks,
 * whose name and percent are copied in by setReturnData. IndustryAdapter draws each row from its
 * list and resultMap, and clicking either half of a row jumps to the industry overview or the
 * stock page. _refreshUI ends pull-to-refresh and redraws both lists.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.request.RequestCommand.SortCodesWithFieldsCall;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * industry fragment
 *
 */
public class MarketIndustryUpDownBmpFrag extends CommonScrollRefreshBmpFrag {

    private View view;
    /**
     * Industry codes for the rising list. adapterUp holds this same list object, so it is cleared
     * and refilled in place and never replaced.
     */
    private List<String> industryCodesUp = new ArrayList<>();
    private List<String> industryCodesDown = new ArrayList<>();
    /**
     * Leading stock codes, one for each rising industry whose reply had field 153, so entries can
     * be null. setReturnData checks membership here to choose which quote replies to copy.
     */
    private List<String> stockUp = new ArrayList<>();
    private List<String> stockDown = new ArrayList<>();
    private MyScrollView scroll;
    private MyListView listUp;
    private MyListView listDown;
    private IndustryAdapter adapterUp;
    private IndustryAdapter adapterDown;
    /**
     * Shown when the matching sort reply has no industries.
     */
    private LinearLayout industry_up_nodata, industry_down_nodata;
    /**
     * Row count passed to each sort request, so each list shows at most five industries.
     */
    private int totalnum = 5;
    /**
     * Built in initViews, which must run before sendLeadingIndustry uses it.
     */
    private String sortUrl;

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case REFRESH_ADAPTER:
                setLoadingVisibility(false);
                // isRefreshing is set by the pull listener. Clearing it here means only the first
                // redraw after a pull ends the refresh animation.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                adapterUp.notifyDataSetChanged();
                adapterDown.notifyDataSetChanged();
                break;
            case UIREADY:
                // UIREADY hides the parent screen's sort and view-mode controls while this page is
                // set up.
                MarketBmpMainFM.sort.setVisibility(View.GONE);
                MarketBmpMainFM.view_mode.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Registers a code once in the shared codes list and resultMap. Empty codes are ignored, and a
     * repeated code keeps its existing entry and any data already set on it.
     */
    final void structData(String code) {
        if (TextUtils.isEmpty(code))
            return;
        if (!codes.contains(code))
            codes.add(code);
        if (!resultMap.containsKey(code))
            resultMap.put(code, new PorDataStruct(code));
    }

    /*
     * request the leading rising or falling industries, sorted by field 153
     */
    private void sendLeadingIndustry(boolean isUpFilter) {
        // Picks the rising or falling set of lists, views and adapter, so one body serves both
        // requests.
        final List<String> industryCodes = (isUpFilter) ? industryCodesUp : industryCodesDown;
        final List<String> stocks = (isUpFilter) ? stockUp : stockDown;
        final LinearLayout nodata = (isUpFilter) ? industry_up_nodata : industry_down_nodata;
        final IndustryAdapter adapter = (isUpFilter) ? adapterUp : adapterDown;
        // The filter keeps rows whose field 153 is positive for the rising list and negative for
        // the falling one. The field list asks for 153 plus 901 (rising) or 902 (falling).
        String filter = isUpFilter ? "153>0" : "153<0";
        String field = "153," + (isUpFilter ? "901" : "902");
        // Sorts on field 153, descending for rising and ascending for falling, with 0 and totalnum
        // as the range, so each list starts with the largest move in its direction.
        RequestCommand.send4SortedCodes(new SortCodesWithFieldsCall() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleCodes(List<String> codes, HashMap<String, Object> fields) {
                // Cleared and refilled in place because the adapter and the stock lookup hold
                // these same list objects.
                industryCodes.clear();
                industryCodes.addAll(codes);
                stocks.clear();
                // Shows the shared time bar, with the reply's "time" value appended to the tip
                // string.
                CommonBaseFragment.time_ll.setVisibility(View.VISIBLE);
                String quote_time = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
                CommonBaseFragment.time.setText(quote_time + fields.get("time"));
                for (String code : industryCodes) {
                    structData(code);
                    // structData has just ensured an entry exists for this code.
                    PorDataStruct p = (PorDataStruct) resultMap.get(code);
                    HashMap<String, Object> map = ((HashMap<String, Object>) fields.get(code));
                    p.setIep(DataLoadScreen.getIndustryName(0, p.getCode(), SettingHelper.globalLan));
                    if (map.containsKey("153")) {
                        // Formats the value to two decimals and appends "%". A null value gives
                        // "".
                        String value = map.get("153") == null ? "" : StringUtil.formatRoundNumber(map.get("153"), 2, true) + "%";
                        // A value that formats to exactly 0.00% is given the list's sign, because
                        // the adapter chooses its sort order from a leading "+".
                        if ("0.00%".equals(value))
                            value = (isUpFilter) ? "+0.01%" : "-0.01%";
                        p.setIev(value);
                        // When both 901 and 902 are present, 902 wins because it is read last.
                        String lead_up = null;
                        if (map.containsKey("901"))
                            lead_up = QuoteUtils.getStringFromMap(map, "901");
                        if (map.containsKey("902"))
                            lead_up = QuoteUtils.getStringFromMap(map, "902");
                        stocks.add(lead_up);
                        // Only non-empty leading codes are linked through setLimit_up and
                        // registered, so the adapter can find them in resultMap once quotes
                        // arrive.
                        if (!TextUtils.isEmpty(lead_up)) {
                            p.setLimit_up(lead_up);
                            structData(lead_up);
                        }
                    }
                }
                // The quote request goes out only if at least one stock entry was added.
                if (industryCodes.size() > 0) {
                    nodata.setVisibility(View.GONE);
                    if (stocks.size() > 0)
                        sendLeadingStock(stocks);
                } else {
                    nodata.setVisibility(View.VISIBLE);
                }
                // Redraws this list now with industry names and percents. Leading stock names fill
                // in later, after setReturnData runs.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void errorResponse() {
                // Even on failure, REFRESH_ADAPTER hides the loading view and ends any
                // pull-to-refresh.
                mHandler.sendEmptyMessage(REFRESH_ADAPTER);
            }
        }, sortUrl, "6", "7",
                "153", isUpFilter ? "D" : "A", 0, totalnum, field, filter, true);
    }

    /**
     * request the stock of leading rising newsIndustry
     */

    final void sendLeadingStock(List<String> stocks) {
        // Joins the stock codes through QuoteUtils.convertToString and passes no callback, so this
        // method does nothing with the reply itself.
        RequestCommand.sendQuoteRequestBmp(null, CommonUtils.getString(R.string.com_talrotia_market_industry_stock_url),
                QuoteUtils.convertToString(stocks), "");
    }

    /**
     * get newsIndustry data,
     * then get the stock of leading rising newsIndustry, finally get the stock name
     */
    @Override
    public void sendRequest() {
        // codes is cleared so structData rebuilds it from the new replies. resultMap is not
        // cleared here, so existing entries are reused.
        fieldStr = CommonUtils.getString(R.string.com_talrotia_market_industry_updown_url);
        codes.clear();
        // The two requests are independent. Each callback touches only its own lists, plus the
        // shared codes and resultMap.
        sendLeadingIndustry(true);
        sendLeadingIndustry(false);
    }

    @Override
    public void setReturnData(String code, PorDataStruct p, Map<String, Object> oMap) {
        // Only codes in stockUp or stockDown are updated, which leaves the industry entries alone.
        // The name comes from fields 2, 3 and 4. The percent comes from field 36, rounded to two
        // decimals and wrapped in parentheses, or "" if absent.
        if (stockUp.contains(code) || stockDown.contains(code)) {
            p.setName(CommonUtils.processCodeName(oMap.get("2"), oMap.get("3"), oMap.get("4")));
            p.setChgPercent(oMap.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(oMap.get("36"), 2, true) + "%)");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_industry_updown, container, false);
        // initViews needs the inflated view to look up its children, so it must follow the
        // inflate.
        initViews();
        return createView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            CommonUtils.setGAscreen("HKStock_Industry_ADU");
    }

    private void initViews() {
        // set swipeLayout
        sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before performRequest so _refreshUI knows to finish the pull animation.
                isRefreshing = true;
                performRequest();
            }
        });
        // Each heading is the "today" string followed by the up or down label.
        String g = CommonUtils.getString(R.string.com_talrotia_today);
        ((TransTextView) view.findViewById(R.id.industry_up_text)).setText(g
                + CommonUtils.getString(R.string.com_talrotia_industry_up));
        ((TransTextView) view.findViewById(R.id.industry_down_text)).setText(g
                + CommonUtils.getString(R.string.com_talrotia_industry_down));
        industry_up_nodata = (LinearLayout) view.findViewById(R.id.industry_up_nodata);
        industry_down_nodata = (LinearLayout) view.findViewById(R.id.industry_down_nodata);
        listUp = (MyListView) view.findViewById(R.id.industry_up);
        // Both adapters share the fragment's resultMap, but each has its own code list.
        adapterUp = new IndustryAdapter(industryCodesUp, resultMap);
        listUp.setAdapter(adapterUp);
        listUp.setFocusable(false);
        listDown = (MyListView) view.findViewById(R.id.industry_down);
        adapterDown = new IndustryAdapter(industryCodesDown, resultMap);
        listDown.setAdapter(adapterDown);
        listDown.setFocusable(false);
        scroll = (MyScrollView) view.findViewById(R.id.scrollView);
        scroll.setSwipe(swipe);
    }

    /**
     * scrolls back to the top and refreshes; returns false if already at the top
     */
    @Override
    public boolean refreshChildAndScrollTop() {
        // Only when scrolled away from the top does it scroll up and request again. At the top it
        // sends nothing.
        if (scroll.getScrollY() != 0) {
            scroll.smoothScrollTo(0, 0);
            performRequest();
            return true;
        }
        return false;
    }

    /**
     * adapter items :
     * <p/>
     * industry name and percent
     * <p/>
     * leading stock name and percent
     */
    public static class IndustryAdapter extends BaseAdapter {
        /**
         * Both defaults are replaced by the constructor with the fragment's own objects, so
         * in-place updates show after notifyDataSetChanged.
         */
        private List<String> mList = new ArrayList<>();
        private Map<String, Object> resultMap = new HashMap<>();

        public IndustryAdapter(List<String> list, Map<String, Object> resultMap) {
            this.mList = list;
            this.resultMap = resultMap;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (mList == null)
                return 0;
            else
                return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TransTextView stock_name, stock_percent;
            TransTextView lead_name, lead_percent;
            LinearLayout left_stock, right_lead;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_industry_listitem, parent, false);
                final ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                // Row height is 45 scaled by getResize and density. For example, a resize of 1 and
                // a density of 2 gives 90 pixels.
                layoutParams.height = (int) (CommonUtils.getResize() * 45.0F * CommonUtils.density);
                holder = new ViewHolder();
                holder.left_stock = (LinearLayout) convertView.findViewById(R.id.left_stock);
                holder.right_lead = (LinearLayout) convertView.findViewById(R.id.right_lead);
                holder.stock_name = (TransTextView) convertView.findViewById(R.id.stock_name);
                holder.stock_percent = (TransTextView) convertView.findViewById(R.id.stock_percent);
                holder.lead_name = (TransTextView) convertView.findViewById(R.id.lead_name);
                holder.lead_percent = (TransTextView) convertView.findViewById(R.id.lead_percent);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            final String ind = mList.get(position);
            final PorDataStruct p = (PorDataStruct) resultMap.get(ind);
            // Without an entry for the code, the row is returned without setting its text.
            if (p == null)
                return convertView;
            holder.stock_name.setText(p.getIep());
            holder.stock_percent.setText(p.getIev());
            // The percent text colour is the first element of the array returned for the percent
            // string.
            Object[] colouArry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, p.getIev());
            holder.stock_percent.setTextColor((Integer) colouArry[0]);
            // A "+" prefix gives order "D" and anything else gives "A". For example, "+1.25%"
            // gives "D" and "-0.80%" gives "A".
            final String order = p.getIev().startsWith("+") ? "D" : "A";
            holder.left_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this industry in the overview fragment, sorted by field 36 in that
                    // order, then switches the main screen to sub menu 1. Both static instances
                    // must already exist.
                    MarketIndustryOverviewBmpFrag.instance.jumpFromMarketIndustryUpDown(ind);
                    MarketIndustryOverviewBmpFrag.instance.setFieldAndOrder("36", order);
                    MarketBmpMainFM.instance.changeSubMenu(1);
                }
            });
            // The leading stock is found through the code stored by setLimit_up. Until a quote
            // reply has set its name, the right half is blanked and its click removed, so a
            // recycled row keeps no earlier stock.
            PorDataStruct p_lead = (PorDataStruct) resultMap.get(p.getLimit_up());
            if (p_lead == null || TextUtils.isEmpty(p_lead.getName())) {
                holder.lead_name.setText("");
                holder.lead_percent.setText("");
                holder.right_lead.setOnClickListener(null);
                return convertView;
            }
            holder.lead_name.setText(p_lead.getName());
            holder.lead_percent.setText(p_lead.getChgPercent());
            colouArry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, p_lead.getChgPercent());
            holder.lead_percent.setTextColor((Integer) colouArry[0]);
            final PorDataStruct pClone = p_lead;
            holder.right_lead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the leading stock's page only when a menu callback is registered.
                    if (CommonUtils.getMenuChangedCallback() != null)
                        CommonUtils.getMenuChangedCallback().showSecBase(pClone.getCode(), true);
                }
            });
            return convertView;
        }
    }
}
