/*
 * Click handler that sets the shared voice input language to 0 and then redraws the
 * VoiceInputFragment's tick icons.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class TcInputClickListener implements View.OnClickListener {
    final VoiceInputFragment owner;

    TcInputClickListener(VoiceInputFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when 0 is already selected, so repeat clicks neither write nor redraw.
        if(SettingHelper.voiceInputLan != 0) {
            SettingHelper.changeVoiceInputLan(0);
            this.owner.updateTickIcons();
        }

    }
}
