/*
 * Pop-up menu for choosing a chart interval. The constructor inflates eight options, highlights
 * the one matching the current interval, and gives every option the same click listener. A click
 * maps the view id to an "I"-prefixed interval code, reports it through
 * ChartOutCtrlListener.changeInterval, moves the highlight to the clicked option and closes the
 * pop-up. setChartCode switches minute options to their "A"-suffixed codes, and setIsNextMonthFut
 * hides or shows the daily, weekly and monthly options.
 */
package com.talrotia.library.mq.chart;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;

public class ChartIntervalPw extends PopupWindow {
		int activeTextColor = CommonUtils.getColor(R.color.com_talrotia_chart_pulldown_selected_text);
		int inactiTextColor = CommonUtils.getColor(R.color.com_talrotia_chart_pulldown_text);
		protected TextView selectedTv;
		/**
		 * Read at click time, so setChartCode can be called after construction and still affects
		 * later clicks.
		 */
		boolean isAShareCode = false;
		public ChartIntervalPw(Context context, String interval,final ChartOutCtrlListener listener) {
			LayoutInflater layoutInflater = (LayoutInflater) CommonUtils.globalContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View contentView = layoutInflater.inflate(
					R.layout.com_talrotia_chart_interval_menu, null);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setContentView(contentView);
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// "I5" is the fallback when the clicked id matches no option. For A-share
					// codes, minute options get the "A" suffix: "I15A" reaches the request as
					// minType "15A" and is then cut to "15".
					String interval = "I5";
					if (v.getId() == R.id.optMin1) {
						interval = isAShareCode ? "I1A" : "I1";
					} else if (v.getId() == R.id.optMin5) {
						interval = isAShareCode ? "I5A" : "I5";
					} else if (v.getId() == R.id.optMin15) {
						interval = isAShareCode ? "I15A" : "I15";
					} else if (v.getId() == R.id.optMin30) {
						interval = isAShareCode ? "I30A" : "I30";
					} else if (v.getId() == R.id.optMin60) {
						interval = isAShareCode ? "I60A" : "I60";
					} else if (v.getId() == R.id.optDaily) {
						interval = "I100";
					} else if (v.getId() == R.id.optWeekly) {
						interval = "I101";
					} else if (v.getId() == R.id.optMonthly) {
						interval = "I102";
					}
					// The listener is told first, then the old highlight is reset and the clicked
					// option is styled as selected.
					listener.changeInterval(interval);
					if(selectedTv!=null){
						CommonUtils.setBackgroundDrawable(selectedTv, null);
						selectedTv.setTextColor(inactiTextColor);
						selectedTv.getPaint().setFakeBoldText(false);
					}
					selectedTv=(TextView) v;
					selectedTv.setBackgroundResource(R.drawable.com_talrotia_chart_pulldown_selected_bg);
					selectedTv.setTextColor(activeTextColor);
					selectedTv.getPaint().setFakeBoldText(true);
					dismiss();
				}
			};
			// Falls back to the daily option when the interval matches none of the checks.
			int id = R.id.optDaily;
			if (ChartDataFormatter.is1Min(interval)) {
				id = R.id.optMin1;
			} else if (ChartDataFormatter.is5Min(interval)) {
				id = R.id.optMin5;
			} else if (ChartDataFormatter.is15Min(interval)) {
				id = R.id.optMin15;
			} else if (ChartDataFormatter.is30Min(interval)) {
				id = R.id.optMin30;
			} else if (ChartDataFormatter.is60Min(interval)) {
				id = R.id.optMin60;
			} else if (ChartDataFormatter.isDay(interval)) {
				id = R.id.optDaily;
			} else if (ChartDataFormatter.isWeek(interval)) {
				id = R.id.optWeekly;
			} else if (ChartDataFormatter.isMonth(interval)) {
				id = R.id.optMonthly;
			}
			// The matching option is styled as selected. Every option, including the selected one,
			// gets the shared click listener.
			int[] ids={R.id.optMin1,R.id.optMin5,R.id.optMin15,R.id.optMin30,R.id.optMin60,R.id.optDaily,R.id.optWeekly,R.id.optMonthly};
			for (int i = 0; i < ids.length; i++) {
				if(ids[i]==id){
					selectedTv=(TextView) contentView.findViewById(ids[i]);
					selectedTv.setBackgroundResource(R.drawable.com_talrotia_chart_pulldown_selected_bg);
					selectedTv.setTextColor(activeTextColor);
					selectedTv.getPaint().setFakeBoldText(true);
					selectedTv.setOnClickListener(clickListener);
				}else{
					contentView.findViewById(ids[i]).setOnClickListener(clickListener);
				}
			}
		}

		/**
		 * 当前线图代码是否A股
		 * @param chartCode
		 */
		public void setChartCode(String chartCode){
			boolean isAShareCode = ChartDataFormatter.isAShareStockIndex(chartCode);
			this.isAShareCode = isAShareCode;
		}
		private boolean nextMonthFut;
		/**
		 * Acts only on a change of value. Because nextMonthFut starts false, an early call with
		 * false changes nothing, and true hides the daily, weekly and monthly options.
		 */
		public void setIsNextMonthFut(boolean isNextMoth) {
			if(isNextMoth != nextMonthFut) {
				nextMonthFut = isNextMoth;
				View root = getContentView();
				if (isNextMoth){
					root.findViewById(R.id.optDaily).setVisibility(View.GONE);
					root.findViewById(R.id.optWeekly).setVisibility(View.GONE);
					root.findViewById(R.id.optMonthly).setVisibility(View.GONE);
				}else{
					root.findViewById(R.id.optDaily).setVisibility(View.VISIBLE);
					root.findViewById(R.id.optWeekly).setVisibility(View.VISIBLE);
					root.findViewById(R.id.optMonthly).setVisibility(View.VISIBLE);
				}
			}
		}
}
