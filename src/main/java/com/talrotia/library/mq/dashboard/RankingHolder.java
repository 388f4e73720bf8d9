/*
 * Holds one ranking tab's list, adapter and loading overlay, which DashBoardRankingSsFM fills in
 * initView.
 */
package com.talrotia.library.mq.dashboard;

import android.widget.ListView;
import android.widget.RelativeLayout;

class RankingHolder {
	final DashBoardRankingSsFM fragment;
	RankingHolder(DashBoardRankingSsFM fragment) {
		this.fragment = fragment;
	}

	ListView rankList;
    DashBoardRankingFM.ListViewAdapter adapter;
	RelativeLayout loading ;
}
