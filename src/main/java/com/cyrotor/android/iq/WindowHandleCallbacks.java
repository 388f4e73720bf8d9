/*
 * Adapts the library's window interface to this app. The login pop calls and the showing check go
 * to LoginDialogManager's static methods, and the exit pop goes to the stored MainActivity.
 */
package com.cyrotor.android.iq;

import android.content.Context;

import com.talrotia.library.android.interfaces.WindowHandleInterface;

class WindowHandleCallbacks implements WindowHandleInterface {
    final MainActivity activity;

    WindowHandleCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showLoginOrLogoutPop(Context context) {
        LoginDialogManager.showLoginDialog(context);
    }

    @Override
    public void dismissLoginOrLogoutPop() {
        LoginDialogManager.dismissLoginDialogs();
    }

    @Override
    public boolean isWindowShowing() {
        return LoginDialogManager.isLoginShowing();
    }

    @Override
    public void showExitPop() {
        // The activity is passed as its own argument to showExitDialog.
        activity.showExitDialog(activity);
    }
}
