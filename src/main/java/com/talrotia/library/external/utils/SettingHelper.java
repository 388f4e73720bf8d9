/*
 * Holds the app's user settings as public static fields and keeps them in the "prefSetting"
 * SharedPreferences file. It also moves values from the older "PrefLan" and "PrefAll" files into
 * the current ones on first run. It registers custom menu fragments and builds the shortcut list.
 * initSetupParams is the main entry: it runs first-run migration and reads every stored key into
 * the statics. The change* methods each update one static and write it back with apply(). The
 * *FromSetting methods also send an analytics event and update push subscriptions. addTrade and
 * addMenu must run before initSetupParams, because the shortcut check there looks up ids in
 * customBase.
 */
package com.talrotia.library.external.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.mq.gcm.ServerUtilities;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.mq.MenuFragment;
import com.talrotia.library.mq.MenuIconManager;
import com.talrotia.library.mq.MenuNavigation;
import com.talrotia.library.mq.ashare.AShareUtil;
import com.talrotia.library.mq.market.MarketUtil;
import com.talrotia.library.mq.news.NewsUtil;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.utilities.MenuStruct;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * The class has no instance state. Every setting lives in a static field, so all callers in the
 * process read and write the same values.
 */
public class SettingHelper {

    /**
     * These int codes are the values stored under the preference keys. Several groups share the
     * same numbers: HAND, RIGHT_PLUS, RED_UP, WHITE, TC and LIST are all 0. A code only has
     * meaning next to the key it was read from.
     */
    @Keep
    public static final int HAND = 0;
    @Keep
    public static final int LEFT_PLUS = 1;
    @Keep
    public static final int RIGHT_PLUS = 0;
    @Keep
    public static final int RED_UP = 0;
    @Keep
    public static final int GREEN_UP = 1;
    @Keep
    public static final int WHITE = 0;
    @Keep
    public static final int RED = 1;
    @Keep
    public static final int DARK = 2;
    /**
     * Language codes, TC 0, SC 1 and ENG 2, are stored under LANGUAGE. They are compared against
     * globalLan in changeLanOnly, getCurLocale, getLang and getLanguage.
     */
    @Keep
    public static final int ENG = 2;
    @Keep
    public static final int TC = 0;
    @Keep
    public static final int SC = 1;
    @Keep
    public static final int SS = 1;
    @Keep
    public static final int THREE_SEC = 2;
    @Keep
    public static final int FIVE_SEC = 3;
    public static final int CHAR = 1;
    @Keep
    public static final int TWO_BLOCK = 2;
    @Keep
    public static final int THREE_BLOCK = 3;
    @Keep
    public static final int HORIZONTAL = 0;
    @Keep
    public static final int VERTICAL = 1;
    public static final String MARKET_STATUS = "marketStatus";
    @Keep
    public static final String RESET_TIME = "resetTime";
    private static final String SHOW_MENU_LOGIN = "showMenuLogi";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    @Keep
    public static final String MOBILE_RECEIVED_DATA = "mobileReceivedData";
    @Keep
    public static final String WIFI_RECEIVED_DATA = "wifiReceivedData";
    @Keep
    public static final String HISTORY_TOTAL_RECEIVED_DATA = "historyTotalReceivedData";
    @Keep
    public static final String MOBILE_SEND_DATA = "mobileSendData";
    @Keep
    public static final String WIFI_SEND_DATA = "wifiSendData";
    @Keep
    public static final String HISTORY_TOTAL_SEND_DATA = "historyTotalSendData";
    public static final int LIST = 0;
    public static final String VIBRATION = "vibration";
    public static final String SESSION_TIMEOUT = "sessionTimeout";
    public static final String UP_DOWN_COLOR = "upDownColor";
    /**
     * These are session timeout values, not indexes. The default is element 1 (5) for MQ builds
     * and element 3 (15) otherwise. The old settings string stores an index into this array, so a
     * legacy index 4 becomes a timeout of 30.
     */
    @Keep
    public static final int[] TIMEOUT_ARRAY = new int[]{0, 5, 10, 15, 30, 1440};
    public static final String PREF_SETTING = "prefSetting";
    /**
     * Unread alert counter key. initSetupParams copies its value into NotificationUtils.alertNum.
     */
    public static final String ALERT_NUM = "GCM_NUM";
    @Keep
    public static int bgColor;
    @Keep
    public static int upDownColor;
    @Keep
    public static int upDownColor4Widget;
    @Keep
    public static int globalLan;
    /**
     * changeLanFromSetting sets this to true just before it recreates the current activity on API
     * 24 and later.
     */
    @Keep
    public static boolean needRecreate = false;
    @Keep
    public static boolean floatingIcon;
    @Keep
    public static int updateType;
    @Keep
    public static int voiceInputLan;
    @Keep
    public static int timeout;
    @Keep
    public static int blockType;
    @Keep
    public static boolean ipo_notice;
    @Keep
    public static boolean mkt_notice;
    @Keep
    public static boolean news_notice;
    @Keep
    public static boolean exdate_notice;
    @Keep
    public static boolean paydate_notice;
    @Keep
    public static boolean dividend_notice;
    /**
     * This is the system's answer on whether the app may post notifications. initSetupParams uses
     * it as the default for every per-topic notice flag that has never been stored.
     */
    @Keep
    public static boolean enable_notice;
    @Keep
    public static boolean enable_vibration;
    @Keep
    public static int buttonType;
    /**
     * Set to true only by addTrade, and set to false by initMQ. When it is still false in
     * initSetupParams, the trade default shortcuts are rebuilt without id 0.
     */
    @Keep
    public static boolean settledTrade;
    @Keep
    public static int chartMode;
    /**
     * initMQ sets this to true. It is the default for showMenuLogin when SHOW_MENU_LOGIN has never
     * been written.
     */
    @Keep
    public static boolean hasLoginShortCut = false;
    public static int shortCutListSize;
    /**
     * Default menu ids for the first shortcut slots in MQ builds. Their length, 4, is the default
     * shortcut count there.
     */
    private static final int[] DEFAULT_SHORTCUT_MQ = {30, 40, 60, 70};
    /**
     * Not final: initSetupParams replaces it with {30, 40, 70, 80} when no trade fragment was
     * registered. That makes the default count 4 instead of 5.
     */
    private static int[] DEFAULT_SHORTCUT_TRADE = {0, 30, 40, 70, 80};
    /**
     * Both initSetupParams and changeMenuIcon replace this with a new instance. A reference from
     * an earlier getShortCutList call then stops tracking later changes.
     */
    private static ArrayList<Integer> shortCutList = new ArrayList<Integer>();
    /**
     * Runs when the class is first loaded, so CommonUtils.globalContext must already be set by
     * then. initSetupParams later replaces it with the preferences from its own context.
     */
    public static SharedPreferences setupPref = CommonUtils.globalContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
    private static final String FIRST_RUN = "first";
    private static final String BG_COLOR = "bgColor";
    /**
     * Assigned only by the locale checks in initFirstRun and initLan. On later runs it stays 0,
     * which equals TC. By then the LANGUAGE key written on the first run is normally present and
     * is read instead.
     */
    private static int DEFAULT_LAN;
    private static final String LANGUAGE = "language";
    private static final String UPDATE_TYPE = "updateType";
    private static final String VOICE_INPUT = "voiceInput";
    private static final String INVESTMENT_PORTFOLIO = "investmentPortfolio";
    private static final String IPO_NOTICE = "ipoNotice";
    private static final String MKT_NOTICE = "mktNotice";
    private static final String NEWS_NOTICE = "newsNotice";
    private static final String EXDATE_NOTICE = "exdateNotice";
    private static final String PAYDATE_NOTICE = "paydateNotice";
    private static final String DIVIDEND_NOTICE = "dividendNotice";
    private static final String STEP_UP_BTN = "stepUpButton";
    private static final String FLOATING_ICON = "floatingIcon";
    /**
     * Shortcut slots are stored one key per slot, with a 1-based suffix: "shortcut1", "shortcut2",
     * and so on. MENUICON_COUNT says how many of those keys are read.
     */
    private static final String MENUICON = "shortcut";
    private static final String MENUICON_COUNT = "menuIconCount";
    private static final String CHART_MODE = "chartMode";
    private static final String ASHARE_MODE = "ashareViewMode";
    private static final String MARKET_MODE = "marketViewMode";
    private static final String NEWS_FONT_SIZE = "newsFontSize";
    private static final String SERVER = "loginServer";
    private static final String USER_UID= "userUid";
    /**
     * Key in the "UsedCustomMenu" file that holds the next unused custom menu id.
     */
    private static final String MAX_MENUID = "maxMenuId";



