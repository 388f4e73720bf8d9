/*
 * A LinearLayout that stores its current width as its view tag after each measure and layout pass,
 * so other code can read the width with getTag().
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout4BrokerTrans extends LinearLayout {

    public MyLinearLayout4BrokerTrans(Context context) {
        super(context);
    }

    public MyLinearLayout4BrokerTrans(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth() reflects the last layout, so after a measure the tag may still hold the old
        // width (0 before the first layout); the onLayout update below stores the current value.
        setTag(getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setTag(getWidth());
    }
}
