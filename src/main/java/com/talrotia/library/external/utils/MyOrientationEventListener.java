/*
 * Watches device rotation and, when the device is turned sideways on a quote or futures page,
 * opens the landscape chart for the current code; turning back upright re-arms that jump. All
 * state it reads and writes lives in CommonUtils static fields.
 */
package com.talrotia.library.external.utils;

import android.content.Context;
import android.view.OrientationEventListener;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.mq.MenuNavigation;
import com.talrotia.library.mq.future.FutureBmpMainFM;
import com.talrotia.library.mq.future.FutureSsMainFM;
import com.talrotia.library.mq.quote.QuoteBmpMainFM;
import com.talrotia.library.mq.quote.QuoteSsMainFM;
import com.talrotia.library.processor.loginprocessor.LoginProcessor;

public class MyOrientationEventListener extends OrientationEventListener{

	public MyOrientationEventListener(Context context) {
		super(context);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies flat,
		// so no decision is made.
		if (orientation == -1) {
			return;
		}
		// Nothing happens while the menu, login alert or a handler window is open, when already
		// landscape, or when chartMode is 1.
		if (!MenuNavigation.isShowing()&&(LoginProcessor.alert==null||!LoginProcessor.alert.isShowing()) && (CommonUtils.getWindowHandleInterface() == null||!CommonUtils.getWindowHandleInterface().isWindowShowing())) {
			if (!CommonUtils.isLandscape && SettingHelper.chartMode!=1) {
				// Within 15 degrees of upright (0/360 or 180 on portrait-default devices, 90 or
				// 270 on landscape-default ones) counts as upright and clears isBack; within 15
				// degrees of the other axis counts as sideways unless isBack is set. A reading
				// such as 40 matches neither and changes nothing.
				if ((!CommonUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345 || (orientation > 165&&orientation<195)))
						|| (CommonUtils.isDefaultOrientationLand()&&((orientation > 75&&orientation<105) || (orientation > 255&&orientation<285)))) {
					CommonUtils.isLandscape = false;
					if (CommonUtils.isBack) {
						CommonUtils.isBack = false;
					}
				} else if (((CommonUtils.isDefaultOrientationLand() && ((orientation < 15||orientation>345) || (orientation > 165&&orientation<195)))
						|| (!CommonUtils.isDefaultOrientationLand()&&((orientation > 75&&orientation<105) || (orientation > 255&&orientation<285)))) && !CommonUtils.isBack) {
					CommonUtils.isLandscape = true;

					BaseFragment currentFM = CommonUtils.currentMainFragment;

					if ((currentFM instanceof QuoteBmpMainFM)||(currentFM instanceof QuoteSsMainFM)) {
						String code = CommonUtils.getQuoteCode();
						// Codes starting "SH." or "SZ." open the chart with type "I5A", all others
						// with "I5".
						String type = (code != null&&(code.startsWith("SH.")||code.startsWith("SZ.")))?"I5A":"I5";
						CommonUtils.jumpToChartPage(CommonUtils.curActivity, code, type);
					} else if ((currentFM instanceof  FutureSsMainFM)||(currentFM instanceof  FutureBmpMainFM)) {
						CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.future_current_code, "I5");
					}
				}
			}
		}
	}
}
