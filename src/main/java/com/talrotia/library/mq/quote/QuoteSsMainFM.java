/*
 * Runs the quote screen: an index bar fragment sits on top, and a child fragment below it is
 * chosen through a spinner. Spinner entries 0 and 1 put a single-quote or dual-quote fragment into
 * childFM, while entry 2 opens the chart as a separate page and never becomes a child. Data passed
 * to _refresh goes to the current child, the index bar and the trade popup. News content or the
 * calendarDividendPersonal panel can slide over the main layout in a shared container and takes
 * childFM until hidden, when childFM returns to singleQuote. Pending codes and jump targets live
 * in static CommonUtils fields, which onCreateView and changeMenu apply once and then reset.
 */
package com.talrotia.library.mq.quote;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.CustomSpinnerTwoAdapter;
import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.calendar.CalendarDividendPersonalFrag;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.mq.news.NewsContentFrag;
import com.talrotia.library.mq.news.NewsContentPopupWindow;
import com.talrotia.library.mq.news.NewsUtil;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

/**
 * childFM, indexbar, keyboard, refresh, search, bookmark, currentChildIndex and lastChildIndex are
 * not declared here and come from BaseFragment.
 */
public class QuoteSsMainFM extends BaseFragment {

    protected CustomSpinner spinner;
    protected ImageView add_icon, alert;
    /**
     * One listener serves three buttons: search and quickQuote both open the code-entry keyboard
     * popup, and refresh reloads the screen.
     */
    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.search || id == R.id.quickQuote) {
                showPopupBar(true);
            } else if (id == R.id.refresh) {
                refresh();
            }
        }
    };
    public CalendarDividendPersonalFrag calendarDividendPersonal;
    public QuoteSingleFrag singleQuote;
    private DualQuoteSsFrag dualQuoteSsFrag;
    public NewsContentFrag newsContent;
    private LinearLayout linearLayout;
    private FrameLayout contentLayout;
    private IconTextView back;
    /**
     * Static, so these image views are shared by every instance; onDestroyView clears them only
     * when they still belong to the view being destroyed.
     */
    public static ImageView quickQuote;
    public static ImageView zoomin, zoomout;
    private RelativeLayout normal_title, content_title;
    private NewsContentPopupWindow contentPopup;
    private View view;
    private String[] titles;

    @Override
    public void _refresh(List<DataStruct> elements) {
        // An empty update is dropped here, so the child, the index bar and the trade popup are not
        // refreshed.
        if(elements.size() == 0) {
            return;
        }
        if (childFM != null) {
            childFM._refresh(elements);
        }
        if (indexbar != null) {
            indexbar._refresh(elements);
        }
        // The trade popup gets every non-empty update, whichever child is showing.
        CommonUtils.getTradePop().refreshPop(elements);
    }

    @Override
    public void _refreshUI(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the chart page is opened as a separate page, so fall back to the previous child
        if (currentChildIndex == 2) {
            // With no earlier child recorded, lastChildIndex is -1, so the screen falls back to 0,
            // the single quote.
            currentChildIndex = lastChildIndex == -1 ? 0 : lastChildIndex;
            CommonUtils.isClick = true;
            CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(), null);
        }
        // In sec mode the stored sec code goes back through its setter; otherwise the stored
        // search code does.
        if(CommonUtils.isShowSec()){
            CommonUtils.setSecQuoteCode(CommonUtils.secQuoteCode);
        }else {
            CommonUtils.setSearchCode(CommonUtils.searchCode);
        }

        // A pending AE stock code overrides the stored code; it and the market code are then
        // cleared so they are applied only once.
        if(!CommonUtils.getAeStockCode().isEmpty()) {
            if(CommonUtils.isShowSec()) {
                CommonUtils.setSecQuoteCode(CommonUtils.getAeStockCode());
            }else {
                CommonUtils.setSearchCode(CommonUtils.getAeStockCode());
            }
            CommonUtils.setAeStockCode("");
            CommonUtils.setAeMarketCode("");
        }

        // initViews needs view to be assigned, and changeMenu needs the widgets that initViews
        // finds, so these three steps must stay in this order.
        view = inflater.inflate(R.layout.com_talrotia_quote_main, container, false);
        initViews();
        changeMenu(currentChildIndex);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Guide.checkGuide(1);
    }

    protected void initViews() {
        // A new index bar is made each time the view is built; onDestroyView removes it and nulls
        // the field.
        indexbar = new IndexBarSsFM();
        CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);

        spinner = (CustomSpinner) view.findViewById(R.id.type);
        add_icon = (ImageView) view.findViewById(R.id.add);
        refresh = (ImageView) view.findViewById(R.id.refresh);
        search = (ImageView) view.findViewById(R.id.search);
        alert = (ImageView) view.findViewById(R.id.alert);
        quickQuote = (ImageView) view.findViewById(R.id.quickQuote);
        CommonUtils.reSizeView(add_icon, 28, 28);
        CommonUtils.reSizeView(refresh, 28, 28);
        CommonUtils.reSizeView(search, 28, 28);
        CommonUtils.reSizeView(alert, 28, 28);
        // The alert icon is only made visible when a notification registration id exists; nothing
        // here hides it again.
        if (!StringUtil.isEmpty(NotificationUtils.regId)) {
            alert.setVisibility(View.VISIBLE);
        }
        search.setOnClickListener(listener);
        refresh.setOnClickListener(listener);
        quickQuote.setOnClickListener(listener);
        if(SettingHelper.floatingIcon) {
            quickQuote.setVisibility(View.VISIBLE);
        }else{
            quickQuote.setVisibility(View.GONE);
        }

        // Title order matches the indexes changeMenu handles: 0 single quote, 1 dual quote, 2
        // chart page.
        titles = new String[]{CommonUtils.getString(R.string.com_talrotia_title_quote), CommonUtils.getString(R.string.com_talrotia_title_dual_quote), CommonUtils.getString(R.string.com_talrotia_title_chart)};
        spinner.setAdapter(new CustomSpinnerTwoAdapter(CommonUtils.curActivity, titles));
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                changeMenu(position);
            }
        });


        // Both overlay fragments are made up front but only attached by showNewsContent or
        // showDividend.
        newsContent = new NewsContentFrag();
        calendarDividendPersonal = new CalendarDividendPersonalFrag();
        linearLayout = (LinearLayout) view.findViewById(R.id.main_ll);
        contentLayout = (FrameLayout) view.findViewById(R.id.news_content);
        normal_title = (RelativeLayout) view.findViewById(R.id.normal_title);
        content_title = (RelativeLayout) view.findViewById(R.id.content_title);
        back = (IconTextView) view.findViewById(R.id.back_title);
        bookmark = (ImageView) view.findViewById(R.id.bookmark);
        zoomin = (ImageView) view.findViewById(R.id.zoomin);
        zoomout = (ImageView) view.findViewById(R.id.zoomout);
        CommonUtils.reSizeView(bookmark, 28, 28);
        CommonUtils.reSizeView(zoomin, 28, 28);
        CommonUtils.reSizeView(zoomout, 28, 28);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Back", "Back_button");  //GA Event
                hideNewsContent();
            }
        });
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check keeps curPos inside data; the key is refid, "_", language and
                // "|", so refid 123 with language en gives "123_en|".
                if (newsContent.data != null && newsContent.data.size() > newsContent.curPos) {
                    String code = newsContent.data.get(newsContent.curPos).get("refid") + "_" + newsContent.data.get(newsContent.curPos).get("language") + "|";
                    NewsUtil.checkCollected(bookmark, code);
                }
            }
        });
        zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentPopup();
            }
        });
        zoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoomout icon calls the news share function with argument 1; font sizing is
                // on zoomin.
                newsContent.getShareFunctionData(zoomout,1);
            }
        });
    }

    @Override
    public void onChange(String code) {
        CommonUtils.setGAevent("Quote", "FN_Quote_ChgCode");
        // Closing the news or dividend panel also resets childFM to singleQuote, so the
        // single-quote branch below then handles the new code.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            if (childFM == newsContent)
                hideNewsContent();
            else
                hideDividend();
        }
        // Sec mode stores the code as the sec code; otherwise it becomes the search code and is
        // written out through WatchListUtil.
        if(CommonUtils.isShowSec()){
            CommonUtils.setSecQuoteCode(code);
        }else {
            CommonUtils.setSearchCode(code);
            WatchListUtil.writeSearchCode();
        }
        if (childFM != null) {
            if (childFM == singleQuote) {
                // Storage is reset, shown data cleared and the old request removed before
                // QuoteSingleFrag.mCode is set and the new request goes out; CHANGE_CODE is sent
                // last.
                TQStorageController.resetMap();
                childFM.mHandler.sendEmptyMessage(QuoteSingleFrag.CLEARALL);
                singleQuote.removeRequest();
                QuoteSingleFrag.mCode = CommonUtils.getQuoteCode();
                childFM.performRequest();

                this.childFM.mHandler.sendEmptyMessage(QuoteSingleFrag.CHANGE_CODE);
            } else {
                // A dual-quote child is replaced by a fresh single quote, which handles the new
                // code.
                changeMenu(0);
            }
        }
    }

    @Override
    public void refresh() {
        // Any pending retry is finished before new requests go out.
        if (CommonUtils.getmRetry() != null)
            CommonUtils.getmRetry().retryFinish();
        // The index bar is only requested again when updateType is not 1.
        if (indexbar != null && SettingHelper.updateType != 1) {
            indexbar.performRequest();
        }

        if (childFM != null) {
            childFM.performRequest();
        }

        // After the request, the single quote also gets CHANGE_CODE and the dual quote reloads its
        // URL data; news and dividend children get only performRequest.
        if (childFM == singleQuote) {
            childFM.mHandler.sendEmptyMessage(QuoteSingleFrag.CHANGE_CODE);
        } else if (childFM == dualQuoteSsFrag) {
            dualQuoteSsFrag.getUrlData();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommonUtils.removeFragment(this, indexbar);
        // The identity check stops an older instance from clearing static views that a newer
        // instance has already set.
        if (view != null && quickQuote == view.findViewById(R.id.quickQuote)) {
            quickQuote = null;
            zoomin = null;
            zoomout = null;
        }
        // dualQuoteSsFrag and calendarDividendPersonal are not nulled here.
        singleQuote = null;
        indexbar = null;
        newsContent = null;
        if (contentPopup != null && contentPopup.isShowing()) {
            contentPopup.dismiss();
        }
    }

    @Override
    public void changeMenu(int position) {
        int index;
        // A pending jump needs both module and child set. Child 1 becomes 2 unless sSRedirect is
        // set, so jumpToChild 1 without redirect opens the chart page; any other child is used as
        // is. All three flags are reset so the jump runs only once.
        if (CommonUtils.getJumpToModule() != -1 && CommonUtils.getJumpToChild() != -1) {
            if(CommonUtils.isSSRedirect() || CommonUtils.getJumpToChild()!=1)
                index = CommonUtils.getJumpToChild();
            else index = 2;
            CommonUtils.sSRedirect = false;
            CommonUtils.jumpToChild = -1;
            CommonUtils.jumpToModule = -1;
            if(!CommonUtils.getAeStockCode().isEmpty()) {
                if(CommonUtils.isShowSec()) {
                    CommonUtils.setSecQuoteCode(CommonUtils.getAeStockCode());
                }else {
                    CommonUtils.setSearchCode(CommonUtils.getAeStockCode());
                }
                CommonUtils.setAeStockCode("");
                CommonUtils.setAeMarketCode("");
            }
        } else {
            index = position;
        }

        // lastChildIndex of -1 means nothing has been chosen yet, so the first call always builds
        // a child; picking the current child again just refreshes the single quote and scrolls it
        // to the top.
        if (lastChildIndex != -1 && currentChildIndex == index) {
            if (childFM == singleQuote) {
                singleQuote.refreshChildAndScrollTop();
            }
            return;
        }

        // The base class runs its own handling before the new child is built below.
        super.changeMenu(index);
        if (index == 0) {
            search.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(NotificationUtils.regId)) {
                alert.setVisibility(View.VISIBLE);
            }
            // Each switch builds a new single-quote fragment and hands it this screen's add icon.
            singleQuote = new QuoteSingleFrag();
            singleQuote.add_icon = add_icon;
            childFM = singleQuote;
            CommonUtils.switchFragment(this, R.id.main_content, singleQuote);
            if(SettingHelper.floatingIcon) {
                quickQuote.setVisibility(View.VISIBLE);
            }else{
                quickQuote.setVisibility(View.GONE);
            }

        } else if (index == 1) {
            // Leaving for the dual quote closes whatever the shared content container shows
            // through hideDividend.
            if (contentLayout.getVisibility() == View.VISIBLE)
                hideDividend();
            dualQuoteSsFrag = new DualQuoteSsFrag();
            childFM = dualQuoteSsFrag;
            CommonUtils.switchFragment(this, R.id.main_content, dualQuoteSsFrag);
            quickQuote.setVisibility(View.GONE);
        } else if ((index == 2)) {
            // The chart never becomes a child: currentChildIndex goes back to lastChildIndex, or 0
            // when that is -1, and lastChildIndex is then set to 2.
            currentChildIndex = lastChildIndex == -1 ? 0 : lastChildIndex;
            lastChildIndex = 2;
            CommonUtils.isClick = true;
            CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(), null);
        }
        // After a chart jump this shows the child that stays on screen, not the chart entry.
        spinner.setSelection(currentChildIndex);
    }

    /**
     * Type 0 slides the content panel out to the right and the main layout back in; type 1 does
     * the reverse; other values do nothing.
     */
    public void showTitle(int type) {
        switch (type) {
            case 0:
                content_title.setVisibility(View.GONE);
                normal_title.setVisibility(View.VISIBLE);
                contentLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_out));
                contentLayout.setVisibility(View.GONE);
                linearLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
                linearLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                normal_title.setVisibility(View.GONE);
                content_title.setVisibility(View.VISIBLE);
                linearLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_out));
                linearLayout.setVisibility(View.GONE);
                contentLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Unlike showNewsContent, this leaves both title bars as they are.
     */
    public void showDividend() {
        CommonUtils.switchFragment(this, R.id.news_content, calendarDividendPersonal);
        childFM = calendarDividendPersonal;
        linearLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_out));
        linearLayout.setVisibility(View.GONE);
        contentLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void hideDividend() {
        CommonUtils.removeFragment(this, calendarDividendPersonal);
        childFM = singleQuote;
        contentLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_out));
        contentLayout.setVisibility(View.GONE);
        linearLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
        linearLayout.setVisibility(View.VISIBLE);
    }

    public void showNewsContent() {
        CommonUtils.setGAscreen("Quote_RelNews_NewsContent");
        CommonUtils.switchFragment(this, R.id.news_content, newsContent);
        childFM = newsContent;
        showTitle(1);
    }

    public void hideNewsContent() {
        // The slide runs before the news fragment is removed, and childFM returns to the single
        // quote.
        showTitle(0);
        CommonUtils.removeFragment(this, newsContent);
        childFM = singleQuote;
    }

    public void showContentPopup() {
        // The popup is made once and reused; its callback is set again on each show and passes
        // font size and line spacing to newsContent.
        if (contentPopup == null) {
            contentPopup = new NewsContentPopupWindow(CommonUtils.globalContext);
        }
        contentPopup.setChangeFontCallBack(new NewsContentPopupWindow.ChangeFontCallBack() {
            @Override
            public void setFont(int fontSize, int lineSpacing) {
                newsContent.setFontLine(fontSize, lineSpacing);
            }
        });
        contentPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismissAllLoading() {
        // The single quote hides its own loading and its child's; the dual quote hides each of its
        // four sub-fragments that exist; other children are left alone.
        if (childFM == singleQuote) {
            singleQuote.setLoadingVisibility(false);
            singleQuote.child.setLoadingVisibility(false);
        } else if (childFM == dualQuoteSsFrag) {
            if(dualQuoteSsFrag.ashareSsFrag != null)
                dualQuoteSsFrag.ashareSsFrag.setLoadingVisibility(false);

            if(dualQuoteSsFrag.ashareSsFrag1 != null)
                dualQuoteSsFrag.ashareSsFrag1.setLoadingVisibility(false);

            if(dualQuoteSsFrag.hkSsFrag != null)
                dualQuoteSsFrag.hkSsFrag.setLoadingVisibility(false);

            if(dualQuoteSsFrag.hkSsFrag1 != null)
                dualQuoteSsFrag.hkSsFrag1.setLoadingVisibility(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In sec mode back closes the sec base and the press counts as handled.
        if (CommonUtils.isShowSec()) {
            CommonUtils.getMenuChangedCallback().hideSecBase(true);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void showPopupBar(boolean isShow) {
        if (isShow) {
			// The keyboard popup is built on first use and restored on later ones, then shown at
			// the bottom of this fragment's view.
			if (keyboard == null)
				keyboard = new KeyboardPopupWindow(this, true, false, false);
			else
                keyboard.recoverKeyboard();
			keyboard.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else if (keyboard != null) {
            keyboard.dismiss();
        }
    }

    @Override
    public void refreshBaseAndScrollTop() {
        // Open overlays are closed first so childFM points to the single quote before the base
        // refresh runs.
        if (childFM == newsContent) {
            hideNewsContent();
        }
        if (childFM == calendarDividendPersonal) {
            hideDividend();
        }
        super.refreshBaseAndScrollTop();
    }
}
