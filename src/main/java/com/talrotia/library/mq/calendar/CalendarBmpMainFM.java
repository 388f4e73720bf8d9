/*
 * Runs a calendar screen whose spinner switches between an IPO menu and a dividend menu, each
 * built as a list of tab fragments under an index bar chosen by login state and quote type. Two
 * overlays can replace the main content: a news article view and a separate eIPO fragment.
 * showTitle swaps the title bars and content containers for each overlay, while the show and hide
 * method pairs attach or remove fragments and track which child fragment is current. The static
 * instance and the static zoom and share views expose the live screen and are cleared when its
 * view is destroyed. Changing menu always closes any open overlay first.
 */
package com.talrotia.library.mq.calendar;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.CustomSpinnerTwoAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.CustomSpinner.OnItemClickedListener;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.news.NewsContentFrag;
import com.talrotia.library.mq.news.NewsContentPopupWindow;
import com.talrotia.library.mq.news.NewsContentPopupWindow.ChangeFontCallBack;
import com.talrotia.library.mq.news.NewsUtil;

import java.util.List;

public class CalendarBmpMainFM extends CommonBaseFragment {

    /**
     * Codes accepted by showTitle, one for each overlay transition.
     */
    public final int SHOWNWES = 0;
    public final int HIDENEWS = 1;
    public final int SHOWEIPOWFM = 2;
    public final int HIDEEIPOFM = 3;
    /**
     * Spinner positions; initScoll and changeMenu compare child indexes against these values.
     */
    private final int IPO = 0;
    private final int DIVIDEND = 1;
    public TransTextView eipo_title;
    public NewsContentFrag newsContent;
    private NewsContentPopupWindow contentPopup;
    public View newsContentFr, mainContent;
    private RelativeLayout normal_title, content_title, eipo_titlebar;
    private IconTextView back;
    /**
     * Set to the most recently created fragment in onCreateView; onDestroyView clears it only
     * while it still points to this object.
     */
    public static CalendarBmpMainFM instance;
    public View main_eipo, indexbar_content;
    public static ImageView zoom, share;
    /**
     * newslistFrag keeps the child fragment that was current before the article opened, so
     * hideNewsContent can restore it; otherEipoFrag is the fragment shown in main_eipo and is null
     * when none is shown.
     */
    private RefreshContentFragment newslistFrag, otherEipoFrag;
    private RefreshContentFragment eipoFrag;
    public ImageView back_calendar;

    /**
     * True between showOtherEipoFM and hideOtherEipoFM; changeMenu reads it to close the eIPO
     * overlay before switching menu.
     */
    private Boolean isShowOtherEipo = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initViews so the static reference is already set while the views are
        // being built.
        instance = this;
        view = inflater.inflate(R.layout.com_talrotia_calendar_main, null);
        initViews();

