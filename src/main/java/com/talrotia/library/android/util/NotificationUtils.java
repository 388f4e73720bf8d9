/*
 * Manages push notifications. It keeps the current FCM token in the static regId, mirrored in the
 * "PrefAll" shared preferences, and re-subscribes topics and re-registers with the server when
 * that token changes. handleMessage turns each incoming bundle into a system notification through
 * generateNotification. When the app is in the foreground, it also refreshes price alerts and, for
 * MQ builds, shows NotificationDialog. The bundle keys "message", "typeId", "refId" and "lang" are
 * read by generateNotification, handleFCMBundle and the dialog alike. registerAlert4Server
 * compares against regId, so initFcm or readOldRegistId must fill regId first; otherwise it is
 * still empty and any token counts as new.
 */
package com.talrotia.library.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrotia.library.android.mq.ChartActivity;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.mq.gcm.CommonUtilities;
import com.talrotia.library.android.mq.gcm.GCMNotificationService;
import com.talrotia.library.android.mq.gcm.ServerUtilities;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.components.BadgeView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.pricealert.PriceAlertSsMainFM;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

public class NotificationUtils {

    /**
     * The pid used by MQ builds; getGcm_pid picks between this and gcm_pid_TALROTIA through
     * CommonUtils.isMQ.
     */
    private static String gcm_pid_MQ = "MQFCM";

    /**
     * Preference flag that updatePid sets once the server has accepted the pid change, so the
     * request is only sent while the flag is false.
     */
    private static final String UPDATE_PID = "updatePid";

    private static String gcm_pid_TALROTIA = "CENTALINEFCM";

    /**
     * The returned id becomes the third field of the token that updatePid encodes.
     */
    static public String getGcm_pid() {
        return CommonUtils.isMQ() ? gcm_pid_MQ : gcm_pid_TALROTIA;
    }

    /**
     * The old pid sent by updatePid for non-MQ builds; MQ builds send "IQ" in its place.
     */
    private static String old_talrotia_pid = "TALROTIA";
    /**
     * Preference key for the FCM token. initFcm uses its presence to decide whether to migrate
     * from the legacy key APIConstants.PREF_REGISTID.
     */
    private static String PREF_REGISTID_FCM = "FCM_RegistrationId";
    /**
     * The in-memory current token. It starts empty and is filled by readOldRegistId, initFcm or
     * registerAlert4Server. NotificationDialog reads it when deciding whether to hide its show
     * button.
     */
    public static String regId = "";

    /**
     * When the token differs from regId, this runs in order: the old token is deleted on the
     * server, the topics for the current language are unsubscribed, the new token is stored in
     * memory and preferences, and the enabled topics are subscribed again. unRigistAll builds its
     * URL from the old regId before the assignment below replaces it, so the order matters.
     */
    public static void registerAlert4Server(String regId) {
        if (!NotificationUtils.regId.equals(regId)) {

            //1.先反订阅
            unRigistAll(NotificationUtils.regId);
            unSubscribeAll(SettingHelper.getLang());
            //2.在进行真正订阅
            NotificationUtils.regId = regId;
            writeRegistIdFCM(regId);
            initSubscribeAll();
        }
        // Registration with type "101" repeats on every call while the user is logged on, whether
        // or not the token changed.
        if (CommonUtils.isLoginOn) {
            ServerUtilities.register(null, regId, "101");
        }
    }

    /**
     * A missing or empty stored value leaves regId as it was.
     */
    public static void readOldRegistId() {
        SharedPreferences preferences = CommonUtils.globalContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        if (preferences != null) {
            String fcmRegId = preferences.getString(PREF_REGISTID_FCM, "");
            if (!TextUtils.isEmpty(fcmRegId)) {
                regId = fcmRegId;
            }
        }

    }

    /**
     * Writes under the legacy key APIConstants.PREF_REGISTID, not under PREF_REGISTID_FCM.
     */
    private static void writeRegistId(String registId) {
        SharedPreferences preferences = CommonUtils.globalContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        preferences.edit().putString(APIConstants.PREF_REGISTID, registId).apply();
    }

