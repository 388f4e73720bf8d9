/*
 * Builds the home dashboard and coordinates the section fragments embedded in it. onCreateView
 * inflates the layout and attaches an index bar plus six section fragments, each to a fixed
 * container. It then wires listeners, which must come after initView because they attach to views
 * found there. Data lists pushed into _refresh go to the index bar, the index section and, through
 * their static instance fields, the market analysis, daily quota and ranking sections. A
 * pull-to-refresh sets isRefreshing on this fragment and every section, then requests fresh data;
 * the next push posts REFRESH_FINISH so _refreshUI can clear those flags. The same layout also
 * holds a website pane and a news pane, which are swapped in and out with the dashboard by
 * changing view visibility and attaching or removing fragments.
 */
package com.talrotia.library.mq.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.news.NewsContentFrag;
import com.talrotia.library.mq.news.NewsContentPopupWindow;
import com.talrotia.library.mq.news.NewsUtil;

import java.util.List;

/**
 * Home page of the application.
 */
public class DashBoardSsMainFM extends BaseFragment {
    /**
     * Points at the most recently created dashboard; it is assigned in onCreateView.
     */
    public static DashBoardSsMainFM instance;
    /**
     * Value of Message.what that _refresh posts through mHandler and _refreshUI matches.
     */
    private static final int REFRESH_FINISH = 102;
    /**
     * Pull-to-refresh container; it is given to scrollView only when it is pullable.
     */
    public PullToRefreshLayout swipe;
    private RelativeLayout normal_title;
    private LinearLayout base_layout;
    public View dashboard_ll;
    private FrameLayout main_content;
    /**
     * Its vertical scroll offset decides whether refreshBaseAndScrollTop and changeMenu scroll
     * back and refresh.
     */
    public ViewPagerScrollView scrollView;
    //website
    private LinearLayout website_title_ll;
    private TransTextView website_title;
    private FrameLayout website_content;
    /**
     * Created on the first showWebSite call and reused afterwards, so later calls only give it new
     * arguments.
     */
    public RefreshContentFragment webSiteFM;
    private TransTextView time;
    private ImageView quickQuote;
    private FrameLayout indexBar_ll;
    //news content
    private FrameLayout newsContentFram;
    private RelativeLayout content_title;
    private IconTextView back;
    private ImageView zoom;
    ImageView share;
    /**
     * Created once in initView and attached only while the news pane is open; the bookmark and
     * share listeners read its data and curPos.
     */
    public NewsContentFrag contentFrag;
    private NewsContentPopupWindow contentPopup;
    DashBoardIndexSsFM dashBoardIndexSsFrag;
    DashBoardMarketAnalysisSsFM marketAnalysisSsFM;
    DashBoardDailyQuotaSsFM balanceSsFM;
    DashBoardTransactionStockFM stockFM;
    DashBoardRankingSsFM rankingListSsFM;
    DashBoardIPOFM ipoFM;
    public View ipo_layout;

    /**
     * True only while a pull gesture waits for data; compeleteRefresh and refresh() clear it.
     */
    public boolean isRefreshing = false;
    /**
     * Within this class it is only set to true, by the clickType 1 listener that Onclick attaches
     * to stock_btn.
     */
    public boolean isClickDaylyBalance = false;
    /**
     * Set to true by the clickType 3 listener on ranking_list_btn.
     */
    public static boolean rankPosition = false;

    private ImageView dayly_Balance_btn;
    private ImageView stock_btn;
    private ImageView ranking_list_btn;
    private ImageView IPO_btn;


