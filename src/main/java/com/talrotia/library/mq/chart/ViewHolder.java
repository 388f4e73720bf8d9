/*
 * Caches a list row's name text and background layout so getView skips repeated lookups.
 */
package com.talrotia.library.mq.chart;

import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * 左边选项列表每一项的视图缓存
 * */
class ViewHolder {
	final ChartSettingPW owner;
	TextView name;
	LinearLayout ln;
	ViewHolder(ChartSettingPW owner) {
		this.owner = owner;
	}
}