    /**
     * Returns an empty string when no FCM token has been stored.
     */
    public static String getRegistIdFCM() {
        SharedPreferences preferences = CommonUtils.globalContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        return preferences.getString(PREF_REGISTID_FCM, "");
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void writeRegistIdFCM(String registId) {
        SharedPreferences preferences = CommonUtils.globalContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        preferences.edit().putString(PREF_REGISTID_FCM, registId).apply();
    }

    /**
     * Called once the server confirms deletion (resultCode "0"). initFcm then finds no legacy
     * token to migrate.
     */
    public static void removeOldRigistId() {
        SharedPreferences preferences = CommonUtils.globalContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        preferences.edit().remove(APIConstants.PREF_REGISTID).apply();
    }

    /**
     * Topic codes: "002" follows ipo_notice, "001" mkt_notice and "105" news_notice.
     * subscribeToTopic appends the current language, so code "001" with language code L becomes
     * topic "001_L".
     */
    public static void initSubscribeAll() {
        if (SettingHelper.ipo_notice) {
            subscribeToTopic("002");
        }
        if (SettingHelper.mkt_notice) {
            subscribeToTopic("001");
        }
        if (SettingHelper.news_notice) {
            subscribeToTopic("105");
        }
    }

    /**
     * Uses the same three flags as initSubscribeAll but takes the language explicitly, so
     * subscriptions made under an earlier language can be removed.
     */
    public static void unSubscribeAll(final String lang) {
        if (SettingHelper.ipo_notice) {
            unsubscribeFromTopic("002", lang);
        }
        if (SettingHelper.mkt_notice) {
            unsubscribeFromTopic("001", lang);
        }
        if (SettingHelper.news_notice) {
            unsubscribeFromTopic("105", lang);
        }
    }

    /**
     * The server request runs on CommonUtils.executorService with the token in the query string.
     * Only a JSON resultCode of "0" removes the legacy key; a parse failure is printed and an
     * error response leaves preferences unchanged.
     */
    public static void unRigistAll(final String token) {
        final String url = CommonUtilities.getSERVER_URL() + "/DeleteDeviceServlet?token=" + token;
        CommonUtils.executorService.submit(new Runnable() {
            @Override
            public void run() {
                RequestCommand
                        .send4StringData(new Response.Listener<String>() {
                                             @Override
                                             public void onResponse(String response) {
                                                 try {
                                                     JSONObject json = new JSONObject(response);
                                                     String resultCode = json.optString("resultCode");
                                                     if (resultCode.equals("0")) {
                                                         NotificationUtils.removeOldRigistId();
                                                     }

                                                 } catch (Exception e) {
                                                     e.printStackTrace();
                                                 }

                                             }
                                         },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                }, url, "");
            }
        });
    }

    private static String SENDER_ID = "YOUR_FCM_SENDER_ID";

    public static void setSENDER_ID(String senderid) {
        SENDER_ID = senderid;
    }

