/*
 * Shows live values for eight codes in four q/l pairs, draws each pair's ratio as two weighted
 * bars with a percentage label, and shows a four-page pager where each page charts and lists up to
 * ten rows of history for the selected tab. onCreateView runs initParam, which splits the codes
 * between TCP push (ssCodes) and HTTP polling (bmpCodes), then initViews, which wires the views,
 * the two tab strips and the pager. sendRequest, which timer messages also trigger, subscribes the
 * push codes, polls the HTTP codes and requests history for tabPos. setReturnData stores each
 * code's raw value and posts its text, and handleUI redraws the bars from those stored values. The
 * static tabPos and vp are shared with posted runnables and request callbacks, which check them so
 * that late results are dropped.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.talrotia.library.android.adapter.QuotaListAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomViewPager;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.viewpager.MyPagerAdapter;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;
import com.talrotia.library.mq.dashboard.ViewPagerScrollView;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 滬深港通 -- 滬深港通資金流向
 */
public class AShareQuotaSsFrag extends CommonScrollRefreshSsFrag {
    /**
     * Root view inflated in onCreateView; initViews and onDestroyView look up its children from
     * it.
     */
    private View view;
    /**
     * ssCodes are subscribed over TCP and bmpCodes are fetched over HTTP in sendRequest;
     * lastSsCodes holds the ssCodes as last sent, so sendRequest can pass both lists to
     * checkCodes.
     */
    private List<String> bmpCodes = new ArrayList<String>(), lastSsCodes = new ArrayList<String>(), ssCodes = new ArrayList<String>();
    private String url;
    /**
     * Last raw field-37 value for each code, set in setReturnData (0 when null) and read by
     * setBar; each q value is drawn against its l value, e.g. sdq against sdl.
     */
    private long sdq, sdl, hdl, hdq, zdq, zdl, kdl, kdq;
    private View sh_sdq_bar, sh_sdl_bar, sz_zdq_bar, sz_zdl_bar, hk_hdq_bar, hk_hdl_bar, hk_kdq_bar, hk_kdl_bar;
    private TransTextView sh_sdq_per, sz_zdq_per, hk_hdq_per, hk_kdq_per;
    TabPagerStrip tab;
    TabPagerStrip top_tab;
    /**
     * Static and set to null in onDestroyView; every posted height update returns early when it is
     * null.
     */
    public static CustomViewPager vp;
    private String[] titles;
    /**
     * Layout params of vp, reused by each posted height update.
     */
    ViewGroup.LayoutParams lp;

    TransTextView sh_sdq, sh_sdl, sz_zdq, sz_zdl, hk_hdq, hk_hdl, hk_kdq, hk_kdl;
    /**
     * Rows for the list on the selected page, refilled on every history response.
     */
    List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Stays true until the first drag, so onPageScrolled calls that come before it leave
     * pull-to-refresh enabled.
     */
    boolean isFirst = true;
    /**
     * Column names for the history request; setValue joins three per tab, e.g. SDQ + SDL + STT
     * gives "SDQ|SDL|STT".
     */
    private final String SDQ = "SDQ|", SDL = "SDL|", STT = "STT";
    private final String HDQ = "HDQ|", HDL = "HDL|", HTT = "HTT";
    private final String ZDQ = "ZDQ|", ZDL = "ZDL|", ZTT = "ZTT";
    private final String KDQ = "KDQ|", KDL = "KDL|", KTT = "KTT";
    ViewPagerScrollView sv;
    MyScrollView.OnScrollListener listener;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Base URL for the history request; setValue appends the query string to it.
     */
    private final String quotaUrl = CommonUtils.getString(R.string.com_talrotia_ashare_quota_tradeday);
    /**
     * One holder per title, indexed by page position.
     */
    ViewHolder[] holders;
    /**
     * Chart inputs filled by AShareUtil.formatQuota and passed to the chart of the selected page.
     */
    List<String> dqList;
    List<String> timerList;
    /**
     * Page views for MyPagerAdapter, in the same order as holders and titles.
     */
    private List<View> list = new ArrayList<View>();

    public AShareQuotaSsFrag() {
        dqList = new ArrayList<String>();
        timerList = new ArrayList<String>();
    }

