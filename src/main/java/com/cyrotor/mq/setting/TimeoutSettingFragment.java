/*
 * Shows the session-timeout choices and an auto-login option as rows, each with a tick icon, and
 * attaches a separate click listener to every row. A timeout listener calls the static
 * requestTimeout, which sends a renew-session request; SessionTimeoutResponseListener changes
 * SettingHelper.timeout only on success. Each listener then calls updateViews, which redraws
 * ticks, backgrounds and clickability from SettingHelper.timeout and the auto-login flag. The view
 * fields are filled in initViews, so updateViews works only after onCreateView has run.
 */
package com.cyrotor.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.android.volley.Response;

public class TimeoutSettingFragment extends RefreshContentFragment {


	private View rootView;
	private ImageView fiveMinIcon;
	private ImageView thirtyMinIcon;
	private ImageView oneDayIcon;
	private ImageView tenMinIcon;
	private ImageView autoLoginIcon;
	private ImageView zeroMinIcon;
	private ImageView fifteenMinIcon;
	private LinearLayout zeroMinLayout;
	private LinearLayout fiveMinLayout;
	private LinearLayout tenMinLayout;
	private LinearLayout fifteenMinLayout;
	private LinearLayout thirtyMinLayout;
	private LinearLayout oneDayLayout;
	private LinearLayout autoLoginLayout;
	
	/**
	 * The drawable shown on the selected row. Every other row gets the transparent color resource
	 * as its image, which hides its tick.
	 */
	private final int tickDrawableRes = R.drawable.com_talrotia_tick_dropdown;
	private final int transparentColorRes = R.color.com_talrotia_transparent;
	
	/**
	 * Left empty, so this screen issues no request through the refresh cycle.
	 */
	@Override
	public void sendRequest() {

	}

