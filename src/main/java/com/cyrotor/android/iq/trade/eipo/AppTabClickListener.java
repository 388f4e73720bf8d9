/*
 * Switches the main fragment to the application tab. It marks tab 1 as selected, then shows the
 * shared list fragment, creating it on first use or asking the existing one to fetch again.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.CommonUtils;

class AppTabClickListener implements View.OnClickListener {

    final EipoMainFragment fragment;

    AppTabClickListener(EipoMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.updateTabState(1);

        if (fragment.eipoListFragment == null) {
            fragment.eipoListFragment = new EipoListFragment();
        }
        else {
            // A reused fragment refetches here; a newly created one sends no request from this
            // listener.
            fragment.eipoListFragment.sendRequest();
        }
        CommonUtils.switchFragment(fragment, R.id.eipo_main_frame, fragment.eipoListFragment);
    }
}
