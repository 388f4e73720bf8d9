/*
 * Hosts the home dashboard screen. It inflates one layout, places an index bar and six child
 * fragments (index, market analysis, daily quota, transaction stock, ranking, IPO) into frame
 * containers, and wires the header and shortcut buttons. A pull-to-refresh marks this fragment and
 * every child as refreshing, then refreshAll asks each child to request its data. When data
 * arrives through _refresh, a REFRESH_FINISH message goes to the inherited mHandler, and
 * _refreshUI closes the pull indicator on that code. The same root view switches between the
 * dashboard, a news-content page and a website page through show/hide pairs that flip visibility
 * and add or remove a fragment.
 */
package com.talrotia.library.mq.dashboard;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.mq.news.NewsContentFrag;
import com.talrotia.library.mq.news.NewsContentPopupWindow;
import com.talrotia.library.mq.news.NewsContentPopupWindow.ChangeFontCallBack;
import com.talrotia.library.mq.news.NewsUtil;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import java.util.List;

public class DashBoardMainFM extends BaseFragment {
    /**
     * Message code that _refresh sends to end a pull; _refreshUI acts on this value and ignores
     * every other what value.
     */
    private static final int REFRESH_FINISH = 102;

    private TransTextView website_title, time;
    private IconTextView back;
    private ImageView quickQuote, zoom, dayly_Balance_btn, stock_btn, ranking_list_btn, IPO_btn;
    ImageView share;
    private LinearLayout base_layout, website_title_ll;
    private FrameLayout main_content, website_content, indexBar_ll;
    /**
     * Static handle to the dashboard, assigned on every onCreateView, so it points at the most
     * recently created instance.
     */
    public static DashBoardMainFM instance;
    private RelativeLayout content_title, normal_title;
    public View ipo_layout, dashboard_ll;
    private FrameLayout newsContentFram;
    private NewsContentPopupWindow contentPopup;
    /**
     * Created once in initView and reused by every showNewsContent; the bookmark, share and
     * font-popup handlers all read or write this same instance.
     */
    public NewsContentFrag contentFrag;
    /**
     * Obtained lazily on the first showWebSite call and kept afterwards, so the type passed on
     * that first call decides which fragment is created.
     */
    public RefreshContentFragment webSiteFM;
    public PullToRefreshLayout swipe;
    public ViewPagerScrollView scrollView;
    DashBoardIndexFM dashBoardIndexInstance;
    DashBoardMarketAnalysisFM marketAnalysisInstance;
    DashBoardDailyQuotaFM balanceQuotaInstance;
    DashBoardTransactionStockFM transactionStockInstance;
    DashBoardRankingFM rankingListInstance;
    DashBoardIPOFM ipoInstance;
    /**
     * Static flag set to true only by the ranking shortcut (clickType 3); this class sets it but
     * never resets it.
     */
    public static boolean rankPosition;

    /**
     * True while a pull-to-refresh is pending; onRefresh sets it, and compeleteRefresh and refresh
     * clear it.
     */
    public boolean isRefreshing = false;
    /**
     * Set to true only when stock_btn is tapped (clickType 1); nothing in this class sets it back
     * to false.
     */
    public boolean isClickDaylyBalance = false;

