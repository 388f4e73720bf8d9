/*
 * Shows exactly five turnover rows. Each row is a String[] with a price at index 1 and amounts at
 * 2 and 3, and each amount is drawn as a bar whose width is proportional to it.
 * setFiveTopTurnoverData sets the bar scale and pads the data to five rows; until the scale is
 * nonzero, getView leaves rows unfilled. isHk selects price decimals (3 or 2) and whether the
 * second amount column is bound.
 */
package com.talrotia.library.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;

public class Top5Adapter extends BaseAdapter {
	private double rate;
	private boolean isHk = true;

	public void setHK(boolean isHk) {
		this.isHk = isHk;
	}

	public void setFiveTopTurnoverData(List<String[]> fiveTopTurnoverData, double turnoverTop) {
		// The amount equal to turnoverTop gets a bar 0.49375 of the shorter screen side wide. For
		// example, with a side of 1080 and a top of 2,000,000 the rate is about 0.000267, so
		// 1,000,000 draws about 267 px. A turnoverTop of 0 gives an infinite rate in double
		// arithmetic rather than an exception.
		rate = getScreenWidth() * 0.49375 / turnoverTop;
		mData.clear();
		mData.addAll(fiveTopTurnoverData);
		size = mData.size();
		// Padding uses the empty fakeData array. With 3 rows, 2 are added; more than 5 rows are
		// kept, but only the first 5 are shown.
		if (size < 5)
			for (int i = 0; i < 5 - size; i++) {
				mData.add(fakeData);
			}
		this.notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return 5;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_quote_transactions_listitem, parent,
					false);
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			// Row height is 28 × density × resize in pixels.
			lp.height = (int) (28* CommonUtils.density* CommonUtils.getResize());
			convertView.setLayoutParams(lp);
			convertView.requestLayout();
			holder = new ViewHolder();
			holder.trPrice = (TransTextView) convertView.findViewById(R.id.remark_change);
			holder.amsColor = (TransTextView) convertView.findViewById(R.id.ams_color);
			holder.ams = (TransTextView) convertView.findViewById(R.id.AMS);
			// Holders built while isHk is false keep the non-AMS fields null, so isHk must be set
			// before rows are first created.
			if (isHk) {
				holder.nonamsColor = (TransTextView) convertView.findViewById(R.id.nonams_color);
				holder.non_ams = (TransTextView) convertView.findViewById(R.id.Non_AMS);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (rate != 0) {
			String[] t = mData.get(position);
			// Padding rows have length 0; their texts are cleared and their bars get zero width.
			if (t.length < 4) {		// dummy information 
				holder.trPrice.setText("");
				holder.ams.setText("");
				holder.amsColor.setWidth(0, 0);
				if (isHk){
					holder.non_ams.setText("");
					holder.nonamsColor.setWidth(0, 0);
				}
			} else {
				holder.trPrice.setText(StringUtil.formatRoundNumber(t[1], isHk?3:2));
				// The label uses Long.parseLong, which throws on non-integer text, while the bar
				// width uses parseDouble with a default of 0.
				holder.ams.setText(t[2]==null?"":StringUtil.bigNumFormatByComma( Long.parseLong(t[2])));
				double width = rate * StringUtil.parseDouble(t[2],0);
				holder.amsColor.setWidth(reviseWidth(width), -1);
				CommonUtils.reSizeView(holder.amsColor, 0, 17);
				if (isHk) {
					holder.non_ams.setText(t[3]==null?"":StringUtil.bigNumFormatByComma( Long.parseLong(t[3])));
					width = rate * StringUtil.parseDouble(t[3],0);
					holder.nonamsColor.setWidth(reviseWidth(width), -1);
					CommonUtils.reSizeView(holder.nonamsColor, 0, 17);
				}
			}
		}
		return convertView;
	}

	/**
	 * Raises a positive bar narrower than 1/200 of the shorter side to that minimum. For example,
	 * with a side of 1080, a width of 3 gives 360 > 200, so it becomes 1080/200 = 5 in integer
	 * division; a width of 0 stays 0.
	 */
	private int reviseWidth(double width){
		return (int) (width>0&&getScreenWidth()/width>200?getScreenWidth()/200:width);
	}
	/**
	 * Uses the shorter of the two dimensions, so bar scale does not change with orientation.
	 */
	private int getScreenWidth(){
		return CommonUtils.screenWidth<CommonUtils.screenHeight?CommonUtils.screenWidth:CommonUtils.screenHeight;
	}

	class ViewHolder {
		TransTextView trPrice;
		TransTextView amsColor;
		TransTextView ams;
		TransTextView nonamsColor;
		TransTextView non_ams;
	}

	String[] fakeData = new String[] {};
	/**
	 * Row count before padding.
	 */
	int size;
	List<String[]> mData = new ArrayList<String[]>();

}
