/*
 * Hosts the change-password form: an account-number label, three password fields, and confirm and
 * cancel buttons. Confirm goes to ConfirmPasswordClickListener, which checks the fields and sends
 * the request. The response and error listeners then reach back through that listener into this
 * fragment to dismiss loadingDialog, show results in msgDialog and call clearInputs. Cancel goes
 * back to the main settings page.
 */
package com.cyrotor.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

import java.util.HashMap;

public class ChangePasswordFragment extends RefreshContentFragment {

  private View rootView;
  /**
   * The three fields and both dialogs are package-visible because the listener classes read and
   * update them directly.
   */
  EditText newPasswordEdit;
  EditText oldPasswordEdit;
  EditText confirmPasswordEdit;
  private TextView confirmButton, cancelButton;
  private TextView errorMsgView;
  /**
   * msgDialog carries validation and server messages through showMsg. loadingDialog is raised with
   * Loading while the request runs and is dismissed by both result listeners.
   */
  TradeMsgDialog msgDialog = new TradeMsgDialog(0);
  TradeMsgDialog loadingDialog = new TradeMsgDialog(2);

  /**
   * Maps password-requirement keys to their string resource ids; it is filled in initViews.
   */
  HashMap<String, Integer> requirementMap = new HashMap<>();

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.com_talrotia_setting_change_password, null);
    initViews();
    return rootView;
  }

  @Override
  public void sendRequest() {
  }

  @Override
  public void _refreshUI(Message msg) {
  }

  private void initViews() {
    // Stops early if the layout has not been inflated yet, so findViewById is never called on
    // null.
    if (rootView == null) return;
    // put replaces existing keys, so running initViews again still leaves the same four entries.
    requirementMap.put("REQ_U_OR_L", R.string.pwd_requirement_upper_or_lower);
    requirementMap.put("REQ_U_AND_L", R.string.pwd_requirement_upper_and_lower);
    requirementMap.put("REQ_NUM", R.string.pwd_requirement_number);
    requirementMap.put("INV_SPACE", R.string.pwd_requirement_nospace);

    TextView tv = (TextView) rootView.findViewById(R.id.account_no);
    // Fills the label with the current user name from MainHelper, using the
    // R.string.account_number format.
    tv.setText(AuxiliaryUtil.getString(R.string.account_number, MainHelper.getUserName()));

    errorMsgView = (TextView) rootView.findViewById(R.id.error_msg);

    newPasswordEdit = (EditText) rootView.findViewById(R.id.new_pwd);
    oldPasswordEdit = (EditText) rootView.findViewById(R.id.old_pwd);
    confirmPasswordEdit = (EditText) rootView.findViewById(R.id.confirm_new_pwd);
    // All three fields get the same sizing call and a 16f text size so they look alike.
    AuxiliaryUtil.reSizeView(newPasswordEdit, 0, 32);
    AuxiliaryUtil.reSizeView(oldPasswordEdit, 0, 32);
    AuxiliaryUtil.reSizeView(confirmPasswordEdit, 0, 32);
    AuxiliaryUtil.setTextSize(newPasswordEdit, 16f);
    AuxiliaryUtil.setTextSize(oldPasswordEdit, 16f);
    AuxiliaryUtil.setTextSize(confirmPasswordEdit, 16f);

    confirmButton = (TextView) rootView.findViewById(R.id.confirm);
    cancelButton = (TextView) rootView.findViewById(R.id.cancel);
    // The listeners hold this fragment and use its fields directly, so the views must be bound
    // before any click arrives.
    confirmButton.setOnClickListener(new ConfirmPasswordClickListener(this));
    cancelButton.setOnClickListener(new CancelPasswordClickListener(this));
  }

  @Override
  public boolean onBackPressed() {
    // Back is forwarded to the settings screen's back button, and the event is reported as
    // handled.
    SettingFragment.getInstance().backButton.performClick();
    return true;
  }

  /**
   * Called after a successful change, so the old, new and confirm fields are all emptied for the
   * next attempt.
   */
  final void clearInputs() {
    oldPasswordEdit.setText("");
    newPasswordEdit.setText("");
    confirmPasswordEdit.setText("");
  }
}
