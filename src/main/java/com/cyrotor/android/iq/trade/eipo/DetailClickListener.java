/*
 * Opens the subscription detail screen for one IPO row. On click it puts the row's broker code
 * under "ipoId", the fixed market "HK" and the row's status under "stockCode" into arguments, then
 * places a new EipoSubscriptionFragment in the parent fragment's main frame.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.CommonUtils;

/**
 * 认购详情的监听
 */
class DetailClickListener implements View.OnClickListener {

    final EipoSubAdapter adapter;
    final IpoOrder item;

    DetailClickListener(EipoSubAdapter adapter, IpoOrder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("ipoId", item.getBrokerCode());
        bundle.putString("marketCode", "HK");
        bundle.putString("stockCode", item.getStatus());
        EipoSubscriptionFragment subscriptionFragment = new EipoSubscriptionFragment();
        subscriptionFragment.setArguments(bundle);
        // The adapter's fragment must have a parent fragment whose view is already created. That
        // frame is emptied before switchFragment adds the new fragment, so no earlier child views
        // stay underneath it.
        ViewGroup fl_container = (FrameLayout) adapter.fragment.getParentFragment().getView().findViewById(R.id.eipo_main_frame);
        fl_container.removeAllViews();
        CommonUtils.switchFragment(adapter.fragment.getParentFragment(), R.id.eipo_main_frame, subscriptionFragment);
    }
}