    @Override
    public void _refresh(List<DataStruct> listData) {
        // Sent before the empty check, so even an empty result list ends a pending pull.
        if (isRefreshing)
            mHandler.sendEmptyMessage(REFRESH_FINISH);
        // With an empty list no child is updated, and the previous values stay on screen.
        if (listData.size() == 0) return;
        // The index bar and the children stay null until initView runs, so each one is checked
        // before data is passed on.
        if (indexbar != null)
            indexbar._refresh(listData);
        if (null != dashBoardIndexInstance) {
            dashBoardIndexInstance._refresh(listData);
        }
        if (null != marketAnalysisInstance) {
            marketAnalysisInstance._refresh(listData);
        }
        if (null != rankingListInstance) {
            rankingListInstance._refresh(listData);
        }
        if (null != balanceQuotaInstance) {
            balanceQuotaInstance._refresh(listData);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        // isRefreshing is checked again because a manual refresh() in between may already have
        // closed the pull; this avoids a second refreshFinish call.
        if (msg.what == REFRESH_FINISH) {
            if (isRefreshing) {
                compeleteRefresh();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached to container here; the fragment
        // framework adds the returned view itself.
        view = inflater.inflate(R.layout.com_talrotia_dashboard_main, null);
        // Assigned before initView so that the static handle is already in place while the child
        // fragments are being attached.
        instance = this;
        initView();
        // Order matters: setOnClick and Onclick use views that initView and init4BtnView look up,
        // so both must run first.
        init4BtnView();
        setOnClick();
        Onclick();
        Guide.checkGuide(0);
        // The ad is added only for users who are not logged in.
        if (!CommonUtils.isLoginOn) {
            super.addAd(view);
        }
        return view;
    }

    /**
     * Looks up the views and sizes the header and shortcut icons. It then creates the index bar
     * and the six children, puts each into its container, and attaches the pull listener. The
     * refresh, search, bookmark and indexbar fields it fills are inherited.
     */
    private void initView() {
        base_layout = (LinearLayout) view.findViewById(R.id.base_layout);
        refresh = (ImageView) view.findViewById(R.id.refresh);
        search = (ImageView) view.findViewById(R.id.search);
        main_content = (FrameLayout) view.findViewById(R.id.main_content);
        main_content.requestFocus();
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
        quickQuote = (ImageView) view.findViewById(R.id.quickQuote);
        dayly_Balance_btn = (ImageView) view.findViewById(R.id.dayly_Balance_btn);
        stock_btn = (ImageView) view.findViewById(R.id.stock_btn);
        ranking_list_btn = (ImageView) view.findViewById(R.id.ranking_list_btn);
        IPO_btn = (ImageView) view.findViewById(R.id.IPO_btn);

        CommonUtils.reSizeView(refresh, 28, 28);
        CommonUtils.reSizeView(search, 28, 28);
        CommonUtils.reSizeView(dayly_Balance_btn, 17, 17);
        CommonUtils.reSizeView(stock_btn, 17, 17);
        CommonUtils.reSizeView(ranking_list_btn, 17, 17);
        CommonUtils.reSizeView(IPO_btn, 17, 17);
        CommonUtils.reSizeView(bookmark, 28, 28);
        CommonUtils.reSizeView(zoom, 28, 28);
        CommonUtils.reSizeView(share, 28, 28);
        // A new index bar is created for each view; onDestroyView removes it again.
        indexbar = new IndexBarBmpFM();
        CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);
        dashBoardIndexInstance = new DashBoardIndexFM();
        marketAnalysisInstance = new DashBoardMarketAnalysisFM();
        balanceQuotaInstance = new DashBoardDailyQuotaFM();
        transactionStockInstance = new DashBoardTransactionStockFM();
        rankingListInstance = new DashBoardRankingFM();
        ipoInstance = new DashBoardIPOFM();
        CommonUtils.switchFragment(this, R.id.main_content, dashBoardIndexInstance);
        CommonUtils.switchFragment(this, R.id.market_analysis_title_framelayout, marketAnalysisInstance);
        CommonUtils.switchFragment(this, R.id.dayly_Balance_framelayout, balanceQuotaInstance);
        CommonUtils.switchFragment(this, R.id.stock_framelayout, transactionStockInstance);
        CommonUtils.switchFragment(this, R.id.ranking_list_framelayout, rankingListInstance);
        CommonUtils.switchFragment(this, R.id.IPO_framelayout, ipoInstance);

        scrollView.setSwipe(swipe);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every child's isRefreshing flag is set before refreshAll, so the flags are
                // already in place when the requests go out.
                isRefreshing = true;
                dashBoardIndexInstance.isRefreshing = true;
                marketAnalysisInstance.isRefreshing = true;
                balanceQuotaInstance.isRefreshing = true;
                transactionStockInstance.isRefreshing = true;
                rankingListInstance.isRefreshing = true;
                ipoInstance.isRefreshing = true;
                refreshAll();
            }
        });
        time = (TransTextView) view.findViewById(R.id.time);
        time.setText(CommonUtils.getString(R.string.com_talrotia_tip_support));

