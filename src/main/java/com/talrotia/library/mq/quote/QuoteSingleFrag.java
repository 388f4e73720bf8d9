/*
 * Shows the quote page for the single code held in mCode: a title bar with code, name and connect
 * icons over a ViewPager of tab fragments. The tabs depend on the code's market (SH., SZ. or an HK
 * security type), on login state and on the quote type configuration. startMyTimer classifies the
 * code with getCodetype and posts SETCODETYPE, so initTitle can rebuild the tabs through
 * initSubMenu, initScoll and redirect when the layout row changes; it then either starts the base
 * class timer or sends title and quote requests through RequestCommand. Pushed quote structs pass
 * through handleQuoteStruct, which maps field ids to the keys handleUI draws and, in RT mode,
 * merges values formatted by setReturnData into the shared QuoteUtils RT data. The current tab
 * fragment is held in child and receives forwarded data, visibility changes and handler messages,
 * while mCode and codeType are static and read by most methods.
 */
package com.talrotia.library.mq.quote;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.ButtonPopup;
import com.talrotia.library.components.PorfolioKeyboard;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.ToastPopup;
import com.talrotia.library.components.TradeCountHint;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.mq.calendar.CalendarDividendLatestFrag;
import com.talrotia.library.mq.pricealert.PriceEditInterface;
import com.talrotia.library.mq.pricealert.PriceEditKeyboardPop;
import com.talrotia.library.mq.pricealert.PriceUtil;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 港股行情
 *
 */
public class QuoteSingleFrag extends CommonTimerRunRefreshSsFrag {
    /**
     * Root inflated in onCreateView; every findViewById in initViews depends on it, and
     * sendRequest passes it to PriceUtil as the anchor for alert loading.
     */
    private View view;
    /**
     * Connect icons in the title bar: codetype follows the type key (field 319) and type1 the 437
     * key in handleUI. add_icon is shown or hidden by initTitleIcon, and initTitle gives it
     * addListener only while it is visible.
     */
    public ImageView codetype, type1, add_icon;
    TransTextView name, code;
    private TransTextView codetype_t;
    /**
     * Popups created lazily on first use and dismissed in onDestroyView if still showing.
     */
    PorfolioKeyboard porfolioKeyboard;
    ButtonPopup btnPop;
    PriceEditKeyboardPop alertPop;
    /**
     * Code of the security on screen, static so every instance reads the same value. initCode
     * refreshes it before resume and before visibility changes, and every request, subscription
     * and RT data comparison here uses it.
     */
    public static String mCode;
    /**
     * The what values handled in _refreshUI; CLEARALL is also forwarded as-is to the child's
     * handler.
     */
    public final static int CLEARALL = 101, CHANGE_CODE = 106, RT_REFRSH = 107, RT_CHILD = 108;
    /**
     * Posted by startMyTimer so that, on the handler, the loading view is hidden and initTitle
     * rebuilds the title after the code type has been worked out.
     */
    public static final int SETCODETYPE = 10001;

    /**
     * codeType values for A-share codes, set by getCodetype from the SH. and SZ. prefixes; the HK
     * values are 0, 1 and 2, taken from DataLoadScreen.getSecType.
     */
    static final int SH = 102;
    static final int SZ = 103;
    /**
     * Market of mCode as last set by getCodetype: SH, SZ, 1, 2 or 0. Static, and read throughout
     * for the tab layout, request fields, icons and field formatting.
     */
    public static int codeType;
    /**
     * Child fragments for the tabs, cleared and refilled in place by initScoll. After each
     * initScoll its size equals the length of str, and position indexes both.
     */
    public List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * The code area becomes visible in initTitle and opens the main fragment's popup bar when
     * tapped.
     */
    private LinearLayout code_name_bar, code_ll;

    /**
     * True when the latest initTitle kept the same tab layout, so a CHANGE_CODE message reuses the
     * current child; when false, initSubMenu has already put new children in place.
     */
    private boolean isSameType;
    /**
     * Values from getCodetype (0, 2, 3, 4 or 5); -1 means none yet, which forces the next
     * initTitle to rebuild the tabs. Half of the value is the row in the tab tables: 0 for type 0,
     * 1 for types 1 and 2, 2 for SH and SZ.
     */
    private int curCodeIndex = -1, lastCodeIndex;
    /**
     * Quote field ids every sendRequest subscribes to; sendRequest appends 437 or 438 by market.
     * handleQuoteStruct uses 2, 3 and 4 as the inputs to CommonUtils.processCodeName, 319 as the
     * type key and 315 as the reminder.
     */
    private String[] fid = new String[]{
            "4", "3", "2", "319", "315"
    };
    /**
     * Watch list codes for mCode's market, reloaded on each initTitle; add2WatchList checks for
     * duplicates and for the size limit against this snapshot.
     */
    private ArrayList<String> watchListCodes;
    /**
     * The tab table (secIndex or secIndex_SS) that the current tabs were built from; redirect
     * reads it to learn which section the old tab position showed, before replacing it with the
     * new table.
     */
    private int[][] lastSec;
    public final int DIVIDEND = 0, SHORTSELL = 1;
    /**
     * Non-SS table of which sections each row offers, indexed [row][section]. Sections 0 to 3 are
     * quote, queue, news and company info, going by the titles and fragments initScoll puts at
     * those positions. Row 0 is type 0, row 1 types 1 and 2, row 2 SH and SZ.
     */
    private boolean[][] has = new boolean[][]{
            {true, false, true, true},
            {true, false, true, false},
            {true, true, false, true},
    };
    /**
     * Non-SS section id shown at each tab position, per row; for example row 0 {0, 2, 3} is quote,
     * news and company info, matching the three tabs initScoll builds for a non-SS type 0 code.
     */
    private int[][] secIndex = new int[][]{
            {0, 2, 3},
            {0, 2},
            {0, 1, 3},
    };
    /**
     * SS version of has: type 0 gets all four sections, types 1 and 2 drop company info, SH and SZ
     * drop news.
     */
    private boolean[][] has_SS = new boolean[][]{
            {true, true, true, true},
            {true, true, true, false},
            {true, true, false, true},
    };
    /**
     * SS version of secIndex, mapping tab position to section id; each row's length equals the
     * number of tabs initScoll creates for that row in SS mode.
     */
    private int[][] secIndex_SS = new int[][]{
            {0, 1, 2, 3},
            {0, 1, 2},
            {0, 1, 3},
    };
    /**
     * 子菜单标题
     */
    protected String[] str;
    public ViewPager viewPager;
    protected MyFragmentPageAdapter viewpageAdapter;

    /**
     * Index of the selected tab in fragmentList and str. redirect moves it to the matching section
     * when the layout changes, and changeSubMenu updates it when a page is selected.
     */
    protected int position;
    private TabPagerStrip pagerStrip;

    /**
     * Navigation targets set by handleUI for the codetype icon click: ashareIndex is the child
     * menu index opened under menu 92, and toAShare the jump position handed over through
     * CommonUtils.mJumpPosition.
     */
    int ashareIndex, toAShare;

    /**
     * Pushed data reaches the current tab before the base class handles it here.
     */
    @Override
    public void _refresh(List<DataStruct> dataList) {
        if (child != null)
            child._refresh(dataList);
        super._refresh(dataList);
    }

