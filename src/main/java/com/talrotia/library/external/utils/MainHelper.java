/*
 * Static facade that forwards a host app's calls into the library's shared static state in
 * CommonUtils, AuthenticationUtils, InitUtil, NotificationUtils and WatchListUtil. Most methods
 * are one-line delegations or field reads and writes, so a value set here is global and seen by
 * every later caller. initApplication must run before the rest because it stores the global
 * context that SettingHelper.initLan and the toast in onMainActivityResult read. Several methods
 * read CommonUtils.curActivity, so setCurActivity must be called before dialogs or login pops are
 * shown.
 */
package com.talrotia.library.external.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.talrotia.library.android.interfaces.AppStatus;
import com.talrotia.library.android.interfaces.GCMRegistOrUnRegistInterface;
import com.talrotia.library.android.interfaces.HandlerInterface;
import com.talrotia.library.android.interfaces.LoginOrLogoutViewsInterface;
import com.talrotia.library.android.interfaces.MenuChangeCallBack;
import com.talrotia.library.android.interfaces.OpenTradePop;
import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.interfaces.TradeAPIInterface;
import com.talrotia.library.android.interfaces.WindowHandleInterface;
import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.mq.gcm.ServerUtilities;
import com.talrotia.library.android.util.AdUtil;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.Des3Util;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.CustomToast;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.MsgDialog;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.mq.MenuNavigation;
import com.talrotia.library.mq.dashboard.DashBoardMainFM;
import com.talrotia.library.mq.dashboard.DashBoardSsMainFM;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.processor.loginprocessor.LoginProcessor;
import com.talrotia.library.storage.tqstorage.TQStorageController;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class MainHelper {

    @Keep
    public static final String REDIRECT_URL = "redirect_url";

    @Keep
    public static final String WEB_TYPE = "web_type";

    @Keep
    public static final int EIPO = 0;

    @Keep
    public static final int ABOUTUS = 1;
    @Keep
    public static final int WEBSITE = 2;

    /**
     * When no home exists, a request for 10 is stored as 20; any other value, or 10 when a home
     * exists, is stored unchanged. Example: no home and 10 passed gives 20, no home and 5 passed
     * gives 5.
     */
    public static void setTradeLoginJmupTo(int tradeLoginJmupTo) {
        if ((!SettingHelper.isExistHome()) && tradeLoginJmupTo == 10) {
            CommonUtils.setTradeLoginJmupTo(20);
        } else {
            CommonUtils.setTradeLoginJmupTo(tradeLoginJmupTo);
        }
    }

    public static int getTradeLoginJmupTo() {
        return CommonUtils.tradeLoginJmupTo;
    }

    public static void requestFullAds(boolean isQuoteAds) {
        AdUtil.requestFullAds(isQuoteAds);
    }

    public static void setIsShowTradingOfAshare(boolean isShowTradingOfAshare) {
        CommonUtils.setIsShowTradingOfAshare(isShowTradingOfAshare);
    }

    public static void handleFCMBundle(Bundle data) {
       NotificationUtils.handleFCMBundle(data);
    }

    public static void setRetryInterface(RetryInterface retryObserver) {
        CommonUtils.setRetryInterface(retryObserver);
    }

    public static void setOpenTradePop(OpenTradePop openTradePop) {
        CommonUtils.setOpenTradePop(openTradePop);
    }

    public static void setPortfolioHoldingInterface(TradeAPIInterface tradeAPIInterface) {
        CommonUtils.setTradeAPIInterface(tradeAPIInterface);
    }

    public static void beforeStartMainActivity(Activity activity) {
        // The default up/down colour 0 is applied only when the restricted flag is "N" and no
        // "upDownColor" preference is saved yet, so a colour already chosen is never overwritten.
        if ("N".equals(CommonUtils.getIsRestricted())&&!SettingHelper.setupPref.contains("upDownColor")) {
            SettingHelper.changeUpdownColor(0);
        }
        // The collect counter is zeroed and the handler observer cleared before the Play Services
        // check; setHandlerInterface can register a new observer afterwards.
        InitUtil.setCollectCount(0);
        InitUtil.setHandlerInterface(null);
        AuxiliaryUtil.checkPlayServices(activity);

    }

    public static void setHandlerInterface(HandlerInterface obsever) {
        InitUtil.setHandlerInterface(obsever);
    }

    // Initialises the library only if the host package matches the library service key; otherwise opens cls.
    public static void verifyPackageName(final FragmentActivity activity, final Class cls) {
        // The check runs on a new thread, so this method returns at once and InitUtil.init may not
        // have run yet when the caller continues.
        new Thread() {
            @Override
            public void run() {
                String pkName = activity.getApplicationContext().getPackageName();
                String key = null;
                try {
                    key = Des3Util.encode(pkName, "DES3_KEY_PLACEHOLDER");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If encoding throws, key stays null and equals(null) is false, so an encoding
                // failure takes the redirect branch just like a mismatch.
                if (Des3Util.getLibraryServiceKey().equals(key)) {
                    CommonUtils.checkDeviceRotation(activity);
                    InitUtil.init(activity, activity.getApplicationContext());
                } else {
                    // The package name is handed to cls under the "package" extra, and the calling
                    // activity is finished so the user cannot go back to it.
                    Intent i = new Intent(activity, cls);
                    i.putExtra("package", pkName);
                    activity.startActivity(i);
                    activity.finish();
                }
            }
        }.start();
    }

    public static void initDeviceParams(Activity activity) {
        InitUtil.initDeviceParams(activity);
    }

    public static void onWelcomeRetryClick(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InitUtil.initNetData();
            }
        }).start();
        // retryFinish is called right after the thread starts, not after initNetData completes, so
        // the retry step ends while the network load may still be running.
        CommonUtils.getmRetry().retryFinish();
    }

    public static void setWelcomeGA() {
        // Simplified Chinese gives "Welcome_sc", English "Welcome_en", and every other language
        // falls back to "Welcome_tc".
        CommonUtils.setGAevent("Launcher", "Welcome_" + (SettingHelper.checkLan(SettingHelper.SC) ? "sc" : SettingHelper.checkLan(SettingHelper.ENG) ? "en" : "tc"));
    }

    public static void handleMainExtra(Intent intent) {
        if (intent != null) {
            // Login state changes only when the extra is present; goToLogout is kept as its
            // inverse, so loginState=false sets goToLogout to true.
            if (intent.hasExtra("loginState")) {
                CommonUtils.isLoginOn = intent.getBooleanExtra("loginState", false);
                CommonUtils.goToLogout = !CommonUtils.isLoginOn;
            }
        }
    }

    // Handles the speech recognition result: numeric input is used as a code, otherwise it is looked up by keyword.
    public static void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        String searchCode = null;
        // Only a result for request code 1234 that ended with RESULT_OK is handled, and only while
        // a recording is flagged; the flag is cleared first so a repeated result is ignored.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            if (KeyboardPopupWindow.isRecoding) {
                KeyboardPopupWindow.isRecoding = false;
                List<String> results = data.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS);
                // Each recognition hypothesis is shown as a message, but only the first one is
                // used below.
                for (String text : results) {
                    CommonUtils.showMessage(text);
                }
                // Only ASCII spaces are removed, so "00 700" becomes "00700".
                String spokenText = results.get(0).replaceAll("[\u0020]", "");
                try {
                    // Parsing normalises numbers: "00700" becomes 700 and is used as code "700",
                    // while a number longer than five digits such as "1234567" is thrown into the
                    // catch and looked up as a keyword like any text.
                    spokenText = String.valueOf(Integer.parseInt(spokenText));
                    if (spokenText.length() <= 5) {
                        searchCode = spokenText;
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // Lookups run in order keyword file, HK file, CN file, each tried only if the
                    // previous gave null or empty; if all three miss, a toast is shown and the
                    // code becomes empty. Input that was only spaces is empty here and skips the
                    // lookups.
                    if (spokenText == null || spokenText.equals("")) searchCode = "";
                    else {
                        searchCode = CommonUtils.getSearchKeywordFile(spokenText);
                        if (searchCode == null || searchCode.equals("")) {
                            searchCode = CommonUtils.getSearchFile_HK(spokenText);
                            if (searchCode == null || searchCode.equals("")) {
                                searchCode = CommonUtils.getSearchFile_CN(spokenText);
                                if (searchCode == null || searchCode.equals("")) {
                                    CustomToast.makeText(CommonUtils.globalContext, CommonUtils.getString(R.string.com_talrotia_recognition_cannotRecoding), Toast.LENGTH_LONG).show();
                                    searchCode = "";
                                }
                            }
                        }
                    }
                }
                // The keyboard is dismissed unless locked, whether or not a code was found;
                // onChange then runs only for a non-empty code, so a miss leaves the current page
                // as it is.
                if (CommonUtils.currentMainFragment.keyboard != null && !CommonUtils.currentMainFragment.keyboard.getLock()) {
                    CommonUtils.currentMainFragment.keyboard.dismiss();
                }
                if (!searchCode.equals("")) {
                    CommonUtils.currentMainFragment.onChange(searchCode);
                }
            }
        }
    }

    public static void changeMainFragment(FragmentActivity activity, int resId, Fragment fragment) {
        // The storage map is reset, then the top back-stack entry is popped synchronously so it is
        // gone before the new transaction begins.
        TQStorageController.resetMap();
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.popBackStackImmediate();
        FragmentTransaction ft = fm.beginTransaction();
        // The secondary base fragment is removed in the same transaction and its reference
        // cleared, so a later switch does not try to remove it again.
        if (CommonUtils.getSecBase() != null) {
            ft.remove(CommonUtils.getSecBase());
            CommonUtils.setSecBase(null);
        }
        ft.replace(resId, fragment);
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // at the cost that this change can be lost if the activity is restored from that state.
        ft.commitAllowingStateLoss();
    }

    public static void onMainActivityDestroy() {
        // Showing dialogs are dismissed here so they do not outlive the window of the activity
        // being destroyed.
        if (AuthenticationUtils.loadingDialog != null && AuthenticationUtils.loadingDialog.isShowing()) {
            AuthenticationUtils.loadingDialog.dismiss();
        }
        if (AuthenticationUtils.msgDialog != null && AuthenticationUtils.msgDialog.isShowing()) {
            AuthenticationUtils.msgDialog.dismiss();
        }
        // Restores needDismissLoginPop to true, undoing the false that showLoginByKickOut sets
        // after re-showing the pop.
        if (!LoginProcessor.needDismissLoginPop)
            LoginProcessor.needDismissLoginPop = true;

    }

    public static void showAutoLoginInMain(){
        // The pop is shown only when auto-login is on, AuthenticationUtils still flags it as
        // needing handling, and a window handler is registered; otherwise nothing happens.
        if (AuthenticationUtils.isAutoLogin() && AuthenticationUtils.needHandleAutoLogin && CommonUtils.getWindowHandleInterface() != null) {
            CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);

        }
    }

    public static void showLoginByKickOut(){
        // Dismissing before showing refreshes the pop; both flags are then cleared, so later calls
        // do nothing until fromLoginProcess is set again.
        if(LoginProcessor.fromLoginProcess&&CommonUtils.getWindowHandleInterface()!=null){
            CommonUtils.getWindowHandleInterface().dismissLoginOrLogoutPop();
            CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
            LoginProcessor.fromLoginProcess = false;
            LoginProcessor.needDismissLoginPop = false;
        }

    }
    public static void jumpToMenu(int pos) {
            // The widget jump for pos is tried first, then any pending notification jump.
            CommonUtils.jumpToMenuFromWidget(pos);
            CommonUtils.jumpToMenuFromNotification();
    }

    public static void showNavigationGuide(Activity activity) {
        // Acts only when the guide popup is showing while the navigation menu is open; guide 4 is
        // then shown 500 ms later, posted on the decor view so it runs on the UI thread.
        if (Guide.popupWindow != null && Guide.popupWindow.isShowing() && MenuNavigation.isShowing()) {
            Guide.popupWindow.dismiss();
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Guide.showGuide(4);
                }
            }, 500);
        }
    }

    public static boolean handleOnKeyBack() {
        // Back is handled in priority order: an open menu is closed, else the refresh fragment and
        // then the base fragment may consume it; if none does, a logged-in user gets the
        // login/logout pop and a logged-out user the exit pop. The result is always true, so the
        // activity's default back action never runs after this call.
        CommonUtils.setGAevent("Back", "Back_device");
        if (MenuNavigation.isShowing()) {
            MenuNavigation.dismiss();
            return true;
        }
        if (CommonUtils.getRefreshSelectedFragment() != null && CommonUtils.getRefreshSelectedFragment().onBackPressed()) {
            return true;
        }
        if (CommonUtils.getBaseSelectedFragment() != null && CommonUtils.getBaseSelectedFragment().onBackPressed()) {
            return true;
        }

        if (CommonUtils.isLoginOn) {
            if (CommonUtils.getWindowHandleInterface() != null) {
                CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);

            }
        } else {
            if (CommonUtils.getWindowHandleInterface() != null) {
                CommonUtils.getWindowHandleInterface().showExitPop();
            }
        }
        return true;
    }

    public static void showSecBase(int homeId, String fragTag, boolean isMQ) {
        CommonUtils.showSecBase(homeId, fragTag, isMQ);
    }

    public static void hideSecBase(boolean isAnim) {
        CommonUtils.hideSecBase(isAnim);
    }

    public static void initApplication(Context context, AppStatus appStatus, String brand) {
        // globalContext has to be set before SettingHelper.initLan, which reads it on the last
        // line.
        CommonUtils.globalContext = context;
        CommonUtils.globalResources = context.getResources();
        CommonUtils.getRegionForNewsFilter();
        CommonUtils.setAppStatus(appStatus);
        // Sets the process-wide HTTP user agent to "<brand>/3.0 (Android <release>) <manufacturer>
        // <model>", which applies to every later request that uses the http.agent property.
        System.setProperty("http.agent", brand + "/3.0 (Android " + Build.VERSION.RELEASE + ") " + Build.MANUFACTURER + " " + Build.MODEL);
        SettingHelper.initLan(CommonUtils.globalContext);
    }

    public static void setCurActivity(FragmentActivity curActivity) {
        CommonUtils.curActivity = curActivity;
    }

    public static void setMainActivity(FragmentActivity mainActivity){
        CommonUtils.mainActivity = mainActivity;
    }

    public static BaseFragment getCurrentMainFragment() {
        return CommonUtils.currentMainFragment;
    }

    public static void setGAPropertyId(String gaPropertyId){
        CommonUtils.setPropertyId(gaPropertyId);
    }

    public static void setMenuChangeCallBack(MenuChangeCallBack menuChangeCallBack) {
        CommonUtils.setMenuChangeCallBack(menuChangeCallBack);
    }

    public static void handleOrientationEventListener(Activity activity) {
        // A new listener replaces any stored one and is left disabled, so it reports nothing until
        // enable() is called on the stored instance; a device that cannot detect orientation only
        // gets a message.
        CommonUtils.setmOrientationEventListener(new MyOrientationEventListener(activity));
        if (!CommonUtils.getmOrientationEventListener().canDetectOrientation()) {
            CommonUtils.showMessage("Can't Detect Orientation!", false);
        }
        CommonUtils.getmOrientationEventListener().disable();
    }


    public static boolean isLoginOn() {
        return CommonUtils.isLoginOn;
    }

    public static String getUid() {
        // When logged out, both getUid and getToken return the free uid, so the two calls give the
        // same value.
        return CommonUtils.isLoginOn ? CommonUtils.uid : CommonUtils.getUid_ForFree();
    }

    public static String getToken() {
        return CommonUtils.isLoginOn ? CommonUtils.getToken() : CommonUtils.getUid_ForFree();
    }

    public static String getAccountType() {
        return CommonUtils.accountType;
    }

    public static String getAccountId() {
        return CommonUtils.accountId;
    }

    public static void setAccountId(String accountId) {
        CommonUtils.accountId = accountId;
    }

    public static void setAccountType(String accountType) {
        CommonUtils.accountType = accountType;
    }

    public static Response.ErrorListener newRequestErrorListener(boolean isLogout) {
        return new CommonUtils.RequestErrorListener(isLogout);
    }

    public static int checkCodevalid(String searchCode) {
        return CommonUtils.checkCodevalid(searchCode);
    }

    public static void setWindowHandleInterface(WindowHandleInterface loginInterface) {
        CommonUtils.setWindowHandleInterface(loginInterface);
    }

    public static String getUserCount() {
        return CommonUtils.userCount;
    }

    public static String getUserDataType() {
        return CommonUtils.userDataType;
    }

    public static RecentSearchStruct getRecentStock(final String code) {
        return CommonUtils.getRecentStock(code);
    }

    public static Boolean checkCode(String code) {
        return QuoteUtils.checkCode(code);
    }

    public static int getmJumpPosition() {
        return CommonUtils.mJumpPosition;
    }

    public static void setmJumpPosition(int mJumpPosition) {
        CommonUtils.mJumpPosition = mJumpPosition;
    }

    public static boolean isJumpFromMenu() {
        return CommonUtils.isJumpFromMenu;
    }

    public static void setJumpFromMenu(Boolean jumpFromMenu) {
        CommonUtils.isJumpFromMenu = jumpFromMenu;
    }


    public static void setIsRefresh(Boolean isRefresh) {
        CommonUtils.isRefresh = isRefresh;
    }

    public static void setGAevent(String catalog,String action) {
        CommonUtils.setGAevent(catalog,action);
    }

    public static void setGAscreen(String action) {
        CommonUtils.setGAscreen(action);
    }


    public static void setMsgDialog(){
        // The message dialog is built on curActivity, so curActivity must be set first; the
        // showErrorMsg overloads do nothing until this has run.
        AuthenticationUtils.msgDialog = new MsgDialog(CommonUtils.curActivity, 1);
    }

    public static void showLoadingDialog() {
        FragmentActivity curActivity = CommonUtils.curActivity;
        if (curActivity != null) {
            // Each call builds a new loading dialog and overwrites the stored reference; nothing
            // is shown when curActivity is null.
            AuthenticationUtils.loadingDialog = new MsgDialog(curActivity, 0);
            AuthenticationUtils.loadingDialog.show();
        }
    }

    public static void showErrorMsg(String msg) {
        if (AuthenticationUtils.msgDialog != null) {
            AuthenticationUtils.msgDialog.showErrorMsg(msg);
        }
    }

    public static void showErrorMsg(String msg, MsgDialog.OnConfirmClickListener listener) {
        // A null listener makes this overload do nothing rather than fall back to the plain
        // showErrorMsg.
        if (AuthenticationUtils.msgDialog != null && listener != null) {
            AuthenticationUtils.msgDialog.showErrorMsg(msg, listener);
        }
    }

    public static void dismissLoadingDialog() {
        if (AuthenticationUtils.loadingDialog != null && AuthenticationUtils.loadingDialog.isShowing()) {
            AuthenticationUtils.loadingDialog.dismiss();
        }
    }

    public static void loginQuoteServer(String url,String loginId,String loginPw) {
        AuthenticationUtils.loginQuoteServer(url, loginId, loginPw);
    }

    public static void cancelTimerforSessionExpired() {
        AuthenticationUtils.cancelTimerforSessionExpired();
    }

    public static void requestVerifyCompany() {
        AuthenticationUtils.requestVerifyCompany();
    }

    public static boolean isHadVerifyCompany() {
        return AuthenticationUtils.hadVerifyCompany;
    }

    public static boolean isShowingTerminalDialog() {
        return AuthenticationUtils.isShowingTerminalDialog;
    }



    public static void goToLogout() {
        AuthenticationUtils.goToLogout();
    }

    public static String getUserName() {
        return AuthenticationUtils.getUserName();
    }

    public static String getUserPwd() {
        return AuthenticationUtils.getUserPwd();
    }

    public static void setServerRegion(String serverRegion) {
       AuthenticationUtils.serverRegion = serverRegion;
    }

    public static String getServerRegion() {
        return AuthenticationUtils.serverRegion;
    }

    public static void setmLoginOrLogoutCall(LoginOrLogoutViewsInterface mLoginOrLogoutCall) {
        AuthenticationUtils.mLoginOrLogoutCall = mLoginOrLogoutCall;
    }

    public static void verifyMQUser(final String url, final String userPwd) {
        AuthenticationUtils.verifyMQUser(url, userPwd);
    }

    public static void saveUserInfo(String userName,String userPwd,boolean needCache,boolean needAutoLogin,boolean isLogin) {
        AuthenticationUtils.saveUserInfo(userName,userPwd,needCache,needAutoLogin,isLogin);
    }


    public static void registerAlert4Server(final String initserver){
        NotificationUtils.registerAlert4Server(initserver);
    }

    public static String getRegId(){
        return NotificationUtils.regId;
    }

    public static String getGcm_pid(){
        return NotificationUtils.getGcm_pid();
    }

    public static void unRigistAll(final String server){
        NotificationUtils.unRigistAll(server);
    }
    public static void handleMessage(Context context, Bundle data){
        NotificationUtils.handleMessage(context,data);
    }


    public static void unregister(GCMRegistOrUnRegistInterface ru,String server,String market,String...pids){
        ServerUtilities.unregister(ru,server,market,pids);
    }

    public static void register(GCMRegistOrUnRegistInterface ru,String server,String... pids){
        ServerUtilities.register(ru,server,pids);
    }


    public static void getSyncPorfolio(String code, int action, PortfolioCallback callback){
        WatchListUtil.getSyncPorfolio(code,action,callback);
    }

    public static List<String> getPorCodes(int type){
        return WatchListUtil.getPorCodes(type);
    }

    public static ArrayList<String> getHKWatchListCode() {
        return WatchListUtil.getHKWatchListCode();
    }

    public static void showOtherEipoFM(RefreshContentFragment fm){
        // The three EIPO methods call calendarBmpMainFM directly, so that fragment must be set in
        // CommonUtils before any of them is used.
        CommonUtils.calendarBmpMainFM.showOtherEipoFM(fm);
    }

    public static void hideOtherEipoFM(){
        CommonUtils.calendarBmpMainFM.hideOtherEipoFM();
    }

    public static void setEipoTitle(String title){
        CommonUtils.calendarBmpMainFM.setEipoTitle(title);
    }

    public static boolean hideWebSite() {
        // The dashboard is chosen by HK quote type; true is returned only when that dashboard's
        // instance exists and was told to hide, false when it is null.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            if(DashBoardSsMainFM.instance != null){
                DashBoardSsMainFM.instance.hideWebSite();
                return true;
            }
        } else {
            if(DashBoardMainFM.instance != null){
                DashBoardMainFM.instance.hideWebSite();
                return true;
            }
        }
        return false;
    }
}