        // The floating quick-quote icon follows the floatingIcon setting each time the view is
        // built.
        if (SettingHelper.floatingIcon) {
            quickQuote.setVisibility(View.VISIBLE);
        } else {
            quickQuote.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the four-button menu row, which is hidden when SettingHelper.isExistHome() is true.
     * All four containers share one listener that dispatches on the view id.
     */
    private void init4BtnView() {
        this.view.findViewById(R.id.btn4_ll).setVisibility(
                SettingHelper.isExistHome() ? View.GONE : View.VISIBLE);
        dashboard_ll = this.view.findViewById(R.id.dashboard_ll);
        website_title_ll = (LinearLayout) this.view.findViewById(R.id.website_title_ll);
        website_title = (TransTextView) this.view.findViewById(R.id.website_title);
        website_content = (FrameLayout) this.view.findViewById(R.id.website_content);
        indexBar_ll = (FrameLayout) this.view.findViewById(R.id.indexbar_content);
        /** 四个按钮 */
        LinearLayout layout1 = (LinearLayout) this.view.findViewById(R.id.menu1);
        LinearLayout layout2 = (LinearLayout) this.view.findViewById(R.id.menu2);
        LinearLayout layout3 = (LinearLayout) this.view.findViewById(R.id.menu3);
        LinearLayout layout4 = (LinearLayout) this.view.findViewById(R.id.menu4);

        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
        layout3.setOnClickListener(onClickListener);
        layout4.setOnClickListener(onClickListener);

        ImageView menu1 = (ImageView) this.view.findViewById(R.id.menu_icon1);
        ImageView menu2 = (ImageView) this.view.findViewById(R.id.menu_icon2);
        ImageView menu3 = (ImageView) this.view.findViewById(R.id.menu_icon3);
        ImageView menu4 = (ImageView) this.view.findViewById(R.id.menu_icon4);

        // Each menu icon gets 0 and 60 as its size arguments.
        AuxiliaryUtil.reSizeView(menu1, 0, 60);
        AuxiliaryUtil.reSizeView(menu2, 0, 60);
        AuxiliaryUtil.reSizeView(menu3, 0, 60);
        AuxiliaryUtil.reSizeView(menu4, 0, 60);
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.menu1) {
                // Menu 1 opens the login popup when nobody is logged in; otherwise it switches the
                // main menu to index 0.
                if (!MainHelper.isLoginOn()) {// 显示登陆的窗口
                    CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
                } else {
                    ModuleManager.changeMainMenu(0);
                }
            } else if (v.getId() == R.id.menu2) {
                // Menu 2 and menu 4 both open the embedded website page, with type 1 and type 2.
                showWebSite(CommonUtils.getString(R.string.com_talrotia_home_about_us), 1);
            } else if (v.getId() == R.id.menu3) {
                try {
                    // The activity class is looked up by name at run time; if the class is absent,
                    // the stack trace is printed and nothing opens.
                    Class clz = Class.forName("com.cyrotor.android.iq.home.CompanySiteActivity");
                    Intent intent = new Intent(getActivity(), clz);
                    getActivity().startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            } else if (v.getId() == R.id.menu4) {
                showWebSite(CommonUtils.getString(R.string.com_talrotia_home_website), 2);
            }
        }
    };

