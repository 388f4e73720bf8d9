/*
 * Volley error handler for a BindDialog's bind request. It hides the loading dialog, shows the
 * bind-failed text, and swaps startBindButton for againBindButton so the user can try the bind
 * again.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class BindFailListener implements Response.ErrorListener {


	final BindDialog page;


	BindFailListener(final BindDialog page) {
		this.page = page;
	}


	@Override
	public void onErrorResponse(VolleyError volleyError) {
		MainHelper.dismissLoadingDialog();
		page.contentText.setText(R.string.bind_fail);
		page.startBindButton.setVisibility(View.GONE);
		page.againBindButton.setVisibility(View.VISIBLE);
	}
}
