/*
 * Full-screen, title-less disclaimer dialog whose layout is inflated from the current activity and
 * whose confirm button gets a DialogDismissClickListener. The constructor requests the no-title
 * feature before setContentView, sizes the window to the whole screen, makes its background
 * transparent and only then wires the views, so initViews can rely on contentView already being
 * set.
 */
package com.cyrotor.android.iq.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public class DisclaimerDialog extends Dialog {
	CheckBox showCheckBox;
	SharedPreferences prefs;
	private LinearLayout showBox;

	/**
	 * Inflated when the field is initialised, using the current activity rather than the
	 * constructor's context; with a null parent the root's layout params are not applied, so the
	 * window size set in the constructor governs.
	 */
	private View contentView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(
			R.layout.com_talrotia_trade_disclaimer, null);
	private Button confirmButton;

	public DisclaimerDialog(Context context) {
		super(context);
		
		// Must come before setContentView, otherwise Android throws an AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(contentView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
		lp.width = AuxiliaryUtil.getScreenWidth();
		lp.height = AuxiliaryUtil.getScreenHeight();
        window.setAttributes(lp);
        // A ColorDrawable built with no color is transparent, which removes the default dialog
        // frame so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable()); 
        setCanceledOnTouchOutside(true);
        
        initViews();
	}

	private void initViews() {

		
		showCheckBox =  (CheckBox) contentView.findViewById(R.id.is_show);

		showBox = (LinearLayout) contentView.findViewById(R.id.isshow_box);

		// When TradeCodes.visibleOnly is false the whole row holding the is_show check box is
		// taken out of layout; the check box is still looked up either way.
		if(!TradeCodes.visibleOnly) {
			showBox.setVisibility(View.GONE);
		}
		
		// Title and body texts are sized 18 and the reminder label and confirm button 16, all
		// through AuxiliaryUtil.
		AuxiliaryUtil.setTextSize(contentView.findViewById(R.id.disclaimer_title), 18);
		AuxiliaryUtil.setTextSize(contentView.findViewById(R.id.disclaimer_trade), 18);
		AuxiliaryUtil.setTextSize(contentView.findViewById(R.id.disclaimer_fingerprint), 18);
		AuxiliaryUtil.setTextSize(contentView.findViewById(R.id.remind_anymore), 16);

		confirmButton = (Button) contentView.findViewById(R.id.disclaimer1_confirm);
		AuxiliaryUtil.setTextSize(confirmButton, 16);
		confirmButton.setOnClickListener(new DialogDismissClickListener(this));
	}
}