    /**
     * Stored under SHOW_MENU_LOGIN. It is loaded in initSetupParams and changed only through
     * changeLoginIsShow.
     */
    private static boolean showMenuLogin;

    @Keep
    public static boolean isShowMenuLogin() {
        return showMenuLogin;
    }


    /**
     * Returns the live list, not a copy. To change shortcuts, pass a new list to changeMenuIcon so
     * the values are also persisted.
     */
    public static ArrayList<Integer> getShortCutList() {
        return shortCutList;
    }

    /**
     * Load order matters. First-run migration runs first so that the legacy values it writes are
     * the ones read below. The MQ flags are set before the trade defaults are chosen. The
     * notification permission is checked before the notice flags use it as their default.
     */
    public static void initSetupParams(Context context) {
        initFirstRun();
        if (CommonUtils.isMQ()) {
            initMQ();
        }
        // If addTrade never ran, a trade id 0 would point at no fragment. The defaults therefore
        // drop it, which turns {0, 30, 40, 70, 80} into {30, 40, 70, 80}.
        if (!settledTrade) {
            DEFAULT_SHORTCUT_TRADE = new int[]{30, 40, 70, 80};
        }
        setupPref = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        NotificationUtils.alertNum = setupPref.getInt(ALERT_NUM, 0);
        globalLan = setupPref.getInt(LANGUAGE, DEFAULT_LAN);
        bgColor = setupPref.getInt(BG_COLOR, 1);
        upDownColor = setupPref.getInt(UP_DOWN_COLOR, 1);
        // The widget copy mirrors upDownColor here and in changeUpdownColor. initLanAndColorUpDown
        // reloads it alone.
        upDownColor4Widget = upDownColor;
        updateType = setupPref.getInt(UPDATE_TYPE, 1);
        voiceInputLan = setupPref.getInt("voiceInput", 0);
        blockType = setupPref.getInt(INVESTMENT_PORTFOLIO, 2);
        timeout = setupPref.getInt(SESSION_TIMEOUT, CommonUtils.isMQ() ? TIMEOUT_ARRAY[1] : TIMEOUT_ARRAY[3]);
        // The timeout is passed on as a value from TIMEOUT_ARRAY (for example 15), not as an
        // index.
        AuxiliaryUtil.setQuoteTimeOut(timeout);
        checkNoticeRight();
        mkt_notice = setupPref.getBoolean(MKT_NOTICE, enable_notice);
        ipo_notice = setupPref.getBoolean(IPO_NOTICE, enable_notice);
        news_notice = setupPref.getBoolean(NEWS_NOTICE, enable_notice);
        dividend_notice = setupPref.getBoolean(DIVIDEND_NOTICE, enable_notice);
        exdate_notice = setupPref.getBoolean(EXDATE_NOTICE, enable_notice);
        paydate_notice = setupPref.getBoolean(PAYDATE_NOTICE, enable_notice);
        buttonType = setupPref.getInt(STEP_UP_BTN, 0);
        floatingIcon = setupPref.getBoolean(FLOATING_ICON, true);
        enable_vibration = setupPref.getBoolean(VIBRATION, true);
        chartMode = setupPref.getInt(CHART_MODE, 0);
        // The stored count wins. Without it, the count is the length of the matching default
        // array, 4 for MQ, or 5 or 4 for trade depending on settledTrade.
        shortCutListSize = setupPref.getInt(MENUICON_COUNT, CommonUtils.isMQ() ? DEFAULT_SHORTCUT_MQ.length : DEFAULT_SHORTCUT_TRADE.length);
        // MQ builds default to showing the login menu, because initMQ set hasLoginShortCut. Other
        // builds default to hiding it.
        showMenuLogin = setupPref.getBoolean(SHOW_MENU_LOGIN, hasLoginShortCut);
        shortCutList = new ArrayList<Integer>();
        // Trade builds check every stored id. MQ builds below take stored values as they are.
        if (!CommonUtils.isMQ()) {
            for (int i = 0; i < shortCutListSize; i++) {
                int value = setupPref.getInt(MENUICON + (i + 1), DEFAULT_SHORTCUT_TRADE[i]);
                // && binds before ||. An id from 1 to 100 other than 10 is accepted directly. Ids
                // 0 and 10, and any id above 100, are accepted only if customBase holds that key.
                // For example, a custom id of 101 survives only if addMenu registered it earlier
                // in this run.
                if (value != 10 && value != 0 && value <= 100 || customBase.get(value) != null) {
                    shortCutList.add(value);
                } else {
                    // invalid stored shortcut: fall back to the defaults and persist them
                    shortCutList.clear();
                    for (int value1 : DEFAULT_SHORTCUT_TRADE) {
                        shortCutList.add(value1);
                    }
                    // The defaults are written back, along with a new count, so the rejected id is
                    // not read again on the next start. break stops the loop because the list is
                    // already complete.
                    changeMenuIcon(shortCutList);
                    break;
                }
            }
        } else {
            for (int i = 0; i < shortCutListSize; i++) {
                // The default array is indexed by slot. Slot 3 (i = 2) with no stored key gets 60.
                shortCutList.add(setupPref.getInt(MENUICON + (i + 1), DEFAULT_SHORTCUT_MQ[i]));
            }
        }
        // Applies the stored language to the context's resources. This method does not write it
        // back; changeLanguageInPref does that.
        changeLanOnly(context, globalLan);
        AShareUtil.viewMode = setupPref.getInt("ashareViewMode", 0);
        MarketUtil. viewMode = setupPref.getInt("marketViewMode", 0);
        // setLevel runs after FontSizeLevel is assigned so that it sees the value just loaded.
        NewsUtil.FontSizeLevel = setupPref.getInt("newsFontSize", 2);
        NewsUtil.setLevel();
        AuthenticationUtils.serverRegion = setupPref.getString(SERVER, "HK");
        CommonUtils.uid = setupPref.getString(USER_UID,"");
    }