    /**
     * Selected page, 0 to 3 in titles order. Being static, it lets onCreateView reopen the same
     * tab; onDestroyView resets it to 0, and request callbacks compare against it to drop results
     * for other tabs.
     */
    public static int tabPos = 0;

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.setGAscreen("AShare_Quota");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_ashare_quota, null);
        initParam();
        initViews();
        // Reports the screen name of the tab about to be shown, as onPageSelected does on each
        // change; values outside 0 to 3 report nothing.
        switch (tabPos) {
            case 0:
                CommonUtils.setGAscreen("AShare_StockConnect_SH");
                break;
            case 1:
                CommonUtils.setGAscreen("AShare_StockConnect_HK_SH");
                break;
            case 2:
                CommonUtils.setGAscreen("AShare_StockConnect_SZ");
                break;
            case 3:
                CommonUtils.setGAscreen("AShare_StockConnect_HK_SZ");
                break;
            default:

                break;
        }
        return createView(view);
    }

    private void initParam() {
        url = CommonUtils.getString(R.string.com_talrotia_ashare_quota);
        // Cleared first because onCreateView, and so initParam, can run again on the same
        // fragment.
        ssCodes.clear();
        codes.clear();
        fieldList.clear();
        fieldList.add("37");
        codes.add("HSIS.SDQ");
        codes.add("GLOBAL.SDL");
        codes.add("GLOBAL.HDL");
        codes.add("GLOBAL.HDQ");
        codes.add("HSIS.ZDQ");
        codes.add("GLOBAL.ZDL");
        codes.add("GLOBAL.KDL");
        codes.add("GLOBAL.KDQ");
        // The sh and sz pairs go to ssCodes or bmpCodes depending on configuration; the four
        // GLOBAL HDx and KDx codes always go to ssCodes.
        if (ConfigurationUtils.isShQuoteTypeSs()) {
            ssCodes.add("HSIS.SDQ");
            ssCodes.add("GLOBAL.SDL");
        } else {
            bmpCodes.add("HSIS.SDQ");
            bmpCodes.add("GLOBAL.SDL");
        }
        if (ConfigurationUtils.isSzQuoteTypeSs()) {
            ssCodes.add("HSIS.ZDQ");
            ssCodes.add("GLOBAL.ZDL");
        } else {
            bmpCodes.add("HSIS.ZDQ");
            bmpCodes.add("GLOBAL.ZDL");
        }
        ssCodes.add("GLOBAL.HDL");
        ssCodes.add("GLOBAL.HDQ");
        ssCodes.add("GLOBAL.KDL");
        ssCodes.add("GLOBAL.KDQ");
        // Receives all eight codes, whichever transport each one uses.
        structureDataForSort(codes);
    }

    private void initViews() {
        // The order of these four titles fixes page indexes 0 to 3 for the tab strips, holders,
        // setValue and the screen-name switches.
        titles = new String[]{
                CommonUtils.getString(R.string.com_talrotia_ashare_sh),
                CommonUtils.getString(R.string.com_talrotia_ashare_hk_sh),
                CommonUtils.getString(R.string.com_talrotia_ashare_sz),
                CommonUtils.getString(R.string.com_talrotia_ashare_hk_sz)
        };
        LinearLayout sh_hk_north = (LinearLayout) view.findViewById(R.id.sh_hk_north_layout);
        LinearLayout sh_hk_south = (LinearLayout) view.findViewById(R.id.sh_hk_south_layout);
        LinearLayout sz_hk_north = (LinearLayout) view.findViewById(R.id.sz_hk_north_layout);
        LinearLayout sz_hk_south = (LinearLayout) view.findViewById(R.id.sz_hk_south_layout);
        sh_sdq = (TransTextView) view.findViewById(R.id.sh_sdq);
        sh_sdl = (TransTextView) view.findViewById(R.id.sh_sdl);
        sh_sdq_bar = view.findViewById(R.id.sh_sdq_bar);
        sh_sdl_bar = view.findViewById(R.id.sh_sdl_bar);
        sh_sdq_per = (TransTextView) view.findViewById(R.id.sh_sdq_per);
        hk_hdq = (TransTextView) view.findViewById(R.id.hk_hdq);
        hk_hdl = (TransTextView) view.findViewById(R.id.hk_hdl);
        hk_hdq_bar = view.findViewById(R.id.hk_hdq_bar);
        hk_hdl_bar = view.findViewById(R.id.hk_hdl_bar);
        hk_hdq_per = (TransTextView) view.findViewById(R.id.hk_hdq_per);
        sz_zdq = (TransTextView) view.findViewById(R.id.sz_zdq);
        sz_zdl = (TransTextView) view.findViewById(R.id.sz_zdl);
        sz_zdq_bar = view.findViewById(R.id.sz_zdq_bar);
        sz_zdl_bar = view.findViewById(R.id.sz_zdl_bar);
        sz_zdq_per = (TransTextView) view.findViewById(R.id.sz_zdq_per);
        hk_kdq = (TransTextView) view.findViewById(R.id.hk_kdq);
        hk_kdl = (TransTextView) view.findViewById(R.id.hk_kdl);
        hk_kdq_bar = view.findViewById(R.id.hk_kdq_bar);
        hk_kdl_bar = view.findViewById(R.id.hk_kdl_bar);
        hk_kdq_per = (TransTextView) view.findViewById(R.id.hk_kdq_per);
        tab = (TabPagerStrip) view.findViewById(R.id.quota_connect_tab);
        top_tab = (TabPagerStrip) view.findViewById(R.id.top_tab);
        vp = (CustomViewPager) view.findViewById(R.id.viewpage);
        sv = (ViewPagerScrollView) view.findViewById(R.id.scorll_layout);

        // North rows set mJumpPosition to 0 and south rows set it to 1 before calling changeMenu;
        // the sh_ rows open menu 1 and the sz_ rows open menu 2.
        sh_hk_north.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.mJumpPosition = 0;
                CommonUtils.currentMainFragment.changeMenu(1);
            }
        });
        sh_hk_south.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.mJumpPosition = 1;
                CommonUtils.currentMainFragment.changeMenu(1);
            }
        });
        sz_hk_north.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.mJumpPosition = 0;
                CommonUtils.currentMainFragment.changeMenu(2);
            }
        });
        sz_hk_south.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.mJumpPosition = 1;
                CommonUtils.currentMainFragment.changeMenu(2);
            }
        });
        // initPullToRefresh sets up the inherited swipe, and the scroll view is given it only when
        // it is pullable.
        initPullToRefresh(view);
        if (swipe.getPullable()) {
            sv.setSwipe(swipe);
        }
        // Both strips are bound to the same pager; top_tab is the copy that the scroll listener
        // below moves.
        tab.setTitles(vp, titles);
        tab.setCurrentItem(tabPos);
        top_tab.setTitles(vp, titles);
        top_tab.setCurrentItem(tabPos);
        initPagerView();

        // initPagerView must have filled list before the adapter is built from it.
        MyPagerAdapter adapter = new MyPagerAdapter(list);
        vp.setAdapter(adapter);
        // 滚动时让顶部 tab 停留在原 tab 位置或屏幕顶端
        listener = new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Example: with tab.getTop() at 400, scrollY 100 places top_tab at 400 over the
                // inline strip, while scrollY 600 places it at 600, the visible top of the
                // scrolled content.
                int top = Math.max(scrollY, tab.getTop());
                top_tab.layout(0, top, top_tab.getWidth(), top + top_tab.getHeight());
            }
        };
        sv.setOnScrollListener(listener);
        // A layout pass puts top_tab back at its laid-out position, so this listener reapplies the
        // scroll offset after every pass; onDestroyView removes it.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listener.onScroll(sv.getScrollY());
            }
        };
        view.findViewById(R.id.quota_main_layout).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Once the user has dragged the pager, any page scroll turns pull-to-refresh off.
                if (swipe != null && !isFirst) {
                    swipe.setPullable(false);
                }
            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        CommonUtils.setGAscreen("AShare_StockConnect_SH");
                        break;
                    case 1:
                        CommonUtils.setGAscreen("AShare_StockConnect_HK_SH");
                        break;
                    case 2:
                        CommonUtils.setGAscreen("AShare_StockConnect_SZ");
                        break;
                    case 3:
                        CommonUtils.setGAscreen("AShare_StockConnect_HK_SZ");
                        break;
                    default:

                        break;
                }
                // tabPos is updated before setValue, so the callbacks of the new request match the
                // selected tab.
                AShareQuotaSsFrag.tabPos = i;
                setValue(i, true);
                tab.setCurrentItem(i);
                top_tab.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // While the pager is dragged or settling, isNeedStopPushDataConditionsTwo is true;
                // once it is idle again, the flag is cleared and refreshScreen is called.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    CommonUtils.isNeedStopPushDataConditionsTwo = false;
					QuoteProcessor.refreshScreen();
                } else if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    isFirst = false;
                    CommonUtils.isNeedStopPushDataConditionsTwo = true;
                } else if (i == ViewPager.SCROLL_STATE_SETTLING) {
                    CommonUtils.isNeedStopPushDataConditionsTwo = true;
                }
            }
        });
    }

    private void initPagerView() {
        // One page per title, each with its own chart, list adapter and list header.
        holders = new ViewHolder[titles.length];
        for (int i = 0; i < holders.length; i++) {
            View view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ashare_quota_10day, null);
            holders[i] = new ViewHolder();
            holders[i].title = (TransTextView) view.findViewById(R.id.chart_title);
            holders[i].chartLayout = (LinearLayout) view.findViewById(R.id.quota_chart);
            holders[i].mlist = (MyListView) view.findViewById(R.id.quota_list);
            // Chart area is fixed at 300 dp scaled by getResize.
            holders[i].chartLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (CommonUtils.density * 300 * CommonUtils.getResize())));
            holders[i].quotaChartView = view.findViewById(R.id.quota_chart_view);
            // The chart serves as the background drawable of quotaChartView, so invalidating that
            // view redraws it.
            holders[i].chart = new SmallChartForQuota(i);
            CommonUtils.setBackgroundDrawable(holders[i].quotaChartView, holders[i].chart);
            holders[i].mlist.setFocusable(false);
            holders[i].mlist.setClickable(false);
            // Pages 1 and 3, the hk_ titles, pass true; pages 0 and 2 pass false.
            holders[i].mListAdapter = new QuotaListAdapter(i % 2 == 1);
            holders[i].headerView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ashare_quota_history_list_header, null);
            // The header goes on before setAdapter, because older Android versions of ListView
            // reject addHeaderView once an adapter is set.
            holders[i].mlist.addHeaderView(holders[i].headerView);
            holders[i].mlist.setAdapter(holders[i].mListAdapter);
            list.add(view);
        }
        // A ViewPager does not size itself to its pages, so its height is set by hand from the
        // selected page. Posting runs this after the current message, once views have been
        // measured.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (vp == null) return;
                lp = vp.getLayoutParams();
                // Example: list 600 px, title 40 px and chart 300 px give 600 + 80 + 300 = 980 px.
                lp.height = holders[tabPos].mlist.getHeight() + holders[tabPos].title.getHeight() * 2 + holders[tabPos].chartLayout.getHeight();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                vp.setLayoutParams(lp);
            }
        });
    }

    /**
     * url返回数据(10天)
     */
    final void setValue(final int i, boolean isVisible) {
        // The loading indicator is turned on even when isVisible is false; it is turned off when
        // the response or error for the current tab arrives.
        setLoadingVisibility(true);
        if (!isVisible) {
            return;
        }
        // Stays "" for any i outside 0 to 3, and the request is still sent.
        String col = "";
        switch (i) {
            case 0:
                col = SDQ + SDL + STT;
                break;
            case 1:
                col = HDQ + HDL + HTT;
                break;
            case 2:
                col = ZDQ + ZDL + ZTT;
                break;
            case 3:
                col = KDQ + KDL + KTT;

                break;
        }
        // Example: tab 2 sends col "ZDQ|ZDL|ZTT" encoded as "ZDQ%7CZDL%7CZTT"; the one-argument
        // URLEncoder.encode uses the platform default charset. Every request carries the free uid
        // and token.
        String dateCode = "?minType=100&limit=10&col=" + URLEncoder.encode(col) + "&uid=" + CommonUtils.getUid_ForFree() + "&token=" + CommonUtils.getToken_ForFree();
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> jsonObj) {
                // The user may have switched tabs while this request was in flight.
                if (i != tabPos) {
                    return;
                }
                // These lists are shared fields, so they are emptied before formatQuota fills
                // them, keeping the previous response's rows out.
                data.clear();
                dqList.clear();
                timerList.clear();
                AShareUtil.formatQuota(jsonObj, data, dqList, timerList);
                // The response fills the holder of the requested tab, which is still the selected
                // tab; responses for an earlier tab are dropped above.
                holders[tabPos].chart.setChartData(dqList, timerList);
                holders[tabPos].quotaChartView.invalidate();
                holders[tabPos].mListAdapter.setData(data);
                // The new rows change the page height, so vp is resized with the same formula as
                // in initPagerView.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vp == null) return;
                        lp = vp.getLayoutParams();
                        lp.height = holders[tabPos].mlist.getHeight() + holders[tabPos].title.getHeight() * 2 + holders[tabPos].chartLayout.getHeight();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        vp.setLayoutParams(lp);
                    }
                });
                setLoadingVisibility(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error for an earlier tab leaves the indicator on for the request of the
                // current tab.
                if (i == tabPos) {
                    setLoadingVisibility(false);
                }
            }
        }, quotaUrl + dateCode, "");
    }


    @Override
    public void setReturnData(String code, final PorDataStruct porDataStruct, Map<String, Object> map) {
        // For field 37, q codes are formatted by formatToE with 2 and l codes with 0; a null value
        // shows " -- " plus the billion unit, and any other code gets "".
        if (map.containsKey("37")) {
            porDataStruct.setTurnover(code.equals("HSIS.SDQ") || code.equals("GLOBAL.HDQ") ||
                    code.equals("HSIS.ZDQ") || code.equals("GLOBAL.KDQ") ?
                    (map.get("37") == null ? " -- "
                            + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) map.get("37"), 2))
                    : (code.equals("GLOBAL.SDL") || code.equals("GLOBAL.HDL") ||
                    code.equals("GLOBAL.ZDL") || code.equals("GLOBAL.KDL") ?
                    (map.get("37") == null ? " -- "
                            + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) map.get("37"),
                            0)) : ""));
        }
        // Each branch stores the raw value (0 when null) for setBar and posts its text to the
        // handler; the runnable reads porDataStruct when it runs. A field-37 value that is not a
        // Long makes the cast throw ClassCastException.
        if (map != null) {
            if (code.equals("HSIS.SDQ")) {
                sdq = map.get("37") == null ? 0 : (long) (Long) map.get("37");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sh_sdq.setText(porDataStruct.getTurnover());
                    }
                });
            }
            // l rows add the "of total" prefix only when the turnover text is non-empty; otherwise
            // the label is left empty.
            if (code.equals("GLOBAL.SDL")) {
                sdl = map.get("37") == null ? 0 : (long) (Long) map.get("37");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sh_sdl.setText(StringUtil.isEmpty(porDataStruct.getTurnover()) ? "" : CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + porDataStruct.getTurnover());
                    }
                });
            }
            if (code.equals("GLOBAL.HDQ")) {
                hdq = map.get("37") == null ? 0 : (long) (Long) map.get("37");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hk_hdq.setText(porDataStruct.getTurnover());
                    }
                });
            }
            if (code.equals("GLOBAL.HDL")) {
                hdl = map.get("37") == null ? 0 : (long) (Long) map.get("37");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hk_hdl.setText(StringUtil.isEmpty(porDataStruct.getTurnover()) ? "" : CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + porDataStruct.getTurnover());
                    }
                });
            }
            if (code.equals("HSIS.ZDQ")) {
                zdq = map.get("37") == null ? 0 : (long) (Long) map.get("37");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sz_zdq.setText(porDataStruct.getTurnover());
                    }
                });
            }
            if (code.equals("GLOBAL.ZDL")) {
                zdl = map.get("37") == null ? 0 : (long) (Long) map.get("37");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sz_zdl.setText(StringUtil.isEmpty(porDataStruct.getTurnover()) ? "" : CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + porDataStruct.getTurnover());
                    }
                });
            }
            if (code.equals("GLOBAL.KDQ")) {
                kdq = map.get("37") == null ? 0 : (long) (Long) map.get("37");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hk_kdq.setText(porDataStruct.getTurnover());
                    }
                });
            }
            if (code.equals("GLOBAL.KDL")) {
                kdl = map.get("37") == null ? 0 : (long) (Long) map.get("37");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hk_kdl.setText(StringUtil.isEmpty(porDataStruct.getTurnover()) ? "" : CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + porDataStruct.getTurnover());
                    }
                });
            }
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            // Each timer tick runs sendRequest again, which also requests history for tabPos.
            case APIConstants.TIMER_MES:
                sendRequest();
                break;
            case UIREADY:
                BaseFragment bF = (BaseFragment) getParentFragment();
                if (bF != null) {
                    // The parent's refresh control is shown when updateType is 0 or when either sh
                    // or sz does not use the Ss quote type, and hidden otherwise.
                    if (SettingHelper.updateType == 0 || !ConfigurationUtils.isShQuoteTypeSs() || !ConfigurationUtils.isSzQuoteTypeSs()) {
                        bF.refresh.setVisibility(View.VISIBLE);
                    } else {
                        bF.refresh.setVisibility(View.GONE);
                    }
                }
                if (CommonBaseFragment.time_ll != null) {
                    CommonBaseFragment.time_ll.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Draws each q value against its l value, using the values last stored by setReturnData.
     */
    private void setBar() {
        set(sdq, sdl, sh_sdq_bar, sh_sdl_bar, sh_sdq_per);
        set(hdq, hdl, hk_hdq_bar, hk_hdl_bar, hk_hdq_per);
        set(zdq, zdl, sz_zdq_bar, sz_zdl_bar, sz_zdq_per);
        set(kdq, kdl, hk_kdq_bar, hk_kdl_bar, hk_kdq_per);
    }

    /**
     * Splits a row of 100 weight units between the two bars in proportion to num over per. With
     * per <= 0, the quota bar gets no weight and the sum bar's weight of 1 fills the row. Example:
     * num 30 and per 120 give weights 25 and 75. The weights are truncated separately, so 33.7
     * gives 33 and 66. Bars are 15 dp high scaled by getResize, and width 0 lets the weight
     * decide.
     */
    private synchronized void set(long num, long per, View quota, View sum, TransTextView t) {
        if (per <= 0) {
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0,
                    (int) (CommonUtils.getResize() * 15 * CommonUtils.density));
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    0,
                    (int) (CommonUtils.getResize() * 15 * CommonUtils.density), 1.0f);
            quota.setLayoutParams(lp1);
            sum.setLayoutParams(lp2);
            t.setText("0%");
        } else {
            double proportion = num * 1.0 * 100.0 / (per * 1.0);
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) quota.getLayoutParams();
            lp1.weight = (int) proportion;
            lp1.height = (int) (CommonUtils.getResize() * 15 * CommonUtils.density);
            lp1.width = 0;
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) sum.getLayoutParams();
            lp2.weight = (int) (100 - proportion);
            lp2.height = (int) (CommonUtils.getResize() * 15 * CommonUtils.density);
            lp2.width = 0;
            quota.setLayoutParams(lp1);
            sum.setLayoutParams(lp2);
            // The label is rounded to the nearest whole number, with two exceptions. A small
            // non-zero share shows at least 1%, and a share just under 100 shows 99% rather than
            // rounding up to 100%. For example, 0.4 shows "1%", 99.2 and 99.6 show "99%", and 15.0
            // becomes 15.5 and shows "15%".
            if (proportion > 0 && proportion <= 1) {
                proportion = 1;
            } else if (proportion > 99 && proportion < 100) {
                proportion = 99;
            } else {
                proportion += 0.5;
            }
            t.setText((int) proportion + "%");
        }
    }

    @Override
    public void sendRequest() {
        // checkCodes compares the current ssCodes with lastSsCodes: codes[0] is subscribed and
        // codes[1] unsubscribed. lastSsCodes changes only after a subscription is sent.
        List<String>[] codes = checkCodes(ssCodes, lastSsCodes);
        if (codes[0].size() > 0) {
            RequestCommand.sendQuoteRequestTcp(codes[0], fieldList, commandType);
            lastSsCodes.clear();
            lastSsCodes.addAll(ssCodes);
        }
        if (codes[1].size() > 0) {
            RequestCommand.removeQuoteRequestTcp(codes[1], fieldList);
        }
        // The HTTP codes are fetched on every call, with replies delivered through mHandler.
        if (bmpCodes.size() > 0) {//BMP板块
            RequestCommand.send4CodesData(url, bmpCodes, mHandler, "", true);
        }
        // History for the selected tab is reloaded on every call as well.
        setValue(tabPos, true);
    }

    @Override
    public void removeRequest() {
        // Unsubscribes every ssCode and empties lastSsCodes, so the next sendRequest compares
        // ssCodes against an empty list.
        super.removeRequest();
        if (ssCodes.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(ssCodes, fieldList);
            lastSsCodes.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Reset so that the next view opens on the first tab. The layout listener is removed
        // through view before super runs, and vp is set to null so pending runnables return early.
        tabPos = 0;
        if (layoutListener != null) {
            view.findViewById(R.id.quota_main_layout).getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        vp = null;
        super.onDestroyView();
    }

    @Override
    public void handleUI(HashMap<String, Object> data) {
        setBar();
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // Returns false when there is no scroll view or it is already at the top; otherwise it
        // scrolls to the top, reloads, and returns true.
        if (sv == null || sv.getScrollY() == 0) {
            return false;
        } else {
            sv.smoothScrollTo(0, 0);
            performRequest();
            return true;
        }
    }

    /**
     * Views, chart and adapter of one pager page, indexed by tab position in holders.
     */
    class ViewHolder {
        public TransTextView title;
        public LinearLayout chartLayout;
        public MyListView mlist;
        public SmallChartForQuota chart;
        public View quotaChartView;
        public View headerView;
        public QuotaListAdapter mListAdapter;
    }
}