        // The ad is added only for users who are not logged in.
        if (!CommonUtils.isLoginOn) {
            super.addAd(view);
        }
        return view;
    }

    @Override
    public void _refresh(List<DataStruct> list) {
        super._refresh(list);
        // The same data list goes to the shared trade popup after the base refresh.
        CommonUtils.getTradePop().refreshPop(list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        eipo_titlebar = (RelativeLayout) view.findViewById(R.id.eipo_titlebar);
        main_eipo = view.findViewById(R.id.main_eipo);
        indexbar_content = view.findViewById(R.id.indexbar_content);
        eipo_title = (TransTextView) view.findViewById(R.id.eipo_title);
        back_calendar = (ImageView) view.findViewById(R.id.back_calendar);
        // Closes the eIPO overlay and puts the index bar back.
        back_calendar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideOtherEipoFM();
            }
        });
        time2 = (TransTextView) view.findViewById(R.id.time2);
        // Logged-in users with the Ss quote type get the Ss index bar and everyone else gets the
        // Bmp one; initScoll makes the same choice for the listed-IPO tab.
        if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
            indexbar = new IndexBarSsFM();
        } else {
            indexbar = new IndexBarBmpFM();
        }
        CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);

        // One article fragment is created here and reused for every article; showNewsContent and
        // hideNewsContent attach and detach this same instance.
        newsContent = new NewsContentFrag();

        // news
        mainContent = view.findViewById(R.id.main_content);
        newsContentFr = view.findViewById(R.id.news_content);
        normal_title = (RelativeLayout) view.findViewById(R.id.normal_title);
        content_title = (RelativeLayout) view.findViewById(R.id.content_title);
        back = (IconTextView) view.findViewById(R.id.back_title);
        bookmark = (ImageView) view.findViewById(R.id.bookmark);
        zoom = (ImageView) view.findViewById(R.id.zoomin);
        share = (ImageView) view.findViewById(R.id.zoomout);
        search = (ImageView) view.findViewById(R.id.search);
        CommonUtils.reSizeView(bookmark, 28, 28);
        CommonUtils.reSizeView(zoom, 28, 28);
        CommonUtils.reSizeView(share, 28, 28);
        CommonUtils.reSizeView(search, 28, 28);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Back",
                        "Back_button");
                hideNewsContent();
            }
        });

        bookmark.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The size check keeps curPos inside the data list. The key joins refid, an
                // underscore, language and a bar, so refid 123 with language en gives "123_en|".
                if (newsContent.data != null && newsContent.data.size() > newsContent.curPos) {
                    String selectedNws = newsContent.data.get(newsContent.curPos).get("refid") + "_" + newsContent.data.get(newsContent.curPos).get("language") + "|";
                    NewsUtil.checkCollected(bookmark, selectedNws);
                }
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
                newsContent.getShareFunctionData(share, 1);
            }
        });
        search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });
        initSpinner();
    }

    private void initSpinner() {
        // 設置數據源
        String[] titles = {CommonUtils.getString(R.string.com_talrotia_menu_calendar_ipo), CommonUtils.getString(R.string.com_talrotia_menu_calendar_dividen)};
        // Spinner position 0 is the IPO title and 1 the dividend title, matching the IPO and
        // DIVIDEND constants.
        spinner.setAdapter(new CustomSpinnerTwoAdapter(CommonUtils.curActivity, titles));
        spinner.setOnItemClickListener(new OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                changeMenu(position);
                time2.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);
            }
        });
        // Builds the starting menu from currentChildIndex, so the spinner and the tabs agree on
        // first display.
        changeMenu(currentChildIndex);
    }

    @Override
    protected void initScoll(int currentChildIndex) {
        switch (currentChildIndex) {
            case IPO:
                // IPO tabs in order are listing, then eIPO only when not MQ, eIPO is enabled and
                // the user is logged in, then listed and news, giving three or four fragments; str
                // is the title array chosen in the same branch, so titles and fragments keep the
                // same count and order.
                fragmentList.add(new CalendarIPOListingBmpFrag());
                if (!CommonUtils.isMQ() && ConfigurationUtils.isShowEIPO() && CommonUtils.isLoginOn) {
                    str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_calendar_eIPO_array);
                    eipoFrag = CommonUtils.getMenuChangedCallback().getRefreshfrag(0);
                    fragmentList.add(eipoFrag);
                    // Registers this screen with CommonUtils only when the eIPO tab exists.
                    CommonUtils.setCalendarBmpMainFM(CalendarBmpMainFM.this);
                } else {
                    str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_calendar_IPO_array);
                }
                if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
                    time2.setVisibility(View.GONE);
                    fragmentList.add(new CalendarIPOListedSsFrag());
                } else {
                    fragmentList.add(new CalendarIPOListedBmpFrag());
                }

                fragmentList.add(new CalendarIPONewsFrag());
                break;
            // The dividend menu has two tabs, latest and personal, titled from the dividend array.
            case DIVIDEND:
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_calendar_dividend_array);
                fragmentList.add(new CalendarDividendLatestFrag());
                fragmentList.add(new CalendarDividendPersonalFrag());
                break;
            default:
                break;
        }

    }

    @Override
    public void changeMenu(int position) {
        // A pending jump, with both module and child set, overrides the requested position; the
        // globals are reset at once so the jump applies only one time.
        if (CommonUtils.getJumpToModule() != -1 && CommonUtils.getJumpToChild() != -1) {
            position = CommonUtils.getJumpToChild();
            CommonUtils.sSRedirect = false;
            CommonUtils.jumpToChild = -1;
            CommonUtils.jumpToModule = -1;
        }
        // Overlays are closed before the early return below, so picking the current menu again
        // still returns to the list.
        if (childFM == newsContent) {
            hideNewsContent();
        }
        if (isShowOtherEipo) {
            hideOtherEipoFM();
        }
        // A lastChildIndex of -1 means no menu is built yet, so the first call always goes on.
        // Afterwards the same position rebuilds nothing: on IPO (0) with an article open, picking
        // IPO again hides the article and stops here.
        if (lastChildIndex != -1 && currentChildIndex == position)
            return;
        super.changeMenu(position);
        initSubMenu(position);
        spinner.setSelection(position);
    }

    @Override
    public void changeSubMenu(int position) {
        super.changeSubMenu(position);
        // Each tab change hides time2 and shows the refresh control, as the spinner click does.
        time2.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
    }

    /**
     * Each case makes one content layer visible with its title bar and hides the layer it
     * replaces; the slide animation runs on the layer that appears.
     */
    public void showTitle(int type) {
        switch (type) {
            case SHOWNWES:
                normal_title.setVisibility(View.GONE);
                content_title.setVisibility(View.VISIBLE);
                //animation
                newsContentFr.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
                newsContentFr.setVisibility(View.VISIBLE);
                mainContent.setVisibility(View.GONE);
                break;
            case HIDENEWS:
                content_title.setVisibility(View.GONE);
                normal_title.setVisibility(View.VISIBLE);
                //animation
                mainContent.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
                mainContent.setVisibility(View.VISIBLE);
                newsContentFr.setVisibility(View.GONE);
                break;
            // The eIPO overlay also hides the index bar container, which HIDEEIPOFM shows again.
            case SHOWEIPOWFM:
                eipo_titlebar.setVisibility(View.VISIBLE);
                normal_title.setVisibility(View.GONE);
                main_eipo.setVisibility(View.VISIBLE);
                //animation
                main_eipo.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
                mainContent.setVisibility(View.GONE);
                indexbar_content.setVisibility(View.GONE);
                break;
            case HIDEEIPOFM:
                eipo_titlebar.setVisibility(View.GONE);
                normal_title.setVisibility(View.VISIBLE);
                indexbar_content.setVisibility(View.VISIBLE);
                indexbar_content.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
                //animation
                mainContent.setVisibility(View.VISIBLE);
                mainContent.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
                main_eipo.setVisibility(View.GONE);
                break;
        }
    }

    public void showNewsContent() {
        // The current child is saved before childFM is reassigned; swapping these steps would lose
        // the list fragment that hideNewsContent restores.
        newslistFrag = childFM;
        CommonUtils.switchFragment(this, R.id.news_content, newsContent);
        // The index bar is marked not visible to the user while the article covers the screen and
        // marked visible again in hideNewsContent.
        indexbar.setUserVisibleHint(false);
        childFM = newsContent;
        showTitle(SHOWNWES);
    }

    public void hideNewsContent() {
        showTitle(HIDENEWS);
        CommonUtils.removeFragment(this, newsContent);
        indexbar.setUserVisibleHint(true);
        childFM = newslistFrag;
    }

    /**
     * The index bar fragment is removed while the overlay is up and reattached by hideOtherEipoFM;
     * eipoFrag must already be set by the eIPO branch of initScoll, as it is dereferenced here.
     */
    public void showOtherEipoFM(RefreshContentFragment fragment) {
        otherEipoFrag = fragment;
        CommonUtils.switchFragment(this, R.id.main_eipo, otherEipoFrag);
        CommonUtils.removeFragment(this, indexbar);
        isShowOtherEipo = true;
        eipoFrag.setUserVisibleHint(false);
        showTitle(SHOWEIPOWFM);
    }

    public void hideOtherEipoFM() {
        showTitle(HIDEEIPOFM);
        CommonUtils.removeFragment(this, otherEipoFrag);
        CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);
        isShowOtherEipo = false;
        eipoFrag.setUserVisibleHint(true);
        // Cleared so no reference to the closed fragment remains.
        otherEipoFrag = null;
    }

    public void setEipoTitle(String title) {
        eipo_title.setText(title);
    }

    public void showContentPopup() {
        // The popup is built on first use and then reused; its callback forwards the chosen text
        // size and line height to the article fragment.
        if (contentPopup == null) {
            contentPopup = new NewsContentPopupWindow(CommonUtils.globalContext);
            contentPopup.setChangeFontCallBack(new ChangeFontCallBack() {
                @Override
                public void setFont(int textSize, int lineHeight) {
                    newsContent.setFontLine(textSize, lineHeight);
                }
            });
        }
        // Shown centred over this fragment's root view.
        contentPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismissAllLoading() {
        // Does nothing when no child fragment is current.
        if (childFM != null)
            childFM.setLoadingVisibility(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the popup so it does not stay on screen after the view it was shown over is
        // gone.
        if (contentPopup != null && contentPopup.isShowing())
            contentPopup.dismiss();
        // A newer instance may already have replaced the static reference; clearing only when it
        // still points to this object leaves the newer screen's statics in place.
        if (instance == this) {
            instance = null;
            zoom = null;
            share = null;
        }
    }
}
