/*
 * Draws the left list of indicator names, read from the owner's chartLeftList. The row at
 * selectedPosition gets the active text and background colors, and other rows get the inactive
 * text color on white. ChartSettingPW changes selectedPosition and invalidates the list to move
 * the highlight.
 */
package com.talrotia.library.mq.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

import java.util.List;

/**
 * 配置dialog左边的选项列表,选中项改变文字和背景颜色
 */
class MyAdapter<T> extends ArrayAdapter<T> {
	Context mContext;
	/**
	 * Starts at 0 to match the first form shown. ChartSettingPW reads it to ignore taps on the
	 * selected row and to resync curViewKey.
	 */
	int selectedPosition = 0;
	final ChartSettingPW owner;	
	int activeBg = CommonUtils.getColor(R.color.com_talrotia_chart_ti_active_bg);
	int activeText = CommonUtils.getColor(R.color.com_talrotia_chart_ti_active_text2);
	int inactiveText = CommonUtils.getColor(R.color.com_talrotia_chart_ti_inactive_text2);
	
	
	public MyAdapter(ChartSettingPW owner, Context context, List<T> objects) {
		super(context, 0, 0, objects);
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// The count comes from the owner's list rather than from the list passed to the super
		// constructor.
		return owner.chartLeftList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * 返回选择adapter的UI布局，因为某些东西只能再这里改UI
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String text = owner.chartLeftList.get(position);
		ViewHolder holder;
		// Rows are recycled through ViewHolder tags. A new row's height is 35 times density times
		// the CommonUtils resize factor, truncated; for example 35 × 2.0 × 1.0 gives 70 pixels.
		if (convertView == null&&owner.inflater!=null) {
			convertView = owner.inflater.inflate(R.layout.com_talrotia_chart_setting_left_adapter, parent, false);
			
			LayoutParams params = convertView.getLayoutParams();
			params.height = (int) (35*CommonUtils.density*CommonUtils.getResize());
			convertView.setLayoutParams(params);
			convertView.requestLayout();
			holder = new ViewHolder(owner);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.ln=(LinearLayout) convertView.findViewById(R.id.ln);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both colors are set on every call because a recycled row may still carry the other
		// state.
		if (selectedPosition == position) {
        	holder.name.setTextColor(activeText);
        	holder.ln.setBackgroundColor(activeBg);
        } else {
        	holder.name.setTextColor(inactiveText);
        	holder.ln.setBackgroundColor(Color.WHITE);
        }
		CommonUtils.setTextSize(holder.name, 17);
		holder.name.setText(text);
		return convertView;
	}

}
