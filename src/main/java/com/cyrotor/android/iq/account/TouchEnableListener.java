/*
 * Handles the touch-enable reply for a BindDialog page. A sysEnableTouchId of N, or a device
 * failing canUseFingerprint, shows the plain bind result. A usable device with never-ask off and
 * an empty stored token gets a linked FingerprintBindDialog, and otherwise the page simply closes.
 */
package com.cyrotor.android.iq.account;

import android.os.Build;

import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.util.Map;

class TouchEnableListener implements Response.Listener {


	final BindDialog page;


	TouchEnableListener(final BindDialog page) {
		this.page = page;
	}


	@Override
	public void onResponse(Object o) {
		// The response must be a String, or the cast fails.
		checkTouchEnable((String) o);
	}


	public void checkTouchEnable(String result) {
		MainHelper.dismissLoadingDialog();
		LogUtil.d("BindDialog checkTouchEnable", "result = " + result);
		Map resultMap = TradeHelper.parseJsonToMap(result);
		String touchableStr = (String) resultMap.get("sysEnableTouchId");
		// Any value other than exactly N, including a missing key, counts as enabled.
		if ("N".equals(touchableStr)) {
			page.showBindResult(false);
		} else {
			if (FingerprintSupport.canUseFingerprint(page.context)) {
				if (!LoginPrefs.isNeverAskId()
						&& LoginPrefs.getTouchIdToken().equals("")) {
					FingerprintBindDialog fpBindDialog = new FingerprintBindDialog(page.context, true, page);
					// create() sizes the window before show(), but only above API 21.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
						fpBindDialog.create();
					}
					fpBindDialog.show();

					fpBindDialog.setOnDismissListener(new TouchDismissListener(this));
					fpBindDialog.setOnCancelListener(new TouchCancelListener(this));

					page.showBindResult(true);
				} else {
					page.dismiss();
				}
			} else {
				page.showBindResult(false);
			}
		}
	}
}
