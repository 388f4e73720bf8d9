/*
 * Row click handler that selects block type 2: it ticks that box, unticks the type 3 box and saves
 * the type.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class SelectBlockType2Listener implements View.OnClickListener {
	final BlockTypeFragment fragment;
	SelectBlockType2Listener(BlockTypeFragment f) {
		fragment = f;
	}
	@Override
	public void onClick(View v) {
		// When type 2 is already ticked nothing happens, so the setting is not saved again.
		if( !fragment.blockTwoCheck.isChecked()){
			fragment.blockTwoCheck.setChecked(true);
			fragment.blockThreeCheck.setChecked(false);
			SettingHelper.changeBlockType(2);
		}
	}
}
