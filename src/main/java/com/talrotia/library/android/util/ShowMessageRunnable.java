/*
 * Keeps a message text and passes it to CommonUtils.showMessage when run.
 */
package com.talrotia.library.android.util;

final class ShowMessageRunnable implements Runnable {
    final String text;

    ShowMessageRunnable(String str) {
        this.text = str;
    }

    public void run() {
        CommonUtils.showMessage(this.text);
    }
}
