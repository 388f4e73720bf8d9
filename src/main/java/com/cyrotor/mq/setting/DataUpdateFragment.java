/*
 * Settings page for picking one of four update modes, stored as SettingHelper.updateType values 0
 * to 3. onCreateView inflates the layout, and initViews finds the four rows and their tick images,
 * draws the ticks for the stored value, then gives each row its own listener. Each listener
 * changes the shared value through SettingHelper and calls updateTickIcons back, so the ticks
 * follow the new choice. Back presses are forwarded to the SettingFragment back button.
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

public class DataUpdateFragment extends RefreshContentFragment {
    /**
     * Clickable rows, one per update type; each gets its listener in initViews.
     */
    private LinearLayout handUpdateLayout;
    private LinearLayout autoUpdateSsLayout;
    private LinearLayout autoUpdate3sLayout;
    private LinearLayout autoUpdate5sLayout;
    /**
     * Tick images beside each row; when updateType is 0 to 3, exactly one of them shows the tick
     * drawable.
     */
    private ImageView handUpdateImage;
    private ImageView autoUpdateSsImage;
    private ImageView autoUpdate3sImage;
    private ImageView autoUpdate5sImage;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        this.rootView = inflater.inflate(R.layout.com_talrotia_setting_data_update, null);
        // Must run after rootView is set, because initViews looks up every child inside it.
        this.initViews();
        return this.rootView;
    }

    private void initViews() {
        handUpdateLayout = (LinearLayout)rootView.findViewById(R.id.hand_update_layout);
        autoUpdateSsLayout = (LinearLayout)rootView.findViewById(R.id.auto_update_ss_layout);
        autoUpdate3sLayout = (LinearLayout)rootView.findViewById(R.id.auto_update_3s_layout);
        autoUpdate5sLayout = (LinearLayout)rootView.findViewById(R.id.auto_update_5s_layout);
        handUpdateImage = (ImageView)rootView.findViewById(R.id.hand_update);
        autoUpdateSsImage = (ImageView)rootView.findViewById(R.id.auto_update_ss);
        autoUpdate3sImage = (ImageView)rootView.findViewById(R.id.auto_update_3s);
        autoUpdate5sImage = (ImageView)rootView.findViewById(R.id.auto_update_5s);
        // Ticks are drawn before the listeners are attached, so the page opens on the stored
        // choice.
        this.updateTickIcons();
        handUpdateLayout.setOnClickListener(new HandUpdateClickListener(this));
        autoUpdateSsLayout.setOnClickListener(new AutoUpdateSsClickListener(this));
        autoUpdate3sLayout.setOnClickListener(new AutoUpdate3sClickListener(this));
        autoUpdate5sLayout.setOnClickListener(new AutoUpdate5sClickListener(this));
    }

    @Override
    public void _refreshUI(Message message) {
    }

    @Override
    public void sendRequest() {
    }

    @Override
    public boolean onBackPressed() {
        // Hands back navigation to the SettingFragment singleton's back button and returns true,
        // so the press counts as handled.
        SettingFragment.getInstance().backButton.performClick();
        return true;
    }

    /**
     * Reads updateType, shows the tick drawable only on the matching image and sets the other
     * three to the transparent colour; for example, a value of 2 ticks the 3s row and clears the
     * hand, Ss and 5s rows.
     */
    public void updateTickIcons() {
        // A value outside 0 to 3 matches no case and leaves all four images as they were.
        switch(SettingHelper.updateType) {
            case 0:
                handUpdateImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
                autoUpdateSsImage.setImageResource(R.color.com_talrotia_transparent);
                autoUpdate3sImage.setImageResource(R.color.com_talrotia_transparent);
                autoUpdate5sImage.setImageResource(R.color.com_talrotia_transparent);
                break;
            case 1:
                handUpdateImage.setImageResource(R.color.com_talrotia_transparent);
                autoUpdateSsImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
                autoUpdate3sImage.setImageResource(R.color.com_talrotia_transparent);
                autoUpdate5sImage.setImageResource(R.color.com_talrotia_transparent);
                break;
            case 2:
                handUpdateImage.setImageResource(R.color.com_talrotia_transparent);
                autoUpdateSsImage.setImageResource(R.color.com_talrotia_transparent);
                autoUpdate3sImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
                autoUpdate5sImage.setImageResource(R.color.com_talrotia_transparent);
                break;
            case 3:
                handUpdateImage.setImageResource(R.color.com_talrotia_transparent);
                autoUpdateSsImage.setImageResource(R.color.com_talrotia_transparent);
                autoUpdate3sImage.setImageResource(R.color.com_talrotia_transparent);
                autoUpdate5sImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
        }

    }
}
