/*
 * Checks the change-password form when Confirm is tapped and, if the checks pass, starts the
 * server request. The checks run in order: old, new, then confirm, and the first empty field stops
 * them with a prompt. If new and confirm differ, both are cleared and focus returns to the new
 * field. Otherwise the loading dialog is shown and TradeApi.sendChangePassword gets response and
 * error listeners that both point back here.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class ConfirmPasswordClickListener implements View.OnClickListener {
  /**
   * Package-visible so the result listeners can reach the fragment's dialogs and clearInputs
   * through this listener.
   */
  final ChangePasswordFragment passwordFragment;

  ConfirmPasswordClickListener(ChangePasswordFragment passwordFragment) {
    this.passwordFragment = passwordFragment;
  }

  @Override
  public void onClick(View view) {
    String originalPassword = passwordFragment.oldPasswordEdit.getText().toString();
    String newPassword = passwordFragment.newPasswordEdit.getText().toString();
    String confirmPassword = passwordFragment.confirmPasswordEdit.getText().toString();
    if (AuxiliaryUtil.isEmpty(originalPassword)) {
      // Builds the prompt from R.string.input and the field label with every ':' removed, e.g. a
      // label such as "Old password:" appears as "Old password".
      passwordFragment.msgDialog.showMsg(AuxiliaryUtil
                                             .getString(R.string.input, AuxiliaryUtil.getString(R.string.old_password).replace(":", "")));
      return;
    }
    if (AuxiliaryUtil.isEmpty(newPassword)) {
      passwordFragment.msgDialog.showMsg(AuxiliaryUtil
                                             .getString(R.string.input, AuxiliaryUtil.getString(R.string.new_password).replace(":", "")));
      return;
    }
    if (AuxiliaryUtil.isEmpty(confirmPassword)) {
      passwordFragment.msgDialog.showMsg(AuxiliaryUtil
                                             .getString(R.string.input, AuxiliaryUtil.getString(R.string.confirm_password).replace(":", "")));
      return;
    }
    // equals compares exactly, so case and spaces count. The old password is kept while both
    // new-password fields are cleared.
    if (!confirmPassword.equals(newPassword)) {
      passwordFragment.msgDialog.showMsg(AuxiliaryUtil.getString(R.string.alert));
      passwordFragment.newPasswordEdit.setText("");
      passwordFragment.confirmPasswordEdit.setText("");
      passwordFragment.newPasswordEdit.requestFocus();
      return;
    }
    passwordFragment.loadingDialog.Loading(AuxiliaryUtil.getString(R.string.change_pwd));
    // Sends the session id read from TradeLoginHelper.userInfo at click time, together with the
    // old and new passwords. The loading dialog stays up until one of the two listeners dismisses
    // it.
    TradeApi.sendChangePassword(
        new ChangePasswordResponseListener(this),
        new ChangePasswordErrorListener(this),
        TradeLoginHelper.userInfo.get("sessionId"), originalPassword, newPassword);
  }
}
