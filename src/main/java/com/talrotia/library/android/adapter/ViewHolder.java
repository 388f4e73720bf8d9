/*
 * Caches the views of one list row so binding uses fields instead of id lookups, plus mCode, the
 * code the row currently shows, which ItemClickListener reads.
 */
package com.talrotia.library.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talrotia.library.components.TransTextView;

class ViewHolder{

	final ExpandHotSectorAdapter adapter;
	
	ViewHolder(ExpandHotSectorAdapter adapter){
		this.adapter = adapter;
	}
	
	View clickLy;
	ImageView chartLy;
	/**
	 * Index 0 is the change, index 1 the change percent.
	 */
	TransTextView[] values;
	ImageView arrow;
	TransTextView code;
	ProgressBar loading;
	TransTextView name;
	TransTextView nominal;
	TransTextView high_low;
	TransTextView remind;
	LinearLayout mth_high_low;
	TransTextView suspend;
	TransTextView vcm;
	String mCode;
	TransTextView[] expandNames;
	TransTextView[] expandValues;
	View expandView,expandView1;
}
