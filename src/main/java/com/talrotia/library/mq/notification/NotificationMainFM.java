/*
 * Hosts the notification centre screen: a view pager of one or two tabs, plus a hidden frame that
 * slides in to show a single news article. onCreateView inflates the layout and calls initViews,
 * which binds the title-bar buttons and then calls initScoll to build the tab list. The tab list
 * must exist before changeMenu or the pager callbacks run. The field child tracks the selected tab
 * and receives forwarded _refresh data, while showNewsContent and hideNewsContent switch the
 * inherited childFM between that tab and newsContent. zoom and share are static, so they are
 * shared by every instance of this class.
 */
package com.talrotia.library.mq.notification;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.mq.news.NewsContentFrag;
import com.talrotia.library.mq.news.NewsContentPopupWindow;
import com.talrotia.library.mq.news.NewsUtil;
import com.talrotia.library.mq.pricealert.PriceAlertedFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification centre of news
 *
 */
public class NotificationMainFM extends BaseFragment {


    TabPagerStrip pagerStrip;
    private ViewPager viewPager;
    private MyFragmentPageAdapter viewpageAdapter;
    private ImageView alert;
    private IconTextView back;
    /**
     * Static, so the most recently created instance owns them; onDestroyView clears them only if
     * they still belong to the view being destroyed.
     */
    public static ImageView zoom, share;
    List<Fragment> fragmentList;
    /**
     * Created once per view in initViews and reused for every article; NotificationNews fills it
     * through setData before it calls showNewsContent.
     */
    public NewsContentFrag newsContent;
    private FrameLayout contentLayout;
    private View linearLayout;
    private RelativeLayout normal_title, content_title;