    /**
     * initCode runs first so mCode is current when the base class reacts to the visibility change;
     * the same hint is then passed on to the current tab fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        initCode();
        super.setUserVisibleHint(isVisibleToUser);
        if (child != null) {
            child.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Base class handling runs first for every message, then the codes below are acted on here.
     */
    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case CLEARALL:
                clearAll();
                if (child != null) {
                    child.mHandler.sendEmptyMessage(CLEARALL);
                }
                break;
            case CHANGE_CODE:
                // Only when initTitle kept the same layout: the existing child drops its old
                // subscription if it is an SS fragment and requests again for the new mCode.
                if (isSameType) {
                    if (child != null) {
                        if (child instanceof CommonTimerRunRefreshSsFrag) {
                            ((CommonTimerRunRefreshSsFrag) child).removeRequest();
                        }
                        child.performRequest();
                    }
                }
                break;
            case RT_REFRSH:
            case RT_CHILD:
                // For RT_CHILD the RT quote tab is first told with what 200. Both codes then
                // redraw the title from the shared RT data, but only when the RT mode flag agrees
                // with the data's flag and the data is for mCode, so data for another code is not
                // drawn.
                if (msg.what == RT_CHILD && child instanceof QuoteQuoteRTFrag) {
                    child.mHandler.sendMessage(Message.obtain(mHandler, 200));
                }
                if (QuoteUtils.isRTQuote == QuoteUtils.getRtData().isRT() && mCode.equals(QuoteUtils.getRtData().getCode())) {
                    handleUI(QuoteUtils.getRtData().getMap());
                }
                break;
            //更新code和type
            case QuoteSingleFrag.SETCODETYPE:
                // The loading indicator goes once the code type is known, then the title and tabs
                // are rebuilt.
                setLoadingVisibility(false);
                initTitle();
                break;
            case APIConstants.REFRESH_QUOTECOUNT:
                // Forwarded straight to the current child's handler.
                child.mHandler.sendEmptyMessage(APIConstants.REFRESH_QUOTECOUNT);
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews must follow because it looks up its views under
        // this root.
        view = inflater.inflate(R.layout.com_talrotia_quote_single, null);
        initViews();
        return view;
    }

    /**
     * Takes the code held in the shared RT data when the HK quote type is RT, no sec screen is
     * shown, no RT menu request is pending and that data is flagged RT; in every other case the
     * code comes from CommonUtils.getQuoteCode().
     */
    private void initCode() {
        if (ConfigurationUtils.isHkQuoteTypeRT() && !CommonUtils.isShowSec() && !QuoteUtils.isNeedRtMenu && QuoteUtils.getRtData().isRT()) {
            mCode = QuoteUtils.getRtData().getCode();
        } else {
            mCode = CommonUtils.getQuoteCode();
        }
    }

    @Override
    public void onResume() {
        // mCode is refreshed before the base class resumes.
        initCode();
        super.onResume();
    }

    /**
     * Unsubscribes the codes and fields that sendRequest last put in the inherited lists, so both
     * lists must still hold those values when this runs.
     */
    @Override
    public void removeRequest() {
        RequestCommand.removeQuoteRequestTcp(codes, fieldList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset to -1 so the next startMyTimer sets lastCodeIndex to -1; checkDiffType then
        // reports a change and the tabs are rebuilt for the new view.
        curCodeIndex = -1;
        // Any popup still open is dismissed along with the view.
        if (btnPop != null && btnPop.isShowing()) {
            btnPop.dismiss();
        }
        if (porfolioKeyboard != null && porfolioKeyboard.isShowing()) {
            porfolioKeyboard.dismiss();
        }
        if (alertPop != null && alertPop.isShowing()) {
            alertPop.dismiss();
        }

    }

    /**
     * Runs each time the quote timer starts: classifies mCode, queues the title update and chooses
     * how the data arrives. Logged-in HK codes with SS configuration use the base class timer. SH
     * and SZ codes get a title request with query type RT or DL, and other HK codes go through the
     * BMP, RT or DL branches below.
     */
    @Override
    public void startMyTimer() {
        // The previous index is kept so checkDiffType can compare the old and new rows.
        lastCodeIndex = curCodeIndex;
        // Must run before the codeType tests below, because getCodetype sets the static codeType
        // as a side effect.
        curCodeIndex = getCodetype();
        // Handled on the handler as SETCODETYPE, which calls initTitle.
        mHandler.sendEmptyMessage(SETCODETYPE);
        // Default query type; only the SZ branch switches it to DL before the shared title request
        // at the end.
        String qryType = RequestCommand.RT;
        if (CommonUtils.isLoginOn && codeType != SH && codeType != SZ && ConfigurationUtils.isHkQuoteTypeSs()) {
            super.startMyTimer();
        } else {
            boolean isNeedSendTitle;
            if (codeType == SH) {
                isNeedSendTitle = true;
            } else if (codeType == SZ) {
                qryType = RequestCommand.DL;
                isNeedSendTitle = true;
            } else {
                // HK codes that skip the SS path start out non-RT; the RT branch below may set the
                // flag again.
                QuoteUtils.isRTQuote = false;
                // BMP configuration needs only the title request, sent at the end with the RT
                // query type.
                if (ConfigurationUtils.isHkQuoteTypeBmp()) {
                    isNeedSendTitle = true;
                } else {
                    isNeedSendTitle = false;
                    boolean isNeedSendDL = true;
                    String query = "sessionId=" + AuthenticationUtils.getDl_timestamp() + "&code=" + mCode + "&userId=" + CommonUtils.userid + "&company=" + CommonUtils.getString(R.string.com_talrotia_company_trade) + "&level=" + 2;
                    if (ConfigurationUtils.isHkQuoteTypeRT()) {
                        QuoteUtils.isRTQuote = true;
                        isNeedSendDL = false;
                        // First run after the RT menu flag was raised: request the RT title, call
                        // the quote API and clear the flag, so later timer runs take the branch
                        // below.
                        if (QuoteUtils.isNeedRtMenu) {
                            RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_title_url, RequestCommand.RT),
                                    mCode, mHandler, "", true);
                            sendQuoteAPI();
                            QuoteUtils.isNeedRtMenu = false;
                        } else {
                            // Cached RT data for this same code is reused: RT_CHILD redraws from
                            // it, and the method returns without sending any request.
                            if (QuoteUtils.getRtData().isRT() && mCode.equals(QuoteUtils.getRtData().getCode())) {
                                QuoteUtils.isRTQuote = true;
                                mHandler.sendEmptyMessage(RT_CHILD);
                                return;
                            } else {
                                // Otherwise the DL path is used only when
                                // CommonUtils.getUserCount() is "0", and any other count keeps RT
                                // mode; for example a count of "0" gives isNeedSendDL true and
                                // isRTQuote false.
                                isNeedSendDL = "0".equals(CommonUtils.getUserCount()) ? true : false;
                                QuoteUtils.isRTQuote = isNeedSendDL ? false : true;
                            }
                        }
                    }
                    // The DL title request is sent, and the quote API is called as well, after
                    // isNeedGetQuote is raised, when the user is logged in and verified.
                    if (isNeedSendDL) {
                        RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_title_url, RequestCommand.DL),
                                mCode, mHandler, "", true);
                        if (CommonUtils.isLoginOn && AuthenticationUtils.hadVerifyUser) {
                            QuoteUtils.isNeedGetQuote = true;
                            sendQuoteAPI();
                        }
                    }
                }
            }
            // Shared title request for SH, SZ and BMP; the HK RT and DL branches have already sent
            // theirs and leave this flag false.
            if (isNeedSendTitle)
                RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_title_url, qryType), mCode, mHandler, "", true);
        }
    }

    /**
     * Calls the quote API for mCode and merges the parsed result into the shared RT data. The code
     * is stored on the RT data before the call, so the code checks in RT_REFRSH and startMyTimer
     * match mCode.
     */
    private void sendQuoteAPI() {
        LogUtil.d("rss_code_", "3) codes " + codes);

        String query = "sessionId=" + AuthenticationUtils.getDl_timestamp() + "&code=" + mCode + "&userId=" + CommonUtils.userid + "&company=" + CommonUtils.getString(R.string.com_talrotia_company_trade) + "&level=" + 2;
        QuoteUtils.getRtData().setCode(mCode);
        RequestCommand.send4ListCommon(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> results) {
                // Outside MQ, a non-null but empty result list shows the expired message.
                if (!CommonUtils.isMQ() && results != null && results.size() == 0) {
                    TradeMsgDialog.showExpiredMsg();
                }
                Map<String, Object> map = QuoteUtils.formatQuoteAPI(results);
                // A count that drops from "1" to "0" shows TradeCountHint, only while the fragment
                // is added, since the hint is built from getContext(); the new count is stored
                // either way.
                if (map.containsKey("quotecount")) {
                    String userCount = (String) map.get("quotecount");
                    if (isAdded() && "1".equals(CommonUtils.getUserCount()) && "0".equals(userCount))
                        new TradeCountHint(getContext()).show();
                    CommonUtils.setUserCount(userCount);
                }
                if (map.containsKey("snapshot")) {
                    // A snapshot value of "RTSS" turns RT mode on and any other value turns it
                    // off; the flag is copied into the RT data.
                    QuoteUtils.isRTQuote = "RTSS".equals((String) map.get("snapshot"));
                    QuoteUtils.getRtData().setIsRT(QuoteUtils.isRTQuote);
                }
                // Every parsed key goes into the shared RT data map, and an RT quote tab is then
                // told with what 104.
                QuoteUtils.getRtData().getMap().putAll(map);
                if (child instanceof QuoteQuoteRTFrag)
                    child.mHandler.sendMessage(Message.obtain(mHandler, 104));
            }
        }, null, CommonUtils.getString(R.string.com_talrotia_quote_url), query);
    }

    /**
     * Subscribes mCode's title fields over TCP. Alert data is loaded first while PriceUtil's
     * monitor count is still -1. The field list is fid plus 438 for SZ codes or 437 for HK codes,
     * and SH codes get fid alone; for a code starting with SZ. the list is 4, 3, 2, 319, 315, 438.
     */
    @Override
    public void sendRequest() {
        if (PriceUtil.getCurMonitorCount() == -1) {
            PriceUtil.getAlerteForQuotePage(null, view, mCode);
        }
        // Both lists are rebuilt from scratch on each call, and removeRequest relies on them for
        // the matching unsubscribe.
        codes.clear();
        codes.add(mCode);
        fieldList.clear();
        fieldList.addAll(QuoteUtils.convertArrayToList(fid));
        if (mCode.startsWith("SZ.")) {
            fieldList.add("438");
        } else if (!mCode.startsWith("SH.")) {
            fieldList.add("437");
        }

        RequestCommand.sendQuoteRequestTcp(codes, fieldList, commandType);
    }

    /**
     * Binds the title bar and pager views and runs from onCreateView once view is inflated. The
     * adapter is given fragmentList, which initScoll later refills, and position starts at the
     * first tab.
     */
    protected void initViews() {
        code_name_bar = (LinearLayout) view.findViewById(R.id.code_name_bar);
        // The bar height is set through CommonUtils.reSizeView with 32.
        CommonUtils.reSizeView(code_name_bar, ViewGroup.LayoutParams.MATCH_PARENT, 32);
        code_ll = (LinearLayout) view.findViewById(R.id.code_ll);
        code_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the code area opens the main fragment's popup bar.
                CommonUtils.currentMainFragment.showPopupBar(true);
            }
        });
        pagerStrip = (TabPagerStrip) view.findViewById(R.id.id_tab);

        viewPager = (ViewPager) view.findViewById(R.id.viewpage);
        viewpageAdapter = new MyFragmentPageAdapter(this, QuoteSingleFrag.this.getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewpageAdapter);
        viewPager.setOnPageChangeListener(new pageListener());

        code = (TransTextView) view.findViewById(R.id.code);
        name = (TransTextView) view.findViewById(R.id.name);

        type1 = (ImageView) view.findViewById(R.id.type1);
        codetype = (ImageView) view.findViewById(R.id.codetype);
        codetype_t = (TransTextView) view.findViewById(R.id.a_type);

        position = 0;
    }

    /**
     * Keeps child, position and the title icons in step with swipes, and toggles the push flag
     * while a swipe runs.
     */
    public class pageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {
            // Selecting a page makes that fragment the child, then updates the refresh and add
            // icons for its section.
            changeSubMenu(index);
            initTitleIcon(index);
        }

        @Override
        public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // CommonUtils.isNeedStopPushDataConditionsTwo is true while dragging or settling and
            // is cleared at idle, followed by QuoteProcessor.refreshScreen().
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    CommonUtils.isNeedStopPushDataConditionsTwo = false;
                    QuoteProcessor.refreshScreen();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    CommonUtils.isNeedStopPushDataConditionsTwo = true;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    CommonUtils.isNeedStopPushDataConditionsTwo = true;
                    break;
            }
        }
    }

    /**
     * Used for CLEARALL: the name and A-share label are emptied and the connect icons hidden.
     */
    private void clearAll() {
        name.setText("");
        // Reset the connect logo when clear all
        codetype.setVisibility(View.INVISIBLE);
        type1.setVisibility(View.GONE);
        codetype_t.setText("");
        codetype_t.setVisibility(View.GONE);
    }

    //当前时候SH或SZ和之前的不一样，否则为false
    private boolean checkDiffType() {
        // Compares rows (index >> 1) of the old and new code index. Equal indexes mean no change.
        // Rows 0 and 1 count as changed only when the row changes; within row 2, a move between SH
        // and SZ counts only when exactly one of them has SS configuration, since their tab
        // layouts then differ. On a first run lastCodeIndex is -1, and -1 >> 1 is -1, which never
        // equals a real row, so the result is true.
        if (lastCodeIndex == curCodeIndex)
            return false;
        int luidx = lastCodeIndex >> 1;
        int cidx = curCodeIndex >> 1;
        if (luidx == cidx) {
            if (luidx == 2) {
                return ConfigurationUtils.isShQuoteTypeSs() ^ ConfigurationUtils.isSzQuoteTypeSs();
            } else
                return false;
        } else {
            return true;
        }
    }

    /**
     * Runs on SETCODETYPE. It rebuilds the tabs when checkDiffType reports a layout change, fills
     * the code text and market label, loads the matching watch list, and last updates the refresh,
     * add and alert icons. isSameType is kept for later CHANGE_CODE messages.
     */
    public void initTitle() {
        isSameType = !checkDiffType();
        if (!isSameType) {
            initSubMenu(codeType);
        }
        code_ll.setVisibility(View.VISIBLE);
        if (codeType == SH) {
            codetype_t.setVisibility(View.VISIBLE);
            code.setTextSize(16);
            codetype_t.setText(CommonUtils.getString(R.string.com_talrotia_sh_short));
            // The SH. prefix is dropped for display; SZ. is handled the same way below.
            code.setText(mCode.replace("SH.", ""));
            watchListCodes = WatchListUtil.getSHWatchListCode();
        } else if (codeType == SZ) {
            codetype_t.setVisibility(View.VISIBLE);
            code.setTextSize(16);
            codetype_t.setText(CommonUtils.getString(R.string.com_talrotia_sz_short));
            code.setText(mCode.replace("SZ.", ""));
            watchListCodes = WatchListUtil.getSZWatchListCode();
        } else {
            codetype_t.setVisibility(View.GONE);
            code.setTextSize(18);
            // In RT mode the HK code text is replaced only when the RT data belongs to mCode.
            if (!QuoteUtils.isRTQuote || mCode.equals(QuoteUtils.getRtData().getCode())) {
                code.setText(StringUtil.formatCode(mCode, 5));
            }
            watchListCodes = WatchListUtil.getHKWatchListCode();
        }
        // The icons follow the tab position that redirect chose, and add_icon gets addListener
        // only if initTitleIcon left it visible.
        initTitleIcon(position);
        initAlerticon();
        if (add_icon.getVisibility() == View.VISIBLE) {
            add_icon.setOnClickListener(addListener);
        } else {
            add_icon.setOnClickListener(null);
        }
    }

    /**
     * Acts only on QuoteSsMainFM for a logged-in user with a non-empty notification registration
     * id. In that case the alert button is hidden, then shown for HK codes that
     * CommonUtils.checkCodevalid does not reject with -1 and for SH or SZ codes whose market has
     * SS configuration. In every other case the button is left as it was.
     */
    private void initAlerticon() {
        if (CommonUtils.isLoginOn && !StringUtil.isEmpty(NotificationUtils.regId) && CommonUtils.currentMainFragment instanceof QuoteSsMainFM) {
            QuoteSsMainFM frag = ((QuoteSsMainFM) CommonUtils.currentMainFragment);
            frag.alert.setVisibility(View.GONE);
            if ((codeType != SH && codeType != SZ)
                    && CommonUtils.checkCodevalid(mCode) != -1) {
                frag.alert.setVisibility(View.VISIBLE);
            }
            if ((codeType == SH && ConfigurationUtils.isShQuoteTypeSs()) ||
                    (codeType == SZ && ConfigurationUtils.isSzQuoteTypeSs())) {
                frag.alert.setVisibility(View.VISIBLE);
            }
            if (frag.alert.getVisibility() == View.VISIBLE) {
                final ImageView alert = frag.alert;
                frag.alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The price alert popup is created once and reused. While the alert count
                        // is still unknown (-1), PriceUtil loads it with the popup and anchor;
                        // otherwise the popup opens at once.
                        if (alertPop == null) {
                            alertPop = new PriceEditKeyboardPop(mCall);
                        }
                        if (PriceUtil.getCurMonitorCount() == -1) {
                            PriceUtil.getAlerteForQuotePage(alertPop, alert, mCode);
                        } else {
                            alertPop.show(alert, 0, mCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback passed to PriceEditKeyboardPop; each method is empty, so the popup's results change
     * nothing here.
     */
    PriceEditInterface mCall = new PriceEditInterface() {

        @Override
        public void showLoading(boolean isShow) {
        }

        @Override
        public void setData(Map<String, Object> data, List<String> addPrice) {
        }

        @Override
        public void delPasAtPosition(int position) {
        }

        @Override
        public void editSuccess() {
        }
    };

    /**
     * Sets the static codeType from mCode and returns an index whose half selects the tab table
     * row. SH. gives SH and 5, SZ. gives SZ and 4, sec type 1 gives 1 and 3, sec type 2 gives 2
     * and 2, and anything else gives 0 and 0. So 5 and 4 map to row 2, 3 and 2 to row 1, and 0 to
     * row 0.
     */
    private int getCodetype() {
        int idx;
        if (mCode.startsWith("SH.")) {
            codeType = SH;
            idx = 5;
        } else if (mCode.startsWith("SZ.")) {
            codeType = SZ;
            idx = 4;
        } else if (DataLoadScreen.getSecType(mCode) == 1) {
            codeType = 1;
            idx = 3;
        } else if (DataLoadScreen.getSecType(mCode) == 2) {
            codeType = 2;
            idx = 2;
        } else {
            codeType = 0;
            idx = 0;
        }
        return idx;
    }

    /**
     * Click handler for add_icon. An empty code text, or a code that CommonUtils.checkCodevalid
     * rejects with -1, stops here. A logged-in user whose market for this code has SS
     * configuration gets a two-button popup for the watch list or a portfolio; otherwise the code
     * goes straight to the watch list.
     */
    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("".equals(code.getText().trim())) {
                return;
            }
            // The name is captured at click time for the portfolio keyboard.
            final String name1 = name.getText();
            int status = CommonUtils.checkCodevalid(mCode);
            if (status == -1) {
                new ToastPopup(CommonUtils.getString(R.string.com_talrotia_invalid_cannot_add), CommonUtils.getDrawable(R.drawable.com_talrotia_error_sign)).show();
                return;
            }
            CommonUtils.setGAevent("Quote", "Quote_Quote_ClickAddTo");
            if (CommonUtils.isLoginOn && ((codeType == SH && ConfigurationUtils.isShQuoteTypeSs()) || (codeType == SZ && ConfigurationUtils.isSzQuoteTypeSs()) ||
                    (codeType != SH && codeType != SZ && ConfigurationUtils.isHkQuoteTypeSs()))) {//SS
                // The button labels name the A-share or HK watch list and portfolio to match the
                // code's market.
                if (codeType == SH || codeType == SZ) {
                    btnPop = new ButtonPopup(CommonUtils.globalContext, CommonUtils.getString(R.string.com_talrotia_add_to), CommonUtils.getString(R.string.com_talrotia_menu_watchlist_a), CommonUtils.getString(R.string.com_talrotia_ashare_portfolio));
                } else {
                    btnPop = new ButtonPopup(CommonUtils.globalContext, CommonUtils.getString(R.string.com_talrotia_add_to), CommonUtils.getString(R.string.com_talrotia_menu_watchlist_hk), CommonUtils.getString(R.string.com_talrotia_portfolio));
                }
                btnPop.setOnBtnPopListener(new ButtonPopup.onBtnPopListener() {

                    @Override
                    public void Btn1Click() {
                        add2WatchList();
                    }

                    @Override
                    public void Btn2Click() {
                        // The portfolio keyboard and its listener are made once and reused on
                        // later clicks; only the selection and the code are set again each time.
                        if (porfolioKeyboard == null) {
                            porfolioKeyboard = new PorfolioKeyboard(QuoteSingleFrag.this, true, null);
                            porfolioKeyboard.setCodeEdit(false, null, -1);
                            porfolioKeyboard.setOnAddListener(null, new WatchListUtil.OnAddPortfolioListener() {

                                @Override
                                public void preAddPortfolio(String code, int check) {
                                }

                                @Override
                                public void addPortfolio(String code, int check) {
                                    // Success text: a check below 6 uses the HK portfolio string
                                    // formatted with check, while 6 and above use the A-share
                                    // portfolio string; for example check 2 formats the HK string
                                    // with 2.
                                    String content = check < 6 ? CommonUtils.getString(R.string.com_talrotia_suc2, CommonUtils.getString(R.string.com_talrotia_por_hk, check)) :
                                            CommonUtils.getString(R.string.com_talrotia_suc2, CommonUtils.getString(R.string.com_talrotia_ashare_portfolio));
                                    new ToastPopup(content, CommonUtils.getDrawable(R.drawable.com_talrotia_success_sign)).show();
                                }

                                @Override
                                public void preUpdatePortfolio(String code, int check) {
                                }

                                @Override
                                public void updatePortfolio(String code, int check) {
                                    String content = check < 6 ? CommonUtils.getString(R.string.com_talrotia_suc2, CommonUtils.getString(R.string.com_talrotia_por_hk, check)) :
                                            CommonUtils.getString(R.string.com_talrotia_suc2, CommonUtils.getString(R.string.com_talrotia_ashare_portfolio));
                                    new ToastPopup(content, CommonUtils.getDrawable(R.drawable.com_talrotia_success_sign)).show();
                                }

                                @Override
                                public void failedSave(String content) {
                                }
                            });
                        }
                        // Preselects 6 for A-share codes and 1 for HK codes, in line with the
                        // split at 6 in the success messages.
                        porfolioKeyboard.setPorSelected(codeType == SH || codeType == SZ ? 6 : 1, codeType != SH && codeType != SZ);
                        porfolioKeyboard.setCodeName(mCode, name1);
                        if (!porfolioKeyboard.isShowing()) {
                            porfolioKeyboard.show(getView());
                        }
                    }
                });
                btnPop.show(getView());
            } else {//BMP
                add2WatchList();
            }
        }
    };

    /**
     * Adds mCode to its market's watch list, with a limit of 20 for SH or SZ and 50 for HK.
     * Duplicates are checked first, then capacity, then the code is added; an HK list already
     * holding 50 codes shows the full message and adds nothing. The list checked is the snapshot
     * taken in initTitle.
     */
    final void add2WatchList() {
        String title = CommonUtils.getString(R.string.com_talrotia_title_watchlsit);
        String subTitle = "";
        int max = 20;
        if (codeType == SH) {
            subTitle = CommonUtils.getString(R.string.com_talrotia_sh_watchlist);
        } else if (codeType == SZ) {
            subTitle = CommonUtils.getString(R.string.com_talrotia_sz_watchlist);
        } else {
            max = 50;
            title = CommonUtils.getString(R.string.com_talrotia_hk_watchlist);
        }
        // The duplicate text uses the A-share watch list label for SH and SZ codes and the HK
        // title for the rest.
        if (watchListCodes != null && watchListCodes.contains(mCode)) {
            String sus = codeType == SH || codeType == SZ ? CommonUtils.getString(R.string.com_talrotia_menu_watchlist_a) :
                    title;
            new ToastPopup(sus + subTitle + CommonUtils.getString(R.string.com_talrotia_code_exist), CommonUtils.getDrawable(R.drawable.com_talrotia_error_sign)).show();
        } else if (watchListCodes.size() >= max) {
            new ToastPopup(title + subTitle + CommonUtils.getString(R.string.com_talrotia_portfolio_full), CommonUtils.getDrawable(R.drawable.com_talrotia_error_sign)).show();
        } else {
            WatchListUtil.addWatchList(mCode);
            new ToastPopup(CommonUtils.getString(R.string.com_talrotia_suc2, title), CommonUtils.getDrawable(R.drawable.com_talrotia_success_sign)).show();
        }
    }

    public void initAddIcon() {
        add_icon.setVisibility(View.VISIBLE);
    }


    /**
     * Rebuilds str and fragmentList for a code type: 0, then 1 or 2, and any other value, such as
     * SH and SZ, as A-share. SS tabs add a queue tab, and the non-SS quote tab is the RT fragment
     * for verified logged-in users and the BMP one otherwise. Each branch adds as many fragments
     * as titles, and redirect then picks the tab position from the SS or non-SS table.
     */
    public void initScoll(int type) {
        fragmentList.clear();
        // For types 0, 1 and 2 this is cleared only in the non-SS branch; the A-share branch sets
        // it from login and the code's own market configuration.
        boolean isSS = true;
        if (type == 0) {//港股
            if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
                str = new String[]{CommonUtils.getString(R.string.com_talrotia_title_quote), CommonUtils.getString(R.string.com_talrotia_title_queue), CommonUtils.getString(R.string.com_talrotia_title_news), CommonUtils.getString(R.string.com_talrotia_title_company)};
                fragmentList.add(new QuoteQuoteSsFrag());
                fragmentList.add(new QuoteQueueSsFrag());
            } else {
                str = new String[]{CommonUtils.getString(R.string.com_talrotia_title_quote), CommonUtils.getString(R.string.com_talrotia_title_news), CommonUtils.getString(R.string.com_talrotia_title_company)};
                if (CommonUtils.isLoginOn && AuthenticationUtils.hadVerifyUser) {
                    fragmentList.add(new QuoteQuoteRTFrag());
                } else {
                    fragmentList.add(new QuoteQuoteBmpFrag());
                }
                isSS = false;
            }
            fragmentList.add(new QuoteRelativeNewsFrag());
            fragmentList.add(QuoteCompanyInfoFrag.newInstance(false));
        } else if (type == 1 || type == 2) {
            if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
                str = new String[]{CommonUtils.getString(R.string.com_talrotia_title_quote), CommonUtils.getString(R.string.com_talrotia_title_queue), CommonUtils.getString(R.string.com_talrotia_title_news)};
                fragmentList.add(new QuoteQuoteSsFrag());
                fragmentList.add(new QuoteQueueSsFrag());
            } else {
                str = new String[]{CommonUtils.getString(R.string.com_talrotia_title_quote), CommonUtils.getString(R.string.com_talrotia_title_news)};
                if (CommonUtils.isLoginOn && AuthenticationUtils.hadVerifyUser) {
                    fragmentList.add(new QuoteQuoteRTFrag());
                } else {
                    fragmentList.add(new QuoteQuoteBmpFrag());
                }
                isSS = false;
            }
            fragmentList.add(new QuoteRelativeNewsFrag());
        } else {//A股
            str = new String[]{CommonUtils.getString(R.string.com_talrotia_title_quote), CommonUtils.getString(R.string.com_talrotia_title_queue), CommonUtils.getString(R.string.com_talrotia_title_company)};
            // A-share SS tabs need both login and SS configuration for the code's own market, SH
            // or SZ; every other case uses the BMP fragments.
            if (CommonUtils.isLoginOn) {
                if ((codeType == SH && ConfigurationUtils.isShQuoteTypeSs()) ||
                        (codeType == SZ && ConfigurationUtils.isSzQuoteTypeSs())) {
                    isSS = true;
                    fragmentList.add(new QuoteQuoteAShareSsFrag());
                    fragmentList.add(new QuoteQueueAShareSsFrag());
                } else {
                    isSS = false;
                    fragmentList.add(new QuoteQuoteAShareBmpFrag());
                    fragmentList.add(new QuoteQueueAShareBmpFrag());
                }
            } else {
                isSS = false;
                fragmentList.add(new QuoteQuoteAShareBmpFrag());
                fragmentList.add(new QuoteQueueAShareBmpFrag());
            }

            fragmentList.add(QuoteCompanyInfoFrag.newInstance(true));
        }
        if (isSS)
            redirect(secIndex_SS, has_SS);
        else
            redirect(secIndex, has);
    }

    /**
     * Keeps the user on the same section across a layout change; the parameter lastSec is the new
     * table and this.lastSec the old one. With SS tables, going from a type 0 code on position 3
     * (company info) to an SH code finds section 3 at position 2 of row 2, so position becomes 2;
     * from position 2 (news) it falls back to 0, since row 2 has no news.
     */
    private void redirect(int[][] lastSec, boolean[][] has) {
        int luidx = lastCodeIndex / 2;
        int cidx = curCodeIndex / 2;
        // On a first build after creation or onDestroyView lastCodeIndex is -1, so the old section
        // is taken as 0 without reading this.lastSec, which is unset the very first time.
        int lastpos = lastCodeIndex == -1 ? 0 : this.lastSec[luidx][position];
        // Swapped in before the search, so later redirects and layout lookups read the new table.
        this.lastSec = lastSec;
        if (has[cidx][lastpos]) {
            for (int i = 0; i < lastSec[cidx].length; i++) {
                if (lastSec[cidx][i] == lastpos) {
                    position = i;
                    break;
                }
            }
        } else {
            position = 0;
        }
    }

    /**
     * Switches to the company info tab (section 3) of the current row, storing linkCoInfo for
     * QuoteCompanyInfoFrag just before the switch. The table is chosen by login plus HK SS
     * configuration. Rows without section 3, such as row 1, return without changing the tab, and
     * in row 2 both tables put section 3 at position 2.
     */
    public void goToCoInfo(int linkCoInfo) {
        int idx = curCodeIndex / 2;
        int pos = -1;
        if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
            if (has_SS[idx][3]) {
                for (int i = secIndex_SS[idx].length - 1; i >= 0; i--) {
                    if (secIndex_SS[idx][i] == 3) {
                        pos = i;
                        break;
                    }
                }
            }
        } else {
            if (has[idx][3]) {
                for (int i = secIndex[idx].length - 1; i >= 0; i--) {
                    if (secIndex[idx][i] == 3) {
                        pos = i;
                        break;
                    }
                }
            }
        }
        if (pos == -1)
            return;
        QuoteCompanyInfoFrag.linkToCoInfo = linkCoInfo;
        changeSubMenu(pos);
    }


    //Init submenu 初始化左右滑动菜单
    protected void initSubMenu(int type) {
        // Must run first: it fills str and fragmentList and moves position through redirect, all
        // read below.
        initScoll(type);
        int poss = position;
        pagerStrip.setTitles(viewPager, str);
        viewpageAdapter.notifyDataSetChanged();
        // A pending jump from the calendar opens the company info tab instead and clears the flag
        // so it acts once; otherwise the tab at the redirected position becomes the child.
        if (CalendarDividendLatestFrag.isJumpFromCalendar) {
            goToCoInfo(0);
            CalendarDividendLatestFrag.isJumpFromCalendar = false;
        } else {
            child = (RefreshContentFragment) fragmentList.get(poss);
            pagerStrip.setCurrentItem(poss);
        }
    }

    /**
     * 设置当前submenu
     *
     * @param position subMenu的位置
     */
    public void changeSubMenu(int position) {
        // Positions at or past the end of fragmentList are ignored, leaving child and position
        // unchanged.
        if (position >= fragmentList.size()) {
            return;
        }
        child = (RefreshContentFragment) fragmentList.get(position);
        this.position = position;
        pagerStrip.setCurrentItem(this.position);
    }

    /**
     * Returns to the first tab if another one is selected, then asks the child to refresh and
     * scroll. The child is asked for a new request only when the tab did not change, the child
     * returned true, and the user is logged out or SettingHelper.updateType is 0.
     */
    @Override
    public boolean refreshChildAndScrollTop() {
        boolean flag = false;
        boolean isChange = false;
        if (position != 0) {
            changeSubMenu(0);
            isChange = true;
        }
        if (child != null) {
            flag = child.refreshChildAndScrollTop();
            if (!isChange && flag && (!CommonUtils.isLoginOn || SettingHelper.updateType == 0)) {
                child.performRequest();
            }
        }
        return flag;
    }

    /**
     * Sets the main fragment's refresh button and add_icon for the section at this tab position,
     * and company info hides both. Under SS, quote and queue show refresh when updateType is 0,
     * and otherwise only for SH or SZ codes without SS configuration, then show add_icon; news
     * shows both. Without SS every other section shows both, and only QuoteBmpMainFM is updated.
     */
    final void initTitleIcon(int position) {
        if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
            // curCodeIndex / 2 picks the row, so position must lie within that row's tab count.
            int idx = secIndex_SS[curCodeIndex / 2][position];
            if (CommonUtils.currentMainFragment instanceof QuoteSsMainFM) {
                QuoteSsMainFM frag = ((QuoteSsMainFM) CommonUtils.currentMainFragment);
                if (idx == 3) {
                    frag.refresh.setVisibility(View.GONE);
                    add_icon.setVisibility(View.GONE);
                } else if (idx < 2) {
                    if (SettingHelper.updateType != 0) {
                        if ((codeType == SH && ConfigurationUtils.isShQuoteTypeSs()) ||
                                (codeType == SZ && ConfigurationUtils.isSzQuoteTypeSs())) {
                            frag.refresh.setVisibility(View.GONE);
                        } else {
                            if (codeType == SH || codeType == SZ) {
                                frag.refresh.setVisibility(View.VISIBLE);
                            } else {
                                frag.refresh.setVisibility(View.GONE);//港股
                            }
                        }
                    } else {
                        frag.refresh.setVisibility(View.VISIBLE);
                    }
                    initAddIcon();
                } else {//新闻
                    frag.refresh.setVisibility(View.VISIBLE);
                    initAddIcon();
                }
            }
        } else {
            int idx = secIndex[curCodeIndex / 2][position];
            if (CommonUtils.currentMainFragment instanceof QuoteBmpMainFM) {
                if (idx == 3) {
                    CommonUtils.currentMainFragment.refresh.setVisibility(View.GONE);
                    add_icon.setVisibility(View.GONE);
                } else {
                    CommonUtils.currentMainFragment.refresh.setVisibility(View.VISIBLE);
                    initAddIcon();
                }
            }
        }
    }

    /**
     * Redraws the title from a key map built by handleQuoteStruct or held in the RT data: the name
     * from keys 2, 3, 4 and reminder, the codetype icon from type, and the type1 icon from 437.
     * Absent keys leave their part of the title as it is.
     */
    @Override
    public void handleUI(HashMap<String, Object> map) {
        // HK code text is reset to the formatted mCode whenever the text differs from mCode.
        if (codeType != SH && codeType != SZ && !code.getText().trim().equals(mCode)) {
            code.setText(StringUtil.formatCode(mCode, 5));
        }
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
            String cName = CommonUtils.processCodeName(map.get("2"), map.get("3"), map.get("4"));
            String reminder = "";
            if (map.containsKey("reminder")) {
                reminder = (String) map.get("reminder");
                // A space separates the reminder from the name only when checkLan(SettingHelper.ENG) holds and the
                // reminder is non-empty.
                if (SettingHelper.checkLan(SettingHelper.ENG) && !TextUtils.isEmpty(reminder))
                    reminder += " ";
            }
            name.setText(reminder + cName);
        }
        if (map.containsKey("type")) {
            String sh_connect = map.get("type").toString();
            // Only C and E show the icon, C picking a non-grey image and E a grey one; any other
            // value hides the icon and drops its click handler.
            if ("C".equals(sh_connect) || "E".equals(sh_connect)) {
                CommonUtils.reSizeView(codetype, 0, 20);
                codetype.setVisibility(View.VISIBLE);
                if (codeType == SH) {
                    if ("C".equals(sh_connect)) {
                        codetype.setImageResource(R.drawable.com_talrotia_connect_hk_sh);
                    } else {
                        codetype.setImageResource(R.drawable.com_talrotia_connect_sh_hk_grey);
                    }
                    // SH and HK codes target child menu 1 and SZ codes child menu 2; only HK codes
                    // pass jump position 1.
                    ashareIndex = 1;
                    toAShare = 0;
                } else if (codeType == SZ) {
                    if ("C".equals(sh_connect)) {
                        // For SZ codes with C, a 438 value of P picks the connect_sz_pro image
                        // instead.
                        if ("P".equals(map.get("438")))
                            codetype.setImageResource(R.drawable.com_talrotia_connect_sz_pro);
                        else
                            codetype.setImageResource(R.drawable.com_talrotia_connect_hk_sz);
                    } else {
                        codetype.setImageResource(R.drawable.com_talrotia_connect_sz_hk_grey);
                    }
                    ashareIndex = 2;
                    toAShare = 0;
                } else {
                    if ("C".equals(sh_connect)) {
                        codetype.setImageResource(R.drawable.com_talrotia_connect_hk_sh);
                    } else {
                        codetype.setImageResource(R.drawable.com_talrotia_connect_hk_sh_grey);
                    }
                    ashareIndex = 1;
                    toAShare = 1;
                }
                // The target is read from ashareIndex and toAShare at click time, so the latest
                // handleUI call decides it. Nothing happens when the SH quote type (target 1) or
                // the SZ quote type (target 2) is None. With menu 92 current, the child menu
                // changes only if it is not already shown; otherwise ModuleManager switches to
                // menu 92 at that child.
                codetype.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ashareIndex == 1 ? ConfigurationUtils.isShQuoteTypeNone() : ConfigurationUtils.isSzQuoteTypeNone())
                            return;
                        int mainFrag = ModuleManager.curMenuId;
                        if (mainFrag == 92) {
                            CommonUtils.getMenuChangedCallback().hideSecBase(false);
                            if (CommonUtils.currentMainFragment.currentChildIndex != ashareIndex) {

                                CommonUtils.mJumpPosition = toAShare;

                                CommonUtils.currentMainFragment.changeMenu(ashareIndex);
                            }
                        } else {

                            CommonUtils.mJumpPosition = toAShare;
                            ModuleManager.changeMainMenuByChild(92, ashareIndex);
                        }
                    }
                });
            } else {
                codetype.setVisibility(View.INVISIBLE);
                codetype.setOnClickListener(null);
            }
        }
        //type_437
        if (map.containsKey("437")) {
            // Field 437 drives the second connect icon for HK codes only, with C and E treated as
            // for type. A C or E value on an SH or SZ code changes nothing, while any other value
            // hides the icon.
            String sz_connect = map.get("437").toString();
            if ("C".equals(sz_connect) || "E".equals(sz_connect)) {
                if (codeType != SH && codeType != SZ) {
                    CommonUtils.reSizeView(type1, 0, 20);
                    type1.setVisibility(View.VISIBLE);
                    if ("C".equals(sz_connect)) {
                        type1.setImageResource(R.drawable.com_talrotia_connect_hk_sz);
                    } else {
                        type1.setImageResource(R.drawable.com_talrotia_connect_hk_sz_grey);
                    }
                    // Always targets child menu 2 of menu 92 with jump position 1, unless the SZ
                    // quote type is None.
                    type1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ConfigurationUtils.isSzQuoteTypeNone())
                                return;
                            int mainFrag = ModuleManager.curMenuId;
                            if (mainFrag == 92) {
                                CommonUtils.getMenuChangedCallback().hideSecBase(false);
                                if (CommonUtils.currentMainFragment.currentChildIndex != 2) {

                                    CommonUtils.mJumpPosition = 1;

                                    CommonUtils.currentMainFragment.changeMenu(2);
                                }
                            } else {

                                CommonUtils.mJumpPosition = 1;
                                ModuleManager.changeMainMenuByChild(92, 2);
                            }
                        }
                    });
                }
            } else {
                type1.setVisibility(View.GONE);
                type1.setOnClickListener(null);
            }
        }
    }

    /**
     * Takes a pushed quote struct and, when it is for mCode, turns raw field ids into the keys
     * handleUI reads: 2, 3, 4, type (from 319), 437, 438 and reminder (from 315). Outside MQ and
     * when logged in, the fields formatted by setReturnData are also merged into the RT data and
     * sent to an RT quote tab. isNeedRefresh is set from whether map ends up non-empty.
     */
    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> map) {
        String strCode = quoteStruct.getCode();
        Map<String, Object> fieldValueMap = quoteStruct.getFieldValueMap();
        // Structs for any other code, or with an empty code, skip this block but still reach the
        // RT merge below.
        if (!TextUtils.isEmpty(strCode) && strCode.equals(mCode)) {
            if (!CommonUtils.isMQ() && CommonUtils.isLoginOn) {
                Map<String, Object> valueMap = new HashMap<>();
                setReturnData(fieldValueMap, valueMap);
                QuoteUtils.getRtData().getMap().putAll(valueMap);
                // The RT quote tab gets what 102 with the formatted map only when at least one
                // field was formatted.
                if (child instanceof QuoteQuoteRTFrag && valueMap.size() > 0) {
                    Message msg = Message.obtain();
                    msg.obj = valueMap;
                    msg.what = 102;
                    child.mHandler.sendMessage(msg);
                }
            }

            if (fieldValueMap.containsKey("2") || fieldValueMap.containsKey("3") || fieldValueMap.containsKey("4")) {
                if (fieldValueMap.containsKey("2")){
                    map.put("2", fieldValueMap.get("2"));
                }
                if (fieldValueMap.containsKey("3")){
                    map.put("3", fieldValueMap.get("3"));
                }
                if (fieldValueMap.containsKey("4")){
                    map.put("4", fieldValueMap.get("4"));
                }
                // The code goes into history when a name can be built or when
                // CommonUtils.checkCodevalid does not return -1.
                String cName = CommonUtils.processCodeName(fieldValueMap.get("2"), fieldValueMap.get("3"), fieldValueMap.get("4"));
                if (!TextUtils.isEmpty(cName) || CommonUtils.checkCodevalid(mCode) != -1) {
                    WatchListUtil.addHistory(mCode);
                }
            }

            if (fieldValueMap.containsKey("319")) {
                map.put("type", QuoteUtils.getStringFromMap(fieldValueMap, "319"));
            }
            if (fieldValueMap.containsKey("437")) {
                map.put("437", QuoteUtils.getStringFromMap(fieldValueMap, "437"));
            }
            if (fieldValueMap.containsKey("438")) {
                map.put("438", QuoteUtils.getStringFromMap(fieldValueMap, "438"));
            }
            if (fieldValueMap.containsKey("315")) {
                map.put("reminder", QuoteUtils.getAEventFromMap(fieldValueMap));
            }
            isNeedRefresh = map.isEmpty() ? false : true;
        }
        // Outside MQ, when logged in and without HK SS configuration, the whole key map joins the
        // RT data and RT_REFRSH redraws the title from it; this runs for every struct, whatever
        // its code.
        if (!CommonUtils.isMQ() && CommonUtils.isLoginOn && !ConfigurationUtils.isHkQuoteTypeSs()) {
            QuoteUtils.getRtData().getMap().putAll(map);
            mHandler.sendEmptyMessage(RT_REFRSH);
        }
    }

    /**
     * Formats raw field values into display strings in returnData, keyed by the same ids plus
     * wholevwap and brockvwap. Where the code checks for null, a null value becomes an empty
     * string. Fields 88, 400 and 422 pass through as their struct types. codeType 0 gets one set
     * of extra fields, and every other type gets another, which is split again between type 1 and
     * the rest.
     */
    private void setReturnData(Map<String, Object> fieldValueMap, Map<String, Object> returnData) {
        if (fieldValueMap.containsKey("223")) {
            returnData.put("223", QuoteUtils.getStringFromMap(fieldValueMap, "223"));
        }
        if (fieldValueMap.containsKey("286")) {
            returnData.put("286", QuoteUtils.getStringFromMap(fieldValueMap, "286"));
        }
        if (fieldValueMap.containsKey("85")) {
            // A non-empty currency gets a trailing space; an empty one is stored as returned.
            String ex = QuoteUtils.getCurrencyFromMap(fieldValueMap, "85");
            returnData.put("85", !TextUtils.isEmpty(ex) ? ex + " " : ex);
        }
        if (fieldValueMap.containsKey("34")) {
            returnData.put("34", StringUtil.formatStockNominal(fieldValueMap.get("34"), 3));
        }
        if (fieldValueMap.containsKey("40")) {
            returnData.put("40", fieldValueMap.get("40") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("40"), 3, true));
        }
        if (fieldValueMap.containsKey("36")) {
            // Stored as "(" + the value from formatRoundNumber with 2 and true + "%)".
            returnData.put("36", fieldValueMap.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(fieldValueMap.get("36"), 2, true) + "%)");
        }
        if (fieldValueMap.containsKey("41")) {
            returnData.put("41", StringUtil.formatStockNominal(fieldValueMap.get("41"), 3));
        }
        if (fieldValueMap.containsKey("42")) {
            returnData.put("42", StringUtil.formatStockNominal(fieldValueMap.get("42"), 3));
        }
        if (fieldValueMap.containsKey("54")) {
            returnData.put("54", StringUtil.formatStockNominal(fieldValueMap.get("54"), 3));
        }
        if (fieldValueMap.containsKey("49")) {
            returnData.put("49", StringUtil.formatStockNominal(fieldValueMap.get("49"), 3));
        }
        if (fieldValueMap.containsKey("9")) {
            returnData.put("9", StringUtil.formatStockNominal(fieldValueMap.get("9"), 3));
        }
        if (fieldValueMap.containsKey("10")) {
            returnData.put("10", StringUtil.formatStockNominal(fieldValueMap.get("10"), 3));
        }
        if (fieldValueMap.containsKey("11")) {
            returnData.put("11", StringUtil.formatStockNominal(fieldValueMap.get("11"), 3));
        }
        if (fieldValueMap.containsKey("12")) {
            returnData.put("12", StringUtil.formatStockNominal(fieldValueMap.get("12"), 3));
        }
        if (fieldValueMap.containsKey("53")) {
            returnData.put("53", StringUtil.formatStockNominal(fieldValueMap.get("53"), 3));
        }
        if (fieldValueMap.containsKey("52")) {
            returnData.put("52", StringUtil.formatStockNominal(fieldValueMap.get("52"), 3));
        }
        //turnover
        if (fieldValueMap.containsKey("37")) {
            // Fields 37 and 38 must hold Long values, since they are cast before formatToKBM.
            returnData.put("37", fieldValueMap.get("37") == null ? "" : StringUtil.formatToKBM((Long) fieldValueMap.get("37"), 2));
        }
        //totalVolumn
        if (fieldValueMap.containsKey("38")) {
            returnData.put("38", fieldValueMap.get("38") == null ? "" : StringUtil.formatToKBM((Long) fieldValueMap.get("38"), 2));
        }
        // wholevwap is 37 divided by 38, computed only when both are present, non-null and not
        // empty strings, then passed to formatRoundNumber with 3; for 37 = 1000 and 38 = 400 the
        // quotient is 2.5.
        if (fieldValueMap.containsKey("38") && fieldValueMap.containsKey("37")
                && fieldValueMap.get("38") != null && !fieldValueMap.get("38").equals("")
                && fieldValueMap.get("37") != null && !fieldValueMap.get("37").equals("")
                ) {
            returnData.put("wholevwap", StringUtil.formatRoundNumber(
                    Double.valueOf(fieldValueMap.get("37").toString()) / Double.valueOf(fieldValueMap.get("38").toString())
                    , 3));
        }
        if (fieldValueMap.containsKey("39")) {
            returnData.put("39", fieldValueMap.get("39") == null ? "" : fieldValueMap.get("39").toString());
        }
        if (fieldValueMap.containsKey("84")) {
            returnData.put("84", fieldValueMap.get("84") == null ? "" : fieldValueMap.get("84").toString());
        }
        // Bid and ask: a | separator is treated like /. Two parts are swapped, so "1.2|1.3"
        // becomes the formatted 1.3, a slash, then the formatted 1.2. One part gives a leading
        // slash, a null value stores an empty string, and more than two parts leave the
        // slash-joined text unformatted.
        if (fieldValueMap.containsKey("86")) {
            String bidAsk = "";
            if (fieldValueMap.get("86") != null) {
                bidAsk = ((String) fieldValueMap.get("86")).replace("|", "/");
                String[] bidAsks = bidAsk.split("/");
                if (bidAsks.length == 2) {
                    bidAsk = StringUtil.formatRoundNumber(bidAsks[1], 3) + "/" + StringUtil.formatRoundNumber(bidAsks[0], 3);
                } else if (bidAsks.length == 1) {
                    bidAsk = "/" + StringUtil.formatRoundNumber(bidAsks[0], 3);
                }
            }
            returnData.put("86", bidAsk);
        }
        // Type 0 only: the fields from 227 through 90 below.
        if (codeType == 0) {
            if (fieldValueMap.containsKey("227")) {
                returnData.put("227", QuoteUtils.getStringFromMap(fieldValueMap, "227"));
            }
            if (fieldValueMap.containsKey("78")) {
                returnData.put("78", QuoteUtils.getStringFromMap(fieldValueMap, "78"));
            }
            if (fieldValueMap.containsKey("420")) {
                returnData.put("420", QuoteUtils.getStringFromMap(fieldValueMap, "420"));
            }
            if (fieldValueMap.containsKey("18")) {
                // Field 18 must hold a Double here, unlike 37 and 38.
                returnData.put("18", fieldValueMap.get("18") == null ? "" : StringUtil.formatToKBM((Double) fieldValueMap.get("18"), 2));
            }
            if (fieldValueMap.containsKey("418")) {
                returnData.put("418", fieldValueMap.get("418") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("418"), 3));
            }
            if (fieldValueMap.containsKey("419")) {
                returnData.put("419", QuoteUtils.getStringFromMap(fieldValueMap, "419"));
            }
            if (fieldValueMap.containsKey("5")) {
                returnData.put("5", fieldValueMap.get("5") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("5"), 3));
            }
            if (fieldValueMap.containsKey("6")) {
                returnData.put("6", fieldValueMap.get("6") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("6"), 3));
            }
            if (fieldValueMap.containsKey("7")) {
                returnData.put("7", fieldValueMap.get("7") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("7"), 3));
            }
            if (fieldValueMap.containsKey("8")) {
                returnData.put("8", fieldValueMap.get("8") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("8"), 3));
            }
            if (fieldValueMap.containsKey("55")) {
                returnData.put("55", fieldValueMap.get("55") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("55"), 2) + "%");
            }
            if (fieldValueMap.containsKey("56")) {
                returnData.put("56", fieldValueMap.get("56") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("56"), 2) + "%");
            }
            if (fieldValueMap.containsKey("210")) {
                String lot = QuoteUtils.getStringFromMap(fieldValueMap, "210");
                returnData.put("210", !TextUtils.isEmpty(lot) ? lot + " " : lot);
            }
            if (fieldValueMap.containsKey("289")) {
                returnData.put("289", StringUtil.formatStockNominal(fieldValueMap.get("289"), 3));
            }
            if (fieldValueMap.containsKey("421")) {
                returnData.put("421", fieldValueMap.get("421") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("421"), 2, true) + "%");
            }
            if (fieldValueMap.containsKey("436")) {
                returnData.put("436", fieldValueMap.get("436") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("436"), 2));
            }
            if (fieldValueMap.containsKey("43")) {
                returnData.put("43", fieldValueMap.get("43") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("43"), 2));
            }
            if (fieldValueMap.containsKey("57")) {
                returnData.put("57", fieldValueMap.get("57") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("57"), 2));
            }
            if (fieldValueMap.containsKey("209")) {
                returnData.put("209", StringUtil.formatStockNominal(fieldValueMap.get("209"), 3));
            }
            if (fieldValueMap.containsKey("44")) {
                returnData.put("44", fieldValueMap.get("44") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("44"), 3));
            }
            if (fieldValueMap.containsKey("91")) {
                returnData.put("91", fieldValueMap.get("91") == null ? "" : "(" + StringUtil.formatRoundNumber(fieldValueMap.get("91"), 2, true) + "%)");
            }
            if (fieldValueMap.containsKey("90")) {
                returnData.put("90", StringUtil.formatStockNominal(fieldValueMap.get("90"), 3));
            }
        } else {
            // Every type other than 0, including SH and SZ, shares these fields; field 75 must
            // hold a Long because of its cast.
            if (fieldValueMap.containsKey("20")) {
                returnData.put("20", fieldValueMap.get("20") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("20"), 3));
            }
            if (fieldValueMap.containsKey("79")) {
                returnData.put("79", fieldValueMap.get("79") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("79"), 2, true) + "%");
            }
            if (fieldValueMap.containsKey("75")) {
                returnData.put("75", fieldValueMap.get("75") == null ? "" : StringUtil.formatToKBM((Long) fieldValueMap.get("75"), 2));
            }
            if (fieldValueMap.containsKey("76")) {
                returnData.put("76", fieldValueMap.get("76") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("76"), 2) + "%");
            }
            if (fieldValueMap.containsKey("22")) {
                returnData.put("22", fieldValueMap.get("22") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("22"), 0));
            }
            if (fieldValueMap.containsKey("80")) {
                returnData.put("80", fieldValueMap.get("80") == null ? "" : fieldValueMap.get("80").toString());
            }
            if (fieldValueMap.containsKey("70")) {
                returnData.put("70", fieldValueMap.get("70") == null ? "" : fieldValueMap.get("70").toString());
            }
            if (fieldValueMap.containsKey("21")) {
                returnData.put("21", fieldValueMap.get("21") == null ? "" : fieldValueMap.get("21").toString());
            }
            if (fieldValueMap.containsKey("417")) {
                returnData.put("417", fieldValueMap.get("417") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("417"), 3));
            }
            if (fieldValueMap.containsKey("5")) {
                returnData.put("5", fieldValueMap.get("5") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("5"), 3));
            }
            if (fieldValueMap.containsKey("6")) {
                returnData.put("6", fieldValueMap.get("6") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("6"), 3));
            }
            if (fieldValueMap.containsKey("7")) {
                returnData.put("7", fieldValueMap.get("7") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("7"), 3));
            }
            // Fields 64 to 68 apply to type 1 only; fields 28 to 234 apply to every other non-zero
            // type.
            if (codeType == 1) {
                if (fieldValueMap.containsKey("64")) {
                    returnData.put("64", fieldValueMap.get("64") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("64"), 2) + "%");
                }
                if (fieldValueMap.containsKey("200")) {
                    returnData.put("200", fieldValueMap.get("200") == null ? "" :
                            StringUtil.formatRoundNumber(fieldValueMap.get("200"), 2, true) + "%");
                }
                if (fieldValueMap.containsKey("66")) {
                    returnData.put("66", fieldValueMap.get("66") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("66"), 3, true));
                }
                if (fieldValueMap.containsKey("68")) {
                    returnData.put("68", fieldValueMap.get("68") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("68"), 3));
                }
            } else {
                if (fieldValueMap.containsKey("28")) {
                    returnData.put("28", fieldValueMap.get("28") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("28"), 3));
                }
                if (fieldValueMap.containsKey("203")) {
                    returnData.put("203", fieldValueMap.get("203") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("203"), 3));
                }
                if (fieldValueMap.containsKey("202")) {
                    returnData.put("202", fieldValueMap.get("202") == null ? "" :
                            StringUtil.formatRoundNumber(fieldValueMap.get("202"), 2, true) + "%");
                }
                if (fieldValueMap.containsKey("67")) {
                    returnData.put("67", fieldValueMap.get("67") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("67"), 3));
                }
                if (fieldValueMap.containsKey("234")) {
                    returnData.put("234", QuoteUtils.getStringFromMap(fieldValueMap, "234"));
                }
            }

        }

        if (fieldValueMap.containsKey("88")) {
            returnData.put("88", (BuySellBarStruct) fieldValueMap.get("88"));
        }
        if (fieldValueMap.containsKey("400")) {
            returnData.put("400", (BuySellBarStruct) fieldValueMap.get("400"));
        }
        // brockvwap is 401 divided by 402, with the same presence, null and empty checks as
        // wholevwap.
        if (fieldValueMap.containsKey("401") && fieldValueMap.containsKey("402")
                && fieldValueMap.get("402") != null && !fieldValueMap.get("402").equals("")
                && fieldValueMap.get("401") != null && !fieldValueMap.get("401").equals("")
                ) {
            returnData.put("brockvwap", StringUtil.formatRoundNumber(
                    Double.valueOf(fieldValueMap.get("401").toString()) / Double.valueOf(fieldValueMap.get("402").toString())
                    , 3));
        }
        if (fieldValueMap.containsKey("422")) {
            returnData.put("422", (VcmTriggeStruct) fieldValueMap.get("422"));
        }
        // Fields 424 to 428 are copied only when field 435 is present and non-empty.
        String role = "";
        if (fieldValueMap.containsKey("435")) {
            role = QuoteUtils.getStringFromMap(fieldValueMap, "435");
            returnData.put("435", role);
        }
        if (!StringUtil.isEmpty(role)) {
            if (fieldValueMap.containsKey("424")) {
                returnData.put("424", StringUtil.formatStockNominal(fieldValueMap.get("424"), 3));
            }
            if (fieldValueMap.containsKey("425")) {
                returnData.put("425", StringUtil.formatStockNominal(fieldValueMap.get("425"), 3));
            }
            if (fieldValueMap.containsKey("426")) {
                returnData.put("426", StringUtil.formatStockNominal(fieldValueMap.get("426"), 3));
            }
            if (fieldValueMap.containsKey("427")) {
                returnData.put("427", QuoteUtils.getStringFromMap(fieldValueMap, "427"));
            }
            if (fieldValueMap.containsKey("428")) {
                returnData.put("428", fieldValueMap.get("428") == null ? "" : StringUtil.formatToKBM((Long) fieldValueMap.get("428"), 2));
            }
        }

    }

}
