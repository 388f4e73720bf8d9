/*
 * Counts taps made less than a second apart, using timing fields kept on the settings page. Once
 * the count reaches 20 it turns on debug mode and shows the panel, overlay, version label and
 * debug info.
 */
package com.cyrotor.mq.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.components.TransTextView;

/**
 * Counts quick taps; twenty taps in a row, each within a second, reveal the debug panel
 */
class TapCounterListener implements View.OnClickListener {
	final SettingFragment settings;
	final LinearLayout panel;
	final View overlay;
	final TransTextView versionLabel;
	final TextView statusText;
	TapCounterListener(SettingFragment s, LinearLayout panel, View overlay, 
			TransTextView versionLabel, TextView infoText) {
		settings = s;
		this.panel = panel;
		this.overlay = overlay;
		this.versionLabel = versionLabel;
		this.statusText = infoText;
	}
	
	@Override
	public void onClick(View v) {
		settings.lastClickTime = System.currentTimeMillis();
    	// The gap is measured from the previous tap. For example, a slow tap sets the count to 1,
    	// then nineteen taps each under 1000 ms after the one before raise it to 20 and open the
    	// panel. Any slower tap starts over at 1.
    	if (settings.lastClickTime - settings.lastBackTime < 1000) {
    		++settings.guideCount;
    		// Because the test is >=, every further quick tap shows the panel again and refreshes
    		// the info text.
    		if (settings.guideCount >= 20) {
    			settings.debugMode = true;
    			panel.setVisibility(View.VISIBLE);
            	overlay.setVisibility(View.VISIBLE);
            	versionLabel.setVisibility(View.VISIBLE);
            	statusText.setText(settings.getDebugInfo());
    		}
    	} 
    	else {
    		settings.debugMode = false;
    		settings.guideCount = 1;
    	}

    	// Stores this tap as the previous one for measuring the next gap.
    	settings.lastBackTime = settings.lastClickTime;
	}
}