    @Override
    public void _refresh(List<DataStruct> lstData) {
        // REFRESH_FINISH is posted before the empty check, so even an empty push ends a pending
        // pull; the actual finish runs later in _refreshUI.
        if (isRefreshing) {
            mHandler.sendEmptyMessage(REFRESH_FINISH);
        }
        // An empty list is not forwarded to any section.
        if (lstData.size() == 0) {
            return;
        }
        //Index
        if (indexbar != null) {
            indexbar._refresh(lstData);
        }
        if (dashBoardIndexSsFrag != null) {
            dashBoardIndexSsFrag._refresh(lstData);
        }
        //Market Analysis
        if (DashBoardMarketAnalysisSsFM.instance != null) {
            DashBoardMarketAnalysisSsFM.instance._refresh(lstData);
        }
        //Daily Quota
        if (DashBoardDailyQuotaSsFM.instance != null) {
            DashBoardDailyQuotaSsFM.instance._refresh(lstData);
        }
        //Ranking List
        if (DashBoardRankingSsFM.instance != null) {
            DashBoardRankingSsFM.instance._refresh(lstData);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        // isRefreshing is checked again because refresh() may already have finished the pull
        // between posting the message and handling it.
        if (msg.what == REFRESH_FINISH) {
            if (isRefreshing) {
                compeleteRefresh();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view does not take layout params from
        // container.
        view = inflater.inflate(R.layout.com_talrotia_dashboard_main, null);
        instance = this;
        // Views must be found here before init4BtnView, setOnClick and Onclick attach listeners to
        // them.
        initView();
        init4BtnView();
        setOnClick();
        Onclick();
        return view;
    }

    private void initView() {
        base_layout = (LinearLayout) view.findViewById(R.id.base_layout);
        refresh = (ImageView) view.findViewById(R.id.refresh);
        // Hidden by default; setRefsh shows it only when SettingHelper.updateType is 0.
        refresh.setVisibility(View.GONE);
        CommonUtils.reSizeView(refresh, 28, 28);
        search = (ImageView) view.findViewById(R.id.search);
        CommonUtils.reSizeView(search, 28, 28);
        main_content = (FrameLayout) view.findViewById(R.id.main_content);
        main_content.requestFocus();
        // Only instantiated here; showNewsContent attaches it to the news_content container.
        contentFrag = new NewsContentFrag();
        newsContentFram = (FrameLayout) view.findViewById(R.id.news_content);
        back = (IconTextView) view.findViewById(R.id.back_title);
        bookmark = (ImageView) view.findViewById(R.id.bookmark);
        zoom = (ImageView) view.findViewById(R.id.zoomin);
        share = (ImageView) view.findViewById(R.id.zoomout);
        content_title = (RelativeLayout) view.findViewById(R.id.content_title);
        normal_title = (RelativeLayout) view.findViewById(R.id.normal_title);
        ipo_layout = view.findViewById(R.id.ipo_layout);
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        scrollView = (ViewPagerScrollView) view.findViewById(R.id.ScrollView);
        dayly_Balance_btn = (ImageView) view.findViewById(R.id.dayly_Balance_btn);
        CommonUtils.reSizeView(dayly_Balance_btn, 17, 17);
        stock_btn = (ImageView) view.findViewById(R.id.stock_btn);
        CommonUtils.reSizeView(stock_btn, 17, 17);
        ranking_list_btn = (ImageView) view.findViewById(R.id.ranking_list_btn);
        CommonUtils.reSizeView(ranking_list_btn, 17, 17);
        IPO_btn = (ImageView) view.findViewById(R.id.IPO_btn);
        CommonUtils.reSizeView(IPO_btn, 17, 17);

        // Each section fragment is created and placed into its own container; refreshRequest,
        // dismissAllLoading and compeleteRefresh later reach them through these fields.
        indexbar = new IndexBarSsFM();
        CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);

        dashBoardIndexSsFrag = new DashBoardIndexSsFM();
        CommonUtils.switchFragment(this, R.id.main_content, dashBoardIndexSsFrag);

        marketAnalysisSsFM = new DashBoardMarketAnalysisSsFM();
        CommonUtils.switchFragment(this, R.id.market_analysis_title_framelayout, marketAnalysisSsFM);

        balanceSsFM = new DashBoardDailyQuotaSsFM();
        CommonUtils.switchFragment(this, R.id.dayly_Balance_framelayout, balanceSsFM);

        stockFM = new DashBoardTransactionStockFM();
        CommonUtils.switchFragment(this, R.id.stock_framelayout, stockFM);

        rankingListSsFM = new DashBoardRankingSsFM();
        CommonUtils.switchFragment(this, R.id.ranking_list_framelayout, rankingListSsFM);

        ipoFM = new DashBoardIPOFM();
        CommonUtils.switchFragment(this, R.id.IPO_framelayout, ipoFM);

        CommonUtils.reSizeView(bookmark, 28, 28);
        CommonUtils.reSizeView(zoom, 28, 28);
        CommonUtils.reSizeView(share, 28, 28);
        quickQuote = (ImageView) view.findViewById(R.id.quickQuote);
        // An updateType of 0 enables both the refresh button and pulling; any other value makes
        // the layout non-pullable.
        if (SettingHelper.updateType == 0) {
            setRefsh();
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Every section is flagged before the request so all of them see the same
                    // refresh state; compeleteRefresh clears them together. Unlike refresh(), this
                    // path does not ask indexbar for data.
                    isRefreshing = true;
                    dashBoardIndexSsFrag.isRefreshing = true;
                    marketAnalysisSsFM.isRefreshing = true;
                    balanceSsFM.isRefreshing = true;
                    stockFM.isRefreshing = true;
                    rankingListSsFM.isRefreshing = true;
                    ipoFM.isRefreshing = true;
                    refreshRequest();
                }
            });
        } else {
            swipe.setPullable(false);
        }
        // The scroll view is linked to the swipe layout only when pulling is enabled.
        if (swipe.getPullable()) {
            scrollView.setSwipe(swipe);
        }
        time = (TransTextView) view.findViewById(R.id.time);
        time.setText(CommonUtils.getString(R.string.com_talrotia_tip_support));
        // The floating quick-quote icon appears only when SettingHelper.floatingIcon is set.
        if (SettingHelper.floatingIcon) {
            quickQuote.setVisibility(View.VISIBLE);
        } else {
            quickQuote.setVisibility(View.GONE);
        }
    }

    private void init4BtnView() {
        // The four-button row is hidden when SettingHelper.isExistHome() returns true and shown
        // otherwise.
        this.view.findViewById(R.id.btn4_ll).setVisibility(SettingHelper.isExistHome() ? View.GONE : View.VISIBLE);
        dashboard_ll = view.findViewById(R.id.dashboard_ll);
        website_title_ll = (LinearLayout) view.findViewById(R.id.website_title_ll);
        website_title = (TransTextView) view.findViewById(R.id.website_title);
        website_content = (FrameLayout) view.findViewById(R.id.website_content);
        indexBar_ll = (FrameLayout) view.findViewById(R.id.indexbar_content);
        LinearLayout ll_1 = (LinearLayout) view.findViewById(R.id.menu1);
        LinearLayout ll_2 = (LinearLayout) view.findViewById(R.id.menu2);
        LinearLayout ll_3 = (LinearLayout) view.findViewById(R.id.menu3);
        LinearLayout ll_4 = (LinearLayout) view.findViewById(R.id.menu4);
        // All four menu items share onClickListener, which branches on the clicked view's id.
        ll_1.setOnClickListener(onClickListener);
        ll_2.setOnClickListener(onClickListener);
        ll_3.setOnClickListener(onClickListener);
        ll_4.setOnClickListener(onClickListener);

        ImageView btn1 = (ImageView) view.findViewById(R.id.menu_icon1);
        ImageView btn2 = (ImageView) view.findViewById(R.id.menu_icon2);
        ImageView btn3 = (ImageView) view.findViewById(R.id.menu_icon3);
        ImageView btn4 = (ImageView) view.findViewById(R.id.menu_icon4);
        AuxiliaryUtil.reSizeView(btn1, 0, 60);
        AuxiliaryUtil.reSizeView(btn2, 0, 60);
        AuxiliaryUtil.reSizeView(btn3, 0, 60);
        AuxiliaryUtil.reSizeView(btn4, 0, 60);
    }


    /**
     * Hides the dashboard, normal title and index bar and slides the website pane in from the
     * left. The fragment comes from getRefreshfrag only on the first call, so opening menu2 (type
     * 1) and then menu4 (type 2) reuses one instance whose "web_type" argument changes from 1 to
     * 2.
     */
    public void showWebSite(String title, int menuType) {
        base_layout.setBackgroundColor(CommonUtils.getColor(R.color.com_talrotia_white));
        website_title.setText(title);
        normal_title.setVisibility(View.GONE);
        website_title_ll.setVisibility(View.VISIBLE);
        website_content.setVisibility(View.VISIBLE);
        dashboard_ll.setVisibility(View.GONE);
        indexBar_ll.setVisibility(View.GONE);
        website_content.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
        if (webSiteFM == null) {
            webSiteFM = CommonUtils.getMenuChangedCallback().getRefreshfrag(menuType);
        }
        Bundle arg = new Bundle();
        arg.putInt("web_type", menuType);
        webSiteFM.setArguments(arg);
        CommonUtils.switchFragment(this, R.id.website_content, webSiteFM);
    }

    /**
     * Reverses showWebSite's visibility changes and slides the dashboard in from the right;
     * webSiteFM is removed from the layout but its reference is kept for reuse.
     */
    public void hideWebSite() {
        base_layout.setBackgroundColor(CommonUtils.getColor(R.color.com_talrotia_white));
        indexBar_ll.setVisibility(View.VISIBLE);
        website_content.setVisibility(View.GONE);
        normal_title.setVisibility(View.VISIBLE);
        website_title_ll.setVisibility(View.GONE);
        dashboard_ll.setVisibility(View.VISIBLE);
        dashboard_ll.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
        CommonUtils.removeFragment(this, webSiteFM);
    }

    /**
     * Called only when updateType is 0; the button runs the same refresh() as a manual reload.
     */
    private void setRefsh() {
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void setOnClick() {
        quickQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the floating icon and the search icon open the popup bar, but only the
                // floating icon logs an analytics event.
                showPopupBar(true);
                CommonUtils.setGAevent("Click", "FloatingSearchIcon");
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });
        //back
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Back", "Back_button");
                hideNewsContent();
            }
        });
        //bookmark
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against missing data and a position past the end. It builds the key from
                // refid, "_", language and "|", so refid 123 with language en gives "123_en|",
                // which is passed with the icon to NewsUtil.checkCollected.
                if (contentFrag.data != null && contentFrag.data.size() > contentFrag.curPos) {
                    String refid = contentFrag.data.get(contentFrag.curPos).get("refid") + "_" + contentFrag.data.get(contentFrag.curPos).get("language") + "|";
                    NewsUtil.checkCollected(bookmark, refid);
                }
            }
        });
        //zoom
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the font popup, whose callback forwards each size and line choice to
                // contentFrag.
                showContentPopup();
            }
        });
        //share
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the share icon and the value 1 to contentFrag, which supplies the share
                // data.
                contentFrag.getShareFunctionData(share, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the "Home" analytics screen name every time the fragment resumes.
        CommonUtils.setGAscreen("Home");
    }

    @Override
    public void onDestroyView() {
        // The index bar fragment is removed before the base view is torn down; the font popup is
        // dismissed afterwards if it is still visible.
        if (indexbar != null) {
            CommonUtils.removeFragment(this, indexbar);
        }
        super.onDestroyView();
        if (contentPopup != null && contentPopup.isShowing()) {
            contentPopup.dismiss();
        }
    }


    /**
     * Swaps the scrolling dashboard for the news pane and records contentFrag as childFM;
     * hideNewsContent sets childFM back to null.
     */
    public void showNewsContent() {
        base_layout.setBackgroundColor(CommonUtils.getColor(R.color.com_talrotia_white));
        normal_title.setVisibility(View.GONE);
        content_title.setVisibility(View.VISIBLE);
        newsContentFram.setVisibility(View.VISIBLE);
        swipe.setVisibility(View.GONE);
        newsContentFram.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
        childFM = contentFrag;
        CommonUtils.switchFragment(this, R.id.news_content, contentFrag);
    }

    /**
     * Mirrors showNewsContent: it restores the dashboard with a slide-in from the right and
     * detaches contentFrag, which stays in memory for the next article.
     */
    public void hideNewsContent() {
        base_layout.setBackgroundColor(CommonUtils.getColor(R.color.com_talrotia_white));
        newsContentFram.setVisibility(View.GONE);
        normal_title.setVisibility(View.VISIBLE);
        content_title.setVisibility(View.GONE);
        swipe.setVisibility(View.VISIBLE);
        swipe.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
        childFM = null;
        CommonUtils.removeFragment(this, contentFrag);
    }

    public void showContentPopup() {
        // The popup is built once, and every font change is sent to contentFrag.
        if (contentPopup == null) {
            contentPopup = new NewsContentPopupWindow(CommonUtils.globalContext);
            contentPopup.setChangeFontCallBack(new NewsContentPopupWindow.ChangeFontCallBack() {
                @Override
                public void setFont(int fontSize, int line) {
                    contentFrag.setFontLine(fontSize, line);
                }
            });
        }
        contentPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void refresh() {
        // Any pending retry state is ended before new requests are sent.
        if (CommonUtils.getmRetry() != null) {
            CommonUtils.getmRetry().retryFinish();
        }
        // A manual refresh ends any pull in progress, so the next data push will not post
        // REFRESH_FINISH. indexbar is assumed non-null here, as set in initView.
        if (isRefreshing) {
            compeleteRefresh();
        }
        isRefreshing = false;
        // A manual refresh also asks the index bar for data before the sections are requested.
        indexbar.sendRequest();
        refreshRequest();
    }

    /**
     * Clears the flag on every section and on this fragment, then reports REFRESH_SUCCEED to the
     * swipe layout whenever a data push arrives, even an empty one.
     */
    private void compeleteRefresh() {
        dashBoardIndexSsFrag.isRefreshing = false;
        marketAnalysisSsFM.isRefreshing = false;
        balanceSsFM.isRefreshing = false;
        stockFM.isRefreshing = false;
        rankingListSsFM.isRefreshing = false;
        ipoFM.isRefreshing = false;
        isRefreshing = false;
        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
    }

    private void Onclick() {
        // The daily balance button is shown, and given a listener, only when the A-share quote
        // type is not none; otherwise it stays hidden with no listener.
        if (!ConfigurationUtils.isAShareQuoteTypeNone()) {
            dayly_Balance_btn.setVisibility(View.VISIBLE);
            this.ClickEvent(dayly_Balance_btn, 92, 0, 0);
        } else {
            dayly_Balance_btn.setVisibility(View.GONE);
        }
        // Arguments are the menu type, the child menu and the click type; stock_btn uses click
        // type 1, so it sets isClickDaylyBalance before navigating to menu 70, child 0.
        this.ClickEvent(stock_btn, 70, 0, 1);
        this.ClickEvent(ranking_list_btn, 80, 1, 3);
        this.ClickEvent(IPO_btn, 90, 0, 0);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // menu1 opens main menu 0 for a logged-in user and otherwise shows the login or logout
            // popup on the current activity.
            if (v.getId() == R.id.menu1) {
                //login
                if (MainHelper.isLoginOn()) {
                    ModuleManager.changeMainMenu(0);
                } else {
                    CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
                }
            } else if (v.getId() == R.id.menu2) { //web sites
                showWebSite(CommonUtils.getString(R.string.com_talrotia_home_about_us), 1);
            } else if (v.getId() == R.id.menu3) { // company website
                // The activity class is looked up by name at runtime, so this class needs no
                // compile-time reference to it; if the class is absent, the stack trace is printed
                // and nothing opens.
                try {
                    Class<?> clas = Class.forName("com.cyrotor.android.iq.home.CompanySiteActivity");
                    Intent i = new Intent(DashBoardSsMainFM.this.getActivity(), clas);
                    DashBoardSsMainFM.this.getActivity().startActivity(i);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.menu4) { // our website
                showWebSite(CommonUtils.getString(R.string.com_talrotia_home_website), 2);
            }
        }
    };

    /**
     * Each call attaches its own listener that captures the three values. Every click logs the
     * same analytics event, and click type 0 does nothing more before navigating; for example,
     * ranking_list_btn sets rankPosition and then calls changeMainMenuByChild(80, 1).
     */
    private void ClickEvent(View v, final int menutype, final int childMenu, final int clickType) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Click", "Home_click");
                if (clickType == 1) {
                    isClickDaylyBalance = true;
                } else if (clickType == 2) {
                    CommonUtils.mJumpPosition = 1;
                } else if (clickType == 3) {
                    rankPosition = true;
                }
                ModuleManager.changeMainMenuByChild(menutype, childMenu);
            }
        });
    }


    public void refreshRequest() {
        // fromPullToRefresh is reset to false even when a pull triggers this. The null checks
        // matter only if this runs before initView has created the sections; market analysis uses
        // request4Data while the others use performRequest.
        CommonUtils.fromPullToRefresh = false;
        if (CommonUtils.getmRetry() != null) {
            CommonUtils.getmRetry().retryFinish();
        }
        if (dashBoardIndexSsFrag != null) {
            dashBoardIndexSsFrag.performRequest();
        }
        if (marketAnalysisSsFM != null) {
            marketAnalysisSsFM.request4Data();
        }
        if (balanceSsFM != null) {
            balanceSsFM.performRequest();
        }
        if (rankingListSsFM != null) {
            rankingListSsFM.performRequest();
        }
        if (ipoFM != null) {
            ipoFM.performRequest();
        }
        if (stockFM != null) {
            stockFM.performRequest();
        }
    }

    @Override
    public void dismissAllLoading() {
        if (dashBoardIndexSsFrag != null) {
            dashBoardIndexSsFrag.setLoadingVisibility(false);
        }
        if (marketAnalysisSsFM != null) {
            marketAnalysisSsFM.setLoadingVisibility(false);
        }
        if (balanceSsFM != null) {
            balanceSsFM.setLoadingVisibility(false);
        }
        if (rankingListSsFM != null) {
            rankingListSsFM.setLoadingVisibility(false);
        }
        if (ipoFM != null) {
            ipoFM.setLoadingVisibility(false);
        }
        if (stockFM != null) {
            stockFM.setLoadingVisibility(false);
        }
    }

    @Override
    public void refreshBaseAndScrollTop() {
        super.refreshBaseAndScrollTop();
        if (dashboard_ll.getVisibility() == View.GONE) {
            hideWebSite();
        }
        if (scrollView != null) {
            if (scrollView.getScrollY() != 0) {
                scrollView.smoothScrollTo(0, 0);
                refresh();
            }
        }
    }

    @Override
    public void changeMenu(int mainMenuIndex) {
        super.changeMenu(mainMenuIndex);
        //触发刷新
        if (scrollView != null) {
            if (scrollView.getScrollY() != 0) {
                scrollView.smoothScrollTo(0, 0);
                if (SettingHelper.updateType == 0) {
                    refresh();
                }
            }
        }
    }

}
