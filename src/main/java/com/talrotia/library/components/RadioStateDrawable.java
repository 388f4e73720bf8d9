package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.talrotia.library.android.mq.R;

/**
 * Icon-over-label drawable of a bottom bar button (drawn as NaviIconDrawable draws), in the colour
 * that the state code names: 2 the theme's unselected icon colour, 6 red (the exit shortcut),
 * others (11, the tapped tab) white.
 */
public class RadioStateDrawable extends NaviIconDrawable {

	public RadioStateDrawable(Context context, int iconResId, String label, boolean active, int colorCode) {
		super(context, iconResId, label, colorOf(context, colorCode));
	}

	private static int colorOf(Context context, int colorCode) {
		switch (colorCode) {
			case 2:
				TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.com_talrotia_menu_bottom_icon_unsel});
				int color = ta.getColor(0, Color.GRAY);
				ta.recycle();
				return color;
			case 6:
				return Color.RED;
			default:
				return Color.WHITE;
		}
	}
}
