/*
 * Builds a centered toast from an inflated layout that holds a message and an optional icon, and
 * hides the icon when no drawable is given. Both the inflation and the super call use
 * CommonUtils.curActivity rather than a passed context.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

public class ToastPopup extends CustomToast {
	private View view;
	private TransTextView tv;
	
    @Keep
    public ToastPopup(String msg, Drawable drawable) {
		super(CommonUtils.curActivity);
		view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_toast_popup, null);
		tv = (TransTextView) view.findViewById(R.id.text);
		ImageView infoView = (ImageView) view.findViewById(R.id.info);
        setView(view);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(0);
        tv.setText(msg);
        if (drawable != null) {
            infoView.setImageDrawable(drawable);
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Leaves tv null, so setTextSize does nothing for toasts made this way.
	 */
	public ToastPopup(Context context) {
        super(context);
	}

    @Keep
    public void setTextSize(float size) {
        if(tv!=null)
            tv.setTextSize(size);
	}
}
