package com.cyrotor.android.iq.account;

import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class AuthErrorListener implements Response.ErrorListener {


	final BindDialog page;


	AuthErrorListener(final BindDialog page) {
		this.page = page;
	}


	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// An error on this request does not stop the flow: the device is bound, so the page shows
		// the bind result without the fingerprint offer.
		MainHelper.dismissLoadingDialog();
		page.showBindResult(false);
	}
}
