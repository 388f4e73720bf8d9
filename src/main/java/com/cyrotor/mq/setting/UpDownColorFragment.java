/*
 * Settings page with two rows that choose between a red-up and a red-down colour scheme, matching
 * SettingHelper.upDownColor values 0 and 1. initViews ticks the stored choice, then attaches
 * RedUpClickListener and RedDownClickListener. Each listener calls applyColorSelection and then
 * stores the new value. redUpSelected is the shared flag the listeners read to ignore clicks on
 * the row already chosen.
 */
package com.cyrotor.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrotor.android.R;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;

public class UpDownColorFragment extends RefreshContentFragment {
    private LinearLayout redUpLayout;
    private LinearLayout redDownLayout;
    private ImageView redUpImage;
    private ImageView redDownImage;
    /**
     * True while the red-up row carries the tick; only applyColorSelection sets it, and both row
     * listeners read it.
     */
    boolean redUpSelected;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.com_talrotia_setting_updown_color, null);
        this.initViews();
        return this.rootView;
    }

    private void initViews() {
        redUpLayout = (LinearLayout)rootView.findViewById(R.id.red_up_layout);
        redDownLayout = (LinearLayout)rootView.findViewById(R.id.red_down_layout);
        redUpImage = (ImageView)rootView.findViewById(R.id.red_up);
        redDownImage = (ImageView)rootView.findViewById(R.id.red_down);
        // Any value other than 0 or 1 leaves both images as inflated and redUpSelected false.
        if(SettingHelper.upDownColor == 0) {
            this.applyColorSelection(true);
        } else if(SettingHelper.upDownColor == 1) {
            this.applyColorSelection(false);
        }

        redUpLayout.setOnClickListener(new RedUpClickListener(this));
        redDownLayout.setOnClickListener(new RedDownClickListener(this));
    }

    @Override
    public boolean onBackPressed() {
        SettingFragment.getInstance().backButton.performClick();
        return true;
    }

    @Override
    public void _refreshUI(Message message) {
    }

    @Override
    public void sendRequest() {
    }

    /**
     * Sets the flag first, then ticks one image and sets the other to the transparent colour.
     */
    public void applyColorSelection(boolean redUp) {
        redUpSelected = redUp;
        if(redUp) {
            redUpImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
            redDownImage.setImageResource(R.color.com_talrotia_transparent);
        } else {
            redDownImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
            redUpImage.setImageResource(R.color.com_talrotia_transparent);
        }

    }
}