	@Override
	public void _refreshUI(Message message) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Inflating with a null parent means layout parameters from the container are not applied
		// to the root view.
		rootView = inflater.inflate(R.layout.com_talrotia_setting_timeout, null);
		initViews();
		return rootView;
	}

	@Override
	public boolean onBackPressed() {
		// Hands the back press to the settings screen's back button, then returns true so the
		// press counts as consumed here.
		SettingFragment.getInstance().backButton.performClick();
		return true;
	}

	private void initViews() {
		autoLoginIcon = (ImageView) rootView.findViewById(R.id.autologin);
		zeroMinIcon = (ImageView) rootView.findViewById(R.id.timeout_0min);
		fiveMinIcon = (ImageView) rootView.findViewById(R.id.timeout_5min);
		tenMinIcon = (ImageView) rootView.findViewById(R.id.timeout_10min);
		fifteenMinIcon = (ImageView) rootView.findViewById(R.id.timeout_15min);
		thirtyMinIcon = (ImageView) rootView.findViewById(R.id.timeout_30min);
		oneDayIcon = (ImageView) rootView.findViewById(R.id.timeout_1day);
		autoLoginLayout = (LinearLayout) rootView.findViewById(R.id.autologin_layout);
		zeroMinLayout = (LinearLayout) rootView.findViewById(R.id.zeromin_layout);
		fiveMinLayout = (LinearLayout) rootView.findViewById(R.id.fivemin_layout);
		tenMinLayout = (LinearLayout) rootView.findViewById(R.id.tenmin_layout);
		fifteenMinLayout = (LinearLayout) rootView.findViewById(R.id.fifteenmin_layout);
		thirtyMinLayout = (LinearLayout) rootView.findViewById(R.id.thirtymin_layout);
		oneDayLayout = (LinearLayout) rootView.findViewById(R.id.oneday_layout);
		// updateViews runs before the listeners are attached. Because setOnClickListener makes a
		// view clickable, every row ends up clickable regardless, and the auto-login checks inside
		// the listeners are what keep taps inert.
		updateViews();
		// When isMQ is false, the auto-login row is hidden and the title is replaced with the
		// plain timeout string.
		if ( !AuxiliaryUtil.isMQ() ) {
			autoLoginLayout.setVisibility(View.GONE);
			((TransTextView) rootView.findViewById(R.id.setting_timeout_title)).setText(AuxiliaryUtil.getString(R.string.com_talrotia_setting_timeout));
		}
		zeroMinLayout.setOnClickListener(new ZeroMinClickListener(this));
		fiveMinLayout.setOnClickListener(new FiveMinClickListener(this));
		tenMinLayout.setOnClickListener(new TenMinClickListener(this));
		fifteenMinLayout.setOnClickListener(new FifteenMinClickListener(this));
		thirtyMinLayout.setOnClickListener(new ThirtyMinClickListener(this));
		oneDayLayout.setOnClickListener(new OneDayClickListener(this));
		autoLoginLayout.setOnClickListener(new AutoLoginClickListener(this));
		
	}
	/**
	 * Redraws every row from the current state without changing it. It needs the views found by
	 * initViews, and it is called from the listeners right after their changes.
	 */
	final void updateViews() {
		if ( AuxiliaryUtil.isAutoLogin() ) {
			// timeout options are greyed out and disabled while auto login is on
			int backgroundColor = SettingHelper.bgColor == 2 ? 0xFF787878 : 0xFFF2F2F2;
			zeroMinLayout.setBackgroundColor(backgroundColor);
			fiveMinLayout.setBackgroundColor(backgroundColor);
			tenMinLayout.setBackgroundColor(backgroundColor);
			fifteenMinLayout.setBackgroundColor(backgroundColor);
			thirtyMinLayout.setBackgroundColor(backgroundColor);
			oneDayLayout.setBackgroundColor(backgroundColor);
			// In this branch only the auto-login row is ticked, whatever timeout is stored.
			autoLoginIcon.setImageResource(tickDrawableRes);
			zeroMinIcon.setImageResource(transparentColorRes);
			fiveMinIcon.setImageResource(transparentColorRes);
			tenMinIcon.setImageResource(transparentColorRes);
			fifteenMinIcon.setImageResource(transparentColorRes);
			thirtyMinIcon.setImageResource(transparentColorRes);
			oneDayIcon.setImageResource(transparentColorRes);
			zeroMinLayout.setClickable(false);
			fiveMinLayout.setClickable(false);
			tenMinLayout.setClickable(false);
			fifteenMinLayout.setClickable(false);
			thirtyMinLayout.setClickable(false);
			oneDayLayout.setClickable(false);
		} else {
			// A transparent background and clickable rows mark the timeout options as available
			// again.
			int backgroundColor = AuxiliaryUtil.getColor(R.color.com_talrotia_transparent);
			zeroMinLayout.setBackgroundColor(backgroundColor);
			fiveMinLayout.setBackgroundColor(backgroundColor);
			tenMinLayout.setBackgroundColor(backgroundColor);
			fifteenMinLayout.setBackgroundColor(backgroundColor);
			thirtyMinLayout.setBackgroundColor(backgroundColor);
			oneDayLayout.setBackgroundColor(backgroundColor);
			zeroMinLayout.setClickable(true);
			fiveMinLayout.setClickable(true);
			tenMinLayout.setClickable(true);
			fifteenMinLayout.setClickable(true);
			thirtyMinLayout.setClickable(true);
			oneDayLayout.setClickable(true);
			// The tick follows the stored value; for example, a timeout of 15 ticks only the
			// fifteen-minute row. A value matching no case leaves every icon as it was, including
			// an auto-login tick set earlier.
			switch ( SettingHelper.timeout ) {
			case 0:
				autoLoginIcon.setImageResource(transparentColorRes);
				zeroMinIcon.setImageResource(tickDrawableRes);
				fiveMinIcon.setImageResource(transparentColorRes);
				tenMinIcon.setImageResource(transparentColorRes);
				fifteenMinIcon.setImageResource(transparentColorRes);
				thirtyMinIcon.setImageResource(transparentColorRes);
				oneDayIcon.setImageResource(transparentColorRes);
				break;
			case 5:
				autoLoginIcon.setImageResource(transparentColorRes);
				zeroMinIcon.setImageResource(transparentColorRes);
				fiveMinIcon.setImageResource(tickDrawableRes);
				tenMinIcon.setImageResource(transparentColorRes);
				fifteenMinIcon.setImageResource(transparentColorRes);
				thirtyMinIcon.setImageResource(transparentColorRes);
				oneDayIcon.setImageResource(transparentColorRes);
				break;
			case 10:
				autoLoginIcon.setImageResource(transparentColorRes);
				zeroMinIcon.setImageResource(transparentColorRes);
				fiveMinIcon.setImageResource(transparentColorRes);
				tenMinIcon.setImageResource(tickDrawableRes);
				fifteenMinIcon.setImageResource(transparentColorRes);
				thirtyMinIcon.setImageResource(transparentColorRes);
				oneDayIcon.setImageResource(transparentColorRes);
				break;
			case 15:
				autoLoginIcon.setImageResource(transparentColorRes);
				zeroMinIcon.setImageResource(transparentColorRes);
				fiveMinIcon.setImageResource(transparentColorRes);
				tenMinIcon.setImageResource(transparentColorRes);
				fifteenMinIcon.setImageResource(tickDrawableRes);
				thirtyMinIcon.setImageResource(transparentColorRes);
				oneDayIcon.setImageResource(transparentColorRes);
				break;
			case 30:
				autoLoginIcon.setImageResource(transparentColorRes);
				zeroMinIcon.setImageResource(transparentColorRes);
				fiveMinIcon.setImageResource(transparentColorRes);
				tenMinIcon.setImageResource(transparentColorRes);
				fifteenMinIcon.setImageResource(transparentColorRes);
				thirtyMinIcon.setImageResource(tickDrawableRes);
				oneDayIcon.setImageResource(transparentColorRes);
				break;
			case 1440:
				autoLoginIcon.setImageResource(transparentColorRes);
				zeroMinIcon.setImageResource(transparentColorRes);
				fiveMinIcon.setImageResource(transparentColorRes);
				tenMinIcon.setImageResource(transparentColorRes);
				fifteenMinIcon.setImageResource(transparentColorRes);
				thirtyMinIcon.setImageResource(transparentColorRes);
				oneDayIcon.setImageResource(tickDrawableRes);
				break;
			}

		}
	}

	/**
	 * This is static so listeners can call it without a fragment instance. No error listener is
	 * supplied, so SettingHelper.timeout changes only through SessionTimeoutResponseListener on a
	 * successful reply.
	 */
	public static void requestTimeout(final int timeout) {
		Response.Listener<String> listener = new SessionTimeoutResponseListener(timeout);
		TradeApi.sendRenewSession(TradeLoginHelper.getUserInfo("sessionId"), timeout, listener, null);
	}
}