    /**
     * Shows a system notification and, when the app is in the foreground,
     * refreshes the price alert page and shows a dialog.
     */
    public static void handleMessage(final Context context, final Bundle bundle) {
        if (bundle == null)
            return;
        // With no current activity the process may have no UI state loaded, so language and
        // vibration (default true) are read from settings before the notification is built.
        if (CommonUtils.curActivity == null) {
            SettingHelper.initLan(context);
            SettingHelper.enable_vibration = SettingHelper.getSetupPref().getBoolean("vibration", true);
        }

        // The system notification is always posted, before any foreground checks.
        generateNotification(context, bundle);
        // In-app handling needs all of these: notices enabled, the current activity is
        // ChartActivity or the main activity, and the app is in the foreground.
        if (SettingHelper.enable_notice && CommonUtils.curActivity != null && (
                CommonUtils.curActivity instanceof ChartActivity
                        || CommonUtils.curActivity == CommonUtils.mainActivity)
                && isTopActivity()) {
            // A price alert ("101") reloads whichever list is visible: the edit fragment when
            // isShowEdit is true, otherwise the child list.
            if ("101".equals(bundle.getString("typeId")) && CommonUtils.currentMainFragment instanceof PriceAlertSsMainFM) {
                PriceAlertSsMainFM priceAlertFm = (PriceAlertSsMainFM) CommonUtils.currentMainFragment;
                if (!priceAlertFm.isShowEdit) {
                    priceAlertFm.childFM.sendRequest();
                } else {
                    priceAlertFm.editFrag.sendRequest();
                }
            }
            // The dialog is posted to the main looper, so it is created on the UI thread whatever
            // thread called handleMessage. curActivity is read when the runnable runs, not when it
            // is posted.
            if (CommonUtils.isMQ()) {
                Handler handler = new Handler(CommonUtils.globalContext.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new NotificationDialog(CommonUtils.curActivity, bundle).show();
                    }
                });
            }
        }
    }

    /**
     * Records the typeId to navigate to after a notification tap. For news ("105") it also stores
     * the ref id, title and language; a missing language falls back to "SC" when the app language
     * is SC, else "TC".
     */
    public static void handleFCMBundle(Bundle bundle) {
        if (bundle == null)
            return;
        CommonUtils.jumpToFromNotification = bundle.getString("typeId");
        if ("105".equals(CommonUtils.jumpToFromNotification)) {
            CommonUtils.setPushNewsRefId(bundle.getString("refId"));
            CommonUtils.setPushNewsTitle(bundle.getString("message"));
            String pushNewsLanguage = bundle.getString("lang");
            if (StringUtil.isEmpty(pushNewsLanguage)) {
                if (SettingHelper.checkLan(SettingHelper.SC)) {
                    pushNewsLanguage = "SC";
                } else {
                    pushNewsLanguage = "TC";
                }
            }
            CommonUtils.setPushNewsLang(pushNewsLanguage);
        }
    }

    /***
     * fcm messaging generate notification
     */
    public static void generateNotification(Context context, Bundle bun) {
        // gcmNum is both the notification id and the PendingIntent request code. It is read from
        // "GCM_NUM" (default 0) and not changed here, so equal numbers replace the earlier
        // notification and FLAG_UPDATE_CURRENT overwrites its extras.
        SharedPreferences share = SettingHelper.getSetupPref();
        int gcmNum = share.getInt("GCM_NUM", 0);
        LogUtil.d("Notification generate", "gcmNum = " + gcmNum);

        String msg = bun.getString("message");

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0+ the channel id is the package name, and the channel is created only when
        // it is missing, with the app name and IMPORTANCE_HIGH. Later calls reuse it with whatever
        // settings it has by then. Below 8.0 the channel id passed to the builder has no effect.
        String channelId = context.getPackageName();
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android8.0新特性NotificationChannel，用于适配 8.0 通知
            NotificationChannel channel = null;
            if (mNotificationManager.getNotificationChannel(channelId) == null) {
                channel = mNotificationManager.getNotificationChannel(channelId);
                channel = new NotificationChannel(channelId,
                        context.getResources().getString(R.string.com_talrotia_app_name), NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context, "default");
        }

        // The title comes from the bundle's "app_name". The small icon is the "my_fcm_icon"
        // resource id when present, else the default push icon.
        builder.setContentTitle(bun.getString("app_name"));
        if (bun.containsKey("my_fcm_icon"))
            builder.setSmallIcon(bun.getInt("my_fcm_icon"));
        else
            builder.setSmallIcon(R.drawable.cyrotor_push_icon);
        // BigTextStyle lets a long message expand beyond the single collapsed line.
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(msg);
        builder.setStyle(bts);
        builder.setContentText(msg);
        builder.setAutoCancel(true);

        // An empty vibration pattern stops the notification from vibrating when vibration is
        // disabled.
        if (SettingHelper.enable_vibration) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {
            builder.setVibrate(new long[0]);
        }

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(notificationSound);
        // Priority only affects devices below Android 8.0; from 8.0 the channel importance set
        // above applies.
        if (!CommonUtils.isMQ())
            builder.setPriority(Notification.PRIORITY_HIGH);
        // Tapping the notification starts GCMNotificationService with the full original bundle and
        // ACTION_NOTIFICATION, so the service sees the same keys as handleMessage.
        Intent serviceIntent = new Intent(context, GCMNotificationService.class);
        serviceIntent.putExtras(bun);
        serviceIntent.setAction(GCMNotificationService.ACTION_NOTIFICATION);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

//        set pendingIntent for handle item clicked
        PendingIntent pending = PendingIntent.getService(context, gcmNum, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pending);

        mNotificationManager.notify(gcmNum, builder.build());
    }

    /**
     * check running app
     */
    public static boolean isRunnaingApp(ActivityManager am, String appname) {
        boolean flag = false;
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : info) {
            if (taskInfo.topActivity.getPackageName().equals(appname) || taskInfo.baseActivity.getPackageName().equals(appname)) {
                LogUtil.i("GCMNotificationReceiver", taskInfo.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + taskInfo.baseActivity.getPackageName() + "  true");
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns false when CommonUtils has no app status yet, so in-app handling is skipped.
     */
    public static boolean isTopActivity() {
        if (CommonUtils.getAppStatus() != null)
            return CommonUtils.getAppStatus().isAppOnForeground();
        else
            return false;
    }

    /**
     * A centred dialog on a transparent background that shows the message with show and close
     * buttons. It is sized from getResize and density: with resize 1 and density 2 it is 600 by
     * 440 px, shifted 80 px above centre.
     */
    public static class NotificationDialog extends Dialog implements View.OnClickListener {

        private Activity context;
        private Bundle bundle;

        public NotificationDialog(@NonNull Context context, Bundle bundle) {
            super(context);
            // The cast throws ClassCastException unless the context is an Activity.
            this.context = (Activity) context;
            this.bundle = bundle;
            LayoutInflater inflater = LayoutInflater.from(context);
            View decorView = inflater.inflate(R.layout.com_talrotia_notification_dialog, null);
            this.setContentView(decorView);
            int width = (int) ((CommonUtils.getResize() * 300) * CommonUtils.density);
            int height = (int) ((CommonUtils.getResize() * 220) * CommonUtils.density);
            Window window = this.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.y = (int) ((CommonUtils.getResize() * (-40)) * CommonUtils.density);
            window.setAttributes(params);
            // Touching outside does not close it; the buttons or back dismiss it.
            this.setCanceledOnTouchOutside(false);
            TransTextView mShow = (TransTextView) decorView.findViewById(R.id.show);
            TransTextView mClose = (TransTextView) decorView.findViewById(R.id.close);
            mShow.setOnClickListener(this);
            mClose.setOnClickListener(this);
            TextView mMessage = (TextView) decorView.findViewById(R.id.message);
            CommonUtils.setTextSize(mMessage, 16);
            if (bundle != null) {
                mMessage.setText(bundle.getString("message"));
                // For a price alert with the user logged on, the show button is hidden when the
                // quote type is Ss and regId is empty, or when the quote type is RT or DL.
                if ("101".equals(bundle.getString("typeId"))
                        && CommonUtils.isLoginOn
                        && ((ConfigurationUtils.isHkQuoteTypeSs() && TextUtils.isEmpty(regId))
                        || ConfigurationUtils.isHkQuoteTypeRT() || ConfigurationUtils.isHkQuoteTypeDL())
                        ) {
                    mShow.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Show dismisses the dialog, records the same navigation data as handleFCMBundle, then
            // jumps to the menu. With a null bundle it does nothing.
            if (id == R.id.show) {
                if (bundle != null) {
                    this.dismiss();
                    CommonUtils.jumpToFromNotification = bundle.getString("typeId");
                    if ("105".equals(CommonUtils.jumpToFromNotification)) {
                        CommonUtils.setPushNewsRefId(bundle.getString("refId"));
                        CommonUtils.setPushNewsTitle(bundle.getString("message"));
                        CommonUtils.setPushNewsLang(StringUtil.isEmpty(bundle.getString("lang")) ? (SettingHelper.checkLan(SettingHelper.SC) ? "SC" : "TC") : bundle.getString("lang"));
                    }
                    CommonUtils.jumpToMenuFromNotification();
                }
            } else if (id == R.id.close) {
                this.dismiss();
            }
        }
    }

    /**
     * Shared badge state; createTipView stores the badge it builds in mBadgeView. Its alertNum
     * parameter shadows this field.
     */
    public static int alertNum = 0;
    public static View mAlertView;
    public static BadgeView mBadgeView;

    /**
     * Returns without a badge when the count is zero or less or the view is null. The margin is
     * density × 8 × resize, for example 3 × 8 × 1 = 24 px. The text size is 22 dp converted to px,
     * then to sp, then scaled by resize.
     */
    public static void createTipView(int alertNum, Context context, View alertView) {
        if (alertNum <= 0 || alertView == null) {
            return;
        }
        BadgeView tipView = null;
        tipView = new BadgeView(context, alertView);
        tipView.setText(alertNum + "");
        tipView.setBadgePosition(2);
        int margin = (int) (CommonUtils.density * 8 * CommonUtils.getResize());

        float textSize = CommonUtils.px2sp(context, CommonUtils.dip2px(context, 22));
        tipView.setTextSize(textSize * CommonUtils.getResize());
        tipView.setBadgeMargin(margin);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.notification));
        tipView.toggle();
        mBadgeView = tipView;
    }

    /**
     * The topic name is the code plus "_" plus the current language. The unsubscribe method takes
     * the language as a parameter instead, so it can target an older one.
     */
    public static void subscribeToTopic(String TOPIC) {
        LogUtil.e("subscribeToTopic", TOPIC + "_" + SettingHelper.getLang());
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC + "_" + SettingHelper.getLang());
    }

    public static void unsubscribeFromTopic(String TOPIC, String lang) {
        LogUtil.e("unsubscribeFromTopic", TOPIC + "_" + lang);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(TOPIC + "_" + lang);
    }

    /**
     * Sends uid, pid and getGcm_pid, joined by commas and encoded with Des3Util, to
     * ChangePriceAlertServlet. Result codes "0", "-2" and "-3" set the UPDATE_PID flag so the
     * request is not sent again. Any other result or a network error leaves the flag false, and
     * the next call retries. An encoding failure is caught by the outer catch.
     */
    static void updatePid() {
        final SharedPreferences sharedPreferences = CommonUtils.globalContext
                .getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        boolean isSubmit = sharedPreferences.getBoolean(UPDATE_PID, false);
        if (!isSubmit) {
            final String url;
            try {

                String pid = old_talrotia_pid;
                if (CommonUtils.isMQ()) {
                    pid = "IQ";
                }
                String token = Des3Util.encode(CommonUtils.uid + "," + pid + "," + NotificationUtils.getGcm_pid(), "YOUR_DES3_KEY");
                url = CommonUtilities.getSERVER_URL() + "/ChangePriceAlertServlet?token=" + token;
                CommonUtils.executorService.submit(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequestCommand.send4StringData(new Response.Listener<String>() {
                                                           @Override
                                                           public void onResponse(String response) {
                                                               try {
                                                                   JSONObject json = new JSONObject(response);
                                                                   String resultCode = json.optString("resultCode");
                                                                   if (resultCode.equals("0") || resultCode.equals("-2") || resultCode.equals("-3"))
                                                                       sharedPreferences.edit().putBoolean(UPDATE_PID, true).apply();
                                                               } catch (Exception e) {
                                                                   e.printStackTrace();
                                                               }
                                                           }
                                                       },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                }, url, "");
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Migrates from the legacy token when no FCM key exists. The legacy value seeds regId, so
     * registerAlert4Server later treats the new FCM token as different and deletes the legacy one
     * on the server. deleteInstanceId is a blocking network call.
     */
    static void initFcm() {
        SharedPreferences preferences = CommonUtils.globalContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        // The key counts as present even when its stored value is an empty string.
        boolean contains = preferences.contains(PREF_REGISTID_FCM);
        if (!contains) {
            String gcm_regid = preferences.getString(APIConstants.PREF_REGISTID, "");
            if (!StringUtil.isEmpty(gcm_regid)) {
                regId = gcm_regid;
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            readOldRegistId();
        }
    }
}
