/*
 * A small dialog that shows either a loading view or an error message with a close button, chosen
 * by the type given to the constructor. initViews inflates the matching layout, sizes the window
 * and blocks outside-touch cancelling. showErrorMsg sets the text and, optionally, a callback,
 * then shows the dialog. show() always dismisses a visible instance first. The close button runs
 * the callback at most once and then dismisses.
 */
package com.talrotia.library.external;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public class MsgDialog extends Dialog {
	public static final int LOADING = 0;
	public static final int ERROR = 1;
	private View mView ;
	/**
	 * Assigned only in the ERROR branch of initViews, so showErrorMsg needs a dialog built with
	 * ERROR.
	 */
	TextView error;
	OnConfirmClickListener onConfirmClickListener;
	int type;
	public MsgDialog(Context context,int type) {
		super(context);
		this.type = type;
		initViews(type);
	}

	public void initViews(int type){
		this.type = type;
		if(type == LOADING){
			mView = LayoutInflater.from(CommonUtils.globalContext).inflate(R.layout.com_talrotia_login_loading_pop, null);
		}else if(type == ERROR){
			mView = LayoutInflater.from(CommonUtils.globalContext).inflate(R.layout.com_talrotia_login_error_pop, null);
			error = (TextView)mView.findViewById(R.id.error);
			AuxiliaryUtil.setTextSize(error,18);
			((TransTextView)mView.findViewById(R.id.close)).setOnClickListener(mClick);
		}
		setContentView(mView);
		// Integer division runs first, so a 1080 px wide screen gives 1080/5=216, then 216*3=648
		// px.
		int dialogWidth = CommonUtils.screenWidth/5*3;
		Window dialogWindow = getWindow();
	    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    lp.width =dialogWidth;
	    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    // A dim amount of 0 leaves the screen behind the dialog undarkened.
	    lp.dimAmount = 0;
	    dialogWindow.setAttributes(lp);
	    setCanceledOnTouchOutside(false);
	    // Consume the first back key event so the dialog stays open
	    setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {  
	                // A held back key produces repeats with a count above 0. These return false
	                // and fall through to the default handling.
	                return event.getRepeatCount() == 0;  
	            }  
	            return false;  
			}
		});
	}
	
	View.OnClickListener mClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.close){
				if(onConfirmClickListener!=null){
					onConfirmClickListener.onConfirmClick();
					// Cleared after one call so a later close click does not fire the same
					// callback again.
					onConfirmClickListener = null;
				}
				dismiss();
			}
		}
	};
	public void showErrorMsg(String errorMsg,OnConfirmClickListener onClickListener){
		this.onConfirmClickListener = onClickListener;
		error.setText(errorMsg);
		if(isShowing()){
			dismiss();
		}
		show();
			
	}
	/**
	 * The stored callback is left unchanged here, so one set by an earlier, unclicked call still
	 * fires on close.
	 */
	public void showErrorMsg(String errorMsg){
		error.setText(errorMsg);
		if(isShowing()){
			dismiss();
		}
		show();
			
	}
	
	@Override
	public void show() {
		// Dismissing first makes repeated calls re-show the dialog rather than stack it.
		if(isShowing()){
			dismiss();
		}
		super.show();
	}

	@Keep
	public interface OnConfirmClickListener {
		void onConfirmClick();
	}
}
