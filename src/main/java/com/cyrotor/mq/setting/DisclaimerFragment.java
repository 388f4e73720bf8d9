/*
 * Shows the disclaimer text at 16f and calls MainHelper.setGAscreen with "Disclaimer" each time
 * the page resumes. Back is forwarded to the settings screen's back button.
 */
package com.cyrotor.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

public class DisclaimerFragment extends RefreshContentFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_talrotia_setting_statement, null);
        initViews();
        return rootView;
    }


    @Override
    public void sendRequest() {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    private void initViews() {
        TextView tv = (TextView) rootView.findViewById(R.id.setting_statement_tv1);
        AuxiliaryUtil.setTextSize(tv, 16f);
        // The text comes from a string resource and replaces whatever the layout set.
        tv.setText(AuxiliaryUtil.getString(R.string.com_talrotia_setting_disclaimer));
    }


    @Override
    public boolean onBackPressed() {
        SettingFragment.getInstance().backButton.performClick();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first display, so coming back to this page calls
        // setGAscreen again.
        MainHelper.setGAscreen("Disclaimer");
    }


}
