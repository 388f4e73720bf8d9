/*
 * Builds, shows and closes the login dialog and the logged-in session popup. Every widget and flag
 * lives in static fields shared with this package's listener, handler and callback classes.
 * showLoginDialog is the entry point: it stores the context, then either shows the session popup
 * when a login is already on, or builds the form with createLoginView. That method wires
 * listeners, sets up the server spinner and restores saved credentials, and showLoginDialog then
 * starts an automatic login if the auto-login box is checked. Login progress comes back through
 * disableLoginInputs, handleLoginFailed and relaunchWithLoginState.
 */
package com.cyrotor.android.iq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.login.VersionChecker;
import com.cyrotor.android.iq.trade.TradeCodes;
import com.talrotia.library.android.interfaces.LoginOrLogoutViewsInterface;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

public class LoginDialogManager {

    /**
     * These widget references belong to the latest inflated login view and stay null until
     * createLoginView has run, so disableLoginInputs and focusInput need a prior showLoginDialog.
     */
    static EditText usernameInput;
    static EditText passwordInput;
    private static ImageView cancelButton;
    static CheckBox rememberCheckBox;
    static CheckBox autoLoginCheckBox;
    static Button loginButton;
    private static Spinner serverSpinner;
    static TextView fingerLoginText;
    /**
     * Both are reset to false each time createLoginView builds a new form.
     */
    static boolean userNameChanged, passwordChanged;
    /**
     * True while the bind status answer says this user's device is bound.
     */
    static boolean loginResult;
    /**
     * Both are set to true at the end of restoreSavedCredentials, after the spinner selection is
     * restored and before the check boxes are set.
     */
    static boolean regionSelectable;
    static boolean settingsLoaded;
    private static View loginView;
    /**
     * Kept after dismissal. showLoginDialog builds a new dialog only when this is null or not
     * showing, and handleLoginFailed treats non-null as a dialog being present.
     */
    public static Dialog loginDialog;
    /**
     * The session popup shown instead of the login form when MainHelper reports a login already
     * on.
     */
    public static LogoutPopup activeDialog;
    /**
     * Set by showLoginDialog before the view is built; restoreSavedCredentials reads the userInfo
     * preferences through it.
     */
    static Context context;
    /**
     * A single instance that createLoginView registers with MainHelper and that
     * DismissLoginClickListener uses to close the dialog.
     */
    static LoginOrLogoutViewsInterface loginViewsCallback = new LoginOrLogoutCallbacks();

    public static Handler handler = new LoginResultHandler();

