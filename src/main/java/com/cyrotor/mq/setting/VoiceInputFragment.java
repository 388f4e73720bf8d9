/*
 * Settings page for choosing one of three voice input languages, stored as
 * SettingHelper.voiceInputLan values 0 to 2. initViews finds three rows and their tick images,
 * draws the ticks for the stored value, then attaches the Tc, Sc and En listeners. Each listener
 * changes the value and calls updateTickIcons back. Back presses are handed to the SettingFragment
 * back button.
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

public class VoiceInputFragment extends RefreshContentFragment {
    private LinearLayout tcLayout;
    private LinearLayout scLayout;
    private LinearLayout enLayout;
    private ImageView tcImage;
    private ImageView scImage;
    private ImageView enImage;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        this.rootView = inflater.inflate(R.layout.com_talrotia_setting_voice_input, null);
        this.initViews();
        return this.rootView;
    }

    private void initViews() {
        this.tcImage = (ImageView)rootView.findViewById(R.id.tc_btn);
        this.scImage = (ImageView)rootView.findViewById(R.id.sc_btn);
        this.enImage = (ImageView)rootView.findViewById(R.id.en_btn);
        this.tcLayout = (LinearLayout)rootView.findViewById(R.id.tc_layout);
        this.scLayout = (LinearLayout)rootView.findViewById(R.id.sc_layout);
        this.enLayout = (LinearLayout)rootView.findViewById(R.id.en_layout);
        // Ticks are drawn before the listeners exist, so the page opens on the stored language.
        this.updateTickIcons();
        this.tcLayout.setOnClickListener(new TcInputClickListener(this));
        this.scLayout.setOnClickListener(new ScInputClickListener(this));
        this.enLayout.setOnClickListener(new EnInputClickListener(this));
    }

    @Override
    public void _refreshUI(Message message) {
    }

    @Override
    public void sendRequest() {
    }

    @Override
    public boolean onBackPressed() {
        // Returns true after forwarding to the SettingFragment back button, so the press counts as
        // handled.
        SettingFragment.getInstance().backButton.performClick();
        return true;
    }

    /**
     * Ticks the image that matches voiceInputLan and clears the others; for example, 1 ticks only
     * the sc image.
     */
    public void updateTickIcons() {
        switch(SettingHelper.voiceInputLan) {
            case 0:
                this.tcImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
                this.scImage.setImageResource(R.color.com_talrotia_transparent);
                this.enImage.setImageResource(R.color.com_talrotia_transparent);
                break;
            case 1:
                this.tcImage.setImageResource(R.color.com_talrotia_transparent);
                this.scImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
                this.enImage.setImageResource(R.color.com_talrotia_transparent);
                break;
            case 2:
                this.tcImage.setImageResource(R.color.com_talrotia_transparent);
                this.scImage.setImageResource(R.color.com_talrotia_transparent);
                this.enImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
                break;
            // Any value outside 0 to 2 falls back to ticking tc, the same display as 0, without
            // changing the stored value.
            default:
                this.tcImage.setImageResource(R.drawable.com_talrotia_tick_dropdown);
                this.scImage.setImageResource(R.color.com_talrotia_transparent);
                this.enImage.setImageResource(R.color.com_talrotia_transparent);
        }

    }
}
