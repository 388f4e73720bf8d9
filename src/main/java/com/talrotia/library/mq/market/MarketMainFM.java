/*
 * Hosts the market section: a spinner of six menus (index, ranking, constituents, industry,
 * sector, forex and commodity) whose choice fills a tabbed pager with child list fragments, plus
 * an index bar and a button that switches between two list view modes. onCreateView sets the
 * static instance, pushes MarketUtil.viewMode into CommonScrollRefreshSsFrag and builds the views.
 * initViews ends with initSpinner, which calls changeMenu for currentChildIndex, so a menu is open
 * before the view is returned. initScoll gives each menu id its tab titles, tab icon flags and
 * child fragments. The view mode lives in the static MarketUtil.viewMode and is shared by every
 * child list.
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
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;

public class MarketMainFM extends CommonBaseFragment {
    private TransTextView tips_hkex;
    /**
     * Points to the fragment whose view was created most recently; onCreateView overwrites it each
     * time, and nothing here clears it.
     */
    public static MarketMainFM instance;

    /**
     * Menu ids equal the spinner positions, so titleIds maps each position to the same id, and the
     * titles in initSpinner must stay in this order.
     */
    private final int INDEX = 0;
    private final int RANK = 1;
    private final int CONSTITUENT = 2;
    private final int INDUSTRY = 3;
    private final int SECTOR = 4;
    private final int FOREX = 5;
    int[] titleIds = {INDEX, RANK, CONSTITUENT, INDUSTRY, SECTOR, FOREX};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        view = inflater.inflate(R.layout.com_talrotia_market_main, null);
        // Child lists read their mode from a static in CommonScrollRefreshSsFrag, so it is synced
        // from MarketUtil.viewMode before initViews creates any child.
        CommonScrollRefreshSsFrag.setViewMode(MarketUtil.viewMode);
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        view_mode = (CustomSpinner) view.findViewById(R.id.mode);
        sort = (ImageView) view.findViewById(R.id.sort);
        CommonUtils.reSizeView(sort, 28, 28);
        sort.setOnClickListener(listener);
        time_ll = (LinearLayout) view.findViewById(R.id.time_ll);
        time = (TransTextView) view.findViewById(R.id.time);
        time2 = (TransTextView) view.findViewById(R.id.time2);
        tips_hkex = (TransTextView) view.findViewById(R.id.tips_hkex);

        // The index bar is a separate fixed child placed in indexbar_content, outside the tab
        // pager's fragment list.
        indexbar = new IndexBarSsFM();
        CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);
        // Selecting a tab redraws the mode icon at position. Tapping the current tab again flips
        // the view mode and redraws that tab's icon, the same toggle as the view_mode button.
        pagerStrip.setTabSelectedListener(new TabPagerStrip.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int tab) {
                pagerStrip.setItemIcon(position, viewModeIcons[MarketUtil.viewMode]);
            }

            @Override
            public void onTabReSelected(int tab) {
                changeViewMode();
                pagerStrip.setItemIcon(tab, viewModeIcons[MarketUtil.viewMode]);
            }

        });
        initSpinner();
    }

    private void initSpinner() {
        // Titles are listed in menu id order, INDEX through FOREX, to match titleIds.
        String[] titles = {CommonUtils.getString(R.string.com_talrotia_menu_market_index),
                CommonUtils.getString(R.string.com_talrotia_menu_market_top20),
                CommonUtils.getString(R.string.com_talrotia_menu_market_index_constituent),
                CommonUtils.getString(R.string.com_talrotia_menu_market_industry),
                CommonUtils.getString(R.string.com_talrotia_menu_market_sector), CommonUtils.getString(R.string.com_talrotia_menu_market_forex_commodity)};
        spinner.setAdapter(new CustomSpinnerTwoAdapter(CommonUtils.curActivity, titles));
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                // Spinner positions go through titleIds before the menu is switched.
                changeMenu(titleIds[position]);
            }
        });
        view_mode.setSpinnerIcon(viewModeIcons[MarketUtil.viewMode]);
        // The mode spinner shows only its icon, and a tap runs changeViewMode.
        view_mode.setTextViewVisibility(false);
        view_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeViewMode();
                pagerStrip.setItemIcon(position, viewModeIcons[MarketUtil.viewMode]);

            }
        });
        changeMenu(currentChildIndex);//展开二级菜单
    }

    /**
     * Flips MarketUtil.viewMode between 0 and 1; any other value is left as it is, but the icon is
     * still redrawn. Example: mode 1 becomes 0, the icon switches to viewModeIcons[0], and a
     * CommonScrollRefreshSsFrag child gets the new mode, requests again, cancels its timer and
     * redraws its adapter. A child of another type is not touched, but SettingHelper is still told
     * of the change.
     */
    final void changeViewMode() {
        if (MarketUtil.viewMode == 0) {
            MarketUtil.viewMode = 1;
        } else if (MarketUtil.viewMode == 1) {
            MarketUtil.viewMode = 0;
        }
        view_mode.setSpinnerIcon(viewModeIcons[MarketUtil.viewMode]);
        if (childFM != null && childFM instanceof CommonScrollRefreshSsFrag) {
            CommonScrollRefreshSsFrag.setViewMode(MarketUtil.viewMode);
            childFM.performRequest();
            // Only mode 0 cancels the child's timer.
            if (MarketUtil.viewMode == 0) {
                CommonScrollRefreshSsFrag frag = (CommonScrollRefreshSsFrag) childFM;
                frag.cancelTimer();
            }
            childFM.mHandler.sendEmptyMessage(CommonScrollRefreshSsFrag.REFRESH_ADAPTER);
            childFM.setLoadingVisibility(false);
        }
        SettingHelper.changeMarketViewMode();
    }

    /**
     * Sets the shared header state for one menu id and adds that menu's child fragments to
     * fragmentList. itemIcon has one flag per fragment added, in tab order. For example, SECTOR
     * adds five fragments and gets five flags, with the ETF, REIT and hot-sector tabs set to true.
     */
    @Override
    protected void initScoll(int index) {
        time_ll.setVisibility(View.GONE);
        // The manual refresh button shows only when SettingHelper.updateType is 0.
        refresh.setVisibility(SettingHelper.updateType == 0 ? View.VISIBLE : View.GONE);
        // The exchange tip is made visible only outside MQ. Nothing here hides it in MQ, and RANK
        // hides it explicitly below.
        if (!CommonUtils.isMQ()) {
            tips_hkex.setVisibility(View.VISIBLE);
        }
        switch (index) {
            case INDEX:
                sort.setVisibility(View.GONE);
                view_mode.setVisibility(View.VISIBLE);
                itemIcon = new boolean[]{true, false, false};
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_index_array);
                fragmentList.add(MarketIndexSsFrag.newInstance("LocalIndex"));
                // In MQ the China and global index tabs use Ss fragments; otherwise they use the
                // Bmp variants.
                if (CommonUtils.isMQ()) {
                    fragmentList.add(MarketIndexSsFrag.newInstance("ChinaIndex"));
                    fragmentList.add(MarketIndexSsFrag.newInstance("GlobalIndex"));
                } else {
                    fragmentList.add(MarketIndexBmpFrag.newInstance("ChinaIndex"));
                    fragmentList.add(MarketIndexBmpFrag.newInstance("GlobalIndex"));
                }
                break;
            case RANK:
                sort.setVisibility(View.GONE);
                view_mode.setVisibility(View.VISIBLE);
                tips_hkex.setVisibility(View.GONE);
                itemIcon = new boolean[]{true, true, true};
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_rank_array);
                fragmentList.add(MarketRankSsFrag.newInstance(0));
                fragmentList.add(MarketRankSsFrag.newInstance(1));
                fragmentList.add(MarketRankSsFrag.newInstance(2));
                break;
            case CONSTITUENT:
                sort.setVisibility(View.VISIBLE);
                view_mode.setVisibility(View.VISIBLE);
                itemIcon = new boolean[]{true, true, true};
                sort.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_desc));
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_constituent_array);
                fragmentList.add(MarketConstituentSsFrag.newInstance("HSIS.HSI"));
                fragmentList.add(MarketConstituentSsFrag.newInstance("HSIS.CEI"));
                fragmentList.add(MarketConstituentSsFrag.newInstance("HSIS.CCI"));
                break;
            case INDUSTRY:
                sort.setVisibility(View.VISIBLE);
                sort.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_desc));
                view_mode.setVisibility(View.VISIBLE);
                itemIcon = new boolean[]{false, true};
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_industry_array);
                fragmentList.add(new MarketIndustryUpDownSsFrag());
                fragmentList.add(new MarketIndustryOverviewSsFrag());
                break;
            // view_mode is shown for SECTOR, since some sector tabs support view modes.
            case SECTOR:
                sort.setVisibility(View.VISIBLE);
                view_mode.setVisibility(View.VISIBLE);
                sort.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_desc));
                itemIcon = new boolean[]{false, false, true, true, true};
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_sector_array);
                fragmentList.add(MarketSectorSsFrag.newInstance("DTDC"));
                fragmentList.add(MarketSectorSsFrag.newInstance("ADR"));
                fragmentList.add(MarketETFSsFrag.newInstance("ETF"));
                fragmentList.add(MarketETFSsFrag.newInstance("REIT"));
                fragmentList.add(new MarketHotSectorSsFrag());
                break;
            case FOREX:
                sort.setVisibility(View.GONE);
                view_mode.setVisibility(View.GONE);
                itemIcon = new boolean[]{false, false};
                str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_forex_array);
                fragmentList.add(MarketForexSsFrag.newInstance(0));
                fragmentList.add(MarketForexSsFrag.newInstance(1));
                break;
        }
    }

    @Override
    public void changeMenu(int position) {
        // Choosing the menu already shown, once any menu has been shown (lastChildIndex is not
        // -1), only refreshes the current child and scrolls it to the top. The tabs are not
        // rebuilt.
        if (lastChildIndex != -1 && currentChildIndex == position) {
            if (childFM != null) {
                childFM.refreshChildAndScrollTop();
            }
            return;
        }
        // The base switch runs first, then the sub-menu for the new id is built, then the spinner
        // is moved to match. This keeps the spinner in step when the switch did not come from the
        // spinner.
        super.changeMenu(position);
        initSubMenu(position);
        spinner.setSelection(position);
        if (IndexBarBmpFM.isClickFromIndexBar) { // reset the flag set by a click from the index bar
            IndexBarBmpFM.isClickFromIndexBar = false;
        }
    }

    @Override
    public void dismissAllLoading() {
        if (childFM != null) {
            childFM.setLoadingVisibility(false);
        }
    }
}
