/*
 * Click handler that sets the shared voice input language to 2 and then redraws the
 * VoiceInputFragment's tick icons.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class EnInputClickListener implements View.OnClickListener {
    final VoiceInputFragment owner;

    EnInputClickListener(VoiceInputFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when 2 is already selected, so repeat clicks neither write nor redraw.
        if(SettingHelper.voiceInputLan != 2) {
            SettingHelper.changeVoiceInputLan(2);
            this.owner.updateTickIcons();
        }

    }
}
