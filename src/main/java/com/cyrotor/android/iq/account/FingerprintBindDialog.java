/*
 * Modal dialog that offers fingerprint binding, either on its own or, with linkDialog set, as the
 * follow-up after an account bind. setupViews fills in the text and wires three controls. The
 * never-ask checkbox goes to NeverShowCheckListener, the start button to TouchBindClickListener,
 * which runs a FingerprintAuthenticator with this dialog, and the cancel button to
 * BindCancelClickListener. showResult opens a separate result dialog. When that dialog closes,
 * ResultDismissListener either closes linkedDialog or passes resultMap to
 * TradeLoginHelper.loginQuote.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.HashMap;

public class FingerprintBindDialog extends AlertDialog {


	private Context context;
	private LayoutInflater inflater;
	private View contentView;


	/**
	 * Set to true by the cancel button just before cancel() is called.
	 */
	public boolean cancelled = false;
	boolean linkDialog;
	/**
	 * Must be set whenever linkDialog is true, since ResultDismissListener dismisses it; only the
	 * three-argument constructor sets it.
	 */
	AlertDialog linkedDialog = null;


	public FingerprintBindDialog(Context context, boolean linkDialog) {
		super(context);
		this.context = context;
		this.linkDialog = linkDialog;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.ask_fingerprint_dialog, null);
		// The back key and outside touches do nothing, so only the cancel button cancels this
		// dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setupViews(contentView, linkDialog);
	}


	public FingerprintBindDialog(Context context, boolean linkDialog, AlertDialog linkedDialog) {
		super(context);
		this.context = context;
		this.linkDialog = linkDialog;
		this.linkedDialog = linkedDialog;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.ask_fingerprint_dialog, null);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setupViews(contentView, linkDialog);

	}


	@Override
	public void create() {
		super.create();
		DisplayMetrics dm = new DisplayMetrics();
		AuxiliaryUtil.getCurActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The window takes 80% of screen width and 60% of height; for example, 1080x1920 gives
		// 864x1152.
		getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.6));
	}


	private void setupViews(View contentView, boolean linkDialog) {
		setView(contentView);
		CheckBox checkBox = contentView.findViewById(R.id.never_show_cb);
		checkBox.setOnCheckedChangeListener(new NeverShowCheckListener(this));
		Button startBindButton = contentView.findViewById(R.id.bindtouch_btn);
		Button cancelButton = contentView.findViewById(R.id.cancel_btn);
		TextView contentText = contentView.findViewById(R.id.bind_id_content);
		if (linkDialog) {
			setTitle(R.string.bind_result_title);
			contentText.setText(R.string.bind_success_text);
			// Without fingerprint hardware the linked dialog becomes a plain notice with no bind
			// button or checkbox. Its cancel button reads as confirm but still cancels through
			// BindCancelClickListener.
			if (!FingerprintSupport.isHardwareDetected(AuxiliaryUtil.getCurActivity())) {
				startBindButton.setVisibility(View.GONE);
				cancelButton.setText(R.string.confirm_btn_text);
				contentText.setText(R.string.bind_success_text2);
				checkBox.setVisibility(View.GONE);
			}
		} else {
			setTitle(R.string.fingerprint_bind_title);
			contentText.setText(R.string.fingerprint_bind_content);
		}
		startBindButton.setOnClickListener(new TouchBindClickListener(this));
		cancelButton.setOnClickListener(new BindCancelClickListener(this));
	}


	public void showResult(boolean success, HashMap<String, String> resultMap) {
		View contentView = inflater.inflate(R.layout.fingerprint_dialog_result, null);
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.fingerprint_result_title);
		builder.setOnDismissListener(new ResultDismissListener(this, resultMap));
		builder.setView(contentView);
		final AlertDialog resultDialog = builder.create();
		TextView resultText = contentView.findViewById(R.id.result_tv);
		Button confirmButton = contentView.findViewById(R.id.result_confirm_btn);
		if (!success) {
			resultText.setText(R.string.fingerprint_result_fail);
		} else {
			resultText.setText(R.string.fingerprint_result_success);
		}
		confirmButton.setOnClickListener(new ResultConfirmListener(this, resultDialog));
		resultDialog.show();
		// The result dialog takes 80% of this dialog's decor view size at this moment; for
		// example, 800x1000 pixels gives 640x800.
		resultDialog.getWindow().setLayout((int) (getWindow().getDecorView().getWidth() * 0.8),
				(int) (getWindow().getDecorView().getHeight() * 0.8));
	}

}
