package com.cyrotor.android.iq;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks that the user name in the login form was edited.
 */
class UserNameTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LoginDialogManager.userNameChanged = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
