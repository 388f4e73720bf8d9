/*
 * Volley error callback for the change-password request. It only dismisses the fragment's loading
 * dialog, reached through the confirm listener, and shows no message.
 */
package com.cyrotor.mq.setting;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChangePasswordErrorListener implements Response.ErrorListener {

  final ConfirmPasswordClickListener confirmListener;

  ChangePasswordErrorListener(ConfirmPasswordClickListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    confirmListener.passwordFragment.loadingDialog.dismiss();
  }
}
