package com.talrotia.library.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;

/**
 * The chart window of a forex or commodity row (MarketForexBmpFrag, MarketForexSsFrag): the
 * pair's name over its intraday static chart. One window is reused; setCode loads the next pair.
 */
public class ForexPopupWindow extends Dialog {
	private final TextView title;
	private final ImageView chart;
	private String code;

	public ForexPopupWindow(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(activity);
		chart = new ImageView(activity);
		layout.addView(title);
		layout.addView(chart);
		setContentView(layout);
		setCanceledOnTouchOutside(true);
	}

	public void setCode(final String code, String name) {
		this.code = code;
		title.setText(name);
		chart.setImageDrawable(null);
		int width = CommonUtils.screenWidth * 4 / 5;
		// A reply for an earlier pair is dropped once another pair has been set.
		RequestCommand.send4StaticChart(new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				if (code.equals(ForexPopupWindow.this.code)) {
					chart.setImageBitmap(response);
				}
			}
		}, null, CommonUtils.getString(R.string.com_talrotia_static_chart), code, "", width, width / 5 * 3);
	}
}