    /**
     * Replaces the dashboard with a website page. It hides the normal title, the dashboard and the
     * index bar, shows the website title and content with a slide-in animation, then attaches
     * webSiteFM with web_type set to the given type.
     */
    public void showWebSite(String title, int type) {
        base_layout.setBackgroundColor(CommonUtils.getColor(R.color.com_talrotia_white));
        website_title.setText(title);
        normal_title.setVisibility(View.GONE);
        website_title_ll.setVisibility(View.VISIBLE);
        website_content.setVisibility(View.VISIBLE);
        dashboard_ll.setVisibility(View.GONE);
        indexBar_ll.setVisibility(View.GONE);
        website_content.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
        // Later calls reuse the cached fragment and only change its arguments. For example, if
        // menu 4 is tapped first, the fragment is built for type 2, and a later menu 2 tap passes
        // web_type 1 to that same fragment.
        if (null == webSiteFM) {
            webSiteFM = CommonUtils.getMenuChangedCallback().
                    getRefreshfrag(type);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("web_type", type);
        webSiteFM.setArguments(bundle);
        CommonUtils.switchFragment(this, R.id.website_content, webSiteFM);
    }

    /**
     * Reverses showWebSite and slides the dashboard back in. webSiteFM is removed from the screen
     * but stays in the field, so the next showWebSite reuses it.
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
     * Wires the header buttons; it needs the views that initView found.
     */
    private void setOnClick() {
        quickQuote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the floating quick-quote icon and the search icon open the popup bar; only
                // the floating icon also logs an analytics event.
                showPopupBar(true);
                CommonUtils.setGAevent("Click", "FloatingSearchIcon");
            }
        });
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Back", "Back_button");
                hideNewsContent();
            }
        });
        bookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no article data is loaded or curPos is past the end of the
                // list.
                if (contentFrag.data == null || contentFrag.data.size() <= contentFrag.curPos) return;
                // The bookmark key is refid, "_", language and a trailing "|"; refid 123 with
                // language en gives "123_en|".
                String titId = contentFrag.data.get(contentFrag.curPos).get("refid") + "_" + contentFrag.data.get(contentFrag.curPos).get("language") + "|";
                NewsUtil.checkCollected(bookmark, titId);
            }
        });
        zoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentPopup();
            }
        });
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentFrag.getShareFunctionData(share, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.setGAscreen("Home");
    }

    @Override
    public void onDestroyView() {
        // The index bar is removed before super.onDestroyView, while the fragment manager still
        // holds it.
        if (indexbar != null)
            CommonUtils.removeFragment(this, indexbar);
        super.onDestroyView();
        // A popup still showing is dismissed so its window does not outlive the view it was shown
        // over.
        if (contentPopup != null && contentPopup.isShowing()) {
            contentPopup.dismiss();
        }
    }

    /**
     * Swaps the pull-to-refresh area for the news-content frame and the content title bar. It
     * records contentFrag as childFM, which hideNewsContent resets to null.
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
     * Reverses showNewsContent, slides the pull area back in and removes contentFrag from the
     * screen; the instance itself is kept for the next article.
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
        // The popup is built once and reused. Its font callback always applies to contentFrag.
        if (contentPopup == null) {
            contentPopup = new NewsContentPopupWindow(CommonUtils.globalContext);
            contentPopup.setChangeFontCallBack(new ChangeFontCallBack() {
                @Override
                public void setFont(int textColor, int size) {
                    contentFrag.setFontLine(textColor, size);
                }
            });
        }
        // The popup is centered over the root view every time it is shown.
        contentPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void refresh() {
        // A pending retry in CommonUtils is told to finish before the new requests go out.
        if (CommonUtils.getmRetry() != null) CommonUtils.getmRetry().retryFinish();
        // This ends any pull in progress, so data arriving afterwards does not call
        // compeleteRefresh.
        if (isRefreshing) {
            compeleteRefresh();
        }
        // Cleared even when no pull was active, so later data arrivals do not send a finish
        // message.
        isRefreshing = false;
        // Only a manual refresh asks the index bar to reload; the pull listener calls refreshAll
        // alone.
        indexbar.sendRequest();
        refreshAll();

    }

    /**
     * Clears the flag before closing the pull layout, and always reports REFRESH_SUCCEED.
     */
    private void compeleteRefresh() {
        isRefreshing = false;
        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
    }

    /**
     * Maps each shortcut button to a main-menu index, a child index and a click type. The
     * daily-balance button is shown and wired only when the A-share quote type is not "none". For
     * example, the ranking button passes 80, 1 and 3: it sets rankPosition, then switches to
     * parent 80, child 1.
     */
    private void Onclick() {
        if (!ConfigurationUtils.isAShareQuoteTypeNone()) {
            dayly_Balance_btn.setVisibility(View.VISIBLE);
            ClickEvent(dayly_Balance_btn, 92, 0, 0);
        } else {
            dayly_Balance_btn.setVisibility(View.GONE);
        }
        ClickEvent(stock_btn, 70, 0, 1);
        ClickEvent(ranking_list_btn, 80, 1, 3);
        ClickEvent(IPO_btn, 90, 0, 0);
    }

    /**
     * On each tap it logs an analytics event and sets one flag chosen by clickType: 1 sets
     * isClickDaylyBalance, 2 sets CommonUtils.mJumpPosition to 1, 3 sets rankPosition, and 0 sets
     * nothing. It then changes the main menu. In this class no button passes 2.
     */
    private void ClickEvent(View view, final int parentIndex, final int childIndex, final int clickType) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Click", "Home_click");
                if (1 == clickType) {
                    isClickDaylyBalance = true;
                } else if (2 == clickType) {
                    CommonUtils.mJumpPosition = 1;
                } else if (3 == clickType) {
                    rankPosition = true;
                }
                // The flags are set before the menu change, so they are already in place when the
                // change happens.
                ModuleManager.changeMainMenuByChild(parentIndex, childIndex);
            }
        });

    }

    /**
     * Asks all six children to load again; market analysis uses request4Data, the others
     * performRequest. The null checks cover calls made before initView.
     */
    public void refreshAll() {
        if (null != dashBoardIndexInstance) {
            dashBoardIndexInstance.performRequest();
        }
        if (null != marketAnalysisInstance) {
            marketAnalysisInstance.request4Data();
        }
        if (null != balanceQuotaInstance) {
            balanceQuotaInstance.performRequest();
        }
        if (null != rankingListInstance) {
            rankingListInstance.performRequest();
        }
        if (null != ipoInstance) {
            ipoInstance.performRequest();
        }
        if (null != transactionStockInstance) {
            transactionStockInstance.performRequest();
        }
    }

    @Override
    public void dismissAllLoading() {
        if (null != dashBoardIndexInstance) {
            dashBoardIndexInstance.setLoadingVisibility(false);
        }
        if (null != marketAnalysisInstance) {
            marketAnalysisInstance.setLoadingVisibility(false);
        }
        if (null != balanceQuotaInstance) {
            balanceQuotaInstance.setLoadingVisibility(false);
        }
        if (null != rankingListInstance) {
            rankingListInstance.setLoadingVisibility(false);
        }
        if (null != ipoInstance) {
            ipoInstance.setLoadingVisibility(false);
        }
        if (null != transactionStockInstance) {
            transactionStockInstance.setLoadingVisibility(false);
        }
    }

    @Override
    public void refreshBaseAndScrollTop() {
        super.refreshBaseAndScrollTop();
        if (dashboard_ll.getVisibility() == View.GONE) {
            hideWebSite();
        }
        if (null != scrollView && scrollView.getScrollY() != 0) {
            scrollView.smoothScrollTo(0, 0);
            refresh();
        }
    }

    @Override
    public void changeMenu(int position) {
        super.changeMenu(position);
        if (null != scrollView && scrollView.getScrollY() != 0) {
            scrollView.smoothScrollTo(0, 0);
            refresh();
        }
    }

}
