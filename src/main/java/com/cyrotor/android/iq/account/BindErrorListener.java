/*
 * Volley error handler for the request sent through ResetConfirmListener. It hides the shared
 * loading dialog, writes a fixed error string into that listener's dialog and makes the message
 * visible, leaving the dialog open.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class BindErrorListener implements Response.ErrorListener {


	final ResetConfirmListener parent;


	BindErrorListener(final ResetConfirmListener parent) {
		this.parent = parent;
	}


	@Override
	public void onErrorResponse(VolleyError volleyError) {
		MainHelper.dismissLoadingDialog();
		parent.dialog.errorMsgTv.setText(R.string.RTN00001);
		parent.dialog.errorMsgTv.setVisibility(View.VISIBLE);
	}
}