    /**
     * Create the login dialog.
     *
     * @param context Context from which login dialog is called
     */
    @SuppressLint("InflateParams")
    private static View createLoginView(Context context) {
        // Change flags start false for every freshly built form.
        userNameChanged = false;
        passwordChanged = false;
        // Inflated with a null parent, so the root layout params are not applied here;
        // showLoginDialog sizes the dialog window afterwards.
        loginView = LayoutInflater.from(context).inflate(R.layout.login, null);
        TextView versionTV = (TextView) loginView.findViewById(R.id.version);
        AuxiliaryUtil.setTextSize(versionTV, 16);
        versionTV.setText(AuxiliaryUtil.getString(R.string.com_talrotia_version) + " " + VersionChecker.getVersionName());
        cancelButton = (ImageView) loginView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new DismissLoginClickListener());
        usernameInput = (EditText) loginView.findViewById(R.id.username);
        usernameInput.addTextChangedListener(new UserNameTextWatcher());
        passwordInput = (EditText) loginView.findViewById(R.id.password);
        AuxiliaryUtil.setTextSize(usernameInput, 16);
        AuxiliaryUtil.setTextSize(passwordInput, 16);
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener());
        rememberCheckBox = (CheckBox) loginView.findViewById(R.id.remember_cb);
        autoLoginCheckBox = (CheckBox) loginView.findViewById(R.id.auto_login_cb);
        // In isMQ mode the auto-login box shows. Otherwise it and view2 are hidden, and the
        // remember box reads remember password under filterActive or remember username if not.
        // This matches what restoreSavedCredentials fills in for each mode.
        if (AuxiliaryUtil.isMQ()) {
            autoLoginCheckBox.setVisibility(View.VISIBLE);
        } else {
            loginView.findViewById(R.id.view2).setVisibility(View.GONE);
            autoLoginCheckBox.setVisibility(View.GONE);
            if (TradeCodes.filterActive)
                rememberCheckBox.setText(AuxiliaryUtil.getString(R.string.com_talrotia_login_remember_password));
            else
                rememberCheckBox.setText(AuxiliaryUtil.getString(R.string.com_talrotia_login_remember_username));
        }
        autoLoginCheckBox.setOnCheckedChangeListener(new AutoLoginCheckListener());
        rememberCheckBox.setOnCheckedChangeListener(new RememberMeCheckListener());
        AuxiliaryUtil.reSizeView(rememberCheckBox, ViewGroup.LayoutParams.WRAP_CONTENT, 35);
        AuxiliaryUtil.reSizeView(autoLoginCheckBox, ViewGroup.LayoutParams.WRAP_CONTENT, 35);
        AuxiliaryUtil.setTextSize(rememberCheckBox, 16);
        AuxiliaryUtil.setTextSize(autoLoginCheckBox, 16);

        loginButton = (Button) loginView.findViewById(R.id.login);
        final LinearLayout callLayout = (LinearLayout) loginView.findViewById(R.id.call_ly);
        ImageView phoneImg = (ImageView) loginView.findViewById(R.id.phone_img);
        AuxiliaryUtil.reSizeView(phoneImg, 17, 17);
        AuxiliaryUtil.setBackgroundDrawable(callLayout, createCallButtonBackground());
        TextView remark = (TextView) loginView.findViewById(R.id.remark);
        TextView phone_call = (TextView) loginView.findViewById(R.id.phone_call);
        AuxiliaryUtil.setTextSize(loginButton, 18);
        AuxiliaryUtil.setTextSize(remark, 14);
        AuxiliaryUtil.setTextSize(phone_call, 18);
        AuxiliaryUtil.reSizeView(loginView.findViewById(R.id.logo), -1, 60);
        AuxiliaryUtil.reSizeView(loginView.findViewById(R.id.cancel), 30, 30);
        LinearLayout serverOptions = (LinearLayout) loginView.findViewById(R.id.server_option);
        fingerLoginText = (TextView) loginView.findViewById(R.id.finger_login_tv);
        TextView resetPwdLoginText = (TextView) loginView.findViewById(R.id.reset_password_tv);
        fingerLoginText.setPaintFlags(fingerLoginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resetPwdLoginText.setPaintFlags(resetPwdLoginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        AuxiliaryUtil.setTextSize(fingerLoginText, 16);
        AuxiliaryUtil.setTextSize(resetPwdLoginText, 16);
        fingerLoginText.setOnClickListener(new FingerprintClickListener());
        resetPwdLoginText.setOnClickListener(new BindDialogClickListener());
        // The hotline call button shows only outside isMQ mode, where the remark text is hidden
        // instead.
        if (!AuxiliaryUtil.isMQ()) {
            remark.setVisibility(View.GONE);
            callLayout.setVisibility(View.VISIBLE);
            callLayout.setOnClickListener(new HotlineClickListener());
        } else {
            callLayout.setVisibility(View.GONE);
        }
        if ("PRD".equalsIgnoreCase("UAT")) {
            LinearLayout login_ll = (LinearLayout) loginView.findViewById(R.id.login_ll);
            TextView text = new TextView(loginView.getContext());
            text.setTextColor((loginView.getResources().getColor(R.color.black)));
            text.setText("UAT");
            text.setTextSize(20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            login_ll.addView(text, params);
        }
        // Must run before restoreSavedCredentials, which uses serverSpinner and sets its selection
        // again.
        setupServerSpinner();
        loginButton.setText(AuxiliaryUtil.getString(R.string.com_talrotia_login));
        loginButton.setBackgroundColor(AuxiliaryUtil.getColor(R.color.login));
        loginButton.setOnClickListener(new LoginClickListener());

        // Needs context already set by showLoginDialog.
        restoreSavedCredentials();
        // With a recorded binding and a stored user name, the bind status for that user is
        // requested. Without a binding, any leftover touch ID flag and token are cleared, so the
        // fingerprint state matches an unbound device.
        if (LoginPrefs.isPrevBinded()) {
            if (!MainHelper.getUserName().equals("")) {
                TradeLoginHelper.requestBindStatus(MainHelper.getUserName());
            }
        } else {
            if (LoginPrefs.isTouchIdBinded()) {
                LoginPrefs.setTouchIdBinded(false);
            }
            if (!LoginPrefs.getTouchIdToken().equals("")) {
                LoginPrefs.setTouchIdToken("");
            }
        }
        // Registered again with MainHelper each time a new view is built.
        MainHelper.setmLoginOrLogoutCall(loginViewsCallback);
        return loginView;
    }

    /**
     * Focus on input according to index.
     *
     * @param index index of the input
     */
    private static void focusInput(int index) {

        // A bound account keeps the username field disabled. Password and the login button are
        // re-enabled, undoing disableLoginInputs, including the button colour.
        if (LoginPrefs.isPrevBinded())
            usernameInput.setEnabled(false);
        else
            usernameInput.setEnabled(true);
        passwordInput.setEnabled(true);
        loginButton.setEnabled(true);
        loginButton.setBackgroundColor(AuxiliaryUtil.getColor(R.color.login));
        // Index 0 focuses username and 1 focuses password, each with the caret at the end of the
        // text; any other index re-enables the form without moving focus.
        switch (index) {
            case 0:
                usernameInput.requestFocus();
                usernameInput.setSelection(usernameInput.getText().length());
                break;
            case 1:
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().length());
                break;
        }
    }

    /**
     * Re-enables the form after a failed login and focuses the input the error is about (0 user
     * name, 1 password). Does nothing when no login dialog is open, as after an auto-login.
     */
    static void handleLoginFailed(int index) {
        if (loginDialog != null) {
            focusInput(index);
        }
    }

    /**
     * Disable interaction with input before and while trying to login
     */
    static void disableLoginInputs() {
        // Counterpart of focusInput, which turns these same views back on; keep the two in step
        // when adding inputs.
        usernameInput.setEnabled(false);
        passwordInput.setEnabled(false);
        loginButton.setEnabled(false);
        loginButton.setBackgroundColor(AuxiliaryUtil.getColor(R.color.disable));
    }

    /**
     * Restore the saved the credentials and set the inputs accordingly
     */
    private static void restoreSavedCredentials() {

        // Only the rememberMe and autoLogin flags come from the private userInfo preferences; the
        // stored name and password come from MainHelper.
        SharedPreferences prefs = context.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        if (prefs != null) {
            String oldUname = MainHelper.getUserName();
            String oldPass = MainHelper.getUserPwd();
            boolean rememberPref = prefs.getBoolean("rememberMe", false);
            boolean autoLoginPref = prefs.getBoolean("autoLogin", false);
            // With a stored name and remember on, isMQ or filterActive mode restores both name and
            // password, while other modes restore only the name. With remember off, those two
            // modes blank the username field.
            if (!TextUtils.isEmpty(oldUname)) {
                if (rememberPref) {
                    if (AuxiliaryUtil.isMQ()) {
                        usernameInput.setText(oldUname);
                        passwordInput.setText(oldPass);
                    } else if (TradeCodes.filterActive) {
                        usernameInput.setText(oldUname);
                        passwordInput.setText(oldPass);
                    } else
                        usernameInput.setText(oldUname);
                } else {
                    if (AuxiliaryUtil.isMQ() || TradeCodes.filterActive) {
                        usernameInput.setText("");
                    }
                }

                // Focus goes to password when the username field holds text, otherwise to
                // username.
                if (!usernameInput.getText().toString().equals("")) {
                    if (usernameInput.getText().toString().length() > 0) {
                        passwordInput.requestFocus();
                        passwordInput.setSelection(passwordInput.getText().length());
                    }
                } else {
                    usernameInput.requestFocus();
                }

            } else {
                // No stored user name: focus username with the caret at the end.
                usernameInput.requestFocus();
                usernameInput.setSelection(usernameInput.getText().length());

            }
            // This overrides the choice made in setupServerSpinner. Here SH selects index 2 and
            // any region other than HK, GZ or SH selects index 0.
            if ("HK".equals(MainHelper.getServerRegion())) {
                serverSpinner.setSelection(0);
            } else if ("GZ".equals(MainHelper.getServerRegion())) {
                serverSpinner.setSelection(1);
            } else if ("SH".equals(MainHelper.getServerRegion())) {
                serverSpinner.setSelection(2);
            } else {
                serverSpinner.setSelection(0);
            }

            // Both flags are already true when the setChecked calls below run.
            regionSelectable = true;
            settingsLoaded = true;
            // setChecked fires the check listeners registered in createLoginView whenever the
            // value differs from the current state.
            rememberCheckBox.setChecked(rememberPref);
            autoLoginCheckBox.setChecked(autoLoginPref);
        }
    }

    public static LoginOrLogoutViewsInterface getLoginViewsCallback() {
        return loginViewsCallback;
    }

    /**
     * Restarts the main (or current) activity with the given login state and finishes the running ones
     */
    static void relaunchWithLoginState(boolean isOpenDownload) {
        if (AuxiliaryUtil.getCurActivity() != null) {
            Intent i;
            // From a non-main activity with a main activity present, the intent targets the main
            // activity's class; otherwise it restarts the current activity's own class.
            if (!(AuxiliaryUtil.getCurActivity() instanceof MainActivity) && AuxiliaryUtil.getMainActivity() != null) {
                i = new Intent(AuxiliaryUtil.getCurActivity(), AuxiliaryUtil.getMainActivity().getClass());
            } else {
                i = new Intent(AuxiliaryUtil.getCurActivity(), AuxiliaryUtil.getCurActivity().getClass());
            }
            // The loginState extra carries the isOpenDownload argument to the new activity.
            i.putExtra("loginState", isOpenDownload);
            // Both activities are captured before startActivity and finished after it, so the ones
            // running at call time are the ones closed.
            FragmentActivity curAct = AuxiliaryUtil.getCurActivity();
            FragmentActivity mainAct = AuxiliaryUtil.getMainActivity();
            AuxiliaryUtil.getCurActivity().startActivity(i);
            curAct.finish();
            if (mainAct != null) {
                mainAct.finish();
            }
        }
    }

    /**
     * Entry point for the login UI. It stores the context, shows the session popup if a login is
     * on, and otherwise builds and shows a full-width login dialog unless one is already showing.
     */
    public static void showLoginDialog(Context context) {
        LoginDialogManager.context = context;
        if (MainHelper.isLoginOn()) {
            showSessionDialog();
        } else {
            if (loginDialog == null || !loginDialog.isShowing()) {
                MainHelper.setGAscreen("Login");
                loginDialog = new Dialog(context, R.style.MyDialog);
                View view = createLoginView(context);
                loginDialog.setContentView(view);
                Window window = loginDialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Height is the full screen height from AuxiliaryUtil, so the dialog covers the
                // screen.
                wl.height = AuxiliaryUtil.getScreenHeight();
                window.setAttributes(wl);
                loginDialog.show();
                // Auto-login needs all three: no login on, the auto-login box restored as checked,
                // and AuxiliaryUtil's pending flag. It sends the restored field values by the isMQ
                // or trade route and keeps the button disabled while waiting.
                if (!MainHelper.isLoginOn() && autoLoginCheckBox.isChecked() && AuxiliaryUtil.isNeedHandleAutoLogin()) {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundColor(AuxiliaryUtil.getColor(R.color.disable));
                    if (AuxiliaryUtil.isMQ())
                        MainHelper.verifyMQUser(usernameInput.getText().toString(), passwordInput.getText().toString());
                    else {
                        TradeLoginHelper.loginWithCredentials(usernameInput.getText().toString(), passwordInput.getText().toString(), new ClearFieldsDialogListener());
                    }
                }
                // Cleared after every newly built dialog, so the auto-login attempt happens at
                // most once per time the flag is set.
                AuxiliaryUtil.setNeedHandleAutoLogin(false);

            }
        }
    }


    /**
     * Closes whichever of the session popup and login dialog is showing. It then resets the
     * CommonUtils redirect flag to false and both jump fields to -1. Any exception is printed and
     * swallowed.
     */
    public static void dismissLoginDialogs() {
        try {
            if (activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();
            }

            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            CommonUtils.sSRedirect = false;
            CommonUtils.jumpToChild = -1;
            CommonUtils.jumpToModule = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any open login UI first so only the new LogoutPopup is on screen.
     */
    private static void showSessionDialog() {
        dismissLoginDialogs();
        activeDialog = new LogoutPopup();
        activeDialog.show();
    }

    /**
     * Fills the spinner from the server options array and preselects by region: SH gives index 2,
     * GZ index 1, anything else 0. The listener is attached after this initial selection.
     */
    private static void setupServerSpinner() {
        AuxiliaryUtil.setTextSize(loginView.findViewById(R.id.server_title), 16);
        serverSpinner = (Spinner) loginView.findViewById(R.id.server_spinner);
        AuxiliaryUtil.reSizeView(serverSpinner, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ArrayAdapter<String> serverAdapter = new ArrayAdapter<String>(AuxiliaryUtil.getCurActivity(), R.layout.com_talrotia_spinner_item, AuxiliaryUtil.getGlobalResources().getStringArray(R.array
                .com_talrotia_login_server_options));
        serverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverSpinner.setAdapter(serverAdapter);
        // getServerRegion must not return null here, since equals is called on its result.
        if (MainHelper.getServerRegion().equals("SH"))
            serverSpinner.setSelection(2);
        else if (MainHelper.getServerRegion().equals("GZ"))
            serverSpinner.setSelection(1);
        else serverSpinner.setSelection(0);
        serverSpinner.setOnItemSelectedListener(new ServerRegionListener());
    }

    /**
     * True when either the login dialog or the session popup is on screen.
     */
    public static boolean isLoginShowing() {
        if (loginDialog != null && loginDialog.isShowing()) {
            return true;
        }
        if (activeDialog != null && activeDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the login call colour from the current activity's theme, falling back to blue if
     * unset. It returns a transparent shape with a corner radius of 50 and a 2-pixel stroke in
     * that colour.
     */
    private static GradientDrawable createCallButtonBackground() {
        TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{R.attr.com_talrotia_login_call});
        int callColor = a.getColor(0, Color.BLUE);
        // Recycled once the colour is read, as required after obtainStyledAttributes.
        a.recycle();
        // build the background dynamically
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(50);
        drawable.setStroke(2, callColor);
        return drawable;
    }
}
