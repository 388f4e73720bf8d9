/*
 * Runs the watchlist screen: it inflates a title bar, hosts an index bar fragment, and puts a menu
 * fragment (which holds the scrolling watchlist pages) or an edit fragment into the same main
 * content area. One click listener handles all title icons, and both the code-type spinner and
 * changeMenu positions are turned into menuFrag's codeTypeIndex and currentPosition, which also
 * pick the chart view mode. Payloads from _refresh fan out to the menu and the index bar, while
 * refresh asks each of them to request again. The static fields instance, iv_edit and iv_sort are
 * shared with other classes and live only between onCreateView and onDestroy.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.CustomSpinnerTwoAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.struct.DataStruct;

import java.util.List;

/**
 * Fragment of watchlist
 */

public class WatchListBmpMainFM extends BaseFragment{

    /**
     * Set in onCreateView and set to null in onDestroy.
     */
    public static WatchListBmpMainFM instance;
    /**
     * Static so checkTitleIcon can reach the sort icon without an instance; both are assigned in
     * initViews and set to null in onDestroy.
     */
    public static ImageView iv_edit, iv_sort;

    public CustomSpinner spinner_codeType;
    private IconTextView back_title;
    public WatchListMenuBmpFrag menuFrag;
    public WatchListEditFrag editFrag;//edit fragment
    /**
     * These two title bars are toggled as a pair, and other methods treat normal_title being GONE
     * as meaning the edit fragment is showing.
     */
    RelativeLayout normal_title,edit_title;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.sort) {
                // Only a WatchListTitleSortBmpFrag child has a sort popup; with any other child
                // the sort click does nothing.
                if(menuFrag.child instanceof WatchListTitleSortBmpFrag){
                    WatchListTitleSortBmpFrag sortFrag = ((WatchListTitleSortBmpFrag) menuFrag.child);
                    sortFrag.popup.show();
                }
            } else if (id == R.id.refresh) {
                refresh();
            } else if (id == R.id.edit) {
                goToEditFrag();
            } else if (id == R.id.search) {
                showPopupBar(true);
            } else if (id == R.id.back_title ) {
                // back to menu frag
                CommonUtils.setGAevent("Back", "Back_button");
                // Puts menuFrag back into main_content in place of the edit fragment and restores
                // the normal title bar.
                CommonUtils.switchFragment(WatchListBmpMainFM.this,R.id.main_content, menuFrag);
                normal_title.setVisibility(View.VISIBLE);
                edit_title.setVisibility(View.GONE);
            }
        }
    };
    @Override
    public void _refresh(List<DataStruct> payload) {
        // An empty payload is ignored, so isRefresh and both children are left untouched.
        if (payload.size() != 0) {
            CommonUtils.isRefresh = true;
            if (menuFrag != null)
                menuFrag._refresh(payload);

            if (indexbar != null)
                indexbar._refresh(payload);
        }
    }

    @Override
    public void setBtnEnabled(boolean enabled) {
        super.setBtnEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // view is a base class field that initViews and addAd read after this assignment.
        view = inflater.inflate(R.layout.com_talrotia_watchlist_main, null, false);
        initViews();
        super.addAd(view);
        return view;
    }

    private void initViews() {
        normal_title = view.findViewById(R.id.normal_title);
        edit_title = view.findViewById(R.id.edit_title);
        spinner_codeType = (CustomSpinner) view.findViewById(R.id.stock_type);
        iv_sort = (ImageView) view.findViewById(R.id.sort);
        refresh = (ImageView) view.findViewById(R.id.refresh);
        iv_edit = (ImageView) view.findViewById(R.id.edit);
        search = (ImageView) view.findViewById(R.id.search);
        // Only refresh, edit and search are resized to 28 by 28; the sort icon keeps its layout
        // size.
        CommonUtils.reSizeView(refresh, 28, 28);
        CommonUtils.reSizeView(iv_edit, 28, 28);
        CommonUtils.reSizeView(search, 28, 28);
        back_title = (IconTextView) view.findViewById(R.id.back_title);

        // indexbar and childFM are base class fields; childFM pointing at menuFrag lets
        // goToEditFrag reach the current sort page through childFM.child.
        indexbar = new IndexBarBmpFM();
        CommonUtils.switchFragment(this,R.id.indexbar_content, indexbar);

        menuFrag = new WatchListMenuBmpFrag();
        childFM = menuFrag;
        CommonUtils.switchFragment(this,R.id.main_content, menuFrag);

        // Must come after menuFrag is created, because initSpinner writes menuFrag.codeTypeIndex.
        initSpinner();
        iv_sort.setOnClickListener(onClickListener);
        refresh.setOnClickListener(onClickListener);
        iv_edit.setOnClickListener(onClickListener);
        search.setOnClickListener(onClickListener);
        back_title.setOnClickListener(onClickListener);

        // Posted so it runs after the fragments just switched in; the flag is cleared before
        // goToEditFrag so a pending jump to edit happens once.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CommonUtils.isJumpToEdit) {
                    CommonUtils.isJumpToEdit = false;
                    goToEditFrag();
                }
            }
        });
    }

    /**
     * Index 0 hides the sort icon, and any other index shows it.
     */
    public static void checkTitleIcon(int selectedIndex){
        if(selectedIndex == 0){
            iv_sort.setVisibility(View.GONE);
        } else {
            iv_sort.setVisibility(View.VISIBLE);
        }
    }

    private void initSpinner() {
        String[] codeType;
        // With no A-share quote type, the spinner gets the list without A shares, is fixed at
        // index 0, and loses its icon and click listener, so the user cannot switch type.
        if(ConfigurationUtils.isAShareQuoteTypeNone()){
            codeType = CommonUtils.globalResources.getStringArray(
                    R.array.com_talrotia_watchlist_spinner_no_ashare);
            menuFrag.codeTypeIndex = 0;
            spinner_codeType.setIconVisibility(false);
            spinner_codeType.removeClickListener();
        }else {
            codeType = CommonUtils.globalResources.getStringArray(
                    R.array.com_talrotia_watchlist_spinner);
            spinner_codeType.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
                @Override
                public void onItemClick(int position) {
                    // Picking the type already shown does nothing.
                    if (position == menuFrag.codeTypeIndex)
                        return;
                    //just changing 1 of the 4 fragment
                    menuFrag.currentPosition = 0;
                    // Switching type returns to the first page and stores the position as the
                    // child index before the view mode and scroll pages are reloaded for that
                    // type.
                    currentChildIndex = position;
                    menuFrag.codeTypeIndex = position;
                    initViewMode();
                    menuFrag.initScoll(position);
                }
            });
            // Child indexes alternate between the two types, so an index of 3 gives type 1 and an
            // index of 2 gives type 0.
            menuFrag.codeTypeIndex = (currentChildIndex % 2); // 0 , 1 , 0 , 1
        }


        spinner_codeType.setAdapter(new CustomSpinnerTwoAdapter(
                CommonUtils.curActivity, codeType));
        // The selection is applied after the adapter is set, and then initViewMode picks the chart
        // mode for that type.
        spinner_codeType.setSelection(menuFrag.codeTypeIndex);
        initViewMode();
    }

    public void changeViewMode(int mode) {
        // The mode goes to the scroll pages, then to the menu's grid or list check, and is then
        // stored through writeViewMode.
        WatchlistScrollBmpFrag.setChartMode(mode);
        if (menuFrag != null)
            menuFrag.checkGridListView(mode);
        WatchListUtil.writeViewMode();

    }

    /**
     * jump to edit page
     */
    public void goToEditFrag() {
        normal_title.setVisibility(View.GONE);
        edit_title.setVisibility(View.VISIBLE);
        //passing variable to next Fragment
        WatchListEditFrag.codeType = menuFrag.codeTypeIndex;
        editFrag = new WatchListEditFrag();
        menuFrag.getResultMap();
        // Page 0 opens the edit page as type 1 with the recent search title. Any other page opens
        // it as type 2 with the watchlist title and resets sorting to myOrder descending, so that
        // the stored order shows after editing.
        if (menuFrag.currentPosition == 0) {
            editFrag.type = 1;
            back_title.setText(CommonUtils.getString(R.string.com_talrotia_title_recentsearch));
        } else {
            editFrag.type = 2;
            back_title.setText(CommonUtils.getString(R.string.com_talrotia_title_watchlsit));
            WatchListTitleSortBmpFrag watchlistFM = null;
            if (childFM != null
                    && childFM.child != null) {
                // On pages other than 0 the child is cast to WatchListTitleSortBmpFrag.
                watchlistFM = (WatchListTitleSortBmpFrag) childFM.child;
                //back from edit , as original order
                watchlistFM.sortField = "myOrder";
                ((WatchListTitleSortBmpFrag) childFM.child).sortOrder = "D";
            }
            // The reset sort is also written to WatchListUtil's per-type fields: the HK fields for
            // type 0 and the A fields otherwise.
            if (WatchListEditFrag.codeType == 0){
                WatchListUtil.HKWlSortField = "myOrder";
                WatchListUtil.HKWlSortOrder = "D";
            }else{
                WatchListUtil.AWlSortField = "myOrder";
                WatchListUtil.AWlSortOrder = "D";
            }
        }
        CommonUtils.switchFragment(this,R.id.main_content, editFrag);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listeners and removes both child fragments once the view is gone.
        refresh.setOnClickListener(null);
        iv_edit.setOnClickListener(null);
        search.setOnClickListener(null);
        spinner_codeType.setOnItemClickListener(null);
        CommonUtils.removeFragment(this,menuFrag);
        CommonUtils.removeFragment(this,indexbar);
    }

    @Override
    public void changeMenu(int position) {
        // While a type 2 edit page is editing with code type 0, menu changes are ignored and the
        // edit page stays.
        if(editFrag != null && editFrag.isEditNowa && editFrag.type == 2){
            if(WatchListEditFrag.codeType == 0)
                return;
        }
        super.changeMenu(position);
        initViewMode();
        // A position holds both values, so position 3 gives codeTypeIndex 1 and currentPosition 1.
        // If the edit page was showing, menuFrag is switched back in; otherwise only the scroll
        // pages are reset for the type.
        if (normal_title.getVisibility() == View.GONE) {
            normal_title.setVisibility(View.VISIBLE);
            edit_title.setVisibility(View.GONE);
            menuFrag.codeTypeIndex = position % 2;
            menuFrag.currentPosition = position / 2;
            CommonUtils.switchFragment(this,R.id.main_content, menuFrag);
        }else{
            menuFrag.codeTypeIndex = position % 2;
            menuFrag.currentPosition = position / 2;
            menuFrag.initScoll(menuFrag.codeTypeIndex);
        }
        // A jump from the menu triggers one refresh and scroll to top, and then the flag is
        // cleared.
        if (CommonUtils.isJumpFromMenu) {
            refreshBaseAndScrollTop();
            CommonUtils.isJumpFromMenu = false;
        }
        spinner_codeType.setSelection(menuFrag.codeTypeIndex);
        // A pending jump to edit is handled here too, with the flag cleared first so it fires
        // once.
        if (CommonUtils.isJumpToEdit) {
            CommonUtils.isJumpToEdit = false;
            goToEditFrag();
        }
    }

	@Override
	public void _refreshUI(Message msg) {
	}

    @Override
    public void refresh() {
        // Ends any pending retry before the index bar and the current page request again.
        if(CommonUtils.getmRetry() != null) {
            CommonUtils.getmRetry().retryFinish();
        }
        if(indexbar!=null)
            indexbar.performRequest();
        if(menuFrag != null && menuFrag.child != null)
            menuFrag.child.performRequest();
    }

    @Override
    public void dismissAllLoading() {
        if (menuFrag != null && menuFrag.child != null)
            menuFrag.child.setLoadingVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (menuFrag != null && menuFrag.child != null) {
            // When the screen shows again, every page in fragmentList reloads its codes and
            // structs, and each page is cast to WatchlistScrollBmpFrag.
            if (!hidden) {
                // reload codes and structs of every page
                for (Fragment child : menuFrag.fragmentList) {
                    ((WatchlistScrollBmpFrag) child).getCodesAndStruct();
                }
            }
            // The current page's visible hint follows the hidden state.
            menuFrag.child.setUserVisibleHint(!hidden);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(menuFrag != null){
            // currentChildIndex keeps only the code type, 0 or 1, so the next initSpinner restores
            // the type but starts on page 0.
            menuFrag.currentPosition = 0;
            if(menuFrag.codeTypeIndex  == 0)
                currentChildIndex = 0;
            else
                currentChildIndex = 1;
        }
        // The static and child references are cleared so nothing keeps the destroyed screen's
        // views.
        instance = null ;
        menuFrag = null;
        indexbar = null;
        iv_edit = null;
        iv_sort = null;
    }

    /**
     * set viewMode
     */
    final void initViewMode(){
        // Type 0 uses viewMode and any other type uses AviewMode.
        if(menuFrag.codeTypeIndex  == 0){
            WatchlistScrollBmpFrag.setChartMode(WatchListUtil.viewMode);
        }else{
            WatchlistScrollBmpFrag.setChartMode(WatchListUtil.AviewMode);
        }
    }
    /**
     * back to the menu fragment if the edit page is shown,
     * otherwise refresh the current child and scroll it to the top
     */
    @Override
    public void refreshBaseAndScrollTop() {
        if(normal_title.getVisibility() == View.GONE) {
            normal_title.setVisibility(View.VISIBLE);
            edit_title.setVisibility(View.GONE);
            // Leaving the edit page always returns to page 0 of the menu.
            menuFrag.currentPosition = 0;
            CommonUtils.switchFragment(this,R.id.main_content, menuFrag);
        } else {
            // The page requests again only when refreshChildAndScrollTop returns true.
            if (menuFrag.refreshChildAndScrollTop())
                menuFrag.child.performRequest();
        }
    }
}
