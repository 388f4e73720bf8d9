/*
 * Maps menu ids to the BaseFragment shown for each main menu entry, creating each fragment lazily
 * and caching it in one static SparseArray so later lookups return the same instance. getFragment
 * chooses between a streaming-quote set (getSSFragment) and a plain-quote set (getBmpFragment)
 * from login state and configuration, and both paths read and fill the same cache. initMenuMap
 * replaces the cache and seeds it with caller-supplied fragments, which then win over the built-in
 * classes for those ids. changeMainMenuByChild resolves a fragment, stores a child index on it,
 * then switches the checked menu.
 */
package com.talrotia.library.android.mq;

import android.support.annotation.Keep;
import android.util.SparseArray;

import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.MenuFragment;
import com.talrotia.library.mq.ashare.AShareBmpMainFM;
import com.talrotia.library.mq.ashare.AShareSsMainFM;
import com.talrotia.library.mq.broker.BrokerSsMainFM;
import com.talrotia.library.mq.calendar.CalendarBmpMainFM;
import com.talrotia.library.mq.dashboard.DashBoardMainFM;
import com.talrotia.library.mq.dashboard.DashBoardSsMainFM;
import com.talrotia.library.mq.future.FutureBmpMainFM;
import com.talrotia.library.mq.future.FutureSsMainFM;
import com.talrotia.library.mq.market.MarketBmpMainFM;
import com.talrotia.library.mq.market.MarketMainFM;
import com.talrotia.library.mq.news.NewsMain;
import com.talrotia.library.mq.notification.NotificationMainFM;
import com.talrotia.library.mq.pricealert.PriceAlertSsMainFM;
import com.talrotia.library.mq.quote.QuoteBmpMainFM;
import com.talrotia.library.mq.quote.QuoteSsMainFM;
import com.talrotia.library.mq.watchlist.WatchListBmpMainFM;
import com.talrotia.library.mq.watchlist.WatchListMainFM;

import java.util.Map;

/**
 * 用于管理模块的class
 */
public class ModuleManager {
    private static String TAG = "ModuleManager";

    /**
     * Keyed by menu id and shared by both lookup paths, so a fragment cached while in plain mode
     * is still returned after a switch to streaming mode (and the reverse) until initMenuMap
     * replaces the array.
     */
    private static SparseArray<BaseFragment> basesLists = new SparseArray<>();
    /**
     * -1 marks that no menu id is held; these three public fields are not read or written by the
     * methods of this class.
     */
    @Keep
    public static int lastMenuId = -1;
    @Keep
    public static int curMenuId = -1;
    @Keep
    public static int beforeSetting = -1;

    /**
     * Menu ids are used both as cache keys and as the view id passed to the radio group's check,
     * so each must be distinct; their order carries no meaning here (SETTING is 99 and
     * NOTIFICATION_CENTER is 100). TRADE has no case in either switch, so it resolves only through
     * the cache.
     */
    @Keep
    public static final int TRADE = 0;
    @Keep
    public static final int HOME = 10;
    @Keep
    public static final int DASH_BOARD = 20;
    @Keep
    public static final int WATCHLIST = 30;
    @Keep
    public static final int QUOTE = 40;
    @Keep
    public static final int BROKER = 50;
    @Keep
    public static final int FUTURE = 60;
    @Keep
    public static final int NEWS = 70;
    @Keep
    public static final int MARKET = 80;
    @Keep
    public static final int MARKET_CALENDAR = 90;
    @Keep
    public static final int A_SHARE = 92;
    @Keep
    public static final int PRICE_ALERT = 95;
    @Keep
    public static final int NOTIFICATION_CENTER = 100;
    @Keep
    public static final int SETTING = 99;


    //初始化信息 清空
    @Keep public static void initMenuMap(){
        // A new array is assigned rather than cleared, so every fragment cached earlier is dropped
        // and the next lookup for a built-in id creates a fresh instance.
        basesLists = new SparseArray<>();
        //放入传进来的base
        for (Map.Entry<Integer, BaseFragment> entry : SettingHelper.getCustomBase().entrySet()) {
            // Custom fragments go in before any lookup, so the get at the top of each switch case
            // finds them and the built-in constructor for that id never runs; keys come from a
            // Map, so no id is put twice.
            basesLists.put(entry.getKey(), entry.getValue());
        }
    }

