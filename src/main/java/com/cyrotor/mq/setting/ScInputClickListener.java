/*
 * Click handler that sets the shared voice input language to 1 and then redraws the
 * VoiceInputFragment's tick icons.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class ScInputClickListener implements View.OnClickListener {
    final VoiceInputFragment owner;

    ScInputClickListener(VoiceInputFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when 1 is already selected, so repeat clicks neither write nor redraw.
        if(SettingHelper.voiceInputLan != 1) {
            SettingHelper.changeVoiceInputLan(1);
            this.owner.updateTickIcons();
        }

    }
}
