/*
 * Shows a centred popup with a message and two buttons inflated from a layout. A click on either
 * button calls the matching method of the registered onBtnPopListener and then dismisses the
 * popup. Only the four-argument constructor builds the content and wires the buttons; the
 * one-argument form leaves them unset.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

public class ButtonPopup extends PopupWindow {

	private View view;
	private TransTextView text,btn1,btn2;
	onBtnPopListener listener;

	public  void setOnBtnPopListener(onBtnPopListener listener){
		this.listener = listener;
	}

	View.OnClickListener onclick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Dispatches by view id; the popup is dismissed after any click, whether or not a
			// listener is set.
			int vId = v.getId();
			if(vId == R.id.btn1){
				if(listener!=null)
					listener.Btn1Click();
			}else if(vId == R.id.btn2){
				if(listener!=null)
					listener.Btn2Click();
			}
			ButtonPopup.this.dismiss();
		}

	};

	public ButtonPopup(Context context) {
		super(context);
	}

	public ButtonPopup(Context context,String textStr,String btn1Str,String btn2Str) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.com_talrotia_btn_popup, null);
		setContentView(view);
		setFocusable(true);
		// A background drawable is set together with focus and outside touch, which PopupWindow
		// needs before a tap outside or Back dismisses it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		// Width is 70% of CommonUtils.screenWidth, truncated to int; the height follows the
		// content.
		setWidth((int)(CommonUtils.screenWidth*0.7));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		text = (TransTextView)view.findViewById(R.id.text);
		btn1 = (TransTextView)view.findViewById(R.id.btn1);
		btn2 = (TransTextView)view.findViewById(R.id.btn2);
		text.setText(textStr);
		btn1.setText(btn1Str);
		btn2.setText(btn2Str);
		btn1.setOnClickListener(onclick);
		btn2.setOnClickListener(onclick);
	}

	public void show(View parent){
		// A null parent is ignored rather than shown, because showAtLocation needs a view to
		// anchor the popup's window.
		if(parent == null)
			return;

		showAtLocation(parent,Gravity.CENTER,0,0);
	}

	public interface onBtnPopListener {
		public void Btn1Click();
		public void Btn2Click();
	}

}