    /**
     * Called from initSetupParams before the notice defaults are read. It can be called again to
     * refresh enable_notice after the user changes system settings.
     */
    @Keep
    public static void checkNoticeRight() {
        enable_notice = isNotificationEnabled(CommonUtils.globalContext);
    }

    /**
     * Uses reflection to call AppOpsManager.checkOpNoThrow with the value of its
     * OP_POST_NOTIFICATION field. It returns true only when the result is MODE_ALLOWED. Below
     * KitKat, or when any step throws, it returns true.
     */
    private static boolean isNotificationEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class appOpsClass;

                appOpsClass = Class.forName(AppOpsManager.class.getName());

                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                // The field is static, so Field.get ignores the object passed to it.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Runs only while the FIRST_RUN flag is unset or true. It picks a default language from the
     * device locale. It moves settings from the old "PrefLan" string and old notification and
     * login values from "PrefAll" into the current files.
     */
    private static void initFirstRun() {
        if (setupPref.getBoolean(FIRST_RUN, true)) {
            Locale locale = getCurrentLocale(CommonUtils.globalContext);
            // Locale strings such as "zh_CN" contain both parts and select SC. "zh_TW" or "zh_HK"
            // lack "CN" and fall through to TC. Any English locale selects ENG.
            if (locale.toString().contains("zh") && locale.toString().contains("CN")) {
                DEFAULT_LAN = SC;
            } else if (locale.getLanguage().equals("en")) {
                DEFAULT_LAN = ENG;
            } else {
                DEFAULT_LAN = TC;
            }
            changeLanguageInPref(DEFAULT_LAN);
            // The flag is cleared before migration, so the migration below runs at most once even
            // if it stops early.
            setupPref.edit().putBoolean(FIRST_RUN, false).apply();
            SharedPreferences pref1 = CommonUtils.globalContext.getSharedPreferences("PrefLan", Context.MODE_PRIVATE);
            SharedPreferences pref2 = CommonUtils.globalContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
            if (pref1 != null) {
                String str = pref1.getString("Settings", "NOsetting");
                if (!str.equals("NOsetting")) { //for old SETTINGS
                    // The legacy format is "language|color|updateType[|timeoutIndex]". For
                    // example, "1|0|1|4" gives SC, colour 0, update type 1, and timeout
                    // TIMEOUT_ARRAY[4] = 30.
                    if (str.indexOf("|") > 0) {
                        String[] lines = str.split("\\|");
                        if (lines.length >= 3) {
                            globalLan = Integer.valueOf(lines[0]);
                            upDownColor = Integer.valueOf(lines[1]);
                            upDownColor4Widget = upDownColor;
                            updateType = Integer.valueOf(lines[2]);
                            if (lines.length > 3)
                                timeout = TIMEOUT_ARRAY[Integer.valueOf(lines[3])];
                        }
                    }
                    // These write-backs also run when the legacy string had no "|". In that case
                    // they store the current static values, which for language is the value just
                    // chosen from the locale.
                    changeLanguageInPref(globalLan);
                    changeUpdownColor(upDownColor);
                    changeUpdateType(updateType);
                    changeTimeout(timeout);
                }
                if (pref2 != null) {
                    String id = pref2.getString("loginId", null);
                    String pw = pref2.getString("loginPassword", null);
                    String isChecked = pref2.getString("isChecked", null);
                    String notice = pref2.getString("SettingNotification", null);
                    // The old notice string stores "1" to mean off, so each flag is inverted.
                    // "0|1|0" turns IPO notices off and market notices on. Fewer than three parts
                    // leaves both unchanged.
                    if (!TextUtils.isEmpty(notice)) {
                        String[] strNotice = notice.split("\\|");
                        if (strNotice.length > 2) {
                            changeIpoNotice(!strNotice[1].equals("1"));
                            changeMktNotice(!strNotice[2].equals("1"));
                        }
                    }
                    // Copies the old login fields into the "userInfo" file. loginId is copied
                    // whenever it is present.
                    SharedPreferences sharedPref = CommonUtils.globalContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    if (sharedPref != null) {
                        SharedPreferences.Editor editor = sharedPref.edit();
                        if (id != null)
                            editor.putString("loginId", id);
                        // With no stored checkbox state, only the id is saved and the method
                        // returns early.
                        if (TextUtils.isEmpty(isChecked)) {
                            editor.apply();
                            return;
                        }
                        // Both branches copy the stored password value when one exists. Only the
                        // rememberMe flag differs: true only when isChecked is the exact string
                        // "true".
                        if (isChecked.equals("true")) {
                            if (pw != null) {
                                editor.putString("loginPassword", pw);
                            }
                            editor.putBoolean("rememberMe", true);
                        } else {
                            if (pw != null) {
                                editor.putString("loginPassword", pw);
                            }
                            editor.putBoolean("rememberMe", false);
                        }
                        editor.apply();
                    }
                }
            }
        }
    }

