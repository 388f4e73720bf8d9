/*
 * Back-button handler that returns the HomeFragment to its home menu; clicks while the menu
 * already shows do nothing.
 */
package com.cyrotor.android.iq.home;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    BackButtonClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.showingHome) {
            fragment.showHome();
        }
    }
}
