/*
 * Handles the logout popup's two buttons: "sure" logs out and "back" only closes, and both dismiss
 * the popup and report an Exit event.
 */
package com.cyrotor.android.iq;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.MainHelper;

class LogoutPopupClickListener implements View.OnClickListener {
    final LogoutPopup popup;

    LogoutPopupClickListener(LogoutPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        if (v.getId() == R.id.sure) {
            MainHelper.goToLogout();
            popup.dismiss();
            MainHelper.setGAevent("Exit", "Exit_OK");
        } else if (v.getId() == R.id.back) {
            popup.dismiss();
            MainHelper.setGAevent("Exit", "Exit_Cancel");
        }
    }
}