    /**
     * Loads only the language and the widget up/down colour, without running the full
     * initSetupParams.
     */
    public static void initLanAndColorUpDown(Context context) {
        initLan(context);
        upDownColor4Widget = setupPref.getInt(UP_DOWN_COLOR, 1);
    }

    /**
     * Recreates setupPref if it is null. The value -1 marks that LANGUAGE has never been stored.
     * The order of fallbacks is: the stored value, then the legacy "PrefLan" string, then the
     * device locale.
     */
    @Keep
    public static void initLan(Context context) {
        if (setupPref == null) {
            setupPref = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        }
        globalLan = setupPref.getInt(LANGUAGE, -1);
        if (globalLan == -1) {
            SharedPreferences pref = CommonUtils.globalContext.getSharedPreferences("PrefLan", Context.MODE_PRIVATE);
            //for old SETTINGS
            if (pref != null) {
                String str = pref.getString("Settings", "NOsetting");
                if (!str.equals("NOsetting")) {
                    if (str.indexOf("|") > 0) {
                        String[] lines = str.split("\\|");
                        if (lines.length >= 3) {
                            globalLan = Integer.valueOf(lines[0]);
                            upDownColor = Integer.valueOf(lines[1]);
                            upDownColor4Widget = upDownColor;
                        }
                    }
                    // The legacy language and colour are written to the current file, so the next
                    // call finds LANGUAGE stored.
                    changeLanguageInPref(globalLan);
                    changeUpdownColor(upDownColor);
                }
            }
            // If the legacy string also had no usable language, the language comes from the device
            // locale. That choice is not persisted here.
            if (globalLan == -1) {
                Locale locale = getCurrentLocale(CommonUtils.globalContext);
                if (locale.toString().contains("zh") && locale.toString().contains("CN")) {
                    DEFAULT_LAN = SC;
                } else if (locale.getLanguage().equals("en")) {
                    DEFAULT_LAN = ENG;
                } else {
                    DEFAULT_LAN = TC;
                }
                globalLan = DEFAULT_LAN;
            }
        }
        changeLanOnly(context, globalLan);
    }

