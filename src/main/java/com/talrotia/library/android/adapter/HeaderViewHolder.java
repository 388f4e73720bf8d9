/*
 * Keeps the remark text view of one section header built by the adapter.
 */
package com.talrotia.library.android.adapter;

import android.widget.TextView;

class HeaderViewHolder {
	
	final ExpandHotSectorAdapter adapter;
	
	HeaderViewHolder(ExpandHotSectorAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView remark;
}
