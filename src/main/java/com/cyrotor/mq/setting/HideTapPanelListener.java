/*
 * Click handler that closes the debug panel, its overlay and the version label, and leaves debug
 * mode.
 */
package com.cyrotor.mq.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.components.TransTextView;

/**
 * Hides the debug panel and resets the tap counter
 */
class HideTapPanelListener implements View.OnClickListener {
	final SettingFragment settings;
	final LinearLayout panel;
	final View overlay;
	final TransTextView versionLabel;
	HideTapPanelListener(SettingFragment s, LinearLayout panel, View overlay, 
			TransTextView versionLabel) {
		settings = s;
		this.panel = panel;
		this.overlay = overlay;
		this.versionLabel = versionLabel;
	}
	
	@Override
	public void onClick(View v) {
		settings.debugMode = false;
		// Resets to 1, the same value TapCounterListener uses after a slow tap, so nineteen more
		// quick taps are needed to open the panel again.
		settings.guideCount = 1;
		panel.setVisibility(View.GONE);
    	overlay.setVisibility(View.GONE);
    	versionLabel.setVisibility(View.GONE);
	}
}