    //更改主菜单
    @Keep public static void changeMainMenu(int menuId){
        // The menu id is passed directly as the id of the radio button to check.
        MenuFragment.mRadiogroup.check(menuId);
    }
    //更改主菜单-->更改下级菜单
    @Keep  public static void changeMainMenuByChild(int menuId, int childIndex){
        LogUtil.d(TAG,"changeChildMenu menuId="+menuId+"|childIndex="+childIndex);
        // Goes through getFragment so the child index lands on the same cached instance the menu
        // will show, chosen by the current quote mode.
        BaseFragment curParentFM = getFragment(menuId);
        if (curParentFM != null)
        {
            // The index is stored before the menu is switched, and the switch happens only when a
            // fragment resolved.
            curParentFM.setChildIndex(childIndex);
            changeMainMenu(menuId);
        }
        else
        {
            // Reached when the id has no case in the active path and nothing is cached for it, or
            // when the host callback returned null for HOME or SETTING.
            LogUtil.e(TAG,"curParentFM is null,please check");
        }
    }

    //获取菜单对应的主页面
    @Keep  public static BaseFragment getFragment(int menuId) {
        LogUtil.d(TAG,"Library getFragement menuId="+menuId);

        // In MQ mode, being logged in is enough for streaming; otherwise the HK quote type must
        // also be streaming. Example: not MQ, logged in, isHkQuoteTypeSs false, so the plain path
        // is used.
        if (CommonUtils.isMQ())
        {
            if (CommonUtils.isLoginOn) {
                return getSSFragment(menuId);
            }else{
                return getBmpFragment(menuId);
            }
        }else
        {
            if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
                return getSSFragment(menuId);
            }else{
                return getBmpFragment(menuId);
            }
        }
    }

    //获取普通报价 对应的主页面事件
    private static BaseFragment getBmpFragment(int menuId) {
        // Each case checks the cache first and creates only on a miss, so one instance per id
        // lives until initMenuMap. BROKER and PRICE_ALERT have no case here and fall to default.
        BaseFragment fragment;
        switch (menuId) {
            case HOME:
                fragment = basesLists.get(HOME);
                if (fragment == null) {
                    // HOME comes from the host's menu callback instead of a library class. If the
                    // callback returns null, that null is stored, get returns null again next
                    // time, and the callback is asked again.
                    fragment = CommonUtils.getMenuChangedCallback().getBase(HOME);
                    basesLists.put(HOME, fragment);
                }
                break;
            case WATCHLIST:
                fragment = basesLists.get(WATCHLIST);
                if (fragment == null) {
                    fragment = new WatchListBmpMainFM();
                    basesLists.put(WATCHLIST, fragment);
                }
                break;
            case DASH_BOARD:
                fragment = basesLists.get(DASH_BOARD);
                if (fragment == null) {
                    fragment = new DashBoardMainFM();
                    basesLists.put(DASH_BOARD, fragment);
                }
                break;
            case A_SHARE:
                fragment = basesLists.get(A_SHARE);
                if (fragment == null) {
                    fragment = new AShareBmpMainFM();
                    basesLists.put(A_SHARE, fragment);
                }
                break;
            case QUOTE:
                fragment = basesLists.get(QUOTE);
                if (fragment == null) {
                    fragment = new QuoteBmpMainFM();
                    basesLists.put(QUOTE, fragment);
                }
                break;
            case FUTURE:
                fragment = basesLists.get(FUTURE);
                if (fragment == null) {
                    fragment = new FutureBmpMainFM();
                    basesLists.put(FUTURE, fragment);
                }
                break;
            case NEWS:
                fragment = basesLists.get(NEWS);
                if (fragment == null) {
                    // NewsMain is the same class in both paths, unlike most entries.
                    fragment = new NewsMain();
                    basesLists.put(NEWS, fragment);
                }
                break;
            case MARKET:
                fragment = basesLists.get(MARKET);
                if (fragment == null) {
                    fragment = new MarketBmpMainFM();
                    basesLists.put(MARKET, fragment);
                }
                break;
            case MARKET_CALENDAR:
                fragment = basesLists.get(MARKET_CALENDAR);
                if (fragment == null) {
                    // The calendar uses the plain class in both paths.
                    fragment = new CalendarBmpMainFM();
                    basesLists.put(MARKET_CALENDAR, fragment);
                }
                break;
            case NOTIFICATION_CENTER:
                fragment = basesLists.get(NOTIFICATION_CENTER);
                if (fragment == null) {
                    fragment = new NotificationMainFM();
                    basesLists.put(NOTIFICATION_CENTER, fragment);
                }
                break;

            case SETTING:
                fragment = basesLists.get(SETTING);
                if (fragment == null) {
                    // SETTING, like HOME, is supplied by the host callback and then cached.
                    fragment = CommonUtils.getMenuChangedCallback().getBase(SETTING);
                    basesLists.put(SETTING, fragment);
                }
                break;
            default: // 添加主页面，放在本地
                // Ids without a case, such as TRADE or ids seeded by initMenuMap, are only looked
                // up, never created, so an unseeded id returns null.
                fragment = basesLists.get(menuId);
        }
        return fragment;
    }

    //获取串流报价 对应的主页面事件
    private static BaseFragment getSSFragment(int menuId) {
        // Uses the streaming classes for most ids and adds BROKER and PRICE_ALERT, which the plain
        // path does not create.
        BaseFragment fragment;
        switch (menuId) {
            case DASH_BOARD:
                fragment = basesLists.get(DASH_BOARD);
                if (fragment == null) {
                    fragment = new DashBoardSsMainFM();
                    basesLists.put(DASH_BOARD, fragment);
                }
                break;
            case WATCHLIST:
                fragment = basesLists.get(WATCHLIST);
                if (fragment == null) {
                    fragment = new WatchListMainFM();
                    basesLists.put(WATCHLIST, fragment);
                }
                break;
            case QUOTE:
                fragment = basesLists.get(QUOTE);
                if (fragment == null) {
                    fragment = new QuoteSsMainFM();
                    basesLists.put(QUOTE, fragment);
                }
                break;
            case BROKER:
                fragment = basesLists.get(BROKER);
                if (fragment == null) {
                    fragment = new BrokerSsMainFM();
                    basesLists.put(BROKER, fragment);
                }
                break;
            case FUTURE:
                fragment = basesLists.get(FUTURE);
                if (fragment == null) {
                    // The futures right is checked only when the fragment is first created; a
                    // later change of that right keeps the cached instance until initMenuMap
                    // replaces the cache.
                    if (AuthenticationUtils.isFutureSsRight()) {
                        fragment = new FutureSsMainFM();
                    } else {
                        fragment = new FutureBmpMainFM();
                    }
                    basesLists.put(FUTURE, fragment);
                }
                break;
            case NEWS:
                fragment = basesLists.get(NEWS);
                if (fragment == null) {
                    fragment = new NewsMain();
                    basesLists.put(NEWS, fragment);
                }
                break;
            case MARKET:
                fragment = basesLists.get(MARKET);
                if (fragment == null) {
                    fragment = new MarketMainFM();
                    basesLists.put(MARKET, fragment);
                }
                break;
            case MARKET_CALENDAR:
                fragment = basesLists.get(MARKET_CALENDAR);
                if (fragment == null) {
                    fragment = new CalendarBmpMainFM();
                    basesLists.put(MARKET_CALENDAR, fragment);
                }
                break;
            case NOTIFICATION_CENTER:
                fragment = basesLists.get(NOTIFICATION_CENTER);
                if (fragment == null) {
                    fragment = new NotificationMainFM();
                    basesLists.put(NOTIFICATION_CENTER, fragment);
                }
                break;
            case PRICE_ALERT:
                fragment = basesLists.get(PRICE_ALERT);
                if (fragment == null) {
                    fragment = new PriceAlertSsMainFM();
                    basesLists.put(PRICE_ALERT, fragment);
                }
                break;
            case HOME:
                fragment = basesLists.get(HOME);
                if (fragment == null) {
                    // Same host-callback lookup as in the plain path, sharing the same HOME cache
                    // slot.
                    fragment = CommonUtils.getMenuChangedCallback().getBase(HOME);
                    basesLists.put(HOME, fragment);
                }
                break;
            case A_SHARE:
                fragment = basesLists.get(A_SHARE);
                if (fragment == null) {
                    fragment = new AShareSsMainFM();
                    basesLists.put(A_SHARE, fragment);
                }
                break;
            case SETTING:
                fragment = basesLists.get(SETTING);
                if (fragment == null) {
                    fragment = CommonUtils.getMenuChangedCallback().getBase(SETTING);
                    basesLists.put(SETTING, fragment);
                }
                break;
            default:  // 添加主页面，放在本地
                // As in the plain path, unlisted ids resolve only from the cache and may return
                // null.
                fragment = basesLists.get(menuId);
        }
        return fragment;
    }
}
