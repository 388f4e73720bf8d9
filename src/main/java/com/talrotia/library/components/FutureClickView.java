package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tappable remark line under a future's chart ("show depth" and the like).
 */
public class FutureClickView extends TextView {

	public FutureClickView(Context context) {
		super(context);
	}

	public FutureClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
