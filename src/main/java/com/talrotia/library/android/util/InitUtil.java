/*
 * Drives app start-up: init stores the global context, works out screen size and text scaling,
 * loads local data, then fetches a free token and trading-day values over the network and waits
 * for both before deciding whether cached 108 data can be reused or must be fetched again.
 * Progress is reported through handlerInterface by sendMessage with collectCount used as a bit
 * mask: 1 after local data, 4 after the token response, 2 after both network steps succeed. The
 * volatile tokenFlag and tradeDayFlag carry request results from callbacks to the waiting loop.
 * 108 data is cached per code in two SharedPreferences files, and an hourly Timer rechecks the
 * trading day and reacts through handleFromBackgroundInMain.
 */
package com.talrotia.library.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrotia.library.android.interfaces.HandlerInterface;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.external.RefreshContentFragment.TimeCallBack;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.golbal.InitClass;
import com.talrotia.library.mq.future.FutureUtil;
import com.talrotia.library.mq.news.NewsUtil;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.processor.ProcessorController;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.tqstorage.TQStorageController;
import com.talrotia.library.utilities.BrokerNameSender;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InitUtil {

    /**
     * Values passed as caseFlag: start-up maps auto login to 1 or 0, while
     * handleFromBackgroundInMain acts only on 2, 3 and 4.
     */
    public static final int CASE_FIRST_COME_IN_NO_AUTO_LOGIN = 0;
    public static final int CASE_FIRST_COME_IN_WITH_AUTO_LOGIN = 1;
    public static final int CASE_FROM_BACKGROUND_BRFORE_LOGIN = 2;
    public static final int CASE_FROM_BACKGROUND_AFTRE_LOGIN_WITHOUT_AUTHO_LOGIN = 3;
    public static final int CASE_FROM_BACKGROUND_AFTER_LOGIN_WITH_AUTO_LOGIN = 4;

    /**
     * One hour in milliseconds (3,600,000); the fixed period of the 108 timer and the first delay
     * init uses.
     */
    public static long HOUR = 60 * 60 * 1000l;
    private static final String TAG = "InitUtil";
    /**
     * Created and replaced as a pair by initBmpBrokerNameSender, so the processor always points at
     * the current sender.
     */
    private static BrokerNameSender BmpBrokerSender;
    private static ProcessorController BmpProcess;
    /**
     * Only touched inside the synchronized create and cancel methods.
     */
    private static Timer mBmp108Timer;

    private static String PREF_108_DATA = "108Data";
    private static String PREF_108_DATA_TEMP = "108DataTemp";
    /**
     * Opened lazily by the first read or write and then reused.
     */
    private static SharedPreferences pref108;
    private static SharedPreferences pref108Temp;
    private static HandlerInterface handlerInterface;
    /**
     * Both flags use -1 for pending, 0 for failed and 1 for success; volatile so the polling loop
     * in init108AndCheckAutoLogin sees writes made by response callbacks.
     */
    static volatile int tradeDayFlag;
    static volatile int tokenFlag;
    /**
     * Bit mask of finished start-up steps, sent whole to handlerInterface each time it changes.
     */
    static volatile int collectCount;

    public static void setHandlerInterface(HandlerInterface hInterface) {
        handlerInterface = hInterface;
    }

    public static void setCollectCount(int collectCount) {
        InitUtil.collectCount = collectCount;
    }

    /**
     * Does nothing until setHandlerInterface has been called, so progress messages sent earlier
     * are lost.
     */
    public static void sendMessage(int what) {
        if (handlerInterface != null) handlerInterface.handleMessage(what);
    }

    /***
     * init method;initDeviceParams initDeviceParams+initConfig+initializeGa
     *
     * @param activity
     * @param context
     */
    public static void init(FragmentActivity activity, Context context) {
        // Context and resources must be set first: getStatusBarHeight reads globalResources and
        // the 108 preference helpers open files through globalContext.
        CommonUtils.globalContext = context;
        CommonUtils.globalResources = context.getResources();
        initDeviceParams(activity);
        ConfigurationUtils.initConfig();
        CommonUtils.setCurrentActivity(activity);
        CommonUtils.setLaunchActivityName(activity);
        // Reset before loading starts so bits from an earlier run do not survive into this one.
        collectCount = 0;
        // getInitialData waits in init108AndCheckAutoLogin until both network flags leave -1, so
        // analytics and messaging set-up below run only after that wait.
        getInitialData(activity);
        CommonUtils.initializeGa();
        NotificationUtils.initFcm();
    }

    /***
     * Calculate resizePercentage+density+screenWidth+screenHeight
     * set commonUtils:resize+density+appScreenHeight+screenHeight+screenWidth ;scrennWidth+screenHeight
     */
    private final static String DEVICE_PREF = "devicePref";
    private final static String HAD_CALCULATE_DEVICE_PARAMS = "hadCalculateDeviceParams";
    private final static String DENSITY = "density";
    private final static String RESIZE = "resize";
    private final static String SCREEN_WIDTH = "screenWidth";
    private final static String SCREEN_HEIGHT = "screenHeight";

    /**
     * Screen dimensions are taken orientation-free: width is the shorter side and height the
     * longer, so 1920x1080 and 1080x1920 both give width 1080 and height 1920.
     */
    public static void initDeviceParams(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE);
        boolean hadCalculated = pref.getBoolean(HAD_CALCULATE_DEVICE_PARAMS, false);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = Math.min(dm.heightPixels, dm.widthPixels);
        int height = Math.max(dm.heightPixels, dm.widthPixels);

        // Compared with the sizes already held in CommonUtils; if they differ, the stored density
        // and resize are not trusted and are recomputed.
        boolean hadChanged = (CommonUtils.screenHeight != height) || (CommonUtils.screenWidth != width);
        if (hadChanged) {
            CommonUtils.screenWidth = width;
            CommonUtils.screenHeight = height;
        }

        // Stored values are reused only when an earlier run saved them and the screen size is
        // unchanged.
        if (hadCalculated && !hadChanged) {// fetch values from sharedpreference
            CommonUtils.density = pref.getFloat(DENSITY, 1.0f);
            CommonUtils.resize = pref.getFloat(RESIZE, 1.0f);
        } else {// calculate values
            CommonUtils.density = dm.density;
            CommonUtils.resize = calculateResize(activity, width);
            // The saved-flag is written only after the values commit, so a failed write leaves it
            // false and forces a new calculation next time.
            if (pref.edit().putFloat(DENSITY, CommonUtils.density).putFloat(RESIZE, CommonUtils.getResize()).commit()) {
                pref.edit().putBoolean(HAD_CALCULATE_DEVICE_PARAMS, true).apply();
            }
        }
        // usable height excludes the status bar
        CommonUtils.appScreenHeight = CommonUtils.screenHeight - getStatusBarHeight();
        LogUtil.d(TAG, "CommonUtils.screenWidth=" + CommonUtils.screenWidth + ",CommonUtils.screenHeight=" + CommonUtils.screenHeight + ",CommonUtils.density=" + CommonUtils.density + ",CommonUtils.resize=" + CommonUtils.getResize());
    }

    /**
     * Looks up the platform's internal status bar dimension by reflection; any failure is caught
     * and the method returns 0, leaving appScreenHeight equal to screenHeight.
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen"); // status bar height
            Object object = clazz.newInstance();// status bar height
            // The field holds a resource id, read as an object and turned into an int through its
            // string form before being resolved to pixels.
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = CommonUtils.globalResources.getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * calculate resize
     *
     * @param activity
     * @param width
     * @return
     */
    public static float calculateResize(Activity activity, int width) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.com_talrotia_resize_layout, null);
        TextView text = (TextView) layout.findViewById(R.id.resize_view);
        // Target font size is one ninth of the width; for width 1080 that is 120 px, and with a
        // reference text size of 40 px the result is 3.0.
        float fontSize = 0.11111111f * width;
        return fontSize / text.getTextSize();
    }

    /************
     * Start init net data
     *******************/
    public static void initNetData() {
        initFreeToken();
        init108AndCheckAutoLogin();
    }

    /**
     * 获取初始信息.访问网络
     *
     * @param activity
     */
    private static void getInitialData(Activity activity) {
        initBasicData(activity);
        initNetData();
    }

    private static void getTradyDay108(TimeCallBack callBack, boolean isAsynchronous) {
        // 清空交易日数据
        DataLoadScreen.clearTradingList();
        // Nulling the three fields makes the wait in checkTradeDayInThreadNoRequest end only when
        // this request's response has filled them again.
        ChartDataFormatter.TRADINGDAY_HK = null;
        ChartDataFormatter.TRADINGDAY_SH = null;
        ChartDataFormatter.TRADINGDAY_SZ = null;

        // All three codes go out in one comma-separated request; isAsynchronous picks the retrying
        // variant over the single-attempt one.
        String codes = "17,65,75";
        String url = CommonUtils.getString(R.string.url_108);
        if (isAsynchronous) {
            RequestCommand.sendQuoteRequestBmp(callBack, url, codes, "");
        } else {
            RequestCommand.sendQuoteRequestBmpNoRetry(callBack, url, codes, "");
        }
    }

    /**
     * 初始化基本数据.
     */
    private static void initBasicData(Activity activity) {
        WatchListUtil.getPref();// 获取SharedPreferences
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        new InitClass(activity.getBaseContext());
        CommonUtils.initSearchKeywordFile(activity.getBaseContext());
        CommonUtils.initSearchFile_HK(activity.getBaseContext());
        CommonUtils.initSearchFile_CN(activity.getBaseContext());

        AuthenticationUtils.initUserInfo();
        WatchListUtil.initHistory();
        WatchListUtil.initWatchList();
        FutureUtil.initFutureWatchList();
        // The stored registration id is read only when none is held in memory yet.
        if (TextUtils.isEmpty(NotificationUtils.regId)) {
            NotificationUtils.readOldRegistId();
        }
        NewsUtil.getCollection();
        initBmpBrokerNameSender();
        // Sets bit 1 and sends the new mask; starting from 0 this sends 1.
        sendMessage(collectCount |= 1);
    }

    /**
     * init 108 & check auto login
     */
    private static void init108AndCheckAutoLogin() {
        // Set to pending before the request so the loop below waits for this response, not an
        // older result.
        tradeDayFlag = -1;
        getTradyDay108(new TimeCallBack() {
            @Override
            public void handleTime(String[] value) {
                tradeDayFlag = 1;
            }

            @Override
            public void errorResponse() {
                tradeDayFlag = 0;
            }
        }, true);

        // Leaves normally only when both flags are 1. While either is still -1 it sleeps 100 ms
        // and polls again; once neither is pending but one is 0, the failure branch runs.
        while (!(tokenFlag == 1 && tradeDayFlag == 1)) {
            if (tokenFlag == -1 || tradeDayFlag == -1) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the registered retry hook, if any, is invoked and the method returns
                // without the trade-day check, timer or 108 loading.
                if (CommonUtils.getmRetry() != null)
                    CommonUtils.getmRetry().retry();
                // Keeps only bit 1; a mask of 5 (local data plus token) becomes 1.
                sendMessage(collectCount &= 1);
                return;
            }

        }
        // The response that set tradeDayFlag has already filled the trading-day fields, so no new
        // request is sent.
        boolean isTradingDay = checkTradeDayInThreadNoRequest();
        boolean isAutoLogin = AuthenticationUtils.isAutoLogin();
        // The hourly check is started only without auto login; with auto login the login flow is
        // flagged to handle it instead.
        if (!isAutoLogin) {
            start108Timer(HOUR);
        }
        if (isAutoLogin) {
            AuthenticationUtils.needHandleAutoLogin = true;
        }
        // Adds bit 2; a mask of 5 becomes 7.
        sendMessage(collectCount |= 2);
        handleFirstComeIn(isAutoLogin ? 1 : 0, isTradingDay);
    }

    static void initFreeToken() {
        tokenFlag = -1;
        /* 取免费token */
        String url = CommonUtils.getString(R.string.com_talrotia_login_bmp) + "?uid=BMP_USER_PLACEHOLDER&pwd=BMP_PASSWORD_PLACEHOLDER";
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The token is stored only when "valid" equals "Y"; a parse failure is logged
                    // and still reaches the bit and flag below.
                    String isvalid = (String) jsonObject.get("valid");
                    if ("Y".equals(isvalid)) {
                        CommonUtils.token_ForFree = (String) jsonObject.get("token");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Bit 4 is sent before tokenFlag becomes 1, so this message goes out before the
                // waiting loop can finish.
                sendMessage(collectCount |= 4);
                tokenFlag = 1;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the flag changes to 0; bit 4 is not set, and the waiting
                // loop takes its failure branch.
                tokenFlag = 0;
            }
        }, url, null);
    }

    /**
     * Sends a single-attempt trading-day request and then blocks for up to 10 seconds, so callers
     * run it off the main thread.
     */
    public static boolean checkTradeDayInThread() {
        getTradyDay108(null, false);
        return checkTradeDayInThreadNoRequest();
    }

    /**
     * Answers whether the latest trading day equals the one stored last time. It spins until all
     * three fields are non-empty or 10 seconds pass, takes the largest of the three parsed values,
     * and compares it with "lastTradingDay".
     */
    private static boolean checkTradeDayInThreadNoRequest() {
        long time = System.currentTimeMillis();
        long timeOut = 10000;// 10秒超时
        boolean isTradingDay;

        while (System.currentTimeMillis() - time <= timeOut) {
            if (!(TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_HK) || TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_SH) || TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_SZ)))
                break;
        }
        int hkTD = StringUtil.parseToInt(ChartDataFormatter.TRADINGDAY_HK);
        int shTD = StringUtil.parseToInt(ChartDataFormatter.TRADINGDAY_SH);
        int szTD = StringUtil.parseToInt(ChartDataFormatter.TRADINGDAY_SZ);

        // Largest of the three; for HK 20, SH 21 and SZ 21 the result is 21.
        int tempTradingDay = hkTD > shTD ? (hkTD > szTD ? hkTD : szTD) : (shTD > szTD ? shTD : szTD);
        int lastTradingDay = WatchListUtil.getPref().getInt("lastTradingDay", -1);
        // If the stored value is missing or differs, the new value is saved and false is returned:
        // stored 21 and fetched 21 gives true, fetched 22 saves 22 and gives false. A value of -1
        // is never saved.
        if (lastTradingDay == -1 || lastTradingDay != tempTradingDay) {
            if (tempTradingDay != -1) {
                SharedPreferences.Editor editor = WatchListUtil.getPref().edit();
                editor.putInt("lastTradingDay", tempTradingDay);
                editor.apply();
            }

            isTradingDay = false;
        } else {
            isTradingDay = true;
        }
        // A new trading day also resets the TQStorageController map.
        if (!isTradingDay) TQStorageController.resetMap();
        return isTradingDay;
    }

    /**
     * Reuses cached 108 data on the same trading day and fetches it all again otherwise.
     */
    private static void handleFirstComeIn(int caseFlag, boolean isTradingDay) {
        initBmp108Data(isTradingDay);
    }

    /**
     * On the same trading day only case 3 acts, logging out when timeToLogout is set and the HK
     * quote type check passes. On a new trading day each background case resets state its own way.
     */
    public static void handleFromBackgroundInMain(int caseFlag, boolean isTradingDay) {
        if (isTradingDay) {
            if (caseFlag == CASE_FROM_BACKGROUND_AFTRE_LOGIN_WITHOUT_AUTHO_LOGIN) {
                if (AuthenticationUtils.timeToLogout && ConfigurationUtils.isHkQuoteTypeSs()) {
                    AuthenticationUtils.timeToLogout = false;
                    AuthenticationUtils.goToLogout();
                    // The timeout message is posted to the main looper one second after logout
                    // starts.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showMessage(R.string.com_talrotia_timeout_logout, false);
                        }
                    }, 1000);
                }
            }
            return;
        }
        switch (caseFlag) {
            // Before login: fetch a new free token, force a full 108 reload by passing false, and
            // refresh the visible page if still logged out.
            case CASE_FROM_BACKGROUND_BRFORE_LOGIN:
                initFreeToken();
                initBmp108Data(false);
                if (!CommonUtils.isLoginOn && CommonUtils.currentMainFragment != null) {
                    CommonUtils.currentMainFragment.refreshBmpDataForCurPage();
                }
                break;
            case CASE_FROM_BACKGROUND_AFTRE_LOGIN_WITHOUT_AUTHO_LOGIN:
                AuthenticationUtils.goToLogout();
                break;
            // Auto-login case: the TCP connection is closed on its own thread, cached "8" data,
            // loaded data, fetched codes and the session token are cleared, then MQ users are
            // verified again with the stored name and password.
            case CASE_FROM_BACKGROUND_AFTER_LOGIN_WITH_AUTO_LOGIN:
                CommonUtils.goToLogout = true;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ConnectionUtils.closeTcpConnection();
                    }
                }.start();
                clearPref();
                DataLoadScreen.clearForLoginOrLoginOut();
                CommonUtils.hasGetBmpCodes.clear();
                CommonUtils.token = null;
                if (CommonUtils.isMQ()) {
                    AuthenticationUtils.verifyMQUser(AuthenticationUtils.getUserName(), AuthenticationUtils.getUserPwd());
                }
                break;
            default:
                break;
        }
    }

    /******************************
     * 108 method start*************************************************************
     */
    public static boolean write108Data(String code, String data) {
        if (pref108 == null)
            pref108 = CommonUtils.globalContext.getSharedPreferences(PREF_108_DATA, Context.MODE_PRIVATE);
        if (pref108 == null)
            return false;
        // Code "8" is also copied to the temp file, and clearPref removes "8" only from the main
        // file, so read108DataTemp can still return it.
        if ("8".equals(code)) {
            write108DataTemp(code, data);// 写临时数据
        }
        Editor editor = pref108.edit();
        editor.putString(code, data);
        return editor.commit();
    }

    private static String read108Data(String code) {
        if (pref108 == null)
            pref108 = CommonUtils.globalContext.getSharedPreferences(PREF_108_DATA, Context.MODE_PRIVATE);
        if (pref108 == null)
            return null;
        return pref108.getString(code, null);
    }

    /**
     * @param code 8
     * @return
     */
    public static String read108DataTemp(String code) {
        if (pref108Temp == null)
            pref108Temp = CommonUtils.globalContext.getSharedPreferences(PREF_108_DATA_TEMP, Context.MODE_PRIVATE);
        if (pref108Temp == null)
            return null;
        return pref108Temp.getString(code, null);
    }

    private static boolean write108DataTemp(String code, String data) {
        if (pref108Temp == null)
            pref108Temp = CommonUtils.globalContext.getSharedPreferences(PREF_108_DATA_TEMP, Context.MODE_PRIVATE);
        if (pref108Temp == null)
            return false;
        Editor editor = pref108Temp.edit();
        editor.putString(code, data);
        return editor.commit();
    }

    /**
     * Removes only code "8", and only when the main file has already been opened.
     */
    private static void clearPref() {
        if (pref108 != null) {
            pref108.edit().remove("8").apply();// 去除8数据。
        }
    }

    // 其他的108数据，看是否存在。若存在，则不需要在BMP108数据中请求为包含的代码
    private static List<String> readData(List<String> codeList, BrokerNameSender brokerNameSender) {
        if (codeList == null || codeList.size() == 0) {
            return null;
        }
        List<String> request108CodesList = null;
        int size = codeList.size();
        String codeTemp;
        String dataTemp;
        request108CodesList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            codeTemp = codeList.get(i);
            dataTemp = read108Data(codeTemp);
            if (!StringUtil.isEmpty(dataTemp)) {// 存在对应的108数据。
                if (brokerNameSender != null)
                    brokerNameSender.finishInitBrokerNames(codeTemp, dataTemp, false);
            } else {
                // 不能一棒子打死,特殊处理indexJson
                if ("indexJson".equals(codeTemp)) {
                    brokerNameSender.requestIndexJsonData();
                } else
                    request108CodesList.add(codeTemp);
            }
        }
        return request108CodesList;
    }

    /**
     * 初始化BMP 108数据
     *
     * @param isSameDay 是否是相同的交易日
     */
    private static void initBmp108Data(Boolean isSameDay) {
        initBmpBrokerNameSender();
        if (isSameDay) {
            int eachRequestCount = 10;
            List<String> request108CodesList = readData(BmpBrokerSender.getBmp108Codes(), BmpBrokerSender);
            send108DataSplit(request108CodesList, eachRequestCount);
        } else {
            clearPref();
            DataLoadScreen.clearForLoginOrLoginOut();
            CommonUtils.hasGetBmpCodes.clear();
            BmpBrokerSender.requestBrokerNamesBmp();
        }

    }

    /**
     * @return the bmpProcess
     */
    public static ProcessorController getBmpProcess() {
        return BmpProcess;
    }

    public static BrokerNameSender getBmpBrokerSender() {
        initBmpBrokerNameSender();
        return BmpBrokerSender;
    }

    /**
     * Builds a new sender and processor whenever either is missing; the processor's map is set up
     * before it is linked to the sender.
     */
    public static void initBmpBrokerNameSender() {
        if (BmpBrokerSender == null || BmpProcess == null) {
            BmpBrokerSender = new BrokerNameSender();
            BmpProcess = new ProcessorController();
            BmpProcess.initMap();
            BmpProcess.setBrokerNameSender(BmpBrokerSender);
        }
    }

    /**
     * 对需要108数据的项进行分割，分批请求108数据.
     *
     * @param request108CodesList
     * @param eachRequestCount
     */
    private static void send108DataSplit(List<String> request108CodesList, int eachRequestCount) {
        if (request108CodesList != null && request108CodesList.size() > 0) {
            int size = request108CodesList.size();
            int num = size / eachRequestCount;
            int mod = size % eachRequestCount;
            int index108 = 1;
            int flag = size;
            List<String> request108CodesList_temp = null;
            // Batch count is size divided by batch size, rounded up: 23 codes with batches of 10
            // give num 2 and mod 3, so three batches.
            for (index108 = 1; index108 <= (mod == 0 ? num : num + 1); index108++) {
                int start = (index108 - 1) * eachRequestCount;
                int end = index108 * eachRequestCount;
                // The last batch is clipped to the list end, so 23 codes give ranges [0,10),
                // [10,20) and [20,23).
                end = end >= flag ? flag : end;
                request108CodesList_temp = request108CodesList.subList(start, end);
                if (request108CodesList_temp != null && request108CodesList_temp.size() > 0) {
                    RequestCommand.sendQuoteRequestBmpNoRetry(null, CommonUtils.getString(R.string.url_108), QuoteUtils.convertToString(request108CodesList_temp), "");
                }
            }
        }
    }

    /**
     * Same as initBmp108Data but for the given sender's codes; on a new trading day code "5" is
     * also requested on its own.
     */
    private static void initSs108Data(boolean isSameDay, BrokerNameSender ssBrokerNameSender) {
        if (ssBrokerNameSender == null) {
            return;
        }
        if (isSameDay) {
            int eachRequestCount = 10;
            List<String> temp = new ArrayList<String>(ssBrokerNameSender.getSs108Codes());
            List<String> request108CodesList = readData(temp, ssBrokerNameSender);
            send108DataSplit(request108CodesList, eachRequestCount);
        } else {
            DataLoadScreen.clearForLoginOrLoginOut();
            CommonUtils.hasGetBmpCodes.clear();
            clearPref();
            ssBrokerNameSender.requestBrokerNamesBmp();// 请求券商名--Initial ss Period
            {
                String codeStr = "5";
                String url = CommonUtils.getString(R.string.url_108);
                RequestCommand.sendQuoteRequestBmpNoRetry(null, url, codeStr, "");
            }
        }
    }

    /**
     * Blocks while checkTradeDayInThread waits, so it runs off the main thread.
     */
    public static void initSs108DataInThread(BrokerNameSender ssBrokerNameSender) {
        boolean isTradingDay = checkTradeDayInThread();
        initSs108Data(isTradingDay, ssBrokerNameSender);
    }

    /**
     * Cancelling first leaves at most one 108 timer running.
     */
    public static void start108Timer(long timeInterval) {
        cancelBmp108Timer();
        createBmp108Timer(timeInterval);
    }

    /**
     * The first run comes after timeInterval and later runs every HOUR, whatever timeInterval is.
     * The blocking trading-day check runs on the timer thread, then handling is posted to the main
     * looper as case 3 when logged in and case 2 otherwise.
     */
    private synchronized static void createBmp108Timer(long timeInterval) {
        mBmp108Timer = new Timer();
        mBmp108Timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                final boolean isTradingDay = InitUtil.checkTradeDayInThread();
                new Handler(CommonUtils.globalContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        InitUtil.handleFromBackgroundInMain((CommonUtils.isLoginOn ? CASE_FROM_BACKGROUND_AFTRE_LOGIN_WITHOUT_AUTHO_LOGIN : CASE_FROM_BACKGROUND_BRFORE_LOGIN), isTradingDay);
                    }
                });
            }
        }, timeInterval, HOUR);
    }

    public synchronized static void cancelBmp108Timer() {
        if (mBmp108Timer != null) {
            mBmp108Timer.cancel();
            mBmp108Timer = null;
        }
    }

    /**
     * Set only by initForWidget.
     */
    private static boolean isInitLan;

    public static boolean isInitLan() {
        return isInitLan;
    }

    /**
     * Lighter start-up for widgets: only language, colour direction and the HK watch list are
     * loaded.
     */
    public static void initForWidget(Context context) {
        SettingHelper.initLanAndColorUpDown(context);
        WatchListUtil.initWatchlistHk();
        isInitLan = true;
    }

    // 304 or 200 counts as a successful response
    private static boolean checkTradeByStatusCode(int statusCode) {
        if (statusCode == 304 || statusCode == 200) {
            return true;
        }
        return false;
    }
}
