package com.cyrotor.android.iq.account;

import android.view.View;

import com.cyrotor.android.R;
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
		// An error on this request shows the bind failure and the retry button, as a failed bind does.
		MainHelper.dismissLoadingDialog();
		page.contentText.setText(R.string.bind_fail);
		page.startBindButton.setVisibility(View.GONE);
		page.againBindButton.setVisibility(View.VISIBLE);
	}
}
