/*
 * Modal password-change dialog for a trading account. The constructor inflates the layout, sets
 * the hint according to mode and wires both buttons to onClick; create resizes the window against
 * the current activity's screen. Confirm checks the three fields locally. Only when they pass does
 * it show the loading dialog and send the change through TradeApi, leaving the reply to
 * ChangePwdResponseListener and ChangePwdErrorListener, which both receive this dialog. Cancel
 * just dismisses.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

public class ChangePasswordDialog extends AlertDialog implements View.OnClickListener {


	/**
	 * Static, so every instance shares one value and the most recent constructor call sets it.
	 */
	private static int mode; // 0: first time, 2: expired password
	Context context;
	private LayoutInflater inflater;
	private View contentView;


	private LinearLayout contentLayout;
	private TextView firstTimeHint;
	private TextView accountText;
	private TextView errorText;
	private Button confirmButton;
	private Button cancelButton;
	TradeMsgDialog msgDialog = new TradeMsgDialog(0);


	public boolean cancelled = false;
	private String account;
	AlertDialog innerDialog;


	EditText oldPassword;
	EditText newPassword;
	EditText confirmPassword;


	public ChangePasswordDialog(Context context, int mode, String account_no, String account) {
		super(context);
		this.mode = mode;
		this.context = context;
		this.account = account;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.change_pw_dialog, null);

		contentLayout = contentView.findViewById(R.id.changePW_content_ll);
		firstTimeHint = contentView.findViewById(R.id.firstTime_login);
		setTitle(R.string.changePW_title);
		contentLayout.setVisibility(View.VISIBLE);
		// Mode 0 keeps the layout's own hint text, 2 swaps in the expired-password text, and any
		// other value hides the hint.
		if (mode == 0) {
			firstTimeHint.setVisibility(View.VISIBLE);
		} else if (mode == 2) {
			firstTimeHint.setText(R.string.pwd_exipre_text);
			firstTimeHint.setVisibility(View.VISIBLE);
		} else {
			firstTimeHint.setVisibility(View.GONE);
		}
		accountText = contentView.findViewById(R.id.account_no);
		// account_no is only displayed here; the separate account value is the one passed to
		// sendChangePassword.
		accountText.setText(context.getString(R.string.account_number, account_no));
		errorText = contentView.findViewById(R.id.err_respond_text);
		confirmButton = contentView.findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(this);
		cancelButton = contentView.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);

		oldPassword = contentView.findViewById(R.id.old_pwd);
		newPassword = contentView.findViewById(R.id.new_pwd);
		confirmPassword = contentView.findViewById(R.id.confirm_pwd);

		setView(contentView);
		// Neither the back key nor a touch outside closes the dialog, so its two buttons are the
		// only ways out.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}


	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void create() {
		super.create();
		DisplayMetrics dm = new DisplayMetrics();
		AuxiliaryUtil.getCurActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The window takes 80% of screen width and 70% of height; for example, a 1080x1920 screen
		// gives 864x1344.
		getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.7));
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel_btn: {
				cancelled = false;
				LogUtil.d("ChangePW ", "cancel value = " + cancelled);
				dismiss();
				break;
			}
			case R.id.confirm_btn: {
				String oldPw = oldPassword.getText().toString();
				String newPw = newPassword.getText().toString();
				String confirmPw = confirmPassword.getText().toString();

				// Fields are checked in the order old, new, confirm. Only the first empty one is
				// reported, with any ':' removed from its label before it fills the input
				// template.
				if (AuxiliaryUtil.isEmpty(oldPw)) {
					msgDialog.showMsg(AuxiliaryUtil.getString(R.string.input,
							AuxiliaryUtil.getString(R.string.old_pwd).replace(":", "")));
					return;
				} else if (AuxiliaryUtil.isEmpty(newPw)) {
					msgDialog.showMsg(AuxiliaryUtil.getString(R.string.input,
							AuxiliaryUtil.getString(R.string.new_pwd).replace(":", "")));
					return;
				} else if (AuxiliaryUtil.isEmpty(confirmPw)) {
					msgDialog.showMsg(AuxiliaryUtil.getString(R.string.input,
							AuxiliaryUtil.getString(R.string.confirm_new_pwd).replace(":", "")));
					return;
				}
				// On a mismatch both new-password fields are cleared and focus returns to the new
				// field, so the pair is retyped while the old password is kept.
				if (!confirmPw.equals(newPw)) {
					msgDialog.showMsg(AuxiliaryUtil.getString(R.string.alert));
					newPassword.setText("");
					confirmPassword.setText("");
					newPassword.requestFocus();
					return;
				}
				// The request sends the field values exactly as typed, without trimming.
				MainHelper.showLoadingDialog();
				TradeApi.sendChangePassword(new ChangePwdResponseListener(this), new ChangePwdErrorListener(this),
						account, oldPassword.getText().toString(),
						newPassword.getText().toString());

				break;
			}
		}
	}
}
