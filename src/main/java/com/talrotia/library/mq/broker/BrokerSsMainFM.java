/*
 * Hosts a two-page broker screen: a stock page and a broker page in a ViewPager under a
 * TabPagerStrip, with an index bar fragment in its own container. onCreateView publishes the
 * fragment through the static instance, inflates the layout and builds everything in initViews.
 * Page selection routes through changeMenu. If the same tab is selected again after an earlier
 * selection, changeMenu refreshes the current child; otherwise it moves childFM and the strip to
 * the new page. A pending redirect in CommonUtils overrides the requested index once and is then
 * cleared. onDestroy sets isDestory so that the next differing page event restores
 * currentChildIndex.
 */
package com.talrotia.library.mq.broker;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;

import java.util.ArrayList;
import java.util.List;

public class BrokerSsMainFM extends BaseFragment {

    private TabPagerStrip pagerStrip;
    private ViewPager viewPager;
    private MyFragmentPageAdapter viewpageAdapter;
    private ArrayList<Fragment> fragmentList;
    private String[] titles;
    /**
     * Points at the fragment that most recently created its view; it is cleared only by that same
     * fragment's onDestroy.
     */
    public static BrokerSsMainFM instance;
    /**
     * Set in onDestroy and cleared by the first onPageSelected whose position differs from
     * currentChildIndex.
     */
    boolean isDestory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // Inflated with no parent, so container layout params are not applied; the result goes
        // into the inherited view field that initViews reads.
        view = inflater.inflate(R.layout.com_talrotia_borker_main,null);
        initViews();
        return view;
    }

    protected void initViews() {
        pagerStrip=(TabPagerStrip)view.findViewById(R.id.id_tab);
        viewPager= (ViewPager)view.findViewById(R.id.viewpage);
        refresh = (ImageView) view.findViewById(R.id.refresh);
        search = (ImageView) view.findViewById(R.id.search);
        CommonUtils.reSizeView(refresh, 28, 28);
        CommonUtils.reSizeView(search, 28, 28);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageSelected(int position) {
                // After a destroy, the pager may report a different page than the one remembered,
                // so the remembered page is re-selected and lastChildIndex is reset to force the
                // switch path.
                if(isDestory&&position!=currentChildIndex) {
                    lastChildIndex = -1;
                    changeMenu(currentChildIndex);
                    isDestory=false;
                }else{
                    changeMenu(position);
                }
            }
        });

        // The index bar lives in its own container, and _refresh forwards data straight to it.
        indexbar = new IndexBarSsFM();
        CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);
        // One title per page, in the same order as fragmentList.
        titles= CommonUtils.globalResources.getStringArray(R.array.com_talrotia_broker_array);

        // List order fixes the page indices that changeMenu and CommonUtils.jumpToChild use: 0 is
        // the stock page and 1 is the broker page.
        fragmentList=new ArrayList<>();
        fragmentList.add(new BrokerStockSsFrag());
        fragmentList.add(new BrokerBrokerSsFrag());

        viewpageAdapter=new MyFragmentPageAdapter(this,getChildFragmentManager(),fragmentList);
        viewPager.setAdapter(viewpageAdapter);
        pagerStrip.setTitles(viewPager, titles);
        // Every page must extend RefreshContentFragment, because it is cast here and in
        // changeMenu.
        childFM=(RefreshContentFragment)fragmentList.get(currentChildIndex);
        pagerStrip.setCurrentItem(currentChildIndex);
    }


    @Override
    public void _refreshUI(Message msg){
    }

    @Override
    public void changeMenu(int index) {
        RefreshContentFragment childfragment = null;
        // A redirect applies only when the module, the child and the sSRedirect flag are all set;
        // clearing them makes it fire once.
        if (CommonUtils.getJumpToModule() != -1 && CommonUtils.getJumpToChild() != -1 && CommonUtils.isSSRedirect()) {
            index = CommonUtils.getJumpToChild();
            CommonUtils.sSRedirect = false;
            CommonUtils.jumpToChild = -1;
            CommonUtils.jumpToModule = -1;
        }
        // With lastChildIndex at -1, as after onDestroy, even the same index takes the switch
        // branch. For example, with lastChildIndex -1 and currentChildIndex 0, index 0 still calls
        // super.changeMenu(0).
        if (lastChildIndex != -1 && currentChildIndex == index) {
            // The request is sent only when refreshChildAndScrollTop returns true.
            if (childFM.refreshChildAndScrollTop()) {
                childFM.performRequest();
            }
        } else {
            // super.changeMenu runs first, then childFM and the strip follow the new index.
            super.changeMenu(index);
            childfragment = (RefreshContentFragment) fragmentList.get(index);
            childFM = childfragment;
            pagerStrip.setCurrentItem(index);
        }

    }


    @Override
    public void dismissAllLoading(){
        // childFM stays null until initViews has run.
        if (childFM != null) {
            childFM.setLoadingVisibility(false);
        }
    }

    @Override
    public void _refresh(List<DataStruct> data) {
        // indexbar is null until initViews creates it, so earlier data is dropped.
        if (indexbar != null)
            indexbar._refresh(data);

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Resetting to -1 makes the next changeMenu switch pages rather than refresh.
        lastChildIndex=-1;
        isDestory=true;
        if (instance == this) {
            instance = null;
        }
    }

}
