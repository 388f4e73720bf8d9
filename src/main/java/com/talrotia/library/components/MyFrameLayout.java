/*
 * A FrameLayout that adds no behavior; its one constructor only forwards context and XML
 * attributes.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout{

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
