/*
 * Passes each spinner selection to the SpinnerAdapter so the adapter knows the chosen position.
 * The request itself reads the position from the spinner, and clearing the selection changes
 * nothing.
 */
package com.cyrotor.android.iq.account;

import android.view.View;
import android.widget.AdapterView;

import com.cyrotor.android.iq.components.SpinnerAdapter;

class ResetPasswordSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ResetPasswordDialog owner;
    final SpinnerAdapter adapter;

    ResetPasswordSpinnerListener(ResetPasswordDialog owner, SpinnerAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // nothing selected
    }
}