    /**
     * Maps globalLan to a Locale. Any value other than TC, SC or ENG gives Traditional Chinese.
     */
    public static Locale getCurLocale() {
        Locale locale;
        switch (SettingHelper.globalLan) {
            case TC:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case SC:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case ENG:
                locale = Locale.ENGLISH;
                break;
            default:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
        }
        return locale;
    }

    /**
     * On API 24 and later the first entry of the configuration's locale list is used. Older
     * versions read the single locale field.
     */
    public static Locale getCurrentLocale(Context context){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N? context.getResources().getConfiguration().getLocales().get(0): context.getResources().getConfiguration().locale;
    }

    /**
     * Recreates setupPref if it is null. Every change* method writes through this.
     */
    public static SharedPreferences getSetupPref() {
        if (setupPref == null) {
            setupPref = CommonUtils.globalContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
        }
        return setupPref;
    }

    /**
     * Sets globalLan and the resources' locale, but does not persist the language. When the user
     * is logged in it also sets the news filter suffix: "_C" for both Chinese variants, "_E" for
     * English. Unknown codes are shown as Traditional Chinese, but globalLan keeps the raw value.
     */
    @Keep
    public static void changeLanOnly(Context context, int lan) {
        globalLan = lan;
        Configuration conf = context.getResources().getConfiguration();
        if (lan == TC) {
            // setLocale is used from API 17 on. Older versions assign the public locale field
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(Locale.TRADITIONAL_CHINESE);
            } else {
                conf.locale = Locale.TRADITIONAL_CHINESE;
            }
            if (CommonUtils.isLoginOn)
                CommonUtils.FilterNewsPostString("_C");
        } else if (lan == SC) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(Locale.SIMPLIFIED_CHINESE);
            } else {
                conf.locale = Locale.SIMPLIFIED_CHINESE;
            }
            if (CommonUtils.isLoginOn)
                CommonUtils.FilterNewsPostString("_C");
        } else if (lan == ENG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(Locale.ENGLISH);
            } else {
                conf.locale = Locale.ENGLISH;
            }
            if (CommonUtils.isLoginOn)
                CommonUtils.FilterNewsPostString("_E");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(Locale.TRADITIONAL_CHINESE);
            } else {
                conf.locale = Locale.TRADITIONAL_CHINESE;
            }
            if (CommonUtils.isLoginOn)
                CommonUtils.FilterNewsPostString("_C");
        }
        // The edited configuration only takes effect once updateConfiguration is called with the
        // current display metrics.
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
    }

    @Keep
    public static void changeLoginIsShow(boolean isShowMenuLogin) {
        showMenuLogin = isShowMenuLogin;
        getSetupPref().edit().putBoolean(SHOW_MENU_LOGIN, showMenuLogin).apply();
    }

    /**
     * Writes the language to preferences without touching the resources' configuration.
     * changeLanFromSetting pairs it with changeLanOnly.
     */
    private static void changeLanguageInPref(int value) {
        globalLan = value;
        getSetupPref().edit().putInt(LANGUAGE, globalLan).apply();
    }

    private static void changeBgColorInPref(int value) {
        bgColor = value;
        getSetupPref().edit().putInt(BG_COLOR, bgColor).apply();
    }

    /**
     * Package-private. It keeps upDownColor4Widget equal to upDownColor.
     */
    static void changeUpdownColor(int value) {
        upDownColor = value;
        upDownColor4Widget = upDownColor;
        getSetupPref().edit().putInt(UP_DOWN_COLOR, upDownColor).apply();
    }

    @Keep
    public static void changeVoiceInputLan(int value) {
        voiceInputLan = value;
        getSetupPref().edit().putInt("voiceInput", voiceInputLan).apply();
    }

    @Keep
    public static void changeUpdateType(int value) {
        updateType = value;
        getSetupPref().edit().putInt(UPDATE_TYPE, updateType).apply();
    }

    @Keep
    public static void changeTimeout(int value) {
        timeout = value;
        getSetupPref().edit().putInt(SESSION_TIMEOUT, timeout).apply();
    }

    @Keep
    public static void changeBlockType(int value) {
        blockType = value;
        getSetupPref().edit().putInt(INVESTMENT_PORTFOLIO, blockType).apply();
    }

    private static void changeMktNotice(boolean value) {
        mkt_notice = value;
        getSetupPref().edit().putBoolean(MKT_NOTICE, mkt_notice).apply();
    }

    private static void changeIpoNotice(boolean value) {
        ipo_notice = value;
        getSetupPref().edit().putBoolean(IPO_NOTICE, ipo_notice).apply();
    }

    private static void changeNewsNotice(boolean value) {
        news_notice = value;
        getSetupPref().edit().putBoolean(NEWS_NOTICE, news_notice).apply();
    }

    @Keep
    public static void changeDividendNotice(boolean value) {
        dividend_notice = value;
        getSetupPref().edit().putBoolean(DIVIDEND_NOTICE, dividend_notice).apply();
    }

    @Keep
    public static void changeExdateNotice(boolean value) {
        exdate_notice = value;
        getSetupPref().edit().putBoolean(EXDATE_NOTICE, exdate_notice).apply();
    }

    @Keep
    public static void changePaydateNotice(boolean value) {
        paydate_notice = value;
        getSetupPref().edit().putBoolean(PAYDATE_NOTICE, paydate_notice).apply();
    }

    @Keep
    public static void changeFloatingIcon(boolean value) {
        floatingIcon = value;
        getSetupPref().edit().putBoolean(FLOATING_ICON, floatingIcon).apply();
    }

    /**
     * Copies the caller's list, then writes each id to its 1-based key and writes the count. Keys
     * beyond a smaller new count stay in the file, but reads stop at MENUICON_COUNT.
     */
    @Keep
    public static void changeMenuIcon(ArrayList<Integer> list) {
        shortCutList = new ArrayList<Integer>(list);
        shortCutListSize = shortCutList.size();
        for (int i = 0; i < shortCutListSize; i++) {
            getSetupPref().edit().putInt(MENUICON + (i + 1), list.get(i)).apply();
        }
        getSetupPref().edit().putInt(MENUICON_COUNT, shortCutListSize).apply();
    }

    /**
     * Stores whatever AuthenticationUtils.isAutoLogin reports after the setter runs, not the
     * argument itself.
     */
    @Keep
    public static void changeAutoLogin(boolean autoLogin) {
        AuthenticationUtils.setIsAutoLogin(autoLogin);
        SharedPreferences preferences = CommonUtils.globalContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            boolean tmpIsAutoLogin = AuthenticationUtils.isAutoLogin();
            editor.putBoolean("autoLogin", tmpIsAutoLogin);
            editor.apply();
        }
    }

    /**
     * Set to true by addHome.
     */
    private static boolean isExistHome = false;
    private final static String PREF_CUSTOM_MENU = "UsedCustomMenu";

    @Keep
    public static boolean checkLan(int lan) {
        return globalLan == lan;
    }

    public static String getLang() {
        // Any language other than SC or ENG, including unknown codes, returns "tc".
        return checkLan(SC) ? "sc" : checkLan(ENG) ? "eng" : "tc";
    }

    /**
     * Maps TC, SC and ENG to single-letter codes. Unknown values get "B", the same as TC.
     */
    public static String getLanguage() {
        if (globalLan == TC)
            return "B";
        else if (globalLan == SC)
            return "G";
        else if (globalLan == ENG)
            return "E";
        else
            return "B";
    }

    /**
     * Stores the current AShareUtil.viewMode, so the caller must set it first. initSetupParams
     * reads it back. changeMarketViewMode works the same way with MarketUtil.viewMode.
     */
    public static void changeAshareViewMode() {
        getSetupPref().edit().putInt("ashareViewMode", AShareUtil.viewMode).apply();
    }

    public static void changeMarketViewMode() {
        getSetupPref().edit().putInt("marketViewMode", MarketUtil.viewMode).apply();
    }

    /**
     * Only stores the size. NewsUtil.FontSizeLevel is loaded from it on the next initSetupParams.
     */
    public static void changeNewsFontSize(int size) {
        getSetupPref().edit().putInt("newsFontSize", size).apply();
    }

    /**
     * Stores the current AuthenticationUtils.serverRegion. initSetupParams restores it, with "HK"
     * as the default.
     */
    @Keep
    public static void changeServerRegion() {
        getSetupPref().edit().putString(SERVER, AuthenticationUtils.serverRegion).apply();
    }

    @Keep
    public static void changeStepUpBtn(int value){
        buttonType = value;
        getSetupPref().edit().putInt(STEP_UP_BTN, buttonType).apply();
    }

    public static void changeUserUid(){
        getSetupPref().edit().putString(USER_UID,CommonUtils.uid).apply();
    }

    @Keep
    public static void changeVibrarion(boolean value) {
        enable_vibration = value;
        getSetupPref().edit().putBoolean(VIBRATION, enable_vibration).apply();
    }

    public static void changeChartMode(int mode) {
        chartMode = mode;
        getSetupPref().edit().putInt(CHART_MODE, chartMode).apply();
    }

    /**
     * MQ builds never enable the trade shortcut and always default to showing the login menu.
     */
    private static void initMQ() {
        settledTrade = false;
        hasLoginShortCut = true;
    }

    /**
     * Order matters. The device is unregistered and unsubscribed using the old language code
     * before the language changes. It is then registered again and resubscribed under the new one.
     */
    @Keep
    public static void changeLanFromSetting(final int lan) {
        ServerUtilities.unregister(null, MainHelper.getRegId(), getLang(), "101");
        NotificationUtils.unSubscribeAll(getLang());
        // A cancelled Timer cannot take new tasks, so a fresh one is created. Cancelling also
        // drops a pending retry from an earlier language switch.
        mTimer.cancel();
        mTimer = new Timer();
        // Repeats the old-language unregister after 30 seconds, using the language string captured
        // now.
        mTimer.schedule(new MyTask(getLang()), 30000);
        // Captures the old language label for the analytics event before changeLanOnly overwrites
        // globalLan.
        String tmp = SettingHelper.checkLan(TC) ? "TC" : (SettingHelper.checkLan(SC) ? "SC" : "EN");
        changeLanOnly(CommonUtils.globalContext, lan);
        SettingHelper.changeLanguageInPref(lan);
        NewsUtil.clearNewsList();

        String GAname;
        String portSort;
        if (SettingHelper.checkLan(TC)) {
            GAname = "_TC";
            portSort = "2";
        } else if (SettingHelper.checkLan(SC)) {
            GAname = "_SC";
            portSort = "3";
        } else {
            GAname = "_EN";
            portSort = "4";
        }
        CommonUtils.setGAevent("Settings", "Settings_Language_" + tmp + GAname);

        // Sort field values 2, 3 and 4 are the TC, SC and EN variants. Only fields holding one of
        // them are remapped to the new language. For example, "2" becomes "4" when switching to
        // English, and other values stay unchanged.
        if (WatchListUtil.APortSortField.equals("2") || WatchListUtil.APortSortField.equals("3") || WatchListUtil.APortSortField.equals("4"))
            WatchListUtil.APortSortField = portSort;

        if (WatchListUtil.AWlSortField.equals("2") || WatchListUtil.AWlSortField.equals("3") || WatchListUtil.AWlSortField.equals("4"))
            WatchListUtil.AWlSortField = portSort;

        if (WatchListUtil.HKPortSortField.equals("2") || WatchListUtil.HKPortSortField.equals("3") || WatchListUtil.HKPortSortField.equals("4"))
            WatchListUtil.HKPortSortField = portSort;

        if (WatchListUtil.HKWlSortField.equals("2") || WatchListUtil.HKWlSortField.equals("3") || WatchListUtil.HKWlSortField.equals("4"))
            WatchListUtil.HKWlSortField = portSort;

        NotificationUtils.initSubscribeAll();
        ServerUtilities.changeLan(CommonUtils.globalContext, MainHelper.getRegId());
        // The menu is rebuilt and the cached keyboard is cleared, so both are recreated with the
        // new resources.
        MenuFragment.changeMenuWhenChanged();
        MenuNavigation.keyboard = null;
        // On API 24 and later the current activity is recreated and needRecreate is set to true.
        // On older versions the updated configuration is left to apply as screens are recreated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            needRecreate = true;
            CommonUtils.curActivity.recreate();
        }
    }

    @Keep
    public static void changeThemeFromSetting(int color) {
        SettingHelper.changeBgColorInPref(color);
        // Any code other than WHITE or RED is reported as "Dark".
        String str = color == SettingHelper.WHITE ? "White" : color == SettingHelper.RED ? "Red" : "Dark";
        CommonUtils.setGAevent("Settings", "Settings_Background_" + str);
    }

    @Keep
    public static void changeUpDownColorFronSetting(int color) {
        SettingHelper.changeUpdownColor(color);
        // Any value other than GREEN_UP is reported as "redup".
        String str = color == SettingHelper.GREEN_UP ? "greenup" : "redup";
        CommonUtils.setGAevent("Settings", "Settings_UpDownColor_" + str);
    }

    /**
     * Logs the event, persists the flag, then subscribes to or unsubscribes from a fixed topic.
     * Unsubscribing passes the current language code. The IPO and news toggles below follow the
     * same pattern with their own topics.
     */
    @Keep
    public static void changeMktNoticeFromSetting(boolean changed) {
        CommonUtils.setGAevent("Settings", "Settings_Push_News_" + (changed ? "ON" : "OFF"));
        SettingHelper.changeMktNotice(changed);
        if (changed) {
            NotificationUtils.subscribeToTopic("001");
        } else {
            NotificationUtils.unsubscribeFromTopic("001", getLang());
        }
    }

    @Keep
    public static void changeIpoNoticeFromSetting(boolean changed) {
        CommonUtils.setGAevent("Settings", "Settings_Push_IPO_" + (changed ? "ON" : "OFF"));
        SettingHelper.changeIpoNotice(changed);
        if (changed) {
            NotificationUtils.subscribeToTopic("002");
        } else {
            NotificationUtils.unsubscribeFromTopic("002", getLang());
        }
    }

    @Keep
    public static void changeNewsNoticeFromSetting(boolean changed) {
        CommonUtils.setGAevent("Settings", "Settings_Push_Market_" + (changed ? "ON" : "OFF"));
        SettingHelper.changeNewsNotice(changed);
        if (changed) {
            NotificationUtils.subscribeToTopic("105");
        } else {
            NotificationUtils.unsubscribeFromTopic("105", getLang());
        }
    }

    /**
     * Runs on the Timer's background thread. It holds the language code passed in when it was
     * scheduled, so later language changes do not affect it.
     */
    static class MyTask extends TimerTask {
        String lan;

        MyTask(String lan) {
            this.lan = lan;
        }

        @Override
        public void run() {
            // Uses NotificationUtils.regId, read when the task runs.
            ServerUtilities.unregister(null, NotificationUtils.regId, lan, "101");
            NotificationUtils.unSubscribeAll(lan);
        }
    }

    /**
     * Shared by every changeLanFromSetting call.
     */
    private static Timer mTimer = new Timer();

