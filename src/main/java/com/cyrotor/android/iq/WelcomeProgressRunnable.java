/*
 * Counts the set bits among the lowest three bits of the progress mask and shows that count on
 * Welcome's progress bar. When all three are set and no update dialog is showing, it starts
 * MainActivity, finishes Welcome and sends the version, company and ads requests.
 */
package com.cyrotor.android.iq;

import android.content.Intent;

import com.cyrotor.android.iq.login.VersionChecker;
import com.talrotia.library.external.utils.MainHelper;

class WelcomeProgressRunnable implements Runnable {
    final Welcome welcome;
    final int progressState;

    WelcomeProgressRunnable(Welcome welcome, int progressState) {
        this.welcome = welcome;
        this.progressState = progressState;
    }

    @Override
    public void run() {
        int value = 0;
        int index = 1;
        // For example, progressState 5 (binary 101) gives value 2, and 7 gives 3; bits above the
        // third are ignored.
        for (int count = 0; count < 3; count++) {
            if ((progressState & index) > 0) {
                value++;
            }
            index <<= 1;
        }
        if (!(value < 0 || value > 3)) {
            welcome.progressBar.setProgress(value);

            // At value 3 while the update dialog is showing, only the bar is updated and nothing
            // is launched.
            if (value == 3 && !VersionChecker.updateDialogShowing) {
                Welcome.mainStarted = true;
                MainHelper.beforeStartMainActivity(welcome);
                Intent intent = new Intent(welcome, MainActivity.class);
                welcome.startActivity(intent);
                welcome.finish();
                VersionChecker.checkVersion();
                MainHelper.requestVerifyCompany();
                MainHelper.requestFullAds(false);
            }

        }
    }
}
