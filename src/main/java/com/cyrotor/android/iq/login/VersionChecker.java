/*
 * Runs the client version check and reacts to its result. checkVersion sets deviceId, versionName
 * and versionPrefs, then posts the version and device to the trade server's CheckClientVersion
 * endpoint. VersionResponseListener sets the static returnCode and responseReceived, saves them
 * through saveVersionInfo and calls handleReturnCode, which picks a dialog for the current
 * activity. The dialog buttons lead to ExitClickListener, UpdateClickListener,
 * UpdateFinishClickListener or NoOpClickListener. All state is static and shared with those
 * classes, so checkVersion must run before a response reads versionPrefs or versionName.
 */
package com.cyrotor.android.iq.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.cyrotor.android.R;
import com.talrotia.library.android.formatter.CheckVersionFomatter;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VersionChecker {
    /**
     * Set in checkVersion; saveVersionInfo writes nothing while it is null.
     */
    static SharedPreferences versionPrefs;
    /**
     * Last code stored from the server. It starts as "RTN00000", the code handleReturnCode treats
     * as passing.
     */
    static String returnCode = "RTN00000";
    /**
     * Becomes true after a reply with a passing or unrecognised code. Error responses set it to
     * false. Codes RTN00005, RTN00008 and RTN00009 leave it unchanged.
     */
    static boolean responseReceived = false;

    /**
     * The telephony device id, or "TAB" when the device has no phone type, the lookup throws, or
     * the id is null.
     */
    private static String deviceId;
    static String versionName;
    /**
     * Set to true when the message dialog or the required-update dialog is shown; the
     * optional-update dialog leaves it as is.
     */
    public static boolean updateDialogShowing;

    public static String getVersionName() {
        return versionName;
    }

    public static boolean isResponseReceived() {
        return responseReceived;
    }

    public static void checkVersion() {
        try {
            TelephonyManager tManager = (TelephonyManager) AuxiliaryUtil.getGlobalContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A device reporting PHONE_TYPE_NONE sends "TAB" instead of an id.
            if (tManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                deviceId = "TAB";
            } else
                deviceId = tManager.getDeviceId();
        } catch (Exception e) {
            deviceId = "TAB";
        }
        // Covers a null id returned by getDeviceId.
        if (deviceId == null)
            deviceId = "TAB";

        try {
            PackageInfo packageInfo = AuxiliaryUtil.getGlobalContext()
                    .getPackageManager().getPackageInfo(
                            AuxiliaryUtil.getGlobalContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The fixed fallback is used only when the app's own package lookup fails.
            versionName = "3.0.3";
        }

        // Mode 0 opens the preferences file privately to this app.
        versionPrefs = AuxiliaryUtil.getGlobalContext().getSharedPreferences(
                "VersionTokenTradeDay", 0);

        String tradeURL = AuxiliaryUtil.getString(R.string.trade_url);
        String urlString = tradeURL + "/CheckClientVersion";
        // The response listener parses the reply with a CheckVersionFomatter; the error listener
        // only clears responseReceived.
        Response.Listener l = new VersionResponseListener(new CheckVersionFomatter());
        Response.ErrorListener e = new VersionErrorListener();
        // The body joins the prefix "ANP", versionName and deviceId with '|', so a device without
        // a phone sends "ANP|" + versionName + "|TAB".
        RequestCommand.send4StringCommon(l, e, urlString, "ANP|"
                + versionName + "|" + deviceId);
    }

    // RTN00005 asks for a required update, RTN00006 proposes one, RTN00000 passes
    static void handleReturnCode(Activity activity, String returnCode) {
        // While a login is in progress or a terminal dialog is up, no dialog is shown for this
        // code. Codes that match no branch below also show nothing.
        if (MainHelper.isLoginOn() || MainHelper.isShowingTerminalDialog()) {
            return;
        }
        if ("RTN00000".equals(returnCode)) {
            // version accepted, nothing to show
        } else if ("RTN00006".equals(returnCode)) {
            showSimpleDialog(activity);
        } else if ("RTN00005".equals(returnCode)) {
            showUpdateDialog(activity);
        } else if ("RTN00008".equals(returnCode)) {
            // RTN00008 and RTN00009 both open the one-button exit dialog and differ only in the
            // message string.
            showMessageDialog(activity, AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_termination));
        } else if ("RTN00009".equals(returnCode)) {
            showMessageDialog(activity, AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_os));
        }
    }

    /**
     * Writes today's date as eight digits (yyyyMMdd) under updateTime, plus the given code and
     * name; the response listener passes returnCode as versionCode. apply() commits the change in
     * the background.
     */
    static void saveVersionInfo(SharedPreferences versionPrefs,
                                String versionCode, String versionName) {
        if (versionPrefs != null) {
            SharedPreferences.Editor editor = versionPrefs.edit();
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String systemDateTime = dateFormat.format(new Date());
            editor.putString("updateTime", systemDateTime);
            editor.putString("versionCode", versionCode);
            editor.putString("versionName", versionName);
            editor.apply();
        }
    }

    /**
     * The dialog cannot be cancelled, so back does not close it; its only button runs
     * ExitClickListener.
     */
    private static void showMessageDialog(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_title))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                        AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_close),
                        new ExitClickListener(activity));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Set after show() returns, marking that a blocking dialog is on screen.
        updateDialogShowing = true;
    }

    /**
     * Required update. The dialog cannot be cancelled. Its positive button opens the store and
     * finishes the activity in every case, and its negative button runs the app exit.
     */
    private static void showUpdateDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_title))
                .setMessage(AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_N))
                .setCancelable(false)
                .setPositiveButton(AuxiliaryUtil.getString(R.string.com_talrotia_update), new UpdateFinishClickListener(activity))
                .setNegativeButton(AuxiliaryUtil.getString(R.string.com_talrotia_quit),
                        new ExitClickListener(activity));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        updateDialogShowing = true;
    }

    /**
     * Optional update. Confirm tries the store, cancel only closes the dialog, and
     * updateDialogShowing is not touched.
     */
    private static void showSimpleDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_title))
                .setMessage(AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_D))
                .setCancelable(false)
                .setPositiveButton(
                        AuxiliaryUtil.getString(R.string.com_talrotia_confirm),
                        new UpdateClickListener(activity))
                .setNegativeButton(
                        AuxiliaryUtil.getString(R.string.com_talrotia_cancel), new NoOpClickListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns true at the first installed package matching one of six fixed store package names.
     * Returns false when none match or the list is empty. It checks only that a store is
     * installed, not that it can open this app's page.
     */
    static boolean hasMarketApp(Activity activity) {
        List<PackageInfo> listPackages = activity.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < listPackages.size(); i++) {
            PackageInfo packageInfo = listPackages.get(i);
            if (packageInfo.packageName.equals("com.android.vending")) {
                return true;
            } else if (packageInfo.packageName.equals("com.qihoo.appstore")) {
                return true;
            } else if (packageInfo.packageName.equals("com.baidu.appsearch")) {
                return true;
            } else if (packageInfo.packageName.equals("com.huawei.appmarket")) {
                return true;
            } else if (packageInfo.packageName.equals("com.tencent.android.qqdownloader")) {
                return true;
            } else if (packageInfo.packageName.equals("com.xiaomi.shop")) {
                return true;
            }
        }
        return false;
    }

    static void openMarket(Activity activity) {
        Intent appStore1 = new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=" + activity.getPackageName()));
        final List<ResolveInfo> otherApps1 = activity.getPackageManager()
                .queryIntentActivities(appStore1, 0);
        // When no activity handles the link, the method returns without starting anything.
        if (!otherApps1.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo resolveInfo : otherApps1) {
                Intent targetedShareIntent = new Intent(appStore1);
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String packageName = activityInfo.packageName;
                if (packageName.equals("com.android.vending")
                        || packageName.equals("com.qihoo.appstore")
                        || packageName.equals("com.baidu.appsearch")
                        || packageName.equals("com.huawei.appmarket")
                        || packageName.equals("com.tencent.android.qqdownloader")
                        || packageName.equals("com.xiaomi.shop")) {
                    targetedShareIntent.setPackage(activityInfo.packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }
            // The first targeted intent becomes the chooser's main intent, and the rest go in as
            // EXTRA_INITIAL_INTENTS, so a single match gives a chooser with one entry.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents
                            .remove(0),
                    activity.getResources().getString(R.string.com_talrotia_filter_market));
            if (chooserIntent == null) {
                return;
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[]{}));
            activity.startActivity(chooserIntent);
        }
    }
}
