/*
 * Hosts the quote page: it builds a title bar with search, refresh and quick-quote buttons and a
 * two-entry spinner, embeds an index bar, and swaps child fragments into a main area or a sliding
 * overlay area. Pushed data enters through _refresh and goes to the active child, the index bar
 * and the trade popup. A new stock code can arrive through onChange, onResume, onCreateView or
 * changeMenu, and these read and clear shared static state in CommonUtils, such as the pending
 * stock and market codes and the jump targets. The field childFM tracks the active child: the show
 * methods point it at the news or dividend overlay, and the hide methods restore it to
 * singleQuote. initViews must run before changeMenu or onChange, because both use the views it
 * looks up.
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
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.OnItemClickedListener;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.calendar.CalendarDividendPersonalFrag;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.mq.news.NewsContentFrag;
import com.talrotia.library.mq.news.NewsContentPopupWindow;
import com.talrotia.library.mq.news.NewsContentPopupWindow.ChangeFontCallBack;
import com.talrotia.library.mq.news.NewsUtil;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

public class QuoteBmpMainFM extends BaseFragment {
    /**
     * A new instance is made each time spinner position 0 is chosen, and onDestroyView clears the
     * reference. Closing either overlay makes it the active child again.
     */
    public QuoteSingleFrag singleQuote;
    public CalendarDividendPersonalFrag calendarDividendPersonal;
    /**
     * add_icon is handed to each new QuoteSingleFrag. zoomin opens the font popup and zoomout
     * starts sharing for the news article.
     */
    public ImageView add_icon, zoomin, zoomout, quickQuote;
    public NewsContentFrag newsContent;
    protected CustomSpinner spinner;
    private LinearLayout linearLayout;
    private FrameLayout contentLayout;
    private RelativeLayout normal_title, content_title;
    private NewsContentPopupWindow contentPopup;
    /**
     * One listener serves three buttons: search and quickQuote both open the keyboard popup, and
     * refresh calls refresh().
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

    public QuoteBmpMainFM() {
    }

    @Override
    public void _refreshUI(Message msg) {
    }

    @Override
    public void _refresh(List<DataStruct> receivedList) {
        // An empty list is ignored entirely, so the child, the index bar and the trade popup
        // receive only non-empty updates.
        if (receivedList.size() != 0) {
            if (childFM != null)
                childFM._refresh(receivedList);
            if (indexbar != null)
                indexbar._refresh(receivedList);
            CommonUtils.getTradePop().refreshPop(receivedList);
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the secondary view is shown, back closes it and consumes the event instead of
        // passing it to the base handling.
        if (CommonUtils.isShowSec()) {
            CommonUtils.getMenuChangedCallback().hideSecBase(true);
            return true;
        }
        return super.onBackPressed();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Index 1 is the chart, which opens as a separate page. The fragment therefore falls back
        // to its last index (0 if none has been recorded) for its own content and opens the chart
        // for the current code.
        if (currentChildIndex == 1)
        {
            currentChildIndex = lastChildIndex == -1 ? 0 : lastChildIndex;
            CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(), null);
        }
        // Passes the stored secondary or search code back through its setter, so that whichever
        // view is active receives the current code.
        if (CommonUtils.isShowSec()) {
            CommonUtils.setSecQuoteCode(CommonUtils.secQuoteCode);
        } else {
            CommonUtils.setSearchCode(CommonUtils.searchCode);
        }

        // A pending external stock code overrides the stored one. Both pending codes are then
        // cleared, so the override is applied only once.
        if (CommonUtils.getAeStockCode().isEmpty() == false) {
            if (CommonUtils.isShowSec()) {
                CommonUtils.setSecQuoteCode(CommonUtils.getAeStockCode());
            } else {
                CommonUtils.setSearchCode(CommonUtils.getAeStockCode());
            }
            CommonUtils.setAeStockCode("");
            CommonUtils.setAeMarketCode("");
        }


        // Inflated with no parent. initViews and changeMenu both run on this view, and changeMenu
        // needs the spinner that initViews finds.
        view = inflater.inflate(R.layout.com_talrotia_quote_main, null);
        super.addAd(view);
        initViews();
        changeMenu(currentChildIndex);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        Guide.checkGuide(1);

        // With no pending code nothing happens. Otherwise the code is formatted, applied through
        // onChange and then cleared, so a later resume does not apply it again.
        if (CommonUtils.getAeStockCode() == null || CommonUtils.getAeStockCode().isEmpty() == true) {

        } else {
            //チェック銘柄が変更する。
            String stockCode = null;
            stockCode = QuoteUtils.formatCodeByRealCode(CommonUtils.getAeStockCode());
            onChange(stockCode);
            CommonUtils.setAeStockCode("");
            CommonUtils.setAeMarketCode("");

        }
    }

    /**
     * To initialize the views of the quote page.
     */
    protected void initViews() {
        // A new index bar is made on each view creation, and onDestroyView removes it.
        indexbar = new IndexBarBmpFM();

        CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);
        spinner = ((CustomSpinner) view.findViewById(R.id.type));
        add_icon = (ImageView) view.findViewById(R.id.add);
        refresh = (ImageView) view.findViewById(R.id.refresh);
        refresh.setVisibility(View.VISIBLE);
        search = (ImageView) view.findViewById(R.id.search);

        quickQuote = (ImageView) view.findViewById(R.id.quickQuote);
        CommonUtils.reSizeView(add_icon, 28, 28);
        CommonUtils.reSizeView(refresh, 28, 28);
        CommonUtils.reSizeView(search, 28, 28);

        search.setOnClickListener(listener);
        refresh.setOnClickListener(listener);
        quickQuote.setOnClickListener(listener);

        // The quick-quote button is shown only when the floating-icon setting is on.
        if (SettingHelper.floatingIcon) {
            quickQuote.setVisibility(View.VISIBLE);
        } else {
            quickQuote.setVisibility(View.GONE);
        }
        // The entry order fixes the spinner positions that changeMenu handles: 0 is the quote and
        // 1 is the chart.
        String[] str = new String[]{CommonUtils.getString(R.string.com_talrotia_title_quote), CommonUtils.getString(R.string.com_talrotia_title_chart)};
        spinner.setAdapter(new CustomSpinnerTwoAdapter(CommonUtils.curActivity, str));
        spinner.setOnItemClickListener(new OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                changeMenu(position);
            }
        });
        newsContent = new NewsContentFrag();
        calendarDividendPersonal = new CalendarDividendPersonalFrag();
        linearLayout = (LinearLayout) view.findViewById(R.id.main_ll);
        contentLayout = (FrameLayout) view.findViewById(R.id.news_content);
        normal_title = (RelativeLayout) view.findViewById(R.id.normal_title);
        content_title = (RelativeLayout) view.findViewById(R.id.content_title);
        IconTextView back_title = (IconTextView) view.findViewById(R.id.back_title);
        bookmark = (ImageView) view.findViewById(R.id.bookmark);
        zoomin = (ImageView) view.findViewById(R.id.zoomin);
        zoomout = (ImageView) view.findViewById(R.id.zoomout);

        CommonUtils.reSizeView(bookmark, 28, 28);
        CommonUtils.reSizeView(zoomin, 28, 28);
        CommonUtils.reSizeView(zoomout, 28, 28);

        back_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.setGAevent("Back", "Back_button");
                hideNewsContent();
            }
        });

        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bookmark acts only when curPos falls inside the loaded list. The key joins
                // refid and language with a trailing bar, so a row with refid 123 and language en
                // gives "123_en|".
                if (newsContent.data != null && newsContent.data.size() > newsContent.curPos) {
                    String refId = newsContent.data.get(newsContent.curPos).get("refid") + "_" + newsContent.data.get(newsContent.curPos).get("language") + "|";
                    NewsUtil.checkCollected(bookmark, refId);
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
                newsContent.getShareFunctionData(zoomout, 1);
            }
        });

    }

    @Override
    public void onChange(String code) {
        CommonUtils.setGAevent("Quote", "FN_Quote_ChgCode");
        // An open overlay is closed before the code changes. Any overlay other than news is taken
        // to be the dividend calendar.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            if (childFM == newsContent) {
                hideNewsContent();
            } else {
                hideDividend();
            }
        }
        // The secondary view keeps its own code. Only the main search code is also written through
        // WatchListUtil.
        if (CommonUtils.isShowSec()) {
            CommonUtils.setSecQuoteCode(code);
        } else {
            CommonUtils.setSearchCode(code);
            WatchListUtil.writeSearchCode();
        }

        // Reads the code back through getQuoteCode after the setter, so mCode follows whichever of
        // the two codes is in use.
        QuoteSingleFrag.mCode = CommonUtils.getQuoteCode();
        // An ad for the new code is requested only when fl is set.
        if (fl != null) {
            requestSingleAd(QuoteSingleFrag.mCode, "Quote");
        }
        // Storage is reset and real-time mode configured before the child is told to clear. The
        // clear message is queued before the new request and the change-code message after it.
        if (childFM != null) {
            TQStorageController.resetMap();
            QuoteUtils.configNeedRt(ConfigurationUtils.isHkQuoteTypeRT());
            childFM.mHandler.sendEmptyMessage(QuoteSingleFrag.CLEARALL);
            childFM.performRequest();
            childFM.mHandler.sendEmptyMessage(QuoteSingleFrag.CHANGE_CODE);
        }
    }

    @Override
    public void refresh() {
        // Counts as real-time only when real-time mode is on and its data already has a code.
        boolean isRealTime = QuoteUtils.isRTQuote && QuoteUtils.getRtData().getCode() != null;
        if (isRealTime) {
            QuoteUtils.configNeedRt(ConfigurationUtils.isHkQuoteTypeRT());
        }
        super.refresh();
        // The change-code message goes only to the single-quote child, and it is skipped when
        // real-time mode is on but has no code yet.
        if (childFM == singleQuote && (!QuoteUtils.isRTQuote || isRealTime)) {
            childFM.mHandler.sendEmptyMessage(QuoteSingleFrag.CHANGE_CODE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the index bar and drops child references tied to this view. The font popup is
        // dismissed so it does not stay on screen without its view.
        CommonUtils.removeFragment(this, indexbar);
        singleQuote = null;
        indexbar = null;
        newsContent = null;
        if (contentPopup != null && contentPopup.isShowing()) {
            contentPopup.dismiss();
        }
    }

    @Override
    public void changeMenu(int position) {
        // A jump is pending only when both a module and a child are set. If the redirect flag is
        // off and the target is the chart (child 1), the main menu switches to 20 and the
        // requested position is kept; otherwise the jump child becomes the position.
        if (CommonUtils.getJumpToModule() != -1 && CommonUtils.getJumpToChild() != -1) {
            int jumpchild = CommonUtils.getJumpToChild();
            LogUtil.d("QuoteBmpMain", "GetIn AE area , stockCode = " + CommonUtils.getAeStockCode());
            if ((!CommonUtils.isSSRedirect() && jumpchild == 1) == true)  //設定画面でチェック無い、かつチャート画面へ遷移
            {
                ModuleManager.changeMainMenu(20);
            } else {
                // すれ以外は、直接に遷移
                position = CommonUtils.getJumpToChild();
            }

            // Resetting the flags makes each jump take effect only once.
            CommonUtils.sSRedirect = false;
            CommonUtils.jumpToChild = -1;
            CommonUtils.jumpToModule = -1;

            // A pending stock code from the jump is applied to the active view and then cleared,
            // in the same way as in onCreateView.
            if (!CommonUtils.getAeStockCode().isEmpty()) {
                if (CommonUtils.isShowSec()) {
                    CommonUtils.setSecQuoteCode(CommonUtils.getAeStockCode());
                } else {
                    CommonUtils.setSearchCode(CommonUtils.getAeStockCode());
                }
                CommonUtils.setAeStockCode("");
                CommonUtils.setAeMarketCode("");

            }
        }

        // Choosing the current entry again after a first selection rebuilds nothing. If the quote
        // child is active, it is refreshed and scrolled to the top.
        if (lastChildIndex != -1 && currentChildIndex == position) {
            if (childFM == singleQuote) {
                singleQuote.refreshChildAndScrollTop();
            }
            return;
        }
        super.changeMenu(position);


        // The chart entry swaps no child. The current index returns to the previous one and 1 is
        // recorded as last. For example, if lastChildIndex is 0 after super.changeMenu,
        // currentChildIndex becomes 0 and the spinner goes back to the quote entry.
        if (position == 1) {
            currentChildIndex = lastChildIndex != -1 ? lastChildIndex : 0;
            lastChildIndex = 1;
            CommonUtils.isClick = true;
            CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(), null);

        } else if (position == 0) {
            // Each selection of the quote entry builds a new QuoteSingleFrag and hands it the add
            // icon before switching it in.
            singleQuote = new QuoteSingleFrag();
            singleQuote.add_icon = add_icon;
            childFM = singleQuote;
            CommonUtils.switchFragment(this, R.id.main_content, childFM);
        }
        // The spinner follows currentChildIndex, so after opening the chart it shows the quote
        // entry again.
        spinner.setSelection(currentChildIndex);


    }

    /**
     * Method for showing the title
     *
     * @param index 0 for the normal title, 1 for the content title
     */
    public void showTitle(int index) {
        // Values other than 0 and 1 change nothing.
        switch (index) {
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
            default:
                break;
        }
    }

    /**
     * Method to show the personal dividend calendar.
     */
    public void showDividend() {
        // Uses the same overlay container as the news content and slides the main layout out to
        // the left.
        CommonUtils.switchFragment(this, R.id.news_content, calendarDividendPersonal);
        childFM = calendarDividendPersonal;
        linearLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_out));
        linearLayout.setVisibility(View.GONE);
        contentLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Method to hide the personal dividend calendar.
     */
    public void hideDividend() {
        // childFM returns to the quote child, so later refresh and onChange calls target it again.
        CommonUtils.removeFragment(this, calendarDividendPersonal);
        childFM = singleQuote;
        contentLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_out));
        contentLayout.setVisibility(View.GONE);
        linearLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Method to show Related news
     */
    public void showNewsContent() {
        CommonUtils.setGAscreen("Quote_RelNews_NewsContent");
        // Makes the news fragment the active child, then shows the content title bar and slides
        // the overlay in.
        CommonUtils.switchFragment(this, R.id.news_content, newsContent);
        childFM = newsContent;
        showTitle(1);
    }

    /**
     * Method to hide Related news
     */
    public void hideNewsContent() {
        // Slides back to the normal title first, then removes the news fragment and restores the
        // quote child.
        showTitle(0);
        CommonUtils.removeFragment(this, newsContent);
        childFM = singleQuote;
    }

    /**
     * Method to show the popup that changes the font of the news content.
     */
    public void showContentPopup() {
        // The popup is built once and reused. Its callback is set on every show and applies the
        // chosen zoom range to the news fragment.
        if (contentPopup == null) {
            contentPopup = new NewsContentPopupWindow(CommonUtils.globalContext);
        }
        contentPopup.setChangeFontCallBack(new ChangeFontCallBack() {
            @Override
            public void setFont(int minZoom, int maxZoom) {
                newsContent.setFontLine(minZoom, maxZoom);
            }
        });
        contentPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismissAllLoading() {
        // Hides the loading indicator of the quote child, and of its inner child when one exists.
        singleQuote.setLoadingVisibility(false);
        if (singleQuote.child != null) {
            singleQuote.child.setLoadingVisibility(false);
        }
    }

    @Override
    public void showPopupBar(boolean isShow) {
        if (isShow == true) {
            // The keyboard popup is built once with fixed flags and later restored with
            // recoverKeyboard. It is anchored at the bottom of the fragment's root view.
            if (keyboard == null) {
                keyboard = new KeyboardPopupWindow(this, true, false, false);
            } else {
                keyboard.recoverKeyboard();
            }
            keyboard.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else if (isShow == false && keyboard != null) {
            keyboard.dismiss();
        }
    }

    @Override
    public void refreshBaseAndScrollTop() {
        // Any open overlay is closed before the base refresh, so the refresh and scroll apply to
        // the quote child.
        if (childFM == this.newsContent) {
            hideNewsContent();
        }
        if (childFM == this.calendarDividendPersonal) {
            hideDividend();
        }
        super.refreshBaseAndScrollTop();
    }


}
