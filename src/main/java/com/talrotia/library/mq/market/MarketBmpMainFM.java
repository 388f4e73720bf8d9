/*
 * Drives the market screen: a spinner of six sections, each backed by a set of tabbed child
 * fragments. Choosing a spinner item calls changeMenu, which either refreshes the section already
 * shown or hands over to the base class and then sets up the sub-menu and spinner. initScoll fills
 * the tab titles, icon flags and fragments for the section. The list/grid view mode is a static
 * value in MarketUtil.viewMode. changeViewMode flips that value, passes it to
 * CommonScrollRefreshBmpFrag and reloads the current child. The same toggle is reached from the
 * mode spinner and from re-selecting the current tab.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.adapter.CustomSpinnerTwoAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;

public class MarketBmpMainFM extends CommonBaseFragment {
    /**
     * Set on each onCreateView, so it refers to the most recently created view of this fragment.
     */
    public static MarketBmpMainFM instance;

    /**
     * These six values match both the order of the spinner titles and the case numbers in
     * initScoll.
     */
    private final int INDEX = 0;
    private final int RANK = 1;
    private final int CONSTITUENT = 2;
    private final int INDUSTRY = 3;
    private final int SECTOR = 4;
    private final int FOREX = 5;

    /**
     * Maps a spinner position to a section index; the order must stay the same as mTitles in
     * initSpinner.
     */
    int[] titleIds = {INDEX, RANK, CONSTITUENT, INDUSTRY, SECTOR, FOREX};


    private TransTextView tips_hkex;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        view = inflater.inflate(R.layout.com_talrotia_market_main, null);
        super.addAd(view);
        // The stored mode is passed on before initViews creates any child pages.
        CommonScrollRefreshBmpFrag.setViewMode(MarketUtil.viewMode);
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        // The base class setup runs first, because pagerStrip, spinner and the other shared
        // widgets used here are not assigned in this class.
        super.initViews();
        view_mode = (CustomSpinner) view.findViewById(R.id.mode);
        sort = (ImageView) view.findViewById(R.id.sort);
        CommonUtils.reSizeView(sort, 28, 28);
        sort.setOnClickListener(listener);

        time_ll = (LinearLayout) view.findViewById(R.id.time_ll);
        time = (TransTextView) view.findViewById(R.id.time);
        time2 = (TransTextView) view.findViewById(R.id.time2);
        tips_hkex = (TransTextView) view.findViewById(R.id.tips_hkex);
        indexbar = new IndexBarBmpFM();
        CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);

        // Selecting another tab only updates its icon. Tapping the tab that is already selected
        // toggles the view mode.
        pagerStrip.setTabSelectedListener(new TabPagerStrip.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position) {
                pagerStrip.setItemIcon(MarketBmpMainFM.this.position, viewModeIcons[MarketUtil.viewMode]);
            }

            @Override
            public void onTabReSelected(int position) {
                changeViewMode();
                pagerStrip.setItemIcon(position, viewModeIcons[MarketUtil.viewMode]);
            }
        });

        initSpinner();
    }

    private void initSpinner() {
        String section_title_name_local_equity = CommonUtils.getString(R.string.com_talrotia_menu_market_index);
        String section_title_name_local_Top20equity = CommonUtils.getString(R.string.com_talrotia_menu_market_top20);
        String section_title_name_local_iconstituent_index = CommonUtils.getString(R.string.com_talrotia_menu_market_index_constituent);
        String section_title_name_local_industry = CommonUtils.getString(R.string.com_talrotia_menu_market_industry);
        String section_title_name_local_biz_developer_musix = CommonUtils.getString(R.string.com_talrotia_menu_market_sector);
        String section_title_name_forex = CommonUtils.getString(R.string.com_talrotia_menu_market_forex_commodity);
        // The title order must match titleIds and the case numbers in initScoll, or a spinner
        // choice would open the wrong section.
        String[] mTitles = new String[]{section_title_name_local_equity, section_title_name_local_Top20equity, section_title_name_local_iconstituent_index, section_title_name_local_industry, section_title_name_local_biz_developer_musix, section_title_name_forex};
        spinner.setAdapter(new CustomSpinnerTwoAdapter(CommonUtils.curActivity, mTitles));
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                changeMenu(titleIds[position]);
            }
        });
        view_mode.setSpinnerIcon(viewModeIcons[MarketUtil.viewMode]);
        view_mode.setTextViewVisibility(false);
        view_mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeViewMode();
                pagerStrip.setItemIcon(position, viewModeIcons[MarketUtil.viewMode]);
            }
        });
        // Loads the starting section once the spinner and mode controls are wired up.
        changeMenu(currentChildIndex);
    }

    /**
     * Toggles between modes 0 and 1. Any other stored value is left unchanged but still passed on.
     * Only a child that is a CommonScrollRefreshBmpFrag is asked to fetch again, so other children
     * keep their current layout until reloaded.
     */
    final void changeViewMode() {
        if (MarketUtil.viewMode == 0) {
            MarketUtil.viewMode = 1;
        } else if (MarketUtil.viewMode == 1) {
            MarketUtil.viewMode = 0;
        }
        CommonScrollRefreshBmpFrag.setViewMode(MarketUtil.viewMode);
        view_mode.setSpinnerIcon(viewModeIcons[MarketUtil.viewMode]);
        if (childFM != null && childFM instanceof CommonScrollRefreshBmpFrag) {
            childFM.performRequest();
        }
        SettingHelper.changeMarketViewMode();
    }

    /**
     * Called for each section index, with 0 to 5 handled. Each case sets whether the sort and mode
     * controls are visible, then fills itemIcon and str and adds that section's fragments to
     * fragmentList. An index outside 0 to 5 adds nothing.
     */
    @Override
    protected void initScoll(int index) {
        time_ll.setVisibility(View.GONE);
        time2.setVisibility(View.GONE);
        // The tip is shown for every section unless CommonUtils.isMQ() is true; section 1 then
        // hides it again.
        if(!CommonUtils.isMQ()){
            tips_hkex.setVisibility(View.VISIBLE);
        }
        switch (index) {
            case 0:
                sort.setVisibility(View.GONE);
                // For the index section, the mode switch and the first tab's icon flag both depend
                // on isIndex60DLwithNonStreaming.
                view_mode.setVisibility(CommonUtils.isIndex60DLwithNonStreaming()?View.GONE:View.VISIBLE);

                // In every case itemIcon has one flag per fragment added below (3, 3, 3, 2, 5 and
                // 2), and str is expected to line up with the same tabs.
                itemIcon = new boolean[] {!CommonUtils.isIndex60DLwithNonStreaming(), false, false };
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_index_array);
                fragmentList.add(MarketIndexBmpFrag.newInstance("LocalIndex"));
                fragmentList.add(MarketIndexBmpFrag.newInstance("ChinaIndex"));
                fragmentList.add(MarketIndexBmpFrag.newInstance("GlobalIndex"));
                break;
            case 1:
                sort.setVisibility(View.GONE);
                view_mode.setVisibility(View.VISIBLE);
                tips_hkex.setVisibility(View.GONE);
                itemIcon = new boolean[] {true, true, true };
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_rank_array);
                fragmentList.add(MarketRankBmpFrag.newInstance(0));
                fragmentList.add(MarketRankBmpFrag.newInstance(1));
                fragmentList.add(MarketRankBmpFrag.newInstance(2));


                break;
            case 2:
                sort.setVisibility(View.VISIBLE);
                view_mode.setVisibility(View.VISIBLE);

                itemIcon = new boolean[] {true, true, true };
                sort.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_desc));
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_constituent_array);
                fragmentList.add(MarketConstituentBmpFrag.newInstance("HSIS.HSI"));
                fragmentList.add(MarketConstituentBmpFrag.newInstance("HSIS.CEI"));
                fragmentList.add(MarketConstituentBmpFrag.newInstance("HSIS.CCI"));
                break;
            case 3:
                sort.setVisibility(View.VISIBLE);
                sort.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_desc));
                view_mode.setVisibility(View.VISIBLE);
                itemIcon = new boolean[] {false, true };
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_industry_array);
                fragmentList.add(new MarketIndustryUpDownBmpFrag());
                fragmentList.add(new MarketIndustryOverviewBmpFrag());
                break;
            case 4:
                // view_mode is shown in this case, since some sector tabs support view modes.
                sort.setVisibility(View.VISIBLE);
                view_mode.setVisibility(View.VISIBLE);
                sort.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_desc));
                itemIcon = new boolean[] {false, false, true, true, true };
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_sector_array);
                fragmentList.add(MarketSectorBmpFrag.newInstance("DTDC"));
                fragmentList.add(MarketSectorBmpFrag.newInstance("ADR"));
                fragmentList.add(MarketETFBmpFrag.newInstance("ETF"));
                fragmentList.add(MarketETFBmpFrag.newInstance("REIT"));
                fragmentList.add(new MarketHotSectorBmpFrag());

                break;
            case 5:
                sort.setVisibility(View.GONE);
                view_mode.setVisibility(View.GONE);
                itemIcon = new boolean[] {false, false };
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_forex_array);
                fragmentList.add(MarketForexBmpFrag.newInstance(0));
                fragmentList.add(MarketForexBmpFrag.newInstance(1));
                break;
        }
    }

    @Override
    public void changeMenu(int changeTo) {
        // A pending jump, with both module and child set, overrides the requested section. Its
        // fields are reset at once so the redirect is applied only once.
        if(CommonUtils.getJumpToModule() != -1 && CommonUtils.getJumpToChild() != -1){
            changeTo = CommonUtils.getJumpToChild();
            CommonUtils.sSRedirect = false;
            CommonUtils.jumpToChild = -1;
            CommonUtils.jumpToModule = -1;
        }
        // Re-choosing the section already shown only refreshes it. For example, with
        // lastChildIndex 0 and currentChildIndex 2, changeTo 2 refreshes the child and scrolls to
        // the top. On the first call lastChildIndex is -1, so the section is always built.
        if (lastChildIndex != -1 && currentChildIndex == changeTo) {
            if (childFM != null) {
                childFM.refreshChildAndScrollTop();
            }
            return;
        }

        // The base class switches sections first, then the sub-menu is built for the new index and
        // the spinner is synced to it.
        super.changeMenu(changeTo);
        initSubMenu(changeTo);
        spinner.setSelection(changeTo);
        // The index-bar click flag is cleared once the menu change it caused has been handled.
        if (IndexBarBmpFM.isClickFromIndexBar) {
            IndexBarBmpFM.isClickFromIndexBar = false;
        }

    }

    @Override
    public void dismissAllLoading() {
        if (childFM != null) childFM.setLoadingVisibility(false);
    }
}
