/*
 * A modal, non-cancellable dialog, three fifths of the screen wide, built by type as either a
 * message dialog with one or two buttons or a loading dialog. A constructor given an error code
 * starting with "RTN", other than "RTN00000", adds it to the shared CommonUtils.TradeErrorCode
 * collection; a later dialog built with a code already there gets canShow false, so showMsg never
 * shows it. dismiss removes the code this instance added, which lets the next dialog for it show.
 * showExpiredMsg keeps one shared confirm-only dialog that logs out on confirm.
 */
package com.talrotia.library.external;

import android.app.Dialog;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

@Keep
public class TradeMsgDialog extends Dialog {
	int type;
	/**
	 * For LOADING, title, info, confirm and cancel stay null, so only Loading may be used; for the
	 * other types, loading stays null and Loading throws.
	 */
	public final static int NOLY_CONFIRM_BTN = 0x00;
	public final static int BOTH_BTN = 0x01;
	public final static int LOADING = 0x02;
	TextView title,info;
	TransTextView confirm,cancel,loading;
	/**
	 * Shared by showExpiredMsg and set back to null after its confirm, so the next call builds a
	 * new dialog.
	 */
	static TradeMsgDialog expiredDialog;
	/**
	 * Non-empty only when this instance added the code to TradeErrorCode.
	 */
	String localErrorCode = "";
	boolean canShow = true;
	public TradeMsgDialog(int type) {
		super(CommonUtils.curActivity);
		this.type = type;
		initViews(type);
	}
	/**
	 * Example: the first dialog for "RTN00005" is shown and adds the code; a second one built
	 * while the first is open is suppressed and adds nothing. Codes that do not start with "RTN"
	 * are never added and always shown.
	 */
	public TradeMsgDialog(int type,String localErrorCode) {
		super(CommonUtils.curActivity);
		this.type = type;
		if (CommonUtils.TradeErrorCode.contains(localErrorCode)) {
			canShow = false;
		}else{
			canShow = true;
		}
		if (!CommonUtils.TradeErrorCode.contains(localErrorCode) && localErrorCode.startsWith("RTN")) {
			if(!localErrorCode.equals("RTN00000")){
				CommonUtils.TradeErrorCode.add(localErrorCode);
				this.localErrorCode = localErrorCode;
			}
		}
		initViews(type);
	}
	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	public void setCancleListener(CancleListener cancleListener) {
		this.cancleListener = cancleListener;
	}
	@Override
	public void dismiss() {
		// Releases only the code this instance added.
		if(!TextUtils.isEmpty(localErrorCode)){
			CommonUtils.TradeErrorCode.remove(localErrorCode);
		}
		super.dismiss();
	}
	public void initViews(int type) {
		this.type = type;
		if(type == LOADING){
			mView = LayoutInflater.from(CommonUtils.globalContext).inflate(R.layout.com_talrotia_login_loading_pop, null);
			loading = (TransTextView) mView.findViewById(R.id.loading);
		}else{
			mView =  LayoutInflater.from(CommonUtils.globalContext).inflate(R.layout.com_talrotia_trade_msgdialog, null);
			title = (TextView) mView.findViewById(R.id.title);
			title.setVisibility(View.GONE);
			AuxiliaryUtil.setTextSize(title, 18.0f);
			info = (TextView) mView.findViewById(R.id.info);
			AuxiliaryUtil.setTextSize(info, 18.0f);
			confirm = (TransTextView) mView.findViewById(R.id.confirm);
			// The listener runs first, then the dialog closes.
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(confirmListener != null){
						confirmListener.doConfirm();
					}
					dismiss();
				}
			});
			cancel = (TransTextView) mView.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cancleListener != null){
						cancleListener.doCancle();
					}
					dismiss();
				}
			});
			if(type == NOLY_CONFIRM_BTN){
				cancel.setVisibility(View.GONE);
				mView.findViewById(R.id.line).setVisibility(View.GONE);
			}else{
				cancel.setVisibility(View.VISIBLE);
				mView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			}
		}
		setContentView(mView);
		// Divides before multiplying: a screen width of 1080 gives 1080 / 5 = 216, times 3 = 648.
		int width = CommonUtils.screenWidth / 5 *3;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = 0.6f;
		dialogWindow.setAttributes(lp);
		// Touching outside and pressing Back do not close it, so only the buttons do.
		this.setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	private View mView;
	public CancleListener cancleListener;
	public ConfirmListener confirmListener;

	@Keep
	public interface ConfirmListener{
		void doConfirm();
	}
	@Keep
	public interface CancleListener{
		void doCancle();
	}
	public void setBothBtnText(String confirmTxt,String canelTxt){
		if(confirm != null){
			confirm.setText(confirmTxt);
		}
		if(cancel != null){
			cancel.setText(canelTxt);
		}
	}
	public void showMsg(String info) {
		this.info.setText(info);
		// A dialog already showing is dismissed first, which runs the overridden dismiss and
		// releases its error code; it is then shown again only if canShow.
		if (this.isShowing()) {
			this.dismiss();
		}
		if(canShow)
			this.show();
	}
	/**
	 * Unlike showMsg, it ignores canShow.
	 */
	public void Loading(String info) {
		this.loading.setText(info);
		if (this.isShowing()) {
			this.dismiss();
		}
		this.show();
	}
	public void setTitle(String title){
		this.title.setText(title);
		// initViews hides the title, so setting it is what makes it appear.
		this.title.setVisibility(View.VISIBLE);
	}
	public static void showExpiredMsg(){
		// Only one expired dialog shows at a time, and it is shown only while
		// CommonUtils.isLoginOn is true. The listener is set after show, but it is in place before
		// the user can press confirm.
		if (expiredDialog != null && expiredDialog.isShowing())
			return;
		if(expiredDialog == null)
			expiredDialog = new TradeMsgDialog(0);

		if (!expiredDialog.isShowing() && CommonUtils.isLoginOn) {
			expiredDialog.showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_RTN00003));
			expiredDialog.setConfirmListener(new ConfirmListener() {
				@Override
				public void doConfirm() {
					AuthenticationUtils.goToLogout();
					expiredDialog = null;
				}
			});
		}
	}
}
