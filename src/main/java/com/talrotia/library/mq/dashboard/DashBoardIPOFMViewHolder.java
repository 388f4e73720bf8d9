/*
 * Holds the views of one pager page: two IPO entry slots, a blank filler, the page layout, and a
 * reference to the owning fragment.
 */
package com.talrotia.library.mq.dashboard;

import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.components.TransTextView;

class DashBoardIPOFMViewHolder {
	TransTextView name1;
	TransTextView name2;
	TransTextView listDate1;
	TransTextView listDate2;
	TransTextView offerP1;
	TransTextView offerP2;
	View item1,item2,blank;
	LinearLayout itemLayout;
	final DashBoardIPOFM fragment;
	DashBoardIPOFMViewHolder(DashBoardIPOFM fragment) {
		this.fragment = fragment;
	}
}
