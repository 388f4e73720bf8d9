package com.cyrotor.mq.setting;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

class ChangePasswordErrorListener implements Response.ErrorListener {

  final ConfirmPasswordClickListener confirmListener;

  ChangePasswordErrorListener(ConfirmPasswordClickListener second) {
    this.confirmListener = second;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // A network failure only closes the loading dialog; no message is shown and the typed inputs
    // are kept.
    confirmListener.passwordFragment.loadingDialog.dismiss();
  }
}
