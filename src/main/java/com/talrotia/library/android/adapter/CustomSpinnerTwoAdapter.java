/*
 * Supplies the rows of a CustomSpinner from an array of titles and marks the row at the inherited
 * selPosition. That row shows a tick icon and near-black text, and every other row hides the tick
 * and uses grey text. One constructor takes the array as it is, and the other copies a List into a
 * new array. Row height and tick size are scaled by CommonUtils' resize factor and screen density.
 */
package com.talrotia.library.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TransTextView;

import java.util.List;

public class CustomSpinnerTwoAdapter extends CustomSpinner.SpinnerAdapter {
	/**
	 * RGB text colors: 16,16,16 for the selected row and 107,107,107 for the others.
	 */
	private int selBg,unSelBg;

	private String[] titles;

	@Keep
	public CustomSpinnerTwoAdapter(Context context, String[] titles) {
		this.titles = titles;
		CommonUtils.curActivity
				.obtainStyledAttributes(new int[] { R.attr.com_talrotia_pulldown_txt }).recycle();
		selBg = Color.rgb(16,16,16);
		unSelBg = Color.rgb(107,107,107);
	}

	public CustomSpinnerTwoAdapter(List<String> list) {
		// The array is sized to the list, so toArray fills it in place and returns the same array.
		titles = new String[list.size()];
		list.toArray(titles);
		CommonUtils.curActivity.obtainStyledAttributes(new int[] { }).recycle();
		selBg = Color.rgb(16,16,16);
		unSelBg = Color.rgb(107,107,107);
	}
	
	@Override
	public int getCount() {
		return titles.length; 
	}

	@Override
	public String getItem(int position) {
		// A position past the end returns "" instead of throwing.
		if (titles.length <= position) {
			return "";
		} else {
			return titles[position];
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_custom_spinner_textview, parent,false);
			holder = new ViewHolder();
			holder.itemTextView = (TransTextView)convertView.findViewById(R.id.text_view);
			holder.selected = (ImageView)convertView.findViewById(R.id.tick);
			holder.selected.setImageResource(R.drawable.com_talrotia_tick);
			// 40 units scaled by resize and density; for example, resize 1 and density 2 give an
			// 80px row.
			convertView.getLayoutParams().height = (int)(40*CommonUtils.getResize()*CommonUtils.density);
			CommonUtils.reSizeView(holder.selected, 15, 15);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tick visibility and text color are set on every bind because the view may be recycled
		// from a row with the other state.
		if (selPosition == position) {
			holder.selected.setVisibility(View.VISIBLE);
			holder.itemTextView.setTextColor(selBg);
		} else {
			holder.selected.setVisibility(View.INVISIBLE);
			holder.itemTextView.setTextColor(unSelBg);
		}
		// Skips text for a null or empty array, but otherwise indexes titles directly, without
		// getItem's range check.
		if (titles != null && titles.length > 0) {
			holder.itemTextView.setText(titles[position]);
		}
		return convertView;
	}

	private void refitTextSize(TextView textview, String text) {
		textview.setText(text);
		float fontSize = textview.getTextSize();

		int txtlength = text.length();
		int suffixLength = (int) (10*CommonUtils.density*CommonUtils.getResize());
		int viewWidth = textview.getWidth() - textview.getPaddingLeft() - textview.getPaddingRight()-suffixLength;
		float txtWidth = fontSize * txtlength;
		while (viewWidth < txtWidth) {
			fontSize = (float) (fontSize - 0.5);
			txtWidth = fontSize * txtlength;
		}
		textview.setTextSize(fontSize);
		textview.setText("");
		textview.setText(text);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    static class ViewHolder {
        TransTextView itemTextView;
        ImageView selected;
    }
}
