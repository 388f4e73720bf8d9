/*
 * Provides a base fragment that hosts a ViewPager of child content fragments behind a tab strip
 * and a title bar with search, refresh and sort buttons. Subclasses fill `fragmentList` in
 * `initScoll`. Call `initViews` first, to find views and build the adapter, then `initSubMenu`, to
 * attach it and pick the starting page. The page listener keeps `position` and `childFM` pointing
 * at the selected child, so quote data passed to `_refresh` reaches only that child and the index
 * bar. Several views are static fields, so every instance shares them.
 */
package com.talrotia.library.mq.basefragments;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonBaseFragment extends BaseFragment {

    protected CustomSpinner spinner;
    public static ImageView sort;
    public static TransTextView ashare_ll_tv;
    public static LinearLayout ashare_ll;
    public static LinearLayout ashare_sz_ll;
    protected String[] str = new String[0];
    public TabPagerStrip pagerStrip;
    /**
     * 切换图表控件
     */
    public static CustomSpinner view_mode;
    public static TransTextView time;
    public static TransTextView time2;
    public static LinearLayout time_ll;
    protected MyFragmentPageAdapter viewpageAdapter;
    public ViewPager viewPager;

    protected boolean[] itemIcon;
    public final int[] viewModeIcons = {R.drawable.com_talrotia_icon_list_view, R.drawable.com_talrotia_icon_graph_view};
    public List<Fragment> fragmentList = new ArrayList<Fragment>();
    public int position;

    boolean isFirst = true;
    long initTime;
    /**
     * The sort button opens the current child's sort popup only when the child is one of the two
     * sort-capable fragment types and its popup exists.
     */
    protected View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.search) {
                showPopupBar(true);
            } else if (id == R.id.refresh) {
                refresh();
            } else if (id == R.id.sort) {
                if (childFM != null) {
                    if (childFM instanceof CommonTitleSortBmpFrag) {
                        CommonTitleSortBmpFrag frag = (CommonTitleSortBmpFrag) childFM;
                        if (frag.popup != null) {
                            frag.popup.show();
                        }
                    } else if (childFM instanceof CommonTitleSortSsFrag) {
                        CommonTitleSortSsFrag frag = (CommonTitleSortSsFrag) childFM;
                        if (frag.popup != null) {
                            frag.popup.show();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void _refreshUI(Message msg) {
    }

    /**
     * An empty update is dropped before any forwarding.
     */
    @Override
    public void _refresh(List<DataStruct> list) {
        if (list.size() == 0) return;
        if (childFM != null) {
            childFM._refresh(list);
        }
        if (indexbar != null) {
            indexbar._refresh(list);
        }
    }

    @Override
    public void setBtnEnabled(boolean isEnabled) {
        super.setBtnEnabled(isEnabled);
        // `view_mode` is static, so this enables or disables the shared spinner.
        if (view_mode != null) view_mode.setEnabled(isEnabled);
    }

    protected void initViews() {
        spinner = (CustomSpinner) view.findViewById(R.id.type);
        refresh = (ImageView) view.findViewById(R.id.refresh);
        search = (ImageView) view.findViewById(R.id.search);
        CommonUtils.reSizeView(search, 28, 28);
        CommonUtils.reSizeView(refresh, 28, 28);
        search.setOnClickListener(listener);
        refresh.setOnClickListener(listener);

        pagerStrip = (TabPagerStrip) view.findViewById(R.id.id_tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewpage);

        // 显示当前次页面
        viewpageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), fragmentList);
        if (viewPager != null) viewPager.addOnPageChangeListener(pageListener);

        // These two values arm the guard in `onPageSelected` that ignores an early stray page
        // selection.
        isFirst = true;
        initTime = System.currentTimeMillis();
    }

    /**
     * The list is cleared before `initScoll`, so subclasses must add every page again. A pending
     * jump position is consumed here and reset to -1, and it must be a valid index into the list.
     */
    protected void initSubMenu(int category) {
        fragmentList.clear();
        initScoll(category);

        viewPager.setAdapter(viewpageAdapter);
        position = 0;

        if (CommonUtils.mJumpPosition != -1) {
            position = CommonUtils.mJumpPosition;
            CommonUtils.mJumpPosition = -1;
        }

        childFM = (RefreshContentFragment) fragmentList.get(position);
        pagerStrip.setTitles(viewPager, str, itemIcon);
        pagerStrip.setCurrentItem(position);
    }

    protected abstract void initScoll(int category);

    protected ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            int curPosition = position;
            // A selection that arrives within 50 ms of `initViews` and differs from the stored
            // position is replaced by it once. This keeps a jump position chosen in `initSubMenu`
            // from being overridden by the first page event.
            if (isFirst && System.currentTimeMillis() - initTime < 50 && curPosition != CommonBaseFragment.this.position) {
                curPosition = CommonBaseFragment.this.position;
                isFirst = false;
            }
            //jump to specifc position
            if (CommonUtils.mJumpPosition != -1) {
                changeSubMenu(CommonUtils.mJumpPosition);
            } else {
                changeSubMenu(curPosition);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // While the pager is dragging or settling, a global flag is raised to hold back pushed
            // data. When it comes to rest the flag is cleared and the quote screen is refreshed.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                CommonUtils.isNeedStopPushDataConditionsTwo = false;
                QuoteProcessor.refreshScreen();
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                CommonUtils.isNeedStopPushDataConditionsTwo = true;
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                CommonUtils.isNeedStopPushDataConditionsTwo = true;
            }
        }
    };

    public void changeSubMenu(int id) {
        // Indices at or beyond the page count are ignored, leaving the current child unchanged.
        if (id >= fragmentList.size()) return;
        position = id;
        childFM = (RefreshContentFragment) fragmentList.get(position);
        pagerStrip.setCurrentItem(position);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the static recording flag on `KeyboardPopupWindow` whenever this fragment stops.
        KeyboardPopupWindow.isRecoding = false;
    }
}
