package com.cyrotor.android.iq.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.MainHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The login dialog as a user works it, and what the app shows on the way. */
public final class LoginSteps {
    private LoginSteps() {
    }

    /** Forgets this device's binding, touch ID and "never ask" (the app keeps them across logins). */
    public static void forgetBinding() {
        LoginPrefs.setPrevBinded(false);
        LoginPrefs.setBoundDeviceToken("");
        LoginPrefs.setTouchIdBinded(false);
        LoginPrefs.setTouchIdToken("");
        LoginPrefs.setNeverAskId(false);
    }

    /** Opens the login dialog from the menu, as the login button of the main page does. */
    public static Dialog open() {
        CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
        AppTestSupport.idle();
        return LoginDialogManager.loginDialog;
    }

    /** Types the user and password in the login dialog and taps login. */
    public static void login(String user, String password) {
        Dialog d = open();
        ((EditText) d.findViewById(R.id.username)).setText(user);
        ((EditText) d.findViewById(R.id.password)).setText(password);
        d.findViewById(R.id.login).performClick();
        AppTestSupport.idle();
    }

    /** From a new start with the stand-in's accounts as shipped: logs the user in and opens the relaunched main page. */
    public static MainActivity loginFromStart(String user) throws Exception {
        standin.TradeAccounts.reset();
        AppTestSupport.openMain();
        login(user, "Abc12345");
        return awaitRelaunch(20_000);
    }

    /** After the quote login the app restarts MainActivity with its login state: opens it as Android would. */
    public static MainActivity awaitRelaunch(long timeoutMillis) throws InterruptedException {
        final Intent[] next = new Intent[1];
        AppTestSupport.await(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.hasExtra("loginState")) next[0] = i;
            }
            return next[0] != null;
        }, timeoutMillis);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        AppTestSupport.idle();
        return main;
    }

    /** Logs out from the session popup of the menu's login button, as a user does. */
    public static void logout() throws InterruptedException {
        if (!MainHelper.isLoginOn()) return;
        open();
        PopupWindow sessionPopup = LoginDialogManager.activeDialog;
        sessionPopup.getContentView().findViewById(R.id.sure).performClick();
        awaitRelaunch(10_000);
    }

    /** The texts of the dialogs that show now. */
    public static String shownText() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) b.append(text(d.getWindow().getDecorView()));
        }
        return b.toString();
    }

    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Waits for a dialog of the type to show, and gives it. */
    public static <T extends Dialog> T awaitDialog(final Class<T> type, long timeoutMillis) throws InterruptedException {
        AppTestSupport.await(() -> showing(type) != null, timeoutMillis);
        return showing(type);
    }

    public static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) found = type.cast(d);
        }
        return found;
    }

    /** Waits until a showing dialog holds the text. */
    public static void awaitText(final String text, long timeoutMillis) throws InterruptedException {
        try {
            AppTestSupport.await(() -> shownText().contains(text), timeoutMillis);
        } catch (AssertionError e) {
            throw new AssertionError("no dialog shows \"" + text + "\"; shown: " + shownText());
        }
    }
}
