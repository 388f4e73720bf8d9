/*
 * Sends a back click to the selected base fragment when one exists. Otherwise it goes to the
 * current main fragment, but only while that fragment is added.
 */
package com.talrotia.library.android.util;

import android.view.View;

final class BaseBackClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if(CommonUtils.getBaseSelectedFragment() != null){
            CommonUtils.getBaseSelectedFragment().onBackPressed();
        } else {
            if(CommonUtils.currentMainFragment != null && CommonUtils.currentMainFragment.isAdded()){
                CommonUtils.currentMainFragment.onBackPressed();
            }
        }
    }
}