    private NewsContentPopupWindow contentPopup;
    /**
     * The tab fragment currently selected; _refresh forwards data to it, and hideNewsContent makes
     * it childFM again.
     */
    public RefreshContentFragment child;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_notification_center_main, null, false);
        // The ad is added only for users who are not logged in.
        if (!CommonUtils.isLoginOn) super.addAd(view);
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.setGAscreen("Notification Centre");
    }

    private void initViews() {
        if (view != null) {
            newsContent = new NewsContentFrag();
            linearLayout = view.findViewById(R.id.main_content);
            contentLayout = (FrameLayout) view.findViewById(R.id.news_content);
            pagerStrip = (TabPagerStrip) view.findViewById(R.id.id_tab);
            viewPager = (ViewPager) view.findViewById(R.id.viewpage);
            alert = (ImageView) view.findViewById(R.id.alert);
            CommonUtils.reSizeView(alert, 28, 28);
            back = (IconTextView) view.findViewById(R.id.back_title);
            bookmark = (ImageView) view.findViewById(R.id.bookmark);
            zoom = (ImageView) view.findViewById(R.id.zoomin);
            share = (ImageView) view.findViewById(R.id.zoomout);
            CommonUtils.reSizeView(bookmark, 28, 28);
            CommonUtils.reSizeView(zoom, 28, 28);
            CommonUtils.reSizeView(share, 28, 28);
            normal_title = (RelativeLayout) view.findViewById(R.id.normal_title);
            content_title = (RelativeLayout) view.findViewById(R.id.content_title);
            back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CommonUtils.setGAevent("Back", "Back_button");
                    hideNewsContent();
                }
            });
            bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Checks for a missing or too-short article list before reading the current
                    // item. The collect key joins refid and language and adds a trailing bar, so
                    // refid 123 in language en gives 123_en|.
                    if (newsContent.data != null && newsContent.data.size() > newsContent.curPos) {
                        String collectRefIDStr = newsContent.data.get(newsContent.curPos).get("refid") + "_" + newsContent.data.get(newsContent.curPos).get("language") + "|";
                        NewsUtil.checkCollected(bookmark, collectRefIDStr);
                    } else {
                        return;
                    }
                }

            });
            zoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContentPopup();
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    newsContent.getShareFunctionData((ImageView) v, 1);
                }
            });
            alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleManager.changeMainMenuByChild(95, 1);
                }
            });
            // Runs last because the tab setup calls checkTitleIcon, which needs alert to be bound
            // already.
            initScoll();
        }
    }
    public void initScoll() {
    	String[]titles = null;
        fragmentList = new ArrayList<Fragment>();
        // A second price-alert tab appears only when the user is logged in, a push registration id
        // exists and the configuration check passes; otherwise titles stays null and there is a
        // single news tab.
        if(CommonUtils.isLoginOn&&!StringUtil.isEmpty(NotificationUtils.regId)&& ConfigurationUtils.isHkQuoteTypeSs()){
            titles = new String[]{CommonUtils.globalResources.getString(R.string.com_talrotia_notification_news), CommonUtils.globalResources.getString(R.string.com_talrotia_menu_alerted)};
        	fragmentList.add(new NotificationNews());
            fragmentList.add(new PriceAlertedFrag());
        }else {
        	fragmentList.add(new NotificationNews());
		}

        viewpageAdapter = new MyFragmentPageAdapter(this,getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewpageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            	}

            @Override
            public void onPageSelected(int position) {
                // Records the new tab on the current main fragment, then updates child, the strip
                // and the alert icon from currentChildIndex.
                CommonUtils.currentMainFragment.currentChildIndex = position;
                child = (RefreshContentFragment) fragmentList.get(position);
                pagerStrip.setCurrentItem(currentChildIndex);
                checkTitleIcon(currentChildIndex);
            }
        });

        // currentChildIndex must be a valid index into fragmentList here; with a single tab only 0
        // works, and any other value makes get throw IndexOutOfBoundsException.
        child = (RefreshContentFragment) fragmentList.get(currentChildIndex);
        pagerStrip.setTitles(viewPager, titles);
        pagerStrip.setCurrentItem(currentChildIndex);
        checkTitleIcon(currentChildIndex);
    }

    /**
     * Index 0 hides the icon and 1 shows it. Any other index leaves the icon as it is.
     */
    final void checkTitleIcon(final int index) {
        if (index == 0) {
            alert.setVisibility(View.GONE);
        } else if (index == 1 ) {
            alert.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeMenu(int strIndex) {
        super.changeMenu(strIndex);
        // strIndex follows the same range rule and must index an existing tab.
        child = (RefreshContentFragment) fragmentList.get(strIndex);
        pagerStrip.setCurrentItem(strIndex);
        checkTitleIcon(strIndex);
    }

    @Override
    public void _refreshUI(Message message) {

    }

    @Override
    public void _refresh(List<DataStruct> response) {
        // child may still be null if no tab has been bound; the trade popup is refreshed in either
        // case.
        if (child != null) {
            child._refresh(response);
        }
        CommonUtils.getTradePop().refreshPop(response);
    }

    public void showTitle(int curPos) {
        // 0 shows the tab list with a slide to the right, and 1 shows the article frame with a
        // slide to the left. Each branch swaps both the title bars and the content areas, and any
        // other value changes nothing.
        switch (curPos) {
            case 0: // normal
                content_title.setVisibility(View.GONE);
                normal_title.setVisibility(View.VISIBLE);
                contentLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_out));
                contentLayout.setVisibility(View.GONE);
                linearLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
                linearLayout.setVisibility(View.VISIBLE);
                break;
            case 1: // news content
                normal_title.setVisibility(View.GONE);
                content_title.setVisibility(View.VISIBLE);
                linearLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_out));
                linearLayout.setVisibility(View.GONE);
                contentLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
                contentLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void showNewsContent() {
        CommonUtils.switchFragment(NotificationMainFM.this, R.id.news_content, newsContent);
        // Pointing childFM at the article makes it the active child while it is on screen;
        // hideNewsContent points it back at child.
        childFM = newsContent;
        showTitle(1);
    }

    public void hideNewsContent() {
        showTitle(0);
        // The article fragment is removed after its slide-out starts, and the same newsContent
        // instance is reused by the next showNewsContent.
        CommonUtils.removeFragment(NotificationMainFM.this, newsContent);
        childFM = child;
    }

    public void showContentPopup() {
        if (contentPopup == null) {
            contentPopup = new NewsContentPopupWindow(CommonUtils.globalContext);
        }
        // The font callback is set again on every call, so a font change goes to the newsContent
        // held at that moment.
        contentPopup.setChangeFontCallBack(new NewsContentPopupWindow.ChangeFontCallBack() {
            @Override
            public void setFont(int fontId, int lineHeight) {
                newsContent.setFontLine(fontId, lineHeight);
            }
        });

        contentPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroyView() {
        // Compared by identity with this view's own button, so destroying an older instance leaves
        // alone the statics that a newer instance has set.
        if (view != null && zoom == view.findViewById(R.id.zoomin)) {
            zoom = null;
            share = null;
        }
        super.onDestroyView();
        // Cleared after the parent cleanup; the popup is dismissed only if it is still showing.
        newsContent = null;
        if (contentPopup != null && contentPopup.isShowing()) {
            contentPopup.dismiss();
        }

    }

    @Override
    public boolean onBackPressed() {
        // Back returns to the last main menu without condition and returns true, so the press
        // counts as handled.
        ModuleManager.changeMainMenu(ModuleManager.lastMenuId);
        return true;
    }
}
