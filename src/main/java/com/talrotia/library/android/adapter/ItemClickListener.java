/*
 * Handles a tap on a whole row: reads the ViewHolder from the row's tag and passes its code to the
 * menu callback's showSecBase.
 */
package com.talrotia.library.android.adapter;

import android.text.TextUtils;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

/**
 * item点击的监听类
 */
class ItemClickListener implements View.OnClickListener{
	final ExpandHotSectorAdapter adapter;
	
	ItemClickListener(ExpandHotSectorAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Does nothing if no callback is registered or the row has no code.
		if(CommonUtils.getMenuChangedCallback() != null && !TextUtils.isEmpty(holder.mCode)){
			CommonUtils.getMenuChangedCallback().showSecBase(holder.mCode, true);
		}
	}

}
