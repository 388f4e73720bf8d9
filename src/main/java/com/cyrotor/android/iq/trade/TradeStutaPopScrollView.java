/*
 * ScrollView that forwards each scroll position change to one optional ScrollListener, passing
 * itself along with the new and old left and top offsets.
 */
package com.cyrotor.android.iq.trade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TradeStutaPopScrollView extends ScrollView {

	private ScrollListener scrollListener = null;

	public TradeStutaPopScrollView(Context context) {
		super(context);
	}

	public TradeStutaPopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TradeStutaPopScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnScrollViewListener(ScrollListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first so ScrollView's own handling is done before the listener sees
		// the change.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

}
