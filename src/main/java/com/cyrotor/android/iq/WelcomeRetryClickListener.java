/*
 * Click handler for Welcome's retry button that hands the Welcome activity to
 * MainHelper.onWelcomeRetryClick.
 */
package com.cyrotor.android.iq;

import android.view.View;

import com.talrotia.library.external.utils.MainHelper;

class WelcomeRetryClickListener implements View.OnClickListener {
    final Welcome welcome;

    WelcomeRetryClickListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(View v) {

        MainHelper.onWelcomeRetryClick(welcome);
    }
}
