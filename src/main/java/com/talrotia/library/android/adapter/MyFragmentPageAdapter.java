/*
 * Feeds a ViewPager from a list of fragments, batching adds and removes into one
 * FragmentTransaction. instantiateItem or destroyItem opens the transaction when first needed, and
 * finishUpdate commits it and runs it at once. New pages start with menu and user-visible hints
 * off, and setPrimaryItem moves both flags to the page being shown. Because getItemPosition always
 * answers POSITION_NONE, a data-set change makes the pager destroy and re-add every page.
 */
package com.talrotia.library.android.adapter;

import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPageAdapter extends PagerAdapter {
        private final FragmentManager mFragmentManager;
        /**
         * The pending batch shared between instantiateItem, destroyItem and finishUpdate; null
         * means nothing is pending.
         */
        private FragmentTransaction mCurTransaction = null;
        private List<Fragment> fragmentList = new ArrayList<Fragment>();
        private Fragment mCurrentPrimaryItem = null;
        private Fragment parentFragment = null;
        @Keep
        public MyFragmentPageAdapter(Fragment fmParent, FragmentManager fm, List<Fragment> fragList){
            super();
            mFragmentManager=fm;
            fragmentList = fragList;
            parentFragment = fmParent;
        }
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // getItem runs first, so position must already lie inside fragmentList.
            final Fragment fragment = getItem(position);
            
            while(fragmentList.size()<=position) {
                fragmentList.add(null);
            }
            // The page stays hidden until setPrimaryItem picks it, so only the shown page has its
            // menu visible.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            fragmentList.set(position,fragment);
            // The fragment is added into the pager's container by id; this takes effect only when
            // finishUpdate commits.
            mCurTransaction.add(container.getId(), fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final Fragment fragment = (Fragment) object;
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // Only the transaction changes here. The list entry stays, so getCount and later
            // instantiateItem calls still find the fragment.
            mCurTransaction.remove(fragment);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Switching pages clears both flags on the old page before setting them on the new
            // one; a repeat call with the same fragment changes nothing.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
            }
        }
        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
        		// A parent fragment that has lost its activity is reattached to the current one
        		// before the commit.
        		if(parentFragment.getActivity() == null){
        			CommonUtils.reassociatedWithActivity(parentFragment, CommonUtils.curActivity);
        		}
                try {
                    // commitAllowingStateLoss lets the commit go through even after state was
                    // saved, and executePendingTransactions applies it immediately. Any exception
                    // is printed and the main menu is switched to 40.
                    mCurTransaction.commitAllowingStateLoss();
                    mCurTransaction = null;
                    mFragmentManager.executePendingTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                    ModuleManager.changeMainMenu(40);
                }
            }
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's view is its fragment's root view, so a fragment whose view is not yet
            // created matches no view.
            return ((Fragment) object).getView() == view;
        }
        @Override
        public  int getCount() {
            return fragmentList.size();
        }
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
}
