/*
 * Lets the user switch four trade push notices on or off, one at a time or all together, by
 * posting sessionId|key|Y-or-N strings to a single user-setting URL. The checkboxes start from the
 * shared TradeLoginHelper.userInfo map. On success, the response listeners write back into that
 * map and into the package-visible checkboxes. A progress dialog is shown before each request and
 * closed by whichever listener fires.
 */
package com.cyrotor.mq.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public class TradeNoticeFragment extends RefreshContentFragment {


	private View rootView;

	/**
	 * Package-visible so the click and response listeners can read and set these boxes directly.
	 */
	CheckBox qCheckBox;
	CheckBox pfCheckBox;
	CheckBox ffCheckBox;
	CheckBox xCheckBox;
	private ProgressDialog progressDialog;
	/**
	 * Built when the fragment is constructed by joining two string resources end to end. Every
	 * notice request is posted to this address.
	 */
	private final String noticeUrl = AuxiliaryUtil.getString(R.string.trade_url) + AuxiliaryUtil.getString(R.string.user_setting);

	@Override
	public void sendRequest() {

	}

	@Override
	public void _refreshUI(Message message) {
		// Only message code 0 gives feedback, a save-failed message; other codes are ignored.
		if ( message.what == 0 ) {
			AuxiliaryUtil.showMessage(AuxiliaryUtil.getString(R.string.com_talrotia_save_failed), false);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.com_talrotia_setting_trade_notice, null);
		// Created anew on each view creation and shared by showProgress and hideProgress.
		progressDialog = new ProgressDialog(AuxiliaryUtil.getCurActivity());
		initViews();
		return rootView;
	}

	@Override
	public boolean onBackPressed() {
		SettingFragment.getInstance().backButton.performClick();
		return true;
	}

	private void initViews() {
		LinearLayout qLayout = (LinearLayout) rootView.findViewById(R.id.trade_q_layout);
		LinearLayout pfLayout = (LinearLayout) rootView.findViewById(R.id.trade_pf_layout);
		LinearLayout ffLayout = (LinearLayout) rootView.findViewById(R.id.trade_ff_layout);
		LinearLayout xLayout = (LinearLayout) rootView.findViewById(R.id.trade_x_layout);
		qCheckBox = (CheckBox) rootView.findViewById(R.id.trade_q_btn);
		pfCheckBox = (CheckBox) rootView.findViewById(R.id.trade_pf_btn);
		ffCheckBox = (CheckBox) rootView.findViewById(R.id.trade_ff_btn);
		xCheckBox = (CheckBox) rootView.findViewById(R.id.trade_x_btn);
		TransTextView allnoticeOnTxt = (TransTextView) rootView.findViewById(R.id.trade_allnotice_on);
		TransTextView allnoticeOffTxt = (TransTextView) rootView.findViewById(R.id.trade_allnotice_off);
		loadCheckStates();
		allnoticeOnTxt.setOnClickListener(new AllNoticeOnClickListener(this));
		allnoticeOffTxt.setOnClickListener(new AllNoticeOffClickListener(this));

		qLayout.setOnClickListener(new TradeQClickListener(this));
		pfLayout.setOnClickListener(new TradePfClickListener(this));
		ffLayout.setOnClickListener(new TradeFfClickListener(this));
		xLayout.setOnClickListener(new TradeXClickListener(this));
	}
	private void loadCheckStates(){
		// A box is checked only when its key holds exactly Y; any other value, such as N, leaves
		// it unchecked.
		if ( TradeLoginHelper.userInfo.get("PUSH_ENABLE_Q").equals("Y") ) {
			qCheckBox.setChecked(true);
		} else {
			qCheckBox.setChecked(false);
		}
		if ( TradeLoginHelper.userInfo.get("PUSH_ENABLE_PF").equals("Y") ) {
			pfCheckBox.setChecked(true);
		} else {
			pfCheckBox.setChecked(false);
		}
		if ( TradeLoginHelper.userInfo.get("PUSH_ENABLE_FF").equals("Y") ) {
			ffCheckBox.setChecked(true);
		} else {
			ffCheckBox.setChecked(false);
		}
		if ( TradeLoginHelper.userInfo.get("PUSH_ENABLE_X").equals("Y") ) {
			xCheckBox.setChecked(true);
		} else {
			xCheckBox.setChecked(false);
		}
	}


	/**
	 * Sends a single request that covers all four notices, with content
	 * sessionId|PUSH_ENABLE_ALL|Y or sessionId|PUSH_ENABLE_ALL|N.
	 */
	final void setAllNotice(boolean allOn) {
		showProgress();
		if ( allOn ) {
			final String content = TradeLoginHelper.userInfo.get("sessionId") + "|PUSH_ENABLE_ALL|Y";
			RequestCommand.send4StringCommon(new PushAllOnResponseListener(this), new PushAllOnErrorListener(this), noticeUrl, content);
		} else {
			final String content = TradeLoginHelper.userInfo.get("sessionId") + "|PUSH_ENABLE_ALL|N";
			// The off reply goes to PushResetResponseListener, not to the listener that ticks
			// every box on success.
			RequestCommand.send4StringCommon(new PushResetResponseListener(this), new PushAllOffErrorListener(this), noticeUrl, content);
		}

	}
	private void showProgress(){
		// The guard keeps a dialog that is already visible from being set up and shown again when
		// requests overlap.
		if ( progressDialog != null && !progressDialog.isShowing() ) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(AuxiliaryUtil.getString(R.string.is_saving));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}
	final void hideProgress(){
		// Does nothing when the dialog is absent or already closed, so any listener may call it.
		if ( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Example: with ffCheckBox checked and key PUSH_ENABLE_FF, the box is unchecked at once and
	 * sessionId|PUSH_ENABLE_FF|N is sent. wasChecked, which is true here, goes to both listeners
	 * so either can restore the box.
	 */
	public void toggleNotice(final String key, CheckBox checkBox) {
		showProgress();
		final boolean wasChecked = checkBox.isChecked();
		// flip right away; the response listener restores the old state on failure
		checkBox.setChecked( !wasChecked );
		// The value sent is the opposite of the pre-click checkbox state and is not read from the
		// userInfo map.
		final String newValue = (wasChecked ? "N" : "Y");
		String param = TradeLoginHelper.userInfo.get("sessionId") + "|" + key + "|" + newValue;
		RequestCommand.send4StringCommon(new PushSwitchResponseListener(this, key, newValue, checkBox, wasChecked), new PushSwitchErrorListener(this, checkBox, wasChecked), noticeUrl, param);

	}

}
