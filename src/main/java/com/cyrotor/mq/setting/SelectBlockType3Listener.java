/*
 * Row click handler that selects block type 3: it unticks the type 2 box, ticks its own and saves
 * the type.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class SelectBlockType3Listener implements View.OnClickListener {
	final BlockTypeFragment fragment;
	SelectBlockType3Listener(BlockTypeFragment f) {
		fragment = f;
	}
	@Override
	public void onClick(View v) {
		// When type 3 is already ticked nothing happens, so the setting is not saved again.
		if( !fragment.blockThreeCheck.isChecked()){
			fragment.blockTwoCheck.setChecked(false);
			fragment.blockThreeCheck.setChecked(true);
			SettingHelper.changeBlockType(3);
		}
	}
}