//=========================================== custom Menu =============================================

    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, BaseFragment> customBase = new HashMap<Integer, BaseFragment>(); //menuId -> Fragment
    /**
     * Positions mapped to the menu entries added at them. The TreeMap keeps positions in ascending
     * order, and entries at the same position stay in the order they were added.
     */
    private static TreeMap<Integer, ArrayList<MenuStruct>> customMap = new TreeMap<Integer, ArrayList<MenuStruct>>(); //position -> struct list

    private static SharedPreferences getCustomMenuPref() {
        return CommonUtils.globalContext.getSharedPreferences(PREF_CUSTOM_MENU, Context.MODE_PRIVATE);
    }

    /**
     * Returns -65535 if either argument is null. Otherwise it returns a menu id tied to the
     * fragment's class name, so the same class keeps the same id across runs. A repeat call for
     * the same class appends another entry at the position and replaces the stored fragment.
     */
    public static int addMenu(BaseFragment base, int position, boolean isShortCut, MenuStruct struct) {
        if (base == null || struct == null)
            return -65535;
        String className = base.getClass().getName();
        int menuId = getCustomMenuPref().getInt(className, -1);
        if (menuId == -1) {
            // The counter starts at 101, above the built-in ids of 100 or less. The first new
            // class gets 101 and the counter moves to 102.
            int maxMenuId = getCustomMenuPref().getInt(MAX_MENUID, 101);
            menuId = maxMenuId;
            getCustomMenuPref().edit().putInt(MAX_MENUID, maxMenuId + 1).apply();
            getCustomMenuPref().edit().putInt(className, maxMenuId).apply();
        }
        struct.setMenuId(menuId);
        // The list for a position is created on first use and reused afterwards.
        ArrayList<MenuStruct> list = customMap.get(position);
        if (list == null) {
            list = new ArrayList<MenuStruct>();
        }
        list.add(struct);
        customMap.put(position, list);
        customBase.put(menuId, base);

        return menuId;
    }

    /**
     * Registers the trade fragment under the fixed id 0 and sets settledTrade. Calling it before
     * initSetupParams keeps 0 in the default trade shortcuts.
     */
    public static int addTrade(BaseFragment base, MenuStruct struct) {
        settledTrade = true;
        customBase.put(0, base);
        struct.setMenuId(0);
        MenuIconManager.setTradeStruct(struct);
        return 0;
    }

    /**
     * Home uses the fixed id 10 and is marked as a shortcut. It is handed to MenuIconManager but
     * not added to customBase.
     */
    public static int addHome(MenuStruct struct) {
        isExistHome = true;
        struct.setMenuId(10);
        // The home entry gets two child resources: its own name and the dashboard string.
        struct.setChildsRes(new int[]{struct.getNameRes(), R.string.com_talrotia_menu_dashboard});
        struct.setIsShortCut(true);
        MenuIconManager.setHomeStruct(struct);
        return 10;
    }

    public static boolean isExistHome() {
        return isExistHome;
    }

    /**
     * Returns the live map, not a copy. getCustomMap does the same.
     */
    public static HashMap<Integer, BaseFragment> getCustomBase() {
        return customBase;
    }

    public static TreeMap<Integer, ArrayList<MenuStruct>> getCustomMap() {
        return customMap;
    }
}
